package com.sytelor.app.charsoogh.activity;

import android.os.Bundle;

/**
 * The map picker page, started with its address as the intent's data.
 */
public class ActivityMapPickerWeb extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The address is read only from the intent's data, never from extras.
        showWebView(getIntent().getDataString());
    }
}
