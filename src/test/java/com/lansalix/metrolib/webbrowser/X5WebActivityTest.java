/*
 * Robolectric tests for X5WebActivity, opened either from the smart-card menu or directly with a
 * "STIG_targetURL" extra. Each test unwraps the X5 WebView to the platform WebView, whose shadow
 * exposes the WebViewClient and the "commonFunc" JavaScript interface. The tests then call these
 * as a page would, checking which screens start and which values come back. The stub server is
 * started and stopped once for the class.
 */
package com.lansalix.metrolib.webbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lansalix.metrolib.R;
import com.lansalix.metrolib.webbrowser.JavaScriptInterface.ComonJavaScriptMethod;
import com.lansalix.metrolib.smartcard.SmartCardMenuActivity;
import com.lansalix.metrolib.station.StationDetailNewActivity;
import com.tencent.smtt.sdk.WebView;
import com.torderix.metro.base.webview.BwtWebviewActivity;
import com.torderix.metro.lanuch.AppBoot;
import com.torderix.metro.sharedata.CityManager;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.model.BwtUserInfo;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

/** The web page screen (opened from the smart-card menu's guide): title from the caller, and the links a page uses to reach the app. */
@RunWith(RobolectricTestRunner.class)
public class X5WebActivityTest {

    @BeforeClass
    public static void startServer() {
        AppBoot.startServer();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    /**
     * Unlike a substring search, contentEquals requires the whole text to match.
     */
    private static boolean shows(android.view.View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void pageLinksOpenTheAppsScreens() {
        AppBoot.device(false);
        SmartCardMenuActivity menu = AppBoot.open(SmartCardMenuActivity.class, new Intent());
        // menu_7 starts the guide page, whose title must be exactly "使用指南".
        menu.findViewById(R.id.menu_7).performClick();
        X5WebActivity activity = AppBoot.open(X5WebActivity.class, shadowOf(menu).getNextStartedActivity());
        assertTrue(shows(activity.findViewById(R.id.titlebar), "使用指南"));

        // the page follows links; the web view hands them to the page's client first
        android.webkit.WebView view = (android.webkit.WebView) ((WebView) activity.findViewById(R.id.wv_web_view)).getView();
        android.webkit.WebViewClient client = shadowOf(view).getWebViewClient();
        // True means the app handled the stigjs link itself. Idling the main looper lets the
        // resulting activity start be recorded.
        assertTrue(client.shouldOverrideUrlLoading(view, "stigjs://stationdetail?stationcode=0102&stationName=南站"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent station = shadowOf(activity).getNextStartedActivity();
        assertEquals(StationDetailNewActivity.class.getName(), station.getComponent().getClassName());
        // The "stationcode" query parameter becomes the "STIG_Station_Code" extra.
        assertEquals("0102", station.getStringExtra("STIG_Station_Code"));

        // A tel: link becomes ACTION_DIAL carrying the same URI, with no looper idle needed before
        // reading it.
        client.shouldOverrideUrlLoading(view, "tel:040012345678");
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:040012345678", dial.getDataString());
    }

    @Test
    public void aStationLinkWithADecimalZoomOpensTheStation() {
        AppBoot.device(false);
        X5WebActivity activity = AppBoot.open(X5WebActivity.class, new Intent().putExtra("STIG_targetURL", "https://h5.example/p.html"));
        android.webkit.WebView view = (android.webkit.WebView) ((WebView) activity.findViewById(R.id.wv_web_view)).getView();
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "stigjs://stationdetail?stationcode=0102&STIG_SCALE=15.5");
        shadowOf(Looper.getMainLooper()).idle();
        // The decimal "STIG_SCALE" of 15.5 reaches the detail screen as the int extra 16.
        assertEquals(16, shadowOf(activity).getNextStartedActivity().getIntExtra("STIG_SCALE", 0));
    }

    @Test
    public void commonFuncAnswersThePage() throws Exception {
        android.content.Context app = AppBoot.device(false);
        // Logging out first makes the first getUserInfo call check the signed-out answer "".
        UserManager.getInstance(app).logout();
        CityManager.setCurrentCity(2201, "长春");
        // This page's host does receive user info, whereas otherSitesPagesGetNoUser shows that an
        // h5.example page does not.
        X5WebActivity activity = AppBoot.open(X5WebActivity.class, new Intent().putExtra("STIG_targetURL", "https://www.city-transit.example/p.html"));
        android.webkit.WebView view = (android.webkit.WebView) ((WebView) activity.findViewById(R.id.wv_web_view)).getView();
        ComonJavaScriptMethod js = (ComonJavaScriptMethod) shadowOf(view).getJavascriptInterface("commonFunc");

        assertEquals("", js.getUserInfo()); // signed out
        UserManager.getInstance(app).setTokenAndLoginStatus("tk8", true);
        BwtUserInfo user = new BwtUserInfo();
        user.setUserId("u8");
        user.setMobile("13900000008");
        UserManager.getInstance(app).updateOrSaveUserInfo(user);
        // Once signed in, getUserInfo returns JSON with phone, token and userId taken from
        // UserManager.
        JSONObject info = new JSONObject(js.getUserInfo());
        assertEquals("13900000008", info.getString("phone"));
        assertEquals("tk8", info.getString("token"));
        assertEquals("u8", info.getString("userId"));
        assertEquals("长春", new JSONObject(js.getCityInfo()).getString("cityName"));

        // Storage accepts either a JSON string with "key" and "value" or a separate key and value;
        // both are read back by key.
        js.nativeSetStorage("{\"key\":\"line\",\"value\":\"1号线\"}");
        js.nativeSetStorage("stop", "南站");
        assertEquals("1号线", js.nativeGetStorage("line"));
        assertEquals("南站", js.nativeGetStorage("stop"));

        js.setScreenAlwaysLight("1");
        // "1" must set FLAG_KEEP_SCREEN_ON on the activity window.
        assertTrue((activity.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        js.nativeCallPhone("043188888888");
        assertEquals("tel:043188888888", shadowOf(activity).getNextStartedActivity().getDataString());
        // A URL with two empty strings opens BwtWebviewActivity with the URL in its "url" extra.
        js.toNativeRouter("https://h5.example/next.html", "", "");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BwtWebviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://h5.example/next.html", next.getStringExtra("url"));
        js.closeWebView();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void otherSitesPagesGetNoUser() {
        android.content.Context app = AppBoot.device(false);
        // The user is signed in, yet a page on h5.example still gets "" from getUserInfo.
        UserManager.getInstance(app).setTokenAndLoginStatus("tk9", true);
        BwtUserInfo user = new BwtUserInfo();
        user.setUserId("u9");
        user.setMobile("13900000009");
        UserManager.getInstance(app).updateOrSaveUserInfo(user);
        X5WebActivity activity = AppBoot.open(X5WebActivity.class, new Intent().putExtra("STIG_targetURL", "https://h5.example/p.html"));
        android.webkit.WebView view = (android.webkit.WebView) ((WebView) activity.findViewById(R.id.wv_web_view)).getView();
        ComonJavaScriptMethod js = (ComonJavaScriptMethod) shadowOf(view).getJavascriptInterface("commonFunc");
        assertEquals("", js.getUserInfo()); // as to a signed-out user
    }
}
