/*
 * Builds the start screen from the JSON index kept in the Session: a horizontal top menu of title
 * and link pairs, and a vertical list whose adapter receives the posts and the slides. onCreate
 * parses the index once, turning the top_nav and slider entries into plain values and passing
 * posts on as a JSONArray. showCityDialog lets the user choose a city from a given array, stores
 * the choice in the Session and asks both adapters to redraw, so it must run only after onCreate
 * has created them.
 */
package com.sytelor.app.charsoogh.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytelor.app.charsoogh.R;
import com.sytelor.app.charsoogh.adapters.RecyclerItemsWithSlider;
import com.sytelor.app.charsoogh.adapters.StoryRecyclerAdapter;
import com.sytelor.app.charsoogh.adapters.TopNavAdapter;
import com.sytelor.app.charsoogh.data.SliderData;
import com.sytelor.app.charsoogh.utils.Session;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The start: the top menu above the main list, both built from the index stored in the Session.
 */
public class MainActivity extends BaseActivity {

    /**
     * Kept as fields so that the city dialog can tell both adapters to redraw after a pick.
     */
    TopNavAdapter topNavAdapter;
    RecyclerItemsWithSlider itemsAdapter;
    StoryRecyclerAdapter storyAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Starts as an empty object, so an unparsable index still yields an empty menu and an
        // empty list instead of failing.
        JSONObject index = new JSONObject();
        try {
            index = new JSONObject(Session.getInstance(this).getIndex());
        } catch (JSONException ignored) {
        }

        List<String[]> topNav = new ArrayList<>();
        JSONArray topNavArr = array(index, "top_nav");
        for (int i = 0; i < topNavArr.length(); i++) {
            JSONObject item = topNavArr.optJSONObject(i);
            // Each menu entry is a two-item array, index 0 the title and index 1 the link; a
            // missing key becomes an empty string.
            topNav.add(new String[]{item.optString("title"), item.optString("link")});
        }

        List<SliderData> sliderData = new ArrayList<>();
        JSONArray sliderArr = array(index, "slider");
        for (int i = 0; i < sliderArr.length(); i++) {
            JSONObject slide = sliderArr.optJSONObject(i);
            sliderData.add(new SliderData(slide.optString("image"), slide.optString("link")));
        }

        RecyclerView topNavView = findViewById(R.id.top_nav);
        topNavView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        topNavAdapter = new TopNavAdapter(this, topNav);
        topNavView.setAdapter(topNavAdapter);

        RecyclerView recycler = findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        itemsAdapter = new RecyclerItemsWithSlider(this, array(index, "posts"), sliderData);
        recycler.setAdapter(itemsAdapter);
    }

    /**
     * Returns an empty array for a missing or non-array key, so each loop above runs zero times
     * and the list adapter gets no posts.
     */
    private static JSONArray array(JSONObject index, String key) {
        JSONArray arr = index.optJSONArray(key);
        return arr == null ? new JSONArray() : arr;
    }

    public void setStoryAdapter(StoryRecyclerAdapter storyAdapter) {
        this.storyAdapter = storyAdapter;
    }

    /**
     * Lists the cities' names; the one picked is stored as the selected city and both lists are
     * drawn again. action names what the pick is for: the app has only "select_city".
     */
    public void showCityDialog(final JSONArray cities, boolean cancelable, String action) {
        String[] names = new String[cities.length()];
        for (int i = 0; i < cities.length(); i++) {
            names[i] = cities.optJSONObject(i).optString("name");
        }

        // The dialog title is the stored select-city label; when cancelable is false, the user
        // must pick a city to close it.
        new AlertDialog.Builder(this)
                .setTitle(Session.getInstance(this).getSelectCityBtn())
                .setCancelable(cancelable)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row, and names was filled in the same order as
                        // cities, so it indexes the matching city object.
                        JSONObject city = cities.optJSONObject(which);
                        Session session = Session.getInstance(MainActivity.this);
                        session.setCity(city.optString("term_id"));
                        session.setCityName(city.optString("name"));
                        topNavAdapter.notifyDataSetChanged();
                        itemsAdapter.notifyDataSetChanged();
                    }
                })
                .show();
    }
}
