/*
 * Feeds a vertical RecyclerView where position 0 is a header row and every later position shows
 * one ad from the JSON array `data`, shifted by one. The header holds a horizontal story strip and
 * an image slider. The strip is rebuilt from the session's cached index JSON and a stored seen
 * map. The slider is driven by `sliderData` through SliderAdapterMain. Header and item rows share
 * one layout, picked from the session's item style, so each bind shows one group of views and
 * hides the other. `add` and `reload` change the rows and then refresh the whole list, header
 * included.
 */
package com.sytelor.app.charsoogh.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.smarteist.autoimageslider.SliderView;
import com.sytelor.app.charsoogh.R;
import com.sytelor.app.charsoogh.activity.ActivitySingleAdvertise;
import com.sytelor.app.charsoogh.activity.MainActivity;
import com.sytelor.app.charsoogh.data.SliderData;
import com.sytelor.app.charsoogh.data.StoryData;
import com.sytelor.app.charsoogh.utils.General;
import com.sytelor.app.charsoogh.utils.Session;
import com.sytelor.app.charsoogh.utils.TextViewPlus;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecyclerItemsWithSlider extends RecyclerView.Adapter<RecyclerItemsWithSlider.VHS> {

    /**
     * Row source for positions 1 and up. `add` appends into this same array object, while `reload`
     * replaces the reference.
     */
    public JSONArray data;
    public Context context;
    public List<SliderData> sliderData;
    /**
     * Replaced by a new adapter every time position 0 is bound.
     */
    public StoryRecyclerAdapter story_adapter;

    public RecyclerItemsWithSlider(Context context, JSONArray data, List<SliderData> sliderData) {
        this.data = data;
        this.context = context;
        this.sliderData = sliderData;

    }

    /**
     * Appends each element of the argument to the current array. The array passed to the
     * constructor or to `reload` is therefore modified in place. A JSONException from `get` can
     * stop the loop partway, with no refresh. On success every row is rebound, so the header's
     * stories and slider are rebuilt too.
     */
    public void add(JSONArray data) throws JSONException {

        for (int i = 0; i < data.length(); i++) {
            this.data.put(data.get(i));
        }
        this.notifyDataSetChanged();
    }

    /**
     * Swaps in the given array without copying it. A null here would make `getItemCount` fail on
     * its next call.
     */
    public void reload(JSONArray pData) {
        this.data = pData;
        this.notifyDataSetChanged();
    }


    /**
     * The layout depends only on the session's item style; `viewType` is ignored. Any value other
     * than "small" or "pro" uses the main layout. A style change reaches only holders created
     * after it.
     */
    @Override
    public VHS onCreateViewHolder(ViewGroup parent, int viewType) {
        Session session = Session.getInstance(context);
        String item_style = session.getItemStyle();

        if (item_style.equalsIgnoreCase("small")) {
            return new VHS(LayoutInflater.from(context).inflate(R.layout.recycler_item_small, parent, false));
        } else if (item_style.equalsIgnoreCase("pro")) {
            return new VHS(LayoutInflater.from(context).inflate(R.layout.recycler_item_pro, parent, false));

        } else {
            return new VHS(LayoutInflater.from(context).inflate(R.layout.recycler_item_main, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(VHS holder, int position) {

        // Position 0 is the header: stories first, then the slider.
        if (position == 0) {
            //Slider

            //Stories
            Session session = Session.getInstance(context);
            // Any failure from here on, such as unparsable JSON or a missing "stories" key, ends
            // in the catch below, which hides the story strip.
            String all_json = session.getIndex();
            try {
                JSONObject mainObj = new JSONObject(all_json);
                JSONArray stories_arr = mainObj.getJSONArray("stories");

                if (stories_arr.length() > 0) {

                    //Keep this version for caching
                    String storiesArrayString = stories_arr.toString();

                    //Either Keep this version for updating purpose
                    String memoryStoriesArrayString = session.getMemoryStory();
                    // Starts empty so that an unparsable stored copy counts as length 0 and forces
                    // a reset when stories exist.
                    JSONArray memoryStoriesArr = new JSONArray();

                    try {
                        memoryStoriesArr = new JSONArray(memoryStoriesArrayString);
                    } catch (Exception ignored) {
                    }

                    // The seen map is cleared whenever the story count differs from the stored
                    // copy, or the first story id differs. For example, 3 stored stories against 4
                    // new ones stores the new array and clears the map. With the same count and
                    // the same first id, earlier seen marks are kept.
                    try {
                        if (stories_arr.length() != memoryStoriesArr.length()) {
                            session.setMemoryStory(storiesArrayString);
                            session.setStorySeen(new JSONObject().toString());
                        } else {

                            if (stories_arr.length() > 0 && memoryStoriesArr.length() > 0) {
                                if (!(stories_arr.getJSONObject(0).get("id").toString().equalsIgnoreCase(memoryStoriesArr.getJSONObject(0).get("id").toString()))) {
                                    session.setMemoryStory(storiesArrayString);
                                    session.setStorySeen(new JSONObject().toString());
                                }
                            }
                        }
                    } catch (Exception ignored) {
                    }

                    List<StoryData> storyItems = new ArrayList<>();
                    // Maps story id to a seen mark. If the stored string does not parse, it stays
                    // empty, so every story counts as unseen.
                    JSONObject seenObj = new JSONObject();
                    try {
                        seenObj = new JSONObject(session.getStorySeen());
                    } catch (Exception ignored) {
                    }

                    for (int j = 0; j < stories_arr.length(); j++) {
                        try {
                            JSONObject c = stories_arr.getJSONObject(j);

                            // `isNull` is true both for a missing key and for a JSON null value.
                            // So a story counts as seen only when its id key holds a non-null
                            // value.
                            boolean isSeen = !seenObj.isNull(c.get("id").toString());

                            // A story missing "image", "title" or "id" throws and is skipped by
                            // the catch, so `storyItems` may be shorter than `stories_arr`.
                            storyItems.add(new StoryData(c.get("image").toString(), c.get("title").toString(), isSeen, c.get("id").toString()));

                        } catch (Exception ignored) {

                        }
                    }


                    if (storyItems.size() > 0) {
                        // Sorts `storyItems` in place; the returned list is the same object.
                        List<StoryData> sortedList = orderDataBySeen(
                                storyItems);

                        story_adapter = new StoryRecyclerAdapter(context, sortedList);
                        holder.story_recycler.setVisibility(View.VISIBLE);
                        holder.story_recycler.setAdapter(story_adapter);
                        try {
                            // The new adapter is handed to the host only when the context is a
                            // MainActivity.
                            if (context instanceof MainActivity) {
                                ((MainActivity) context).setStoryAdapter(story_adapter);
                            }
                        } catch (Exception ignore) {

                        }
                        // Each bind installs a fresh horizontal layout manager together with the
                        // new adapter.
                        holder.story_recycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                    } else {

                        holder.story_recycler.setVisibility(View.GONE);
                    }

                } else {
                    holder.story_recycler.setVisibility(View.GONE);
                }

            } catch (Exception ignored) {
                holder.story_recycler.setVisibility(View.GONE);
            }

            holder.sliderCard.setVisibility(View.VISIBLE);
            holder.slider.setVisibility(View.VISIBLE);
            holder.itemCard.setVisibility(View.GONE);
            // Created even when `sliderData` is empty; in that case it is simply never attached.
            SliderAdapterMain adapter = new SliderAdapterMain(context, sliderData);

            if (sliderData.size() > 0) {
                //Here just slider
                int margin = (int) General.dpToPixel(context, 5);
                final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(margin, margin, margin, margin);
                holder.sliderCard.setLayoutParams(params);

                holder.slider.setVisibility(View.VISIBLE);
                holder.slider.setSliderAdapter(adapter);
                holder.slider.startAutoCycle();

                DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                // The slider height is half the screen width in pixels. For example, a 1080 px
                // wide screen gives a 540 px tall slider.
                float sliderHeight = displayMetrics.widthPixels;

                sliderHeight = sliderHeight / 2;
                holder.slider.setLayoutParams(new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        (int) sliderHeight));

            } else {
                holder.slider.setVisibility(View.GONE);
                final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // With no slides, the card keeps only a 1 px top margin and the slider is hidden.
                params.setMargins(0, 1, 0, 0);
                holder.sliderCard.setLayoutParams(params);
            }
        } else {
            //Items
            holder.story_recycler.setVisibility(View.GONE);

            holder.sliderCard.setVisibility(View.GONE);
            holder.itemCard.setVisibility(View.VISIBLE);

            try {
                Session session = new Session(context);
                // Subtract one for the header: position 1 reads `data[0]`. If this read or the
                // "id" lookup throws, the outer catch skips the whole bind and the row keeps
                // whatever it showed before.
                JSONObject jsonObject = data.getJSONObject(position - 1);
                final String id = jsonObject.get("id").toString();
                /*title*/
                try {
                    String title = jsonObject.get("title").toString();
                    // Decodes HTML entities, so "&amp;" becomes "&".
                    title = StringEscapeUtils.unescapeHtml4(title);
                    holder.title.setText(title);

                } catch (Exception ignored) {
                }


                /*image*/
                try {
                    String image = jsonObject.get("image").toString();
                    // An empty image string loads the session's default image, limited to 400x300.
                    // Any other value is loaded as given.
                    if (image.equalsIgnoreCase("")) {
                        Glide.with(context)
                                .load(session.getDefaultImage())
                                .apply(new RequestOptions().override(400, 300))
                                .into(holder.image);
                    } else {
                        Glide.with(context)
                                .load(image)
                                .apply(new RequestOptions())
                                .into(holder.image);
                    }
                } catch (Exception e) {
                }


                /*featured*/
                try {
                    // `featuredCard` is null in layouts that have no featured badge, so the whole
                    // block is skipped for them.
                    if (holder.featuredCard != null) {
                        String featured = jsonObject.get("featured").toString();
                        if (featured.equalsIgnoreCase("true")) {
                            holder.featuredCard.setVisibility(View.VISIBLE);
                            holder.featured_title.setText(session.getPremiumName());
                            // The stored primary color has no leading "#": "FF0000" becomes
                            // "#FF0000". A bad color throws and is swallowed, leaving the badge
                            // visible with its previous color.
                            holder.featuredCard.setCardBackgroundColor(Color.parseColor("#" + session.getPrimaryColor()));
                        } else {
                            holder.featuredCard.setVisibility(View.GONE);
                        }
                    }

                } catch (Exception ignored) {
                }


                /*cat*/
                try {
                    String cat = jsonObject.get("cat").toString();
                    holder.cat.setText(cat);

                } catch (Exception ignored) {
                }


                /*date*/
                try {
                    // The "normal" setting shows the "date" field. Any other setting shows
                    // "human_diff".
                    if (session.getDateSelectType().equalsIgnoreCase("normal")) {
                        String date = jsonObject.get("date").toString();
                        holder.tarikh.setText(date);

                    } else {
                        String date = jsonObject.get("human_diff").toString();
                        holder.tarikh.setText(date);
                    }
                } catch (Exception ignored) {
                }


                /*remove date*/
                try {
                    String remove_date = session.getRemoveDate();
                    // This only hides the date row; nothing here makes it visible again.
                    if (remove_date.equalsIgnoreCase("on")) {
                        holder.ll_tarikh.setVisibility(View.GONE);
                    }
                } catch (Exception ignored) {
                }


                /*district*/
                try {
                    if (holder.district_name_tv != null) {
                        // Joins the names of the ad's cities, leaving out the user's selected city
                        // by term id. For example, cities 5:A, 7:B and 9:C with city 5 selected
                        // give "B ، C", joined with an Arabic comma. If no names remain, the label
                        // is hidden.
                        JSONArray city_arr = jsonObject.getJSONArray("city_categories");
                        String city_all = "";

                        for (int j = 0; j < city_arr.length(); j++) {
                            JSONObject c = city_arr.getJSONObject(j);


                            //Check to see is selected city or not
                            String term_id_city = c.get("term_id").toString();
                            String selected_city = session.getCity();
                            if (!term_id_city.equalsIgnoreCase(selected_city)) {
                                if (city_all.length() == 0) {
                                    city_all = city_all + c.get("name").toString();
                                } else {
                                    city_all = city_all + " ، " + c.get("name").toString();
                                }

                            }


                        }

                        if (city_all.length() > 0) {
                            holder.district_name_tv.setVisibility(View.VISIBLE);
                            holder.district_name_tv.setText(city_all);

                        } else {
                            holder.district_name_tv.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    // A missing or malformed "city_categories" hides the label instead of leaving
                    // stale text.
                    if (holder.district_name_tv != null) {
                        holder.district_name_tv.setVisibility(View.GONE);
                    }

                }


                /*price*/
                try {

                    String price = jsonObject.get("price").toString();
                    // "0", an empty string or the literal text "null" all show the session's
                    // zero-price label instead of a number.
                    if (price.equalsIgnoreCase("0") || price.equalsIgnoreCase("") || price.equalsIgnoreCase("null")) {
                        holder.price.setText(session.getZero());

                    } else {
                        try {
                            // Digits are grouped by the default locale: "1500000" becomes
                            // "1,500,000" in an English locale, and the currency is appended. Text
                            // that is not a number, or that exceeds the long range, is shown
                            // unchanged with the currency.
                            long number = Long.parseLong(price);
                            price = String.format("%,d", BigInteger.valueOf(number));
                            holder.price.setText(price + " " + session.getCurrency());
                        } catch (Exception ignored) {
                            holder.price.setText(price + " " + session.getCurrency());
                        }

                    }
                } catch (Exception ignored) {

                }


                /*hide price*/
                try {
                    String price_category = jsonObject.get("cat_id").toString();

                    // Whether the price is hidden depends on the category id. INVISIBLE keeps the
                    // card's space in the layout, so rows stay aligned.
                    if (General.isNone(context, price_category)) {
                        holder.priceCard.setVisibility(View.INVISIBLE);
                    } else {
                        holder.priceCard.setVisibility(View.VISIBLE);
                    }
                } catch (Exception ignored) {
                }


                /*Click Listener*/

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The detail screen receives the ad id as the "postId" string extra.
                        Intent intent = new Intent(context, ActivitySingleAdvertise.class);
                        intent.putExtra("postId", id);
                        context.startActivity(intent);
                    }
                });


            } catch (Exception e) {

            }

        }
    }

    /**
     * Puts unseen stories (key 0) before seen ones (key 1). `Collections.sort` is stable, so each
     * group keeps its original order.
     */
    List<StoryData> orderDataBySeen(List<StoryData> items) {
        Collections.sort(items, new Comparator<StoryData>() {
            @Override
            public int compare(StoryData itemData, StoryData t1) {
                return (itemData.seen ? 1 : 0) - (t1.seen ? 1 : 0);
            }
        });
        return items;
    }

    @Override
    public int getItemCount() {
        // The extra count is the header row, which is present even when `data` is empty.
        return data.length() + 1;
    }

    /**
     * Holds the views of both the header and the item row. A view whose id is missing from the
     * inflated layout stays null.
     */
    public class VHS extends RecyclerView.ViewHolder {

        public TextViewPlus price, cat, tarikh, title;
        public ImageView image;
        public CardView priceCard;
        public SliderView slider;
        public CardView itemCard, sliderCard;
        public TextView district_name_tv;
        public CardView featuredCard;
        public TextViewPlus featured_title;
        LinearLayout ll_tarikh;
        RecyclerView story_recycler;

        public VHS(View itemView) {
            super(itemView);


            price = itemView.findViewById(R.id.price_tv);
            cat = itemView.findViewById(R.id.cat_name);
            tarikh = itemView.findViewById(R.id.tarikh_tv);
            title = itemView.findViewById(R.id.title_tv);
            image = itemView.findViewById(R.id.image_main);
            priceCard = itemView.findViewById(R.id.price_card);
            slider = itemView.findViewById(R.id.slider);
            itemCard = itemView.findViewById(R.id.card_item);
            sliderCard = itemView.findViewById(R.id.card_slider);
            district_name_tv = itemView.findViewById(R.id.district_name_tv);
            ll_tarikh = itemView.findViewById(R.id.ll_tarikh);
            story_recycler = itemView.findViewById(R.id.story_recycler);
            try {
                // The featured views are assigned only when the layout contains the badge;
                // otherwise both fields stay null.
                if (itemView.findViewById(R.id.featuredCard) != null) {
                    featuredCard = itemView.findViewById(R.id.featuredCard);
                    featured_title = itemView.findViewById(R.id.featured_title);
                }
            } catch (Exception ignored) {
            }
        }
    }
}
