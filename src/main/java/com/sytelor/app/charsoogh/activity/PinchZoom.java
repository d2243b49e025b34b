/*
 * Shows one image on the whole screen through Glide and lets a two-finger pinch scale it. onCreate
 * picks the address from the gallery and pos extras, falling back to the image extra, and then
 * routes the view's touches to a ScaleGestureDetector.
 */
package com.sytelor.app.charsoogh.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sytelor.app.charsoogh.R;

import org.json.JSONArray;

/**
 * One image on the whole screen, zoomed with a pinch. The extras: gallery, a JSON array of image
 * addresses, and pos, the index of the one to show; image is shown when the gallery is empty.
 */
public class PinchZoom extends BaseActivity {

    /**
     * Upper bound of the zoom; the lower bound is 1, the unzoomed size.
     */
    private static final float MAX_SCALE = 5f;

    ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageView = new ImageView(this);
        setContentView(imageView);

        String image = getIntent().getStringExtra("image");
        // A missing or unparsable gallery or pos, or a pos outside the array, is caught, and the
        // image extra is shown instead.
        try {
            JSONArray gallery = new JSONArray(getIntent().getStringExtra("gallery"));
            if (gallery.length() > 0) {
                image = gallery.getString(Integer.parseInt(getIntent().getStringExtra("pos")));
            }
        } catch (Exception ignored) {
        }
        Glide.with(this)
                .load(image)
                .apply(new RequestOptions().placeholder(getResources().getDrawable(R.drawable.placeholder, getTheme())))
                .into(imageView);

        final ScaleGestureDetector detector = new ScaleGestureDetector(this,
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        // Scales from the current size and clamps the result to the range 1 to 5.
                        // At 4x, a factor of 1.5 gives 6, clamped to 5; at 1x, a factor of 0.8
                        // gives 0.8, clamped to 1.
                        float scale = Math.max(1f, Math.min(imageView.getScaleX() * detector.getScaleFactor(), MAX_SCALE));
                        // X and Y share one scale, so the image keeps its proportions.
                        imageView.setScaleX(scale);
                        imageView.setScaleY(scale);
                        return true;
                    }
                });
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return detector.onTouchEvent(event);
            }
        });
    }
}
