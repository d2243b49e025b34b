/*
 * Robolectric tests for the three web screens: the main page screen and both map screens. Each
 * test opens a screen with a VIEW intent for a local page and digs out its WebView and the
 * WebViewClient the screen set on it. It then calls that client's callbacks directly as the
 * WebView would. It checks the effects the screen shows: which URL was loaded, the loading dialog,
 * toasts, error dialogs, started intents and reload or back calls.
 */
package com.sytelor.app.charsoogh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sytelor.app.charsoogh.activity.ActivityFullWidthMapWeb;
import com.sytelor.app.charsoogh.activity.ActivityMapPickerWeb;
import com.sytelor.app.charsoogh.activity.ActivityWebview;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

    /**
     * Never fetched: every load goes through the Robolectric WebView shadow. The tests only
     * compare this URL and treat links on the same host as site links.
     */
    private static final String PAGE = "http://localhost/help";

    /**
     * Set by each open call and used by the helpers after it, so a test must open a screen before
     * it fails a load.
     */
    private WebView web;
    private WebViewClient client;

    /**
     * Assumes the screen's content view is the WebView itself, as the first child of
     * android.R.id.content; another layout there breaks the cast.
     */
    private <T extends Activity> T open(Class<T> screen) {
        T activity = Robolectric.buildActivity(screen, new Intent(Intent.ACTION_VIEW, Uri.parse(PAGE))).setup().get();
        web = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        client = shadowOf(web).getWebViewClient();
        return activity;
    }

    /** A failed load of the page, or of a part of it. */
    private void failLoad(boolean mainFrame) {
        // Proxies the interface: getUrl answers the page URL, and any other method answers the
        // mainFrame flag, so isForMainFrame reports it. The looper is idled afterwards so anything
        // the screen posted, such as toasts or dialogs, has run before the test checks.
        client.onReceivedError(web, (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> method.getName().equals("getUrl") ? Uri.parse(PAGE) : mainFrame),
                new WebResourceError() {
                    public int getErrorCode() { return WebViewClient.ERROR_CONNECT; }
                    public CharSequence getDescription() { return "refused"; }
                });
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the most recently created dialog, which these screens use as their loading indicator.
     * It throws if no dialog was ever shown.
     */
    private static void assertLoadingShowing(boolean showing) {
        assertEquals(showing, ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void siteLinksLoadHereOtherLinksOpenOutsideAndCartStepsBack() {
        ActivityWebview screen = open(ActivityWebview.class);
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());

        // A link on the site stays in the WebView (false) and shows the loading dialog.
        assertFalse(client.shouldOverrideUrlLoading(web, "http://localhost/ads"));
        assertLoadingShowing(true);
        shadowOf(web).setCanGoBack(true);

        // With history available, the cart link is handled (true) by exactly one goBack instead of
        // loading.
        assertTrue(client.shouldOverrideUrlLoading(web, "http://localhost/cart"));
        assertEquals(1, shadowOf(web).getGoBackInvocations());

        // With checkActivities on, Robolectric throws when no activity resolves an intent. The
        // unknown scheme must therefore be caught, and the screen must stay open.
        shadowOf(screen.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(web, "unknown://page"));
        assertFalse(screen.isFinishing());
        shadowOf(screen.getApplication()).checkActivities(false);
        // Links to other hosts are handed to an outside app as a VIEW intent, and the screen
        // finishes.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://example.org/page"));
        assertEquals("https://example.org/page", shadowOf(screen).getNextStartedActivity().getDataString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void finishedPageRunsTheScriptAndErrorsOfferARetry() {
        open(ActivityWebview.class);
        client.onPageStarted(web, PAGE, null);
        assertLoadingShowing(true);
        client.onPageFinished(web, PAGE);
        // The shadow records the injected script as the last loaded URL.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:"));
        assertLoadingShowing(false);

        // A failed sub-resource gives no toast and no error dialog, so the latest dialog is still
        // the progress one.
        failLoad(false);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        // Only a main-frame failure shows the toast and a retry dialog. Its positive button
        // dismisses the dialog and reloads once.
        failLoad(true);
        assertEquals("No connection to the site.", ShadowToast.getTextOfLatestToast());
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(error.isShowing());
        assertEquals(1, shadowOf(web).getReloadInvocations());

        // The SSL error is cancelled rather than proceeded, with a toast and an alert shown.
        SslErrorHandler handler = new SslErrorHandler();
        client.onReceivedSslError(web, handler, null);
        assertTrue(shadowOf(handler).wasCancelCalled());
        assertEquals("SSL ERROR", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void mapScreensShowLoadingUntilLoadedAndNoErrorDialog() {
        // Each open replaces web and client, so each pass checks its own screen.
        for (Class<? extends Activity> screen : new Class[]{ActivityMapPickerWeb.class, ActivityFullWidthMapWeb.class}) {
            open(screen);
            assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
            client.onPageStarted(web, PAGE, null);
            assertLoadingShowing(true);
            client.onPageFinished(web, PAGE);
            assertLoadingShowing(false);
            // Map screens show no error dialog: the progress dialog stays the latest.
            failLoad(true);
            assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        }
    }
}
