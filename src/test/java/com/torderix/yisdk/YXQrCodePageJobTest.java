/*
 * Opens the YX hybrid code page through BwtYiiSdk.loadQRCodePage on an emulated device and drives
 * its WebView by hand. openCodePage installs a test signing certificate, initialises the SDK,
 * opens the page from a plain host activity and checks that the bundled H5 asset exists. prompt
 * feeds a BWTJSBridge URL to the WebView's chrome client as the page's prompt() call would. answer
 * then parses the onComplete JavaScript that the container loads back for a given call id. The
 * tests cover device info, the location answer, opening old and new pages, DDH calls, dispatcher
 * rejections, page effects and lifecycle, with one stub server running for the class.
 */
package com.torderix.yisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.Signature;
import android.location.Location;
import android.location.LocationManager;
import android.util.Base64;
import android.net.Uri;
import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.torderix.libs.sdk.util.UserIdMapper;
import com.torderix.metro.lanuch.AppBoot;
import com.torderix.metro.ridecodebysdk.RideCodeModule;
import com.torderix.metro.wallet.WalletTestSupport;
import com.torderix.sdk.error.DataHelper2;
import com.torderix.yisdk.jsbridge.dispatch.JsBridgeDispatcher;
import com.torderix.yisdk.jsbridge.view.BwtWebView;
import com.torderix.yisdk.jsbridge.view.BwtYXHybirdActivity;
import com.torderix.yisdk.webview.BwtQrCodeWebviewActivity;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import server.StubServer;

/** BwtYiiSdk.loadQRCodePage opens the YX container on the shipped H5 page, whose BWTJSBridge calls JsBridgeDispatcher answers. */
@RunWith(RobolectricTestRunner.class)
public class YXQrCodePageJobTest {

    /** The installed app's signing certificate, whose SHA-1 the SDK start checks (a self-signed test one). */
    public static final String CERT = "MIIBNTCB3KADAgECAgkA/8IWcIvRY2IwCgYIKoZIzj0EAwIwDzENMAsGA1UEAxMEcmlkZTAeFw0yNjEyMTIxNzEyNDJaFw0zNjEyMDkxNzEyNDJaMA8xDTALBgNVBAMTBHJpZGUwWTATBgcqhkjOPQIBBggqhkjOPQMBBwNCAAQ7zjwMAnQAlACkDTuqYfrXfAyw9F73kO+j7exYlI9YtumMPfPacxwr9VkySbVWFppJdPxS1MSdvAbo+PdepCY/oyEwHzAdBgNVHQ4EFgQU6kHUpMYS6CPl62DGo48vK8UlVuwwCgYIKoZIzj0EAwIDSAAwRQIhAMy9BFSARInEqPtMebx4ybbzwpOqXriBXA3aSW/vNJudAiB+tNPPUN3azlaG2337PW5+/X/5UVuZ9LEjSHuOS3Ksuw==";

    @BeforeClass
    public static void up() {
        AppBoot.startServer();
    }

    @AfterClass
    public static void down() {
        StubServer.stop();
    }

