package com.torderix.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.TextView;

import com.torderix.jsbridge.control.WebControl;
import com.torderix.jsbridge.entity.WebPageEntity;
import com.torderix.metro.lanuch.AppBoot;
import com.torderix.router.Router;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;

import server.StubServer;

/** On the App: the BWTJSBridge container opened by its route runs a page's calls through WebControl's API modules. */
@RunWith(RobolectricTestRunner.class)
public class BwtJSBridgeJobTest {

    @BeforeClass
    public static void up() {
        AppBoot.startServer();
    }

    @AfterClass
    public static void down() {
        StubServer.stop();
    }

    /** The page's prompt("BWTJSBridge://..."), as the WebView hands it to the container's chrome client. */
    static void prompt(WebView webView, String url) throws Exception {
        // JsPromptResult is built through a constructor that takes the hidden
        // JsResult$ResultReceiver interface, so that interface is loaded by name and given a
        // dynamic proxy whose every method returns null; when the container confirms or cancels
        // the prompt, nothing else happens.
        Class<?> receiverType = Class.forName("android.webkit.JsResult$ResultReceiver");
        Object receiver = Proxy.newProxyInstance(receiverType.getClassLoader(), new Class<?>[]{receiverType}, (p, m, a) -> null);
        JsPromptResult result = (JsPromptResult) JsPromptResult.class.getConstructor(receiverType).newInstance(receiver);
        // onJsPrompt must return true, which means the container took the prompt; the default
        // value passed is empty.
        assertTrue(shadowOf(webView).getWebChromeClient().onJsPrompt(webView, webView.getUrl(), url, "", result));
    }

    /**
     * The port is the number after the module name in the call URL; for example, util:5 answers on
     * "5", and a mismatch fails the prefix check.
     */
    static JSONObject answer(WebView webView, String port) throws Exception {
        String js = shadowOf(webView).getLastLoadedUrl();
        String prefix = "javascript:BWTJSBridge.onComplete('" + port + "',";
        assertTrue(js, js.startsWith(prefix));
        // The JSON result is what follows the prefix; the last two characters, which close the
        // onComplete call, are cut off before parsing.
        return new JSONObject(js.substring(prefix.length(), js.length() - 2));
    }

    /** The container as the hybrid route opens it, on page a.html. */
    private static BwtJSBridgeActivity openContainer() {
        Application app = (Application) AppBoot.device(false);
        // The page address travels URL-encoded in the url query parameter and decodes to the
        // a.html address the tests assert. Navigation starts from the application, so the started
        // intent is collected from the application's shadow.
        Router.getInstance().buildWithUrl("msx://m.torderix.com/hybird?url=https%3A%2F%2Fh5.example%2Fa.html").navigation(app);
        return AppBoot.open(BwtJSBridgeActivity.class, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void routeOpensContainerAndPageCallsRun() throws Exception {
        BwtJSBridgeActivity activity = openContainer();
        WebView webView = activity.getWebView();
        assertEquals("https://h5.example/a.html", shadowOf(webView).getLastLoadedUrl());

        prompt(webView, "BWTJSBridge://util:5/canIUse?{\"api\":\"page.push\"}");
        JSONObject canIUse = answer(webView, "5");
        assertEquals(1, canIUse.getInt("code"));
        assertTrue(canIUse.getJSONObject("result").getBoolean("canIUse"));

        prompt(webView, "BWTJSBridge://navigator:6/setNavTitle?{\"title\":\"乘车码\"}");
        // The title is read straight after the prompt, so setNavTitle has to update the bar before
        // prompt returns.
        assertEquals("乘车码", ((TextView) activity.findViewById(R.id.jsbridge_nav_tv_title)).getText().toString());

        prompt(webView, "BWTJSBridge://page:8/push?{\"url\":\"https://h5.example/b.html\"}");
        // push starts a new container instead of loading into this WebView, and the new page URL
        // travels in the WebPageEntity extra.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BwtJSBridgeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://h5.example/b.html",
                ((WebPageEntity) next.getSerializableExtra(WebPageEntity.ENTITY_KEY)).getPageUrl());
    }

    /** The page loads with its cookies kept. */
    @Test
    public void pageLoadsWithItsCookiesKept() {
        BwtJSBridgeActivity activity = openContainer();
        assertEquals("https://h5.example/a.html", shadowOf(activity.getWebView()).getLastLoadedUrl());
        // Cookie acceptance is read from the process-wide CookieManager after the container has
        // opened.
        assertTrue(CookieManager.getInstance().acceptCookie());
    }

    /** The page's values are the ones used: a date without a time opens the picker on it; a brightness is applied. */
    @Test
    public void pageValuesReachThePickerAndTheScreen() throws Exception {
        BwtJSBridgeActivity activity = openContainer();
        WebView webView = activity.getWebView();

        // A date with no time part must open a plain DatePickerDialog, which is then found as the
        // latest dialog.
        prompt(webView, "BWTJSBridge://ui:9/pickDateTime?{\"title\":\"出发日期\",\"datetime\":\"2024-05-06\"}");
        DatePicker picker = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
        // DatePicker months count from zero, so one is added before comparing with the date that
        // was sent.
        assertEquals("2024-5-6", picker.getYear() + "-" + (picker.getMonth() + 1) + "-" + picker.getDayOfMonth());

        prompt(webView, "BWTJSBridge://device:10/setScreenBrightness?{\"brightness\":51}");
        assertEquals(1, answer(webView, "10").getInt("code"));
        // The value 51 must reach the window attributes as 0.2, which is 51/255, within a
        // tolerance of 0.001.
        assertEquals(0.2f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
    }

    /** A closed page is told nothing more of the app coming back to the foreground. */
    @Test
    public void closedPageHearsNoMoreOfTheApp() throws Exception {
        Application app = (Application) AppBoot.device(false);
        Router.getInstance().buildWithUrl("msx://m.torderix.com/hybird?url=https%3A%2F%2Fh5.example%2Fa.html").navigation(app);
        // An ActivityController keeps hold of the page's lifecycle so it can be paused, stopped
        // and destroyed below.
        ActivityController<BwtJSBridgeActivity> page =
                Robolectric.buildActivity(BwtJSBridgeActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        WebView webView = page.get().getWebView();
        // becomeActive is the call whose later notice must not arrive once the page is gone.
        prompt(webView, "BWTJSBridge://runtime:7/becomeActive?{}");
        page.pause().stop().destroy();
        AppBoot.toTheBackgroundAndBack(page.get());
        AppBoot.idle();
        // A foreground notice would reach the page as a new javascript: load, so a last load that
        // is still WebControl.BLANK shows that none was sent after destroy.
        assertEquals(WebControl.BLANK, shadowOf(webView).getLastLoadedUrl());
    }
}
