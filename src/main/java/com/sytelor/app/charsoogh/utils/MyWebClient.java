/*
 * A WebViewClient shared by several screens that picks what to do by checking the concrete type of
 * the stored context. Before navigation, setContext must supply the activity; while it is null,
 * every link loads in place and the other callbacks do only their superclass work. A page start
 * shows the screen's loading state, and a page finish dismisses it. On the general web view
 * screen, a finish also hides the site's header and footer with injected script. SSL errors and
 * failed main-frame loads on BaseActivity screens show an error dialog whose retry dismisses the
 * dialogs and reloads the view.
 */
package com.sytelor.app.charsoogh.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.sytelor.app.charsoogh.R;
import com.sytelor.app.charsoogh.activity.ActivityFullWidthMapWeb;
import com.sytelor.app.charsoogh.activity.ActivityMapPickerWeb;
import com.sytelor.app.charsoogh.activity.ActivitySingleAdvertise;
import com.sytelor.app.charsoogh.activity.ActivityWebview;
import com.sytelor.app.charsoogh.activity.BaseActivity;

public class MyWebClient extends WebViewClient {

    /**
     * The hosting activity; each callback casts it only after an instanceof check, so an unrelated
     * context just skips that screen's branch.
     */
    public Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        if (context != null) {

            if (context instanceof ActivityMapPickerWeb)
                ((ActivityMapPickerWeb) context).showLoading();

            if (context instanceof ActivityFullWidthMapWeb)
                ((ActivityFullWidthMapWeb) context).showLoading();

            if (context instanceof ActivityWebview) {

                // The domain test is a substring match on the whole URL string. On the web view
                // screen, a domain URL containing "cart", for example a cart page on the site, is
                // not opened and the view steps back one page instead.
                if (url.contains(context.getString(R.string.DOMAIN)) && url.contains("cart")) {
                    view.goBack();
                    return true;
                } else {
                    // Any link off the domain opens in an external app and this screen closes; with
                    // no app for it, the screen stays. Returning true stops the WebView from loading it.
                    if (!url.contains(context.getString(R.string.DOMAIN))) {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        try {
                            context.startActivity(i);
                            ((ActivityWebview) context).finish();
                        } catch (ActivityNotFoundException ignored) {
                        }
                        return true;
                    } else {
                        ((ActivityWebview) context).showLoading();
                    }
                }

            }
        }

        return false;
    }

    @Override
    public void onReceivedSslError(final WebView view, SslErrorHandler handler, SslError error) {
        // The request with the certificate error is always cancelled before any UI is shown. A
        // later retry therefore meets the same check again unless the error has cleared.
        handler.cancel();
        // Any exception from the toast or the dialog is swallowed, so a screen in a bad state
        // simply shows nothing.
        try {

            if (context instanceof BaseActivity) {

                Toast.makeText(context, "SSL ERROR", Toast.LENGTH_SHORT).show();

                ((BaseActivity) context).showError(new Runnable() {
                    @Override
                    public void run() {
                        ((BaseActivity) context).dismissAll();
                        // Reloading after dismissAll restarts the page, and onPageStarted shows
                        // the loading state again.
                        view.reload();
                    }
                });
            }

        } catch (Exception e) {
        }


    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Each screen type gets its own loading indicator, and a context matching none of these
        // checks gets no indicator.
        super.onPageStarted(view, url, favicon);

        if (context instanceof ActivityMapPickerWeb)
            ((ActivityMapPickerWeb) context).showLoading();

        if (context instanceof ActivityFullWidthMapWeb)
            ((ActivityFullWidthMapWeb) context).showLoading();

        if (context instanceof ActivityWebview) {
            ((ActivityWebview) context).showLoading();
        }

    }

    @Override
    public void onReceivedError(final WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);

        try {

            // Only a failed main page shows the error; map screens and the single-advert screen get
            // no error toast or dialog, since their pages can fail without hiding the main content.
            if (request.isForMainFrame() && context instanceof BaseActivity &&
                    !(context instanceof ActivityFullWidthMapWeb) &&
                    !(context instanceof ActivityMapPickerWeb) &&
                    !(context instanceof ActivitySingleAdvertise)) {

                // Subresource failures such as images or scripts skip this branch because of the
                // main-frame check.
                Toast.makeText(context, R.string.error_connection, Toast.LENGTH_SHORT).show();

                ((BaseActivity) context).showError(new Runnable() {
                    @Override
                    public void run() {
                        ((BaseActivity) context).dismissAll();
                        view.reload();
                    }
                });
            }

        } catch (Exception e) {
        }

    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Map screens only hide their loading indicator, while the web view screen also clears any
        // error dialog through dismissAll.
        super.onPageFinished(view, url);

        if (context instanceof ActivityMapPickerWeb)
            ((ActivityMapPickerWeb) context).dismissLoading();

        if (context instanceof ActivityFullWidthMapWeb)
            ((ActivityFullWidthMapWeb) context).dismissLoading();

        if (context instanceof ActivityWebview) {

            // The script hides the first header, the first footer and the first sticky footer menu
            // on each finished page, so the site's own navigation stays out of the app screen.
            view.loadUrl("javascript:(function f() { var headerr = document.querySelector('header');" +
                    "var footerr = document.querySelector('footer');" +
                    "var footer_stickymenu = document.querySelector('.footer-sticky-menu');" +
                    "headerr.style.display = 'none'; " +
                    "footerr.style.display = 'none'; " +
                    "footer_stickymenu.style.display = 'none'; " +
                    "} )()");

            ((ActivityWebview) context).dismissAll();

        }

    }
}
