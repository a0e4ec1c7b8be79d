package com.torderix.webbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.Signature;
import android.os.Looper;
import android.util.Base64;
import android.webkit.ConsoleMessage;
import android.webkit.WebView;

import com.torderix.loader.LoaderManager;
import com.torderix.metro.lanuch.AppBoot;
import com.torderix.metro.ridecodebysdk.RideCodeModule;
import com.torderix.metro.wallet.WalletTestSupport;
import com.torderix.qrcode.sdk.callback.ListCallback;
import com.torderix.sdk.core.hotupdate.version.VersionInfo;
import com.torderix.yisdk.YXQrCodePageJobTest;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import server.StubServer;

/**
 * The engine's headless web view: the SDK start sets it up, the loader loads the core page into it, the
 * engine's requests reach the page as yixing_core_request calls and the page's bwtJsObj.response answers
 * come back to the engine's callbacks. The page's side is played here (no JS runs under Robolectric).
 */
@RunWith(RobolectricTestRunner.class)
public class HeadlessBridgeJobTest {

    private static final String CORE = "file:///android_asset/H5/core.html";

    @BeforeClass
    public static void up() {
        AppBoot.startServer();
    }

    @AfterClass
    public static void down() {
        StubServer.stop();
    }

    /** The page's side of a request: the JSON the engine passed to yixing_core_request. */
    private static JSONObject request(WebView web) throws Exception {
        String js = shadowOf(web).getLastLoadedUrl();
        String prefix = "javascript:yixing_core_request(";
        assertTrue(js, js.startsWith(prefix));
        // Strips the prefix and the closing ");", two characters, leaving the JSON argument.
        return new JSONObject(js.substring(prefix.length(), js.length() - 2));
    }

    @Test
    public void engineRequestsReachThePageAndItsAnswersComeBack() throws Exception {
        Context app = AppBoot.device(false);
        // The test signing certificate is installed before the SDK start, because the start checks
        // the app's certificate.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(Base64.decode(YXQrCodePageJobTest.CERT, Base64.DEFAULT))};
        RideCodeModule.initYiiSDK(); // as at the start after consent: the SDK start sets up the web bridge
        // webView is a private field of WebViewBridge, so the test reads it by reflection.
        Field field = WebViewBridge.class.getDeclaredField("webView");
        field.setAccessible(true);
        WebView web = (WebView) field.get(WebViewBridge.getInstance());
        JsBridgeImpl js = (JsBridgeImpl) shadowOf(web).getJavascriptInterface("bwtJsObj");
        // The same bridge object is registered under both names, "bwtJsObj" and "BWT".
        assertSame(js, shadowOf(web).getJavascriptInterface("BWT"));

        LoaderManager.getInstance().load(new VersionInfo("1.0.0", CORE, null, null));
        // Loading happens asynchronously; the test waits until the core page is the last url
        // loaded.
        WalletTestSupport.await(() -> CORE.equals(shadowOf(web).getLastLoadedUrl()));
        // the page loaded and logged: the engine pings it
        shadowOf(web).getWebViewClient().onPageFinished(web, CORE);
        shadowOf(web).getWebChromeClient().onConsoleMessage(
                new ConsoleMessage("core ready", CORE, 1, ConsoleMessage.MessageLevel.LOG));
        // Running the main looper lets the engine load its ping into the page.
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject ping = request(web);
        assertEquals("BWTPING", ping.getString("methodName"));
        // The answer must echo the request's tag, which is how the engine matches it to the
        // waiting callback.
        js.response(new JSONObject().put("tag", ping.getString("tag")).put("isSuccess", "true").toString());
        shadowOf(Looper.getMainLooper()).idle();

        AtomicReference<Object> cities = new AtomicReference<>();
        LoaderManager.getInstance().queryCityList("u1001", new ListCallback() {
            @Override
            public void onSuccess(List<Object> list) {
                cities.set(list);
            }

            @Override
            public void onFail(String code, String msg) {
                cities.set(code + msg);
            }
        });
        JSONObject query = request(web);
        assertEquals("CITYLIST", query.getString("methodName"));
        assertEquals("u1001", query.getString("userId"));
        // result is a JSON array passed as a string.
        js.response(new JSONObject().put("tag", query.getString("tag")).put("isSuccess", "true")
                .put("result", "[{\"city_id\":\"2201\",\"city_name\":\"长春\"}]").toString());
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(cities.get());
        assertTrue(String.valueOf(cities.get()), cities.get().toString().contains("长春"));

        // a page call into the engine answers through the page's own functions
        js.getQrCodeByQrCodeAuth("u1001", "c1", "2201", "01", "pkg", "", "onCode", "onNoCode");
        shadowOf(Looper.getMainLooper()).idle();
        // This call is answered through onNoCode, the fail function the page named, with the
        // CertInfo为空 message.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith("javascript:onNoCode({")
                && shadowOf(web).getLastLoadedUrl().contains("CertInfo为空"));
    }
}
