/*
 * Finds one advert in the stored index by the postId extra and shows its title and images.
 * onCreate parses the Session's index and walks its posts array. It hands the first post whose id
 * matches to show, which builds the image list for the slider. A malformed index, a missing posts
 * array or an unmatched id leaves the layout unfilled, because the JSONException is swallowed and
 * show is never called.
 */
package com.sytelor.app.charsoogh.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.smarteist.autoimageslider.SliderView;
import com.sytelor.app.charsoogh.R;
import com.sytelor.app.charsoogh.adapters.SliderAdapterMain;
import com.sytelor.app.charsoogh.utils.Session;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One advert, the one with the extra postId among the stored index's posts: its title and its
 * images in the gallery slider.
 */
public class ActivitySingleAdvertise extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_advertise);

        String postId = getIntent().getStringExtra("postId");
        try {
            JSONArray posts = new JSONObject(Session.getInstance(this).getIndex()).getJSONArray("posts");
            for (int i = 0; i < posts.length(); i++) {
                JSONObject post = posts.getJSONObject(i);
                // The id is compared as text, so a numeric 101 in the JSON matches the extra
                // "101"; the break keeps only the first match.
                if (post.get("id").toString().equals(postId)) {
                    show(post);
                    break;
                }
            }
        } catch (JSONException ignored) {
        }
    }

    /**
     * The gallery is the post's "gallery" array of image addresses, or its one image when it has
     * none.
     */
    private void show(JSONObject post) throws JSONException {
        TextView title = findViewById(R.id.title_tv);
        // Entities such as &amp; become plain characters before display.
        title.setText(StringEscapeUtils.unescapeHtml4(post.optString("title")));

        String image = post.optString("image");
        JSONArray gallery = post.optJSONArray("gallery");
        // With no gallery the slider still gets one slide, the post's image, which optString makes
        // an empty string when the post has none.
        if (gallery == null || gallery.length() == 0) {
            gallery = new JSONArray().put(image);
        }
        List<String> images = new ArrayList<>();
        for (int i = 0; i < gallery.length(); i++) {
            images.add(gallery.getString(i));
        }

        SliderView slider = findViewById(R.id.slider);
        slider.setSliderAdapter(new SliderAdapterMain(this, images, gallery, image));
    }
}
