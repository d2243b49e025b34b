package com.sytelor.app.charsoogh.activity;

import android.os.Bundle;

/**
 * A full-width map page, started with its address as the intent's data.
 */
public class ActivityFullWidthMapWeb extends BaseActivity {

    /**
     * The screen is the web view alone; no layout file is set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showWebView(getIntent().getDataString());
    }
}
