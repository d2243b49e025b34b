/*
 * Two small helpers: converting dp to pixels with the display density, and checking a category id
 * against the stored no-price list.
 */
package com.sytelor.app.charsoogh.utils;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;

public class General {

    public static float dpToPixel(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * True when the category is one of the stored categories whose adverts have no price.
     */
    public static boolean isNone(Context context, String catId) {
        try {
            JSONArray categories = new JSONArray(new Session(context).getNonePriceCategories());
            for (int i = 0; i < categories.length(); i++) {
                // Each entry is compared as text, ignoring case, so a numeric 12 matches "12"; an
                // unparsable list counts as no match.
                if (categories.get(i).toString().equalsIgnoreCase(catId)) {
                    return true;
                }
            }
        } catch (JSONException ignored) {
        }
        return false;
    }
}
