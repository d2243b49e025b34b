package com.sytelor.app.charsoogh.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The app's TextView, used by the layouts.
 */
public class TextViewPlus extends TextView {

    /**
     * Only the inflation constructor exists, so the view is created from layouts.
     */
    public TextViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
