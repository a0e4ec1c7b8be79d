/*
 * Drives BwtWebviewActivity the way the app does: a route url starts it, then the test takes the
 * WebView from its container and the object registered as "bwtJsObj". Each test calls that
 * object's methods as the page's script would. It checks the answer as the last url loaded into
 * the WebView, where callbacks arrive as javascript: urls. open fills the shared fields
 * controller, page, webView and js, so it must run before answer or any js call. close tears the
 * activity down and signs out after each test, and the server runs once for the whole class.
 */
package com.torderix.metro.base.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.widget.TextView;

import com.torderix.maplocation.DataHelper;
import com.torderix.maplocation.TorderixLatLng;
import com.torderix.metro.lanuch.AppBoot;
import com.torderix.metro.qrcode.activity.QrScanActivity;
import com.torderix.metro.sharedata.CityManager;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.model.BwtUserInfo;
import com.torderix.metro.webview.R;
import com.torderix.photoalbum.TorderixAlbum;
import com.torderix.photoalbum.album.BwtPicSelectActivity;
import com.torderix.router.Router;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import server.StubServer;

/** On the App: the main H5 page opened by its route loads the url extra under its title, and answers the page's bwtJsObj calls, one purpose a test. */
@RunWith(RobolectricTestRunner.class)
public class BwtWebviewJobTest {

    /**
     * Kept so close can pause, stop and destroy the activity this test built.
     */
    private ActivityController<BwtWebviewActivity> controller;
    private BwtWebviewActivity page;
    private WebView webView;
    /**
     * Read from the WebView's shadow only after the activity has resumed, so it is null until open
     * returns.
     */
    private BwtJsObj js;

    @BeforeClass
    public static void up() {
        // Started once per class, so every test here talks to the same server.
        AppBoot.startServer();
    }

    @AfterClass
    public static void down() {
        StubServer.stop();
    }

    @After
    public void close() {
        // Skipped when open never got as far as building an activity.
        if (controller != null) {
            controller.pause().stop().destroy(); // its EventBus subscription goes with it
        }
        // Signs out after every test, so the login set by userDeviceAndCityInfo doesn't carry into
        // the next test.
        UserManager.getInstance(AppBoot.device(false)).logout();
    }

    /** Opens msx://m.torderix.com/webview/ui on the url as the app's callers do; the url loaded before the page comes to the front. */
    private String open(String url) {
        // An empty moreQuery leaves the route url as just url and title.
        return open(url, "");
    }

    /**
     * moreQuery is appended after the title parameter, so it must start with "&", as
     * "&needshare=1" does.
     */
    private String open(String url, String moreQuery) {
        Context app = AppBoot.device(false);
        Router.getInstance().buildWithUrl("msx://m.torderix.com/webview/ui?url=" + Uri.encode(url) + "&title=%E4%B9%98%E8%BD%A6" + moreQuery).navigation(app);
        // The router starts the activity on the application, whose shadow keeps the intent;
        // Robolectric then builds the activity from that intent and only creates it here.
        controller = Robolectric.buildActivity(BwtWebviewActivity.class, shadowOf((Application) app).getNextStartedActivity()).create();
        page = controller.get();
        // The page's WebView is the first child of its container.
        webView = (WebView) ((FrameLayout) page.findViewById(R.id.fl_webview_container)).getChildAt(0);
        // Read between create and resume, because resuming loads javascript:onBwtActive(), which
        // the first test then sees as the latest url.
        String loaded = shadowOf(webView).getLastLoadedUrl();
        controller.start().resume();
        AppBoot.idle();
        js = (BwtJsObj) shadowOf(webView).getJavascriptInterface("bwtJsObj");
        return loaded;
    }