    private static BwtYXHybirdActivity openCodePage() throws Exception {
        // Gets the application context that the package-manager shadow and the SDK set-up below
        // work on.
        Context app = AppBoot.device(false);
        // the installed app's signing certificate, whose SHA-1 the SDK reads (a self-signed test one)
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(Base64.decode(CERT, Base64.DEFAULT))};
        RideCodeModule.initYiiSDK(); // as the ride-code module does at the start once the privacy policy was agreed to
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // loadQRCodePage does not return the page. It returns a code, "10000" here, and starts the
        // container from the host, whose next started intent is then turned into the page.
        assertEquals("10000", BwtYiiSdk.getInstance().loadQRCodePage(host, "u1001", "13800000000",
                "2201", "长春", "c1", "长春卡", "20261212", "CC"));
        BwtYXHybirdActivity page = AppBoot.open(BwtYXHybirdActivity.class, shadowOf(host).getNextStartedActivity());
        // Opening and closing the asset fails set-up if the H5 bundle the page loads is not
        // packaged.
        page.getAssets().open("H5/index.html").close();
        return page;
    }

    /** The page's prompt("BWTJSBridge://..."), as the WebView hands it to the container's chrome client. */
    private static void prompt(BwtWebView webView, String url) throws Exception {
        // JsPromptResult's constructor takes the hidden JsResult.ResultReceiver interface, so the
        // interface is loaded by name and implemented with a proxy that ignores every call.
        Class<?> receiverType = Class.forName("android.webkit.JsResult$ResultReceiver");
        Object receiver = Proxy.newProxyInstance(receiverType.getClassLoader(), new Class<?>[]{receiverType}, (p, m, a) -> null);
        JsPromptResult result = (JsPromptResult) JsPromptResult.class.getConstructor(receiverType).newInstance(receiver);
        // The chrome client must return true, that is, it must take the bridge prompt itself.
        assertTrue(shadowOf(webView).getWebChromeClient().onJsPrompt(webView, webView.getUrl(), url, "", result));
    }

    private static JSONObject answer(BwtWebView webView, String id) throws Exception {
        // Each answer is loaded as javascript:BWTJSBridge.onComplete('id',...). Checking the
        // prefix proves that the last loaded URL is the answer to this call id and not to an
        // earlier one.
        String js = shadowOf(webView).getLastLoadedUrl();
        String prefix = "javascript:BWTJSBridge.onComplete('" + id + "',";
        assertTrue(js, js.startsWith(prefix));
        // Removes the prefix and the two characters that close the call, which leaves just the
        // JSON argument to parse.
        return new JSONObject(js.substring(prefix.length(), js.length() - 2));
    }

    @Test
    public void codePageOpensOnTheShippedPageAndItsCallsAreAnswered() throws Exception {
        BwtYXHybirdActivity page = openCodePage();
        BwtWebView webView = page.getWebView();
        // The page starts on the packaged index with a hash route whose query begins with status
        // and carries cardId=c1, the card id passed to loadQRCodePage.
        assertTrue(webView.getUrl(), webView.getUrl().startsWith("file:///android_asset/H5/index.html#/?status="));
        assertTrue(webView.getUrl().contains("&cardId=c1&"));

        // %7B%7D is the URL-encoded empty JSON object {}. The 5 after the module name is the call
        // id that the answer is keyed by.
        prompt(webView, "BWTJSBridge://yxsdk:5/getDeviceInfo?%7B%7D");
        JSONObject info = answer(webView, "5");
        // In these answers code 1 means success, and 0 marks a failure in the later tests.
        assertEquals(1, info.getInt("code"));
        assertEquals("Android", info.getJSONObject("result").getString("deviceType"));
        assertEquals(page.getPackageName(), info.getJSONObject("result").getString("bundleId"));
    }

    /** A member whose YX user id the page told the SDK has that id stored when the code page opens for him. */
    @Test
    public void codePageForAMappedMemberStoresItsYxUserId() throws Exception {
        BwtYXHybirdActivity page = openCodePage();
        UserIdMapper.getInstance().transform("u2002", "YX2002"); // as BwtJsObj.transformUserId does for the page
        // A second load for u2002, made after the mapping, has the SDK store the mapped id and
        // pass it on instead of u2002.
        assertEquals("10000", BwtYiiSdk.getInstance().loadQRCodePage(page, "u2002", "13800000002",
                "2201", "长春", "c1", "长春卡", "20261212", "CC"));
        assertEquals("YX2002", DataHelper2.getUserId());
        assertTrue(shadowOf(page).getNextStartedActivity().getStringExtra("url").contains("&userId=YX2002&"));
    }

    @Test
    public void positionCallIsAnsweredOnceByTheNextFix() throws Exception {
        BwtYXHybirdActivity page = openCodePage();
        BwtWebView webView = page.getWebView();
        // Location permissions are granted and the GPS provider is enabled before the call, so
        // positionCity has a provider to listen to.
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) page.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        prompt(webView, "BWTJSBridge://yxsdk:30/positionCity?%7B%7D");
        // The first fix answers call 30. Idling the main looper delivers both the update and the
        // answer.
        shadowOf(manager).simulateLocation(fix(43.9, 125.3, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // Kept so it can be compared with the last URL after the second fix.
        String answered = shadowOf(webView).getLastLoadedUrl();
        // The answer reports status "01", with latitude and longitude as strings taken from the
        // fix.
        assertEquals("{\"status\":\"01\",\"lat\":\"43.9\",\"lng\":\"125.3\"}", answer(webView, "30").getJSONObject("result").toString());
        // a later fix, far off, reaches no call that was already answered
        shadowOf(manager).simulateLocation(fix(44.9, 126.3, 60_000));
        shadowOf(Looper.getMainLooper()).idle();
        // An unchanged last URL shows that the listener answered only once and that the later fix
        // produced no second onComplete.
        assertEquals(answered, shadowOf(webView).getLastLoadedUrl());
    }

    private static Location fix(double lat, double lng, long later) {
        // Fixes carry the GPS provider's name, the one provider enabled in that test.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setElapsedRealtimeNanos(later * 1_000_000L); // a minute apart: past the request's 2 s interval
        return fix;
    }

    @Test
    public void oldPageOpensFromTheCodePageAndAnswersItsBridgeCalls() throws Exception {
        BwtYXHybirdActivity page = openCodePage();
        // Uri.encode percent-encodes the JSON argument the way a page would put it in the bridge
        // URL.
        prompt(page.getWebView(), "BWTJSBridge://yxsdk:21/openOldWebview?" + Uri.encode("{\"url\":\"https://h5.example/old.html\"}"));
        assertEquals(1, answer(page.getWebView(), "21").getInt("code"));
        ActivityController<BwtQrCodeWebviewActivity> controller =
                Robolectric.buildActivity(BwtQrCodeWebviewActivity.class, shadowOf(page).getNextStartedActivity()).create();
        BwtQrCodeWebviewActivity old = controller.get();
        // The old page puts its WebView as the first child of the container frame.
        WebView webView = (WebView) ((FrameLayout) old.findViewById(R.id.fl_webview_container)).getChildAt(0);
        assertEquals("https://h5.example/old.html", shadowOf(webView).getLastLoadedUrl());
        controller.start().resume();

        // bwtJsObj is the name under which the old page registers its JavaScript interface. Its
        // methods are called directly here, as the page's script would call them.
        com.torderix.yisdk.webview.BwtJsObj js = (com.torderix.yisdk.webview.BwtJsObj) shadowOf(webView).getJavascriptInterface("bwtJsObj");
        assertEquals(old.getPackageName(), new JSONObject(js.getDeviceInfo()).getString("bundleId"));
        // getCityList answers later by loading its success callback. The wait passes once the last
        // URL is no longer an onBwtActive() call, which the page also loads.
        js.getCityList("u1001", "onCities", "onNoCities");
        WalletTestSupport.await(() -> !shadowOf(webView).getLastLoadedUrl().endsWith("onBwtActive()"));
        String call = shadowOf(webView).getLastLoadedUrl();
        assertTrue(call, call.startsWith("javascript:onCities(") && call.contains("长春"));
    }

    @Test
    public void ddhTripAndResetAreAnsweredWhileTheCodeLibraryWaitsForStorage() throws Exception {
        BwtYXHybirdActivity page = openCodePage();
        BwtWebView webView = page.getWebView();
        // the storage permission is not granted yet, so the Shanghai code library is not built
        prompt(webView, "BWTJSBridge://yxsdk:31/getDDHQrCode?" + Uri.encode("{\"metroUid\":\"13800000000\",\"city\":\"上海\",\"payType\":\"1\"}"));

        // Both DDH calls are answered with code 1 even though the code library was never built.
        // The trip query reports result "0".
        prompt(webView, "BWTJSBridge://yxsdk:32/ddhInTrip?%7B%7D");
        JSONObject inTrip = answer(webView, "32");
        assertEquals(inTrip.toString(), 1, inTrip.getInt("code"));
        assertEquals("0", inTrip.getJSONObject("result").getString("result"));
        prompt(webView, "BWTJSBridge://yxsdk:33/ddhReset?%7B%7D");
        assertEquals(1, answer(webView, "33").getInt("code"));
    }

    @Test
    public void dispatcherRejectsWhatItCannotRoute() throws Exception {
        BwtYXHybirdActivity page = openCodePage();
        BwtWebView webView = page.getWebView();

        // A '#' anywhere in the bridge URL is rejected. The failure is answered under id 3000, not
        // the URL's own 6, and its result carries the rejected URL.
        assertEquals("url不能包涵特殊字符'#'", JsBridgeDispatcher.dispatchUrl(page, "BWTJSBridge://yxsdk:6/getDeviceInfo?{}#x", true));
        assertEquals("BWTJSBridge://yxsdk:6/getDeviceInfo?{}#x", answer(webView, "3000").getJSONObject("result").getString("url"));
        // A scheme other than BWTJSBridge is only rejected through the return value; no answer is
        // checked for it.
        assertEquals("scheme错误", JsBridgeDispatcher.dispatchUrl(page, "http://yxsdk:6/getDeviceInfo", true));
        // An empty method name is answered under the URL's id (7), with the same message as msg.
        assertEquals("方法名为空", JsBridgeDispatcher.dispatchUrl(page, "BWTJSBridge://yxsdk:7/", true));
        assertEquals("方法名为空", answer(webView, "7").getString("msg"));
        // An unknown module is reported by its name alone, while an unknown method on a known
        // module is reported as module.method and answered with code 0.
        assertEquals("nosuch未注册", JsBridgeDispatcher.dispatchUrl(page, "BWTJSBridge://nosuch:8/x", true));
        assertEquals("yxsdk.nope未找到", JsBridgeDispatcher.dispatchUrl(page, "BWTJSBridge://yxsdk:9/nope", true));
        assertEquals(0, answer(webView, "9").getInt("code"));

        // bad JSON reaches the page as the failure of that call
        assertNull(JsBridgeDispatcher.dispatchUrl(page, "BWTJSBridge://yxsdk:10/getDeviceInfo?%7Bbad", true));
        assertEquals(0, answer(webView, "10").getInt("code"));
        // an untrusted page reaches only the built-in modules and the public methods
        assertNull(JsBridgeDispatcher.dispatchUrl(page, "BWTJSBridge://device:11/getNetworkStatus", false));
        assertEquals("没有权限", answer(webView, "11").getString("msg"));
        // For the untrusted page getAppVersion comes back as not found, not as lacking permission.
        assertEquals("device.getAppVersion未找到", JsBridgeDispatcher.dispatchUrl(page, "BWTJSBridge://device:12/getAppVersion", false));
    }

    /** The page's calls take effect: a brightness is applied, a title with a '%' is set, and replace loads its url in the page, which stays open. */
    @Test
    public void pageCallsTakeEffectInTheCodePage() throws Exception {
        BwtYXHybirdActivity page = openCodePage();
        BwtWebView webView = page.getWebView();
        // A brightness of 51 out of 255 becomes 51 / 255 = 0.2 on the window's attributes.
        prompt(webView, "BWTJSBridge://device:13/setScreenBrightness?" + Uri.encode("{\"brightness\":51}"));
        assertEquals(1, answer(webView, "13").getInt("code"));
        assertEquals(0.2f, page.getWindow().getAttributes().screenBrightness, 0.001f);
        // The '%' in the title must survive encoding and the dispatcher's parsing; code 1 shows
        // that the call went through.
        prompt(webView, "BWTJSBridge://yxsdk:14/setWebviewTitle?" + Uri.encode("{\"title\":\"满50%减5元\"}"));
        assertEquals(1, answer(webView, "14").getInt("code"));

        // replace loads its URL into the same WebView and leaves the activity running.
        prompt(webView, "BWTJSBridge://page:15/replace?" + Uri.encode("{\"url\":\"https://h5.example/next.html\"}"));
        assertEquals("https://h5.example/next.html", shadowOf(webView).getLastLoadedUrl());
        assertFalse(page.isFinishing());
    }

    /** A page the code page opens that cannot be reached (its host not found) gives way to the error page. */
    @Test
    public void newPageThatFailsToLoadShowsTheErrorPage() throws Exception {
        BwtYXHybirdActivity code = openCodePage();
        prompt(code.getWebView(), "BWTJSBridge://yxsdk:22/openNewWebview?" + Uri.encode("{\"url\":\"https://h5.example/new.html\"}"));
        BwtWebView webView = AppBoot.open(BwtYXHybirdActivity.class, shadowOf(code).getNextStartedActivity()).getWebView();
        // WebResourceRequest is an interface, so a proxy answers getUrl with the new page's URI
        // and every other call with true, isForMainFrame included.
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (p, m, a) -> m.getName().equals("getUrl") ? Uri.parse("https://h5.example/new.html") : true);
        shadowOf(webView).getWebViewClient().onReceivedError(webView, request, new WebResourceError() {
            @Override
            public int getErrorCode() {
                return android.webkit.WebViewClient.ERROR_HOST_LOOKUP;
            }

            @Override
            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        });
        // On the host-lookup error the client loads the packaged error page. The asset is then
        // opened to prove that it is packaged.
        assertEquals("file:///android_asset/html/h5errorWeb.html", shadowOf(webView).getLastLoadedUrl());
        webView.getContext().getAssets().open("html/h5errorWeb.html").close();
    }

    /** The old page's alert and confirm return, so its script goes on. */
    @Test
    public void oldPagesAlertAndConfirmReturn() throws Exception {
        BwtYXHybirdActivity code = openCodePage();
        prompt(code.getWebView(), "BWTJSBridge://yxsdk:23/openOldWebview?" + Uri.encode("{\"url\":\"https://h5.example/old.html\"}"));
        BwtQrCodeWebviewActivity old = Robolectric.buildActivity(BwtQrCodeWebviewActivity.class, shadowOf(code).getNextStartedActivity()).create().get();
        WebView webView = (WebView) ((FrameLayout) old.findViewById(R.id.fl_webview_container)).getChildAt(0);
        List<Object> confirmed = new ArrayList<>();
        Class<?> receiverType = Class.forName("android.webkit.JsResult$ResultReceiver");
        // Both results share one receiver, which records the first argument of each call made on
        // it. The list therefore holds each result that reported completion to the receiver.
        Object receiver = Proxy.newProxyInstance(receiverType.getClassLoader(), new Class<?>[]{receiverType}, (p, m, a) -> confirmed.add(a[0]));
        JsResult alert = JsResult.class.getConstructor(receiverType).newInstance(receiver);
        JsResult confirm = JsResult.class.getConstructor(receiverType).newInstance(receiver);
        shadowOf(webView).getWebChromeClient().onJsAlert(webView, "https://h5.example/old.html", "已保存", alert);
        shadowOf(webView).getWebChromeClient().onJsConfirm(webView, "https://h5.example/old.html", "确定离开？", confirm);
        assertEquals(List.of(alert), confirmed);
        assertTrue(shadowOf(confirm).wasCancelled());
    }

    /** A closed page is told nothing more of the app coming back to the foreground. */
    @Test
    public void closedPageHearsNoMoreOfTheApp() throws Exception {
        BwtYXHybirdActivity code = openCodePage();
        prompt(code.getWebView(), "BWTJSBridge://yxsdk:24/openNewWebview?" + Uri.encode("{\"url\":\"https://h5.example/new.html\"}"));
        ActivityController<BwtYXHybirdActivity> page =
                Robolectric.buildActivity(BwtYXHybirdActivity.class, shadowOf(code).getNextStartedActivity()).setup();
        BwtWebView webView = page.get().getWebView();
        // becomeActive subscribes this page to foreground events. After the page is destroyed, a
        // trip to the background and back must load nothing, so the last URL stays the page's own.
        prompt(webView, "BWTJSBridge://runtime:25/becomeActive?%7B%7D");
        page.pause().stop().destroy();
        AppBoot.toTheBackgroundAndBack(page.get());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://h5.example/new.html", shadowOf(webView).getLastLoadedUrl());
    }
}
