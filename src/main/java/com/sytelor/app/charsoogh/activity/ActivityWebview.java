package com.sytelor.app.charsoogh.activity;

import android.os.Bundle;

/**
 * A page of the site, started with its address as the intent's data: the app's handler of links to the site.
 */
public class ActivityWebview extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Links into the app arrive as the intent's data and are loaded as given.
        showWebView(getIntent().getDataString());
    }
}
