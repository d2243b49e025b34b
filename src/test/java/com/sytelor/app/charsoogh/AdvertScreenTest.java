/*
 * Robolectric tests of the advert screen opened from the main list, and of PinchZoom opened from
 * the advert's slider. They reuse MainScreenTest's start, row, image and text helpers, so the
 * index and settings they rely on come from Start.storeSettings. The titles and image paths
 * asserted here depend on that stored data.
 */
package com.sytelor.app.charsoogh;

import static com.sytelor.app.charsoogh.MainScreenTest.image;
import static com.sytelor.app.charsoogh.MainScreenTest.row;
import static com.sytelor.app.charsoogh.MainScreenTest.start;
import static com.sytelor.app.charsoogh.MainScreenTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.sytelor.app.charsoogh.activity.ActivitySingleAdvertise;
import com.sytelor.app.charsoogh.activity.MainActivity;
import com.sytelor.app.charsoogh.activity.PinchZoom;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdvertScreenTest {

    /** Taps the advert in row position of the main screen and opens the screen that it starts. */
    private static ActivitySingleAdvertise openAdvert(int position) throws Exception {
        // Clicking the bound row records the intent it starts; building the advert screen from
        // that same intent gives it the extras the row set.
        MainActivity main = start();
        row(main, position).itemView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(ActivitySingleAdvertise.class, intent).setup().get();
    }

    private static View firstSlide(Activity screen) {
        return ((ViewGroup) screen.findViewById(R.id.slider)).getChildAt(0);
    }

    /** A touch with one pointer at each of xs. */
    private static MotionEvent touch(int action, float... xs) {
        // Builds an event with pointer ids 0 to n-1 and only x set; y stays 0, so a pinch is a
        // change in horizontal spread.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
        }
        // After coords come meta state 0, button state 0, x and y precision 1, device id 0, edge
        // flags 0, the touchscreen source and flags 0.
        return MotionEvent.obtain(0, 0, action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    @Test
    public void advertTapShowsItsTitleAndGalleryThatOpensPinchZoom() throws Exception {
        ActivitySingleAdvertise screen = openAdvert(1);
        assertEquals("Sedan & winter tyres", text(screen.getWindow().getDecorView(), R.id.title_tv));
        assertTrue(image(firstSlide(screen).findViewById(R.id.imageView)).contains("img/101.jpg"));

        firstSlide(screen).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(PinchZoom.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://localhost/img/101.jpg", intent.getStringExtra("image"));
        assertEquals("0", intent.getStringExtra("pos"));

        // pos 1 selects the second gallery image, so the zoom screen shows img/101b.jpg rather
        // than the first one that was tapped.
        intent.putExtra("pos", "1");
        PinchZoom zoom = Robolectric.buildActivity(PinchZoom.class, intent).setup().get();
        View image = ((ViewGroup) zoom.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(image(image).contains("img/101b.jpg"));

        // The fingers start 100 px apart and spread to 200 px and then 300 px, so the detector
        // reports factors above 1 and the scale grows past 1.
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100));
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 200));
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 50, 250));
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 0, 300));
        assertTrue(image.getScaleX() > 1);
    }

    @Test
    public void advertWithoutImageShowsTheDefaultImageAndIgnoresTaps() throws Exception {
        ActivitySingleAdvertise screen = openAdvert(2);
        // This advert has no images, so its only slide shows the stored default image, and a tap
        // starts nothing.
        assertTrue(image(firstSlide(screen).findViewById(R.id.imageView)).contains("img/default.png"));
        firstSlide(screen).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
