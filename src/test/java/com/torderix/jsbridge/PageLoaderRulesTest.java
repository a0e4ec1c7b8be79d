/*
 * Opens BwtJSBridgeActivity on a page URL and drives a DefaultPageLoader for it by calling its
 * WebView callbacks directly. It checks which load errors replace the page with the bundled error
 * page and which are only reported on a port. It also checks which started URLs are kept in the
 * history list used for going back.
 */
package com.torderix.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.torderix.jsbridge.control.DefaultPageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** Page loading in the BWTJSBridge container: which failures show the error page, and the history kept for going back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PageLoaderRulesTest {
    private static final String PAGE = "https://h5.example/a.html";
    private static final String ERROR_PAGE = "file:///android_asset/html/h5errorWeb.html";

    @Test
    public void errorsAndHistory() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BwtJSBridgeActivity activity = Robolectric.buildActivity(BwtJSBridgeActivity.class,
                new Intent(app, BwtJSBridgeActivity.class).putExtra("url", PAGE)).setup().get();
        WebView webView = activity.getWebView();
        DefaultPageLoader loader = new DefaultPageLoader(activity);

        // A 404 for favicon.ico leaves the page as it was: the last loaded URL is still PAGE.
        loader.onReceivedError(webView, "https://h5.example/favicon.ico", 404, "not found");
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
        // A failed sub-resource is only told to the page.
        loader.onReceivedError(webView, "https://h5.example/x.js", -2, "net::ERR");
        // The failed script is answered on a port named after the error code, "-2", with code -1.
        assertEquals(-1, BwtJSBridgeJobTest.answer(webView, "-2").getInt("code"));
        // The same error for the page's own URL, with a trailing slash, loads ERROR_PAGE, so the
        // match allows that slash.
        loader.onReceivedError(webView, PAGE + "/", -2, "net::ERR");
        assertEquals(ERROR_PAGE, shadowOf(webView).getLastLoadedUrl());

        // about:blank is not kept, and a second start of b.html is stored once, leaving b then c
        // in order.
        loader.onPageStarted(webView, "about:blank", null);
        loader.onPageStarted(webView, "https://h5.example/b.html", null);
        loader.onPageStarted(webView, "https://h5.example/b.html", null);
        loader.onPageStarted(webView, "https://h5.example/c.html", null);
        assertEquals(Arrays.asList("https://h5.example/b.html", "https://h5.example/c.html"), loader.getmHistoryUrl());
    }
}
