package com.sytelor.app.charsoogh.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings in SharedPreferences: the index and settings that a sync with the site
 * stores, and what the user picks (the city, the seen stories).
 */
public class Session {

    private static Session instance;

    private final Context context;
    private final SharedPreferences preferences;

    public Session(Context context) {
        // Only the application context is kept, so a Session never holds on to an activity.
        this.context = context.getApplicationContext();
        preferences = this.context.getSharedPreferences("session", Context.MODE_PRIVATE);
    }

    public static Session getInstance(Context context) {
        // Rebuilt whenever the caller's application context differs from the one held, such as
        // with a fresh application.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new Session(context);
        }
        return instance;
    }

    private String get(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    private void set(String key, String value) {
        // apply saves in the background, but a read straight afterwards already sees the new
        // value.
        preferences.edit().putString(key, value).apply();
    }

    /** The stored index: one JSON object with stories, slider, top_nav and posts. */
    public String getIndex() {
        // The default is an empty JSON object, so before the first sync every list built from it
        // is empty.
        return get("index", "{}");
    }

    /** main, small or pro. */
    public String getItemStyle() {
        return get("item_style", "main");
    }

    public String getMemoryStory() {
        return get("memory_story", "[]");
    }

    public void setMemoryStory(String stories) {
        set("memory_story", stories);
    }

    /** A JSON object whose keys are the ids of the seen stories. */
    public String getStorySeen() {
        // The default is an empty JSON object: no story has been seen.
        return get("story_seen", "{}");
    }

    public void setStorySeen(String seen) {
        set("story_seen", seen);
    }

    public String getDefaultImage() {
        return get("default_image", "");
    }

    public String getPremiumName() {
        return get("premium_name", "");
    }

    /** A colour in hex, without the leading '#'. */
    public String getPrimaryColor() {
        return get("primary_color", "");
    }

    /** normal shows the date, anything else human_diff. */
    public String getDateSelectType() {
        return get("date_select_type", "normal");
    }

    public String getRemoveDate() {
        // When on, the date line of an advert row is hidden.
        return get("remove_date", "off");
    }

    /** The term_id of the selected city. */
    public String getCity() {
        return get("city", "");
    }

    public void setCity(String termId) {
        set("city", termId);
    }

    public String getCityName() {
        return get("city_name", "");
    }

    public void setCityName(String name) {
        set("city_name", name);
    }

    /** A JSON array of cities, each with term_id and name. */
    public String getAllCities() {
        return get("all_cities", "[]");
    }

    /** The label shown for a price of zero. */
    public String getZero() {
        return get("zero", "");
    }

    public String getCurrency() {
        return get("currency", "");
    }

    /** A JSON array of the ids of the categories whose adverts have no price. */
    public String getNonePriceCategories() {
        // Read by General.isNone.
        return get("none_price_categories", "[]");
    }

    /** full_name, single_name or top_parent. */
    public String getTopNavTitleStyle() {
        return get("top_nav_title_style", "full_name");
    }

    public String getSelectCityBtn() {
        return get("select_city_btn", "");
    }
}
