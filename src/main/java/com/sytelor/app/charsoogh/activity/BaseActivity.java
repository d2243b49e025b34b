package com.sytelor.app.charsoogh.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.webkit.WebView;

import com.sytelor.app.charsoogh.R;
import com.sytelor.app.charsoogh.utils.MyWebClient;

/**
 * The base of every screen: the loading and error dialogs, and the web view of the web screens.
 */
public class BaseActivity extends Activity {

    private ProgressDialog loadingDialog;
    private AlertDialog errorDialog;

    public void showLoading() {
        // The loading dialog is built once and then reused, so repeated calls show the same
        // dialog.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage(getString(R.string.loading));
        }
        loadingDialog.show();
    }

    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Shows the connection error, with a button that runs retry; a newer error replaces an older.
     */
    public void showError(final Runnable retry) {
        if (errorDialog != null) {
            errorDialog.dismiss();
        }
        errorDialog = new AlertDialog.Builder(this)
                .setMessage(R.string.error_connection)
                .setCancelable(false)
                .setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        retry.run();
                    }
                })
                .show();
    }

    /**
     * Either dialog may never have been made, so each is checked for null before dismissing.
     */
    public void dismissAll() {
        dismissLoading();
        if (errorDialog != null) {
            errorDialog.dismiss();
        }
    }

    /**
     * Puts a WebView on screen, with JavaScript on and a MyWebClient set to this screen, and loads
     * url in it.
     */
    protected void showWebView(String url) {
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        MyWebClient client = new MyWebClient();
        client.setContext(this);
        webView.setWebViewClient(client);
        // The web view becomes the whole content and replaces any layout set before.
        setContentView(webView);
        webView.loadUrl(url);
    }
}