    /** The last script the page was given. */
    private String answer() {
        // Lets the main looper run what is queued on it first, so a script posted there by a js
        // call has been loaded by the time the url is read.
        shadowOf(Looper.getMainLooper()).idle();
        // With no new script, this returns the previous url again, so a call that answered nothing
        // shows up as a stale value.
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void routeOpensPageAndBwtJsObjAnswers() {
        // open returns the url loaded at create, which is the url extra itself.
        assertEquals("https://h5.example/p.html", open("https://h5.example/p.html"));
        // Coming to the front is told to the page.
        assertEquals("javascript:onBwtActive()", answer());
        assertEquals("乘车", page.mTopBar.getTitle().toString());

        // The value is stored from a JSON object of key and value, and read back by its key alone.
        js.nativeSetStorage("{\"key\":\"station\",\"value\":\"人民广场\"}");
        assertEquals("人民广场", js.nativeGetStorage("station"));
        js.setWebviewTitle("到站提醒");
        // Called only to run the main looper, so the title change has reached the top bar.
        answer();
        assertEquals("到站提醒", page.mTopBar.getTitle().toString());
    }

    @Test
    public void userDeviceAndCityInfo() throws Exception {
        Context app = AppBoot.device(false);
        UserManager users = UserManager.getInstance(app);
        // All of the user data is stored before open, so the page reads it as soon as it is
        // opened.
        users.setTokenAndLoginStatus("tk1", true);
        BwtUserInfo user = new BwtUserInfo();
        user.setUserId("u1001");
        user.setMobile("13800000000");
        user.setUserName("张三");
        users.updateOrSaveUserInfo(user);
        CityManager.setCurrentCity(2201, "长春");
        open("https://h5.example/p.html");

        // The stored mobile comes back under "phone", and the token under "token" is the one given
        // to setTokenAndLoginStatus.
        JSONObject info = new JSONObject(js.getUserInfo());
        assertEquals("u1001", info.getString("userId"));
        assertEquals("13800000000", info.getString("phone"));
        assertEquals("tk1", info.getString("token"));
        assertEquals(page.getPackageName(), new JSONObject(js.getAppInfo()).getString("bundleId"));
        // Only the key is checked, because its value depends on the emulated network.
        assertTrue(new JSONObject(js.getDeviceInfo()).has("networkType"));
        JSONObject city = new JSONObject(js.getCityInfo());
        // org.json's getString also turns a number into text, so this checks the value 2201 and
        // not its JSON type.
        assertEquals("2201", city.getString("cityId"));
        assertEquals("长春", city.getString("cityName"));
    }

    @Test
    public void routerOpensPagesAndAnswersWithTheirResult() {
        open("https://h5.example/p.html");
        // An https url with empty params and callback opens another BwtWebviewActivity, with the
        // url in its "url" extra.
        js.toNativeRouter("https://h5.example/next.html", "", "");
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(BwtWebviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://h5.example/next.html", next.getStringExtra("url"));
        // A page name in place of a url leads to the mobile sign-in activity, checked here by
        // class name.
        js.toNativeRouter("BWTLoginPage", "{}", "");
        assertEquals("com.torderix.metro.usermanager.business.mobile.views.MobileActivity", AppBoot.next(page));

        // a route url opens its page for a result, which the page's callback gets
        js.toNativeRouter("msx://m.torderix.com/cashier/unionpay", "{\"orderNo\":\"P1\"}", "onPaid");
        // A route url with a callback is started for a result under REQ_CAODE_PARKING_PAY, and the
        // params JSON is passed on unchanged as the "params" extra.
        ShadowActivity.IntentForResult pay = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(BwtJsObj.REQ_CAODE_PARKING_PAY, pay.requestCode);
        assertEquals("{\"orderNo\":\"P1\"}", pay.intent.getStringExtra("params"));
        // Of the result extras, only payResult reaches the callback, as a double-quoted string;
        // payNo doesn't appear in the answer.
        shadowOf(page).receiveResult(pay.intent, Activity.RESULT_OK,
                new Intent().putExtra("payResult", "success").putExtra("payNo", "P1"));
        assertEquals("javascript:onPaid(\"success\")", answer());
    }

    @Test
    public void scanAnswersTheDecodedCode() {
        open("https://h5.example/p.html");
        js.nativeScan("onScan", "1");
        ShadowActivity.IntentForResult scan = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(QrScanActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The scanner is built from the very intent the page started and is fed decoded text; the
        // page's callback gets it with no receiveResult call here.
        QrScanActivity scanner = Robolectric.buildActivity(QrScanActivity.class, scan.intent).setup().get();
        scanner.onScanResult("TICKET-42");
        assertEquals("javascript:onScan(\"TICKET-42\")", answer());
    }

    @Test
    public void picturesAnswerTheirPath() {
        open("https://h5.example/p.html");
        // The camera choice starts an image capture. The answer is the path of TorderixAlbum's
        // output file in single quotes, even though the result intent is null.
        js.nativeSelectPic("camera", "onPic");
        ShadowActivity.IntentForResult camera = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        shadowOf(page).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals("javascript:onPic('" + TorderixAlbum.getmOutFile().getPath() + "')", answer());

        js.nativeSelectPic("album", "onPic");
        ShadowActivity.IntentForResult album = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(BwtPicSelectActivity.class.getName(), album.intent.getComponent().getClassName());
        // The album answer is also taken from TorderixAlbum, not from the result intent, which is
        // null here too.
        TorderixAlbum.setSinglePath("/sdcard/DCIM/a.jpg"); // the picture picked in the album
        shadowOf(page).receiveResult(album.intent, Activity.RESULT_OK, null);
        assertEquals("javascript:onPic('/sdcard/DCIM/a.jpg')", answer());
    }

    @Test
    public void shareAnswersItsOutcome() {
        open("https://h5.example/p.html");
        // Takes the channel, a JSON of title, description and url, and a callback; the outcome
        // comes back wrapped in double quotes.
        js.nativeShare("WechatSession", "{\"shareTitle\":\"乘车\",\"shareDesc\":\"码上行\",\"shareUrl\":\"h5.example/s\"}", "onShare");
        // no WeChat client on this device
        assertEquals("javascript:onShare(\"{'isSuccess':false;'msg':'没有安装应用，分享失败'}\")", answer());
    }

    @Test
    public void shareButtonOffersTheBoardAndCopiesTheLink() {
        // needshare=1 makes the page put a share button first in the top bar's right menu.
        open("https://h5.example/p.html", "&needshare=1");
        LinearLayout menu = page.mTopBar.findViewById(com.torderix.R.id.bwt_topbar_ll_right_menu);
        menu.getChildAt(0).performClick();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The board offers four entries; position 3, the last one, copies the link.
        assertEquals(4, items.getCount());
        items.performItemClick(items, 3, 3); // 复制链接
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        // Checked with endsWith because the copied text may carry more before the page url.
        assertTrue(clipboard.getText().toString(), clipboard.getText().toString().endsWith("https://h5.example/p.html"));
    }

    @Test
    public void headerButtonCallsThePage() {
        open("https://h5.example/p.html");
        // Takes the label, the callback and its argument; a click then calls the callback with
        // that argument in single quotes.
        js.setHeaderBtn("筛选", "onFilter", "all");
        answer();
        TextView right = page.mTopBar.findViewById(com.torderix.R.id.bwt_topbar_tv_right);
        assertEquals("筛选", right.getText().toString());
        right.performClick();
        assertEquals("javascript:onFilter('all')", answer());
    }

    @Test
    public void locationAnswersTheCityAndThePosition() throws Exception {
        Context app = AppBoot.device(false);
        // Both location permissions are granted up front, so the location calls can go ahead.
        shadowOf((Application) app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        DataHelper.saveLocation(app, new TorderixLatLng(43.88, 125.32, "吉林省", "长春市"));
        // The saved location gets the current time as its update time.
        DataHelper.saveUpdateTime(app, System.currentTimeMillis());
        open("https://h5.example/p.html");

        js.positionCity("onCity");
        String city = answer();
        assertTrue(city, city.startsWith("javascript:onCity('"));
        // Drops the "javascript:onCity('" prefix and the two trailing characters "')" to leave the
        // JSON.
        JSONObject located = new JSONObject(city.substring("javascript:onCity('".length(), city.length() - 2));
        assertEquals("长春市", located.getString("cityName"));

        // No answer is read until a fix has been fed to the LocationManager shadow below, and the
        // answer must then carry latitude 43.9.
        js.getLocation("onPos");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(43.9);
        fix.setLongitude(125.3);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        String pos = answer();
        assertTrue(pos, pos.startsWith("javascript:onPos('") && pos.contains("43.9"));
    }

    @Test
    public void remindersAreSetAndRemoved() {
        Context app = AppBoot.device(false);
        open("https://h5.example/p.html");
        // Reminder 77 with "5": the callback confirms at once, and after five seconds on the main
        // looper, notification 77 carries the station text.
        js.setNativeRemind("77", "onRemind", "人民广场", "5");
        assertEquals("javascript:onRemind('{\"success\":true,\"msg\":\"设置成功\"}')", answer());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("人民广场", shadowOf(shadowOf(nm).getNotification(77)).getContentText().toString());

        // Reminder 78 is set with "60" and removed before it is due; after 61 seconds, no
        // notification 78 exists.
        js.setNativeRemind("78", "onRemind", "人民广场", "60");
        js.removeNativeRemind("78", "onRemind");
        assertEquals("javascript:onRemind('{\"success\":true,\"msg\":\"取消成功\"}')", answer());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(null, shadowOf(nm).getNotification(78));
    }

    @Test
    public void paySigningOpensThePayAppOrAnswersItIsMissing() {
        Context app = AppBoot.device(false);
        open("https://h5.example/p.html");
        js.toNativeApp("weixin://sign?id=1", "WX_PAY_SIGN", "onSign");
        // With no WeChat app installed, the callback gets isSuccess 0; each answer() call idles
        // the looper and returns the same url.
        assertTrue(answer(), answer().startsWith("javascript:onSign('") && answer().contains("\"isSuccess\":0"));

        // Once the Alipay package is installed, the sign url is opened with ACTION_VIEW instead.
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(app.getPackageManager()).installPackage(alipay);
        js.toNativeApp("alipays://sign?id=2", "ALI_PAY_SIGN", "onSign");
        answer();
        Intent sign = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sign.getAction());
        assertEquals("alipays://sign?id=2", sign.getDataString());
    }
}
