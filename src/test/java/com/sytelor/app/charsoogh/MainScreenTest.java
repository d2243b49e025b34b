/*
 * Robolectric tests of the start screen built from a stored index and settings. start stores the
 * given settings, launches MainActivity and drains the main looper so that posted work has run.
 * row, image and text read back what the screen shows. Each test checks one feature: the top menu
 * and main list, advert rows under the settings, item styles, adding and reloading posts, stories,
 * the slider, and the top menu titles and city dialog.
 */
package com.sytelor.app.charsoogh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sytelor.app.charsoogh.activity.ActivityWebview;
import com.sytelor.app.charsoogh.activity.MainActivity;
import com.sytelor.app.charsoogh.activity.PinchZoom;
import com.sytelor.app.charsoogh.adapters.RecyclerItemsWithSlider;
import com.sytelor.app.charsoogh.adapters.TopNavAdapter;
import com.sytelor.app.charsoogh.utils.Session;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * settings alternate keys and values, as in start("item_style", "small").
     */
    static MainActivity start(String... settings) throws Exception {
        Start.storeSettings(settings);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Row position of the main list, made and bound by its adapter. */
    static RecyclerItemsWithSlider.VHS row(MainActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recycler);
        // Makes and binds a holder directly instead of taking one from the laid-out list, so rows
        // outside the visible area can be checked too.
        RecyclerItemsWithSlider.VHS holder = (RecyclerItemsWithSlider.VHS) list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        return holder;
    }

    /** What Glide was asked to show in view. */
    static String image(View view) {
        // Glide keeps its request under this tag on the target view; its text includes the model
        // address, so tests match substrings such as model=....
        return view.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag).toString();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void startShowsStoredIndex() throws Exception {
        MainActivity activity = start();
        RecyclerView topNav = activity.findViewById(R.id.top_nav);
        assertEquals(3, topNav.getChildCount());
        assertEquals("City : Tehran", text(topNav.getChildAt(1), R.id.title_tv));

        RecyclerView list = activity.findViewById(R.id.recycler);
        // Four items: the header with stories and slider at position 0, then three adverts at
        // positions 1 to 3.
        assertEquals(4, list.getAdapter().getItemCount());
        RecyclerItemsWithSlider.VHS header = (RecyclerItemsWithSlider.VHS) list.findViewHolderForAdapterPosition(0);
        assertEquals(3, ((RecyclerView) header.itemView.findViewById(R.id.story_recycler)).getChildCount());
        assertTrue(image(header.slider.getChildAt(0).findViewById(R.id.imageView)).contains("slides/1.jpg"));
        // The slider height is half the screen width; for example, 1080 px wide gives 540 px high.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels / 2, header.slider.getLayoutParams().height);
        assertEquals("Sedan & winter tyres", text(list.getChildAt(1), R.id.title_tv));
    }

    @Test
    public void advertRowsFollowTheSettings() throws Exception {
        MainActivity activity = start();
        RecyclerItemsWithSlider.VHS featured = row(activity, 1);
        assertEquals("Featured", featured.featured_title.getText().toString());
        // Row 1 is a featured advert; its label, card colour, joined district text, grouped price
        // with currency and date come from the post and the settings.
        assertEquals(Color.parseColor("#E91E63"), featured.featuredCard.getCardBackgroundColor().getDefaultColor());
        assertEquals("Vanak ، Niavaran", featured.district_name_tv.getText().toString());
        assertEquals("1,500,000 Toman", featured.price.getText().toString());
        assertEquals("2026/12/01", featured.tarikh.getText().toString());
        assertTrue(image(featured.image).contains("model=http://localhost/img/101.jpg,"));

        RecyclerItemsWithSlider.VHS free = row(activity, 2);
        // Row 2 has no featured flag and no district, so those views are gone, and its zero price
        // shows the stored zero label.
        assertEquals(View.GONE, free.featuredCard.getVisibility());
        assertEquals(View.GONE, free.district_name_tv.getVisibility());
        assertEquals("Free", free.price.getText().toString());
        assertEquals(View.VISIBLE, free.priceCard.getVisibility());
        assertTrue(image(free.image).contains("model=http://localhost/img/default.png,"));

        assertEquals(View.INVISIBLE, row(activity, 3).priceCard.getVisibility());
    }

    @Test
    public void itemStylePicksTheLayoutAndDateSettingsApply() throws Exception {
        // The small style lacks the featured card and the district view, human_diff gives relative
        // dates, and remove_date on hides the date row.
        RecyclerItemsWithSlider.VHS small = row(start("item_style", "small", "date_select_type", "human_diff", "remove_date", "on"), 1);
        assertNull(small.featuredCard);
        assertNull(small.district_name_tv);
        assertEquals("2 days ago", small.tarikh.getText().toString());
        assertEquals(View.GONE, small.itemView.findViewById(R.id.ll_tarikh).getVisibility());

        RecyclerItemsWithSlider.VHS main = row(start("item_style", "main"), 1);
        assertNull(main.featuredCard);
        assertNotNull(main.district_name_tv);
        assertEquals(View.VISIBLE, main.itemView.findViewById(R.id.ll_tarikh).getVisibility());
    }

    @Test
    public void addAppendsAndReloadReplaces() throws Exception {
        MainActivity activity = start();
        RecyclerItemsWithSlider adapter = (RecyclerItemsWithSlider) ((RecyclerView) activity.findViewById(R.id.recycler)).getAdapter();
        // add appends after the three adverts, giving five items; reload replaces them all,
        // leaving the header and one advert.
        adapter.add(new JSONArray("[{\"id\": \"104\", \"title\": \"Bike\"}]"));
        assertEquals(5, adapter.getItemCount());
        assertEquals("Bike", row(activity, 4).title.getText().toString());

        adapter.reload(new JSONArray("[{\"id\": \"105\", \"title\": \"Desk\"}]"));
        assertEquals(2, adapter.getItemCount());
        assertEquals("Desk", row(activity, 1).title.getText().toString());
    }

    @Test
    public void storyTapMarksItSeenAndSortsItLast() throws Exception {
        MainActivity activity = start();
        RecyclerView stories = ((RecyclerView) activity.findViewById(R.id.recycler)).getChildAt(0).findViewById(R.id.story_recycler);
        stories.getChildAt(0).performClick();

        assertTrue(new JSONObject(Session.getInstance(activity).getStorySeen()).has("s1"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        PinchZoom zoom = Robolectric.buildActivity(PinchZoom.class, intent).setup().get();
        assertTrue(image(((ViewGroup) zoom.findViewById(android.R.id.content)).getChildAt(0)).contains("stories/1.jpg"));

        // Rebinding the header rebuilds the stories, and the seen story now sorts last, so
        // position 2 holds it.
        RecyclerView rebound = row(activity, 0).itemView.findViewById(R.id.story_recycler);
        RecyclerView.ViewHolder last = rebound.getAdapter().createViewHolder(rebound, 0);
        rebound.getAdapter().bindViewHolder(last, 2);
        assertEquals("Offers", text(last.itemView, R.id.story_title));

        // With memory_story empty, binding the header again resets story_seen to an empty object.
        Start.storeSettings("memory_story", "[]", "story_seen", "{\"s1\": true}");
        row(activity, 0);
        assertEquals("{}", Session.getInstance(activity).getStorySeen());
    }

    @Test
    public void slideTapOpensItsLinkAndSlidesCycle() throws Exception {
        MainActivity activity = start();
        ViewGroup slider = ((RecyclerItemsWithSlider.VHS) ((RecyclerView) activity.findViewById(R.id.recycler))
                .findViewHolderForAdapterPosition(0)).slider;
        // The first slide links to a site page, which resolves to ActivityWebview as its handler.
        slider.getChildAt(0).performClick();
        Intent site = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://localhost/offers", site.getDataString());
        assertEquals(ActivityWebview.class.getName(),
                activity.getPackageManager().resolveActivity(site, 0).activityInfo.name);

        // After four seconds the slider has moved on to a slide with a market link, sent to a set
        // package.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        slider.getChildAt(0).performClick();
        Intent app = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details", app.getDataString());
        assertNotNull(app.getPackage());
        // checkActivities(true) makes starts with no matching activity fail, so the tap starts
        // nothing when no app handles that link.
        shadowOf(activity.getApplication()).checkActivities(true);
        slider.getChildAt(0).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(activity.getApplication()).checkActivities(false);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        slider.getChildAt(0).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void topMenuTitlesAndCityDialog() throws Exception {
        // top_parent keeps the first and last parts of a hyphenated name, full_name keeps all of
        // it, and single_name keeps only the last part.
        MainActivity activity = start("top_nav_title_style", "top_parent");
        RecyclerView topNav = activity.findViewById(R.id.top_nav);
        assertEquals("Vehicles-Sedan", text(topNav.getChildAt(0), R.id.title_tv));
        TopNavAdapter adapter = (TopNavAdapter) topNav.getAdapter();
        // makeTopNavTitle reads the style from the stored settings on each call, so changing the
        // setting is enough to switch it.
        Start.storeSettings("top_nav_title_style", "full_name");
        assertEquals("Vehicles-Cars-Sedan", adapter.makeTopNavTitle("Vehicles-Cars-Sedan", "chr_cat://12"));
        Start.storeSettings("top_nav_title_style", "single_name");
        assertEquals("Sedan", adapter.makeTopNavTitle("Vehicles-Cars-Sedan", "chr_cat://12"));

        topNav.getChildAt(1).performClick();
        // Picking the second city updates the menu's city label and the rows' district display.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("City : Karaj", text(topNav.getChildAt(1), R.id.title_tv));
        assertEquals(View.GONE, row(activity, 3).district_name_tv.getVisibility());

        topNav.getChildAt(2).performClick();
        assertEquals("http://localhost/help", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
