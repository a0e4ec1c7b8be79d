package com.torderix.metro.ridecodebysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.Signature;
import android.util.Base64;
import android.widget.ListView;

import com.torderix.metro.lanuch.AppBoot;
import com.torderix.metro.lanuch.LanuchActivity;
import com.torderix.metro.network.HttpReqManager;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.model.BwtUserInfo;
import com.torderix.metro.tabindicator.business.MainTabActivity;
import com.torderix.metro.tabindicator.widget.TabPageIndicatorBigIcon;
import com.torderix.yisdk.YXQrCodePageJobTest;
import com.torderix.yisdk.jsbridge.view.BwtYXHybirdActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.State;
import server.StubServer;

/** Cross-city code: the ride-code tab's city row and EasyRunActivity list the server's cities; a chosen city opens the YX code page,
 * whose session auth the app has its server sign and whose card opening registers the user. */
@RunWith(RobolectricTestRunner.class)
public class CrossCityCodeJobTest {

    private static StubServer server;
    private Application app;

    @BeforeClass
    public static void up() {
        server = AppBoot.startServer();
    }

    @AfterClass
    public static void down() {
        StubServer.stop();
    }

    @Before
    public void setUp() {
        app = (Application) AppBoot.device(false);
        // the installed app's signing certificate, whose SHA-1 the SDKs read (a self-signed test one)
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(Base64.decode(YXQrCodePageJobTest.CERT, Base64.DEFAULT))};
        UserManager.getInstance(app).logout();
        State.Account a = account = server.state().accountOrNew("139" + System.nanoTime() % 100000000L);
        String token = server.state().issueToken(a);
        UserManager.getInstance(app).setTokenAndLoginStatus(token, true);
        HttpReqManager.getInstance().setToken(token);
        com.torderix.metro.basebiz.DataHelper.saveRefreshTokenTime(app);
        BwtUserInfo user = new BwtUserInfo();
        user.setUserId(a.userId);
        user.setMobile(a.phone);
        UserManager.getInstance(app).updateOrSaveUserInfo(user);
    }

    private State.Account account;

    /** The YX page as the user reaches it: the ride-code route's city list, the first city. */
    private BwtYXHybirdActivity openCodePage() throws Exception {
        android.app.Activity home = AppBoot.open(LanuchActivity.class, AppBoot.launcher());
        while (shadowOf(app).getNextStartedActivity() != null) { } // the pages the start opened
        com.torderix.router.Router.getInstance().buildWithUrl("msx://m.torderix.com/ridecode/easyrun").navigation(home);
        Intent route = null;
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            route = i;
        }
        assertEquals(EasyRunActivity.class.getName(), route.getComponent().getClassName());
        EasyRunActivity list = Robolectric.buildActivity(EasyRunActivity.class, route).setup().get();
        ListView cities = list.findViewById(R.id.data_list_view);
        AppBoot.await(() -> cities.getAdapter() != null);
        assertEquals(1, cities.getAdapter().getCount());
        shadowOf(cities).performItemClick(0);
        assertTrue(list.isFinishing());
        return AppBoot.open(BwtYXHybirdActivity.class, shadowOf(list).getNextStartedActivity());
    }

    /** The page's prompt("BWTJSBridge://yxsdk:id/method?json"); waits for the page's answer to that call. */
    private static org.json.JSONObject call(BwtYXHybirdActivity page, String id, String method, String json) throws Exception {
        com.torderix.yisdk.jsbridge.view.BwtWebView webView = page.getWebView();
        Class<?> receiverType = Class.forName("android.webkit.JsResult$ResultReceiver");
        Object receiver = java.lang.reflect.Proxy.newProxyInstance(receiverType.getClassLoader(), new Class<?>[]{receiverType}, (p, m, a) -> null);
        android.webkit.JsPromptResult result = (android.webkit.JsPromptResult)
                android.webkit.JsPromptResult.class.getConstructor(receiverType).newInstance(receiver);
        shadowOf(webView).getWebChromeClient().onJsPrompt(webView, webView.getUrl(),
                "BWTJSBridge://yxsdk:" + id + "/" + method + "?" + android.net.Uri.encode(json), "", result);
        String prefix = "javascript:BWTJSBridge.onComplete('" + id + "',";
        AppBoot.await(() -> String.valueOf(shadowOf(webView).getLastLoadedUrl()).startsWith(prefix));
        String js = shadowOf(webView).getLastLoadedUrl();
        return new org.json.JSONObject(js.substring(prefix.length(), js.length() - 2));
    }

    /** The same list full-screen, by the route the home page's ride-code entry takes. */
    @Test
    public void easyRunRouteListsTheCitiesAndOpensTheCodePage() throws Exception {
        BwtYXHybirdActivity page = openCodePage();
        assertTrue(page.getWebView().getUrl(), page.getWebView().getUrl().contains("cityName=长春"));
        // the city's card, from its service list
        assertTrue(page.getWebView().getUrl(), page.getWebView().getUrl().contains("cardId=22010001&cardName=地铁乘车码"));
    }

    /** The page asks for the user's access id: the SDK's session auth asks the app, which has the server sign it. */
    @Test
    public void codePagesSessionAuthIsSignedByTheAppsServer() throws Exception {
        BwtYXHybirdActivity page = openCodePage();
        org.json.JSONObject answer = call(page, "31", "getAccessId", "{\"memberId\":\"" + account.userId + "\"}");
        assertEquals(answer.toString(), 1, answer.getInt("code"));
        // the platform's session, made from the auth string the app's server signed for this user
        assertEquals(account.userId, server.state().table("yx.sessions").get(answer.getJSONObject("result").getString("accessAppId")));
    }

    /** The page opens the user's card of a city ("dredge"): the app registers the user there on its server. */
    @Test
    public void codePageRegistersTheUserForTheCity() throws Exception {
        BwtYXHybirdActivity page = openCodePage();
        org.json.JSONObject answer = call(page, "32", "openForCreateUser",
                "{\"memberId\":\"" + account.userId + "\",\"cityId\":\"2201\"}");
        assertEquals(answer.toString(), 1, answer.getInt("code"));
        assertEquals("2201", server.state().<String>table("ride.registered").get(account.userId));
    }

    /** The YX page asks the app to sign while the ride code's own auth is on its way: both get their answer. */
    @Test
    public void yxAuthDuringTheRideCodesAuthIsAnswered() throws Exception {
        AppBoot.open(LanuchActivity.class, AppBoot.launcher());
        String[] answered = new String[2];
        QrCodeUtil.getInstance().sdkAuth(app, account.userId, "", "1", "", (authStr, sign, algorithm) -> answered[0] = authStr);
        QrCodeUtil.getInstance().sdkYiAuth(app, account.userId, "", "1", "", (authStr, sign, algorithm) -> answered[1] = authStr);
        AppBoot.await(() -> answered[0] != null && answered[1] != null);
    }

    /** The server refuses an auth (not this user's id) and the SDK asks once more from the answer, as its retry does: that ask is answered too. */
    @Test
    public void authAskedAgainAfterARefusalIsAnswered() throws Exception {
        AppBoot.open(LanuchActivity.class, AppBoot.launcher());
        int[] answers = new int[1];
        QrCodeUtil.getInstance().sdkAuth(app, "u-other", "", "1", "", (authStr, sign, algorithm) ->
                QrCodeUtil.getInstance().sdkAuth(app, "u-other", "", "1", "", (again, sign2, algorithm2) -> answers[0]++));
        QrCodeUtil.getInstance().sdkYiAuth(app, "u-other", "", "1", "", (authStr, sign, algorithm) ->
                QrCodeUtil.getInstance().sdkYiAuth(app, "u-other", "", "1", "", (again, sign2, algorithm2) -> answers[0]++));
        AppBoot.await(() -> answers[0] == 2);
    }

    @Test
    public void cityRowListsTheServersCitiesAndOpensTheCodePage() throws Exception {
        AppBoot.open(LanuchActivity.class, AppBoot.launcher());
        MainTabActivity main = AppBoot.open(MainTabActivity.class, new Intent());
        ((TabPageIndicatorBigIcon) main.findViewById(com.torderix.R.id.tab_indicator)).getTabContentView(1).performClick();
        AppBoot.idle();
        while (shadowOf(main).getNextStartedActivity() != null) { } // the pages the start opened

        main.findViewById(R.id.ll_city).performClick();
        ListView[] cities = new ListView[1];
        AppBoot.await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            cities[0] = d == null || !d.isShowing() ? null : d.findViewById(R.id.rdscc_lv_citys);
            return cities[0] != null;
        });
        assertEquals(1, cities[0].getAdapter().getCount());
        assertEquals("长春", ((android.widget.TextView) cities[0].getAdapter().getView(0, null, cities[0])
                .findViewById(R.id.riscc_tv_cardname)).getText().toString());

        shadowOf(cities[0]).performItemClick(0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(BwtYXHybirdActivity.class.getName(), next.getComponent().getClassName());
        BwtYXHybirdActivity page = Robolectric.buildActivity(BwtYXHybirdActivity.class, next).setup().get();
        assertTrue(page.getWebView().getUrl(), page.getWebView().getUrl().startsWith("file:///android_asset/H5/index.html#/?status="));
    }
}
