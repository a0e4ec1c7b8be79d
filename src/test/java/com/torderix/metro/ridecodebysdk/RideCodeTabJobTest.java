package com.torderix.metro.ridecodebysdk;

import static com.torderix.metro.lanuch.AppBoot.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torderix.metro.lanuch.AppBoot;
import com.torderix.metro.lanuch.LanuchActivity;
import com.torderix.metro.ridecodebysdk.business_v2.activity.RideCodeActivityV2;
import com.torderix.metro.network.HttpReqManager;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.event.LoginSuccEvent;
import com.torderix.metro.sharedata.model.BwtUserInfo;
import com.torderix.metro.tabindicator.business.MainTabActivity;
import com.torderix.metro.tabindicator.widget.TabPageIndicatorBigIcon;

import java.util.Map;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.greenrobot.eventbus.EventBus;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import server.PayHandler;
import server.State;
import server.StubServer;

/** The ride-code tab of city 2201 (MainTabActivity's middle tab, RideCodeEasyrunFragment) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the start's graphics (StartApp): the code's image file is read back by the real BitmapFactory
public class RideCodeTabJobTest {

    /**
     * Installed as the app's only signature before each test (setUp).
     */
    private static final String CERT = "MIIBNTCB3KADAgECAgkA/8IWcIvRY2IwCgYIKoZIzj0EAwIwDzENMAsGA1UEAxMEcmlkZTAeFw0yNjEyMTIxNzEyNDJaFw0zNjEyMDkxNzEyNDJaMA8xDTALBgNVBAMTBHJpZGUwWTATBgcqhkjOPQIBBggqhkjOPQMBBwNCAAQ7zjwMAnQAlACkDTuqYfrXfAyw9F73kO+j7exYlI9YtumMPfPacxwr9VkySbVWFppJdPxS1MSdvAbo+PdepCY/oyEwHzAdBgNVHQ4EFgQU6kHUpMYS6CPl62DGo48vK8UlVuwwCgYIKoZIzj0EAwIDSAAwRQIhAMy9BFSARInEqPtMebx4ybbzwpOqXriBXA3aSW/vNJudAiB+tNPPUN3azlaG2337PW5+/X/5UVuZ9LEjSHuOS3Ksuw==";

    private static StubServer server;
    private Application app;

    @BeforeClass
    public static void up() throws ReflectiveOperationException {
        // The bus is reset before the first test as well, since earlier test classes in the JVM
        // may have left subscribers on it.
        newBus();
        server = AppBoot.startServer();
    }

    @AfterClass
    public static void down() {
        StubServer.stop();
    }

    @Before
    public void setUp() {
        app = (Application) AppBoot.device(false);
        // the installed app's signing certificate, whose SHA-1 the ride SDK reads (a self-signed test one)
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(Base64.decode(CERT, Base64.DEFAULT))};
        UserManager.getInstance(app).logout();
    }

    @After
    public void signOut() throws ReflectiveOperationException, InterruptedException {
        // The tab ends first, while still signed in; the bus is reset last, dropping what this
        // test's App registered.
        closeTab();
        UserManager.getInstance(app).logout();
        newBus();
    }

    /** The apps of earlier tests end: their modules and pages leave the bus (each test boots a new App). */
    private static void newBus() throws ReflectiveOperationException {
        java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        // With the static instance null, the next EventBus.getDefault() builds a new bus, and old
        // subscribers get no more events.
        bus.set(null, null);
    }

    private State.Account signIn() {
        // A new account per sign-in, so each refusal case below starts from its own wallet state.
        State.Account a = server.state().accountOrNew("139" + System.nanoTime() % 100000000L);
        // The server's user and the app's stored user (setRealNameAuth below) are both real-name
        // verified.
        a.realName = "张三";
        String token = server.state().issueToken(a);
        UserManager.getInstance(app).setTokenAndLoginStatus(token, true);
        HttpReqManager.getInstance().setToken(token);
        // the token is new: the start does not renew it (a renewal ends the old token at once on the stand-in)
        com.torderix.metro.basebiz.DataHelper.saveRefreshTokenTime(app);
        BwtUserInfo user = new BwtUserInfo();
        user.setUserId(a.userId);
        user.setMobile(a.phone);
        user.setRealNameAuth(true);
        UserManager.getInstance(app).updateOrSaveUserInfo(user);
        return a;
    }

    /**
     * Kept so closeTab can end the activity through its lifecycle.
     */
    private ActivityController<MainTabActivity> tab;

    /** The user leaves the main tabs (they end as on a device). */
    private void closeTab() throws InterruptedException {
        if (tab != null) {
            // the home tab's news answer lands before its page goes (its handler outlives the page)
            await(() -> !com.lansalix.metrolib.MetroLib.newsList.isEmpty());
            // Ends in lifecycle order, as a device would.
            tab.pause().stop().destroy();
            tab = null;
        }
    }

    private MainTabActivity openTab() throws InterruptedException {
        closeTab();
        // Cleared before the start so closeTab waits for this tab's own news.
        com.lansalix.metrolib.MetroLib.newsList.clear();
        // the start path: the launch page (city, network, the modules' start once agreed), then the main tabs
        AppBoot.open(LanuchActivity.class, AppBoot.launcher());
        // setup() runs create, start and resume; the controller is kept for closeTab.
        tab = Robolectric.buildActivity(MainTabActivity.class, new Intent()).setup();
        AppBoot.idle();
        MainTabActivity main = tab.get();
        ((TabPageIndicatorBigIcon) main.findViewById(com.torderix.R.id.tab_indicator)).getTabContentView(1).performClick();
        started(); // passes over the pages the start opened
        return main;
    }

    private static Bitmap shown(ImageView code) {
        Drawable d = code.getDrawable();
        // Null until the code image is set, so await polls on it.
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    /** The text of the QR code in the bitmap (ZXing). */
    static String decode(Bitmap bmp) throws Exception {
        // ARGB pixels row by row, with the width as stride.
        int[] px = new int[bmp.getWidth() * bmp.getHeight()];
        bmp.getPixels(px, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
        // Throws when no QR code is found; decodeOrNull turns that into null.
        return new com.google.zxing.qrcode.QRCodeReader().decode(new com.google.zxing.BinaryBitmap(
                new com.google.zxing.common.HybridBinarizer(new com.google.zxing.RGBLuminanceSource(
                        bmp.getWidth(), bmp.getHeight(), px)))).getText();
    }

    @Test
    public void tabShowsTheSdkCodeAsQrBitmap() throws Exception {
        State.Account a = signIn();
        PayHandler.bankCards(a).add(Map.of("external_id", "c1"));
        MainTabActivity main = openTab();
        ImageView code = main.findViewById(R.id.ride_iv_code);
        assertNotNull(code);
        // The code arrives asynchronously from the SDK.
        await(() -> shown(code) != null);
        // the SDK's online code for the configured card (bwtconfig sdkCardId), as the stand-in platform made it
        assertTrue(decode(shown(code)).startsWith("RS22010001"));
        // the code shows at full brightness
        assertEquals(1f, main.getWindow().getAttributes().screenBrightness, 0f);
    }

    @Test
    public void tapRefreshesAtMostOnceInThreeSeconds() throws Exception {
        State.Account a = signIn();
        PayHandler.bankCards(a).add(Map.of("external_id", "c1"));
        ImageView code = openTab().findViewById(R.id.ride_iv_code);
        await(() -> shown(code) != null);
        String first = decode(shown(code));

        code.performClick();
        // Until the refresh lands the old bitmap still shows, so the wait is for a code that
        // differs.
        await(() -> shown(code) != null && !first.equals(decodeOrNull(shown(code))));
        String second = decode(shown(code));
        // No clock time has passed since the last refresh, so this tap is inside the 3 s window.
        code.performClick();
        assertEquals(app.getString(R.string.ride_operate_too_many), ShadowToast.getTextOfLatestToast());
        AppBoot.idle();
        // Pending main-looper work runs and the code is unchanged: the tap refreshed nothing.
        assertEquals(second, decode(shown(code)));
    }

    @Test
    public void signedOutTabShowsTheLoginGuide() throws Exception {
        MainTabActivity main = openTab();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_code_error).getVisibility());
        assertEquals(app.getString(R.string.ride_dialog_login), ((TextView) main.findViewById(R.id.btn_login)).getText().toString());
        // The guide's text and its button are the same login string.
        Dialog guide = dialogWith(app.getString(R.string.ride_dialog_login), app.getString(R.string.ride_dialog_login));
        assertTrue(guide instanceof com.torderix.metro.ridecodebysdk.business_v2.changzhou.GuideDialog);
        guide.findViewById(R.id.ridecode_tv_button).performClick();
        assertEquals("com.torderix.metro.usermanager.business.mobile.views.MobileActivity", started());
    }

    /** Each refusal of the server opens its dialog; the dialog's action opens the page that settles it. */
    @Test
    public void serverRefusalsOpenTheirDialogsAndPages() throws Exception {
        signIn(); // 1110: no balance, no bank card
        openTab();
        // clickText asserts that a click listener ran.
        clickText(dialogWith("余额不足，请充值或绑定银行卡", "绑定银行卡"), "绑定银行卡");
        assertEquals("com.torderix.metro.authid.business.bindcard.BindCardActivity", started());

        signIn().extra.put("wallet.default", 1); // 1112: the count account has no rides
        openTab();
        clickText(dialogWith("乘车次数不足，请购买计次套餐", "购买计次套餐"), "购买计次套餐");
        assertEquals("com.torderix.metro.wallet.business.recharge.CardRechargeActivity", started());

        State.Account unpaid = signIn(); // 1103: a trip not yet paid
        PayHandler.bankCards(unpaid).add(Map.of("external_id", "c1"));
        // A mutable copy, as Map.of is immutable and the trip's state may be changed.
        PayHandler.travels(unpaid).add(new java.util.HashMap<>(Map.of("travelId", "t1", "state", 1)));
        openTab();
        clickText(dialogWith("您有未支付的行程订单，请先完成支付", app.getString(R.string.bwt_confirm)), app.getString(R.string.bwt_confirm));
        assertEquals("com.torderix.metro.base.webview.BwtWebviewActivity", started());

        // the last user's tab ends first: refreshing for the next user there, a fresh check would record the trip as validated
        closeTab();
        State.Account riding = signIn(); // 1104: checked before (as at sign-in), but a trip is still open
        PayHandler.bankCards(riding).add(Map.of("external_id", "c1"));
        riding.extra.put("wallet.inTrip", true);
        // Sign-in triggers the trip check; a stored refresh time shows it was recorded before the
        // tab opens.
        EventBus.getDefault().post(new LoginSuccEvent());
        await(() -> com.torderix.metro.ridecodebysdk.data.RideCodeDataHelper.getValidate(app, riding.userId).getRefreshTime() > 0);
        openTab();
        clickText(dialogWith("您有未结束的行程", app.getString(R.string.bwt_confirm)), app.getString(R.string.bwt_confirm));
        assertEquals("com.torderix.metro.base.webview.BwtWebviewActivity", started());
    }

    /** The tab's links: trip records and payment settings (its own menu while the server sends none), and today's trip card with the trip held. */
    @Test
    public void tabLinksOpenTripRecordsAndPaymentSettings() throws Exception {
        State.Account a = signIn();
        PayHandler.bankCards(a).add(Map.of("external_id", "c1"));
        PayHandler.travels(a).add(new java.util.HashMap<>(Map.of("travelId", "t2", "state", 2, "inStationName", "长春站",
                "outStationName", "人民广场", "inTime", new java.text.SimpleDateFormat("yyyy-MM-dd 08:00:00").format(new java.util.Date()))));
        MainTabActivity main = openTab();
        // today's trip card shows the trip held
        TextView in = main.findViewById(R.id.stig_today_stroke_value_left_tv);
        await(() -> "长春站".equals(in.getText().toString()));
        assertEquals("今日行程", ((TextView) main.findViewById(R.id.stig_today_stroke_title_tv)).getText().toString());
        main.findViewById(R.id.ride_menu_left_layout).performClick();
        assertTrue(startedUri().contains("travelList"));
        main.findViewById(R.id.ride_menu_right_layout).performClick();
        assertTrue(startedUri().contains("paymentChange"));
        main.findViewById(R.id.stig_today_stroke_ll).performClick();
        assertTrue(startedUri().contains("travelList"));
    }

    private String startedUri() {
        // Runs the click's posted work before the started pages are read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent last = null;
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            last = i;
        }
        // Empty when nothing started, so contains() fails plainly; toUri keeps the data and extras
        // to match on.
        return last == null ? "" : last.toUri(0);
    }

    /** The stand-alone ride-code page V2 (in the manifest; no route names it): the SDK's code as a QR bitmap. */
    @Test
    public void rideCodePageV2ShowsTheSdkCode() throws Exception {
        PayHandler.bankCards(signIn()).add(Map.of("external_id", "c1"));
        AppBoot.open(LanuchActivity.class, AppBoot.launcher());
        RideCodeActivityV2 page = AppBoot.open(RideCodeActivityV2.class, new Intent(app, RideCodeActivityV2.class));
        ImageView code = page.findViewById(R.id.iv_ride_qrcode);
        await(() -> shown(code) != null);
        assertTrue(decode(shown(code)).startsWith("RS22010001"));
    }

    /** RideCodeFragmentV2 as a pager shows it (no route names it): the code the app server made, as a QR bitmap. */
    @Test
    public void rideCodeFragmentV2ShowsTheServerCode() throws Exception {
        PayHandler.bankCards(signIn()).add(Map.of("external_id", "c1"));
        AppBoot.open(LanuchActivity.class, AppBoot.launcher());
        ImageView code = host(new com.torderix.metro.ridecodebysdk.business_v2.views.RideCodeFragmentV2())
                .findViewById(R.id.iv_ride_qrcode);
        await(() -> shown(code) != null && decodeOrNull(shown(code)) != null);
        // "BWT01" marks the app server's code; the SDK's codes start "RS22010001".
        assertTrue(decode(shown(code)).startsWith("BWT01"));
    }

    /** The server refuses the code to a user with no balance and no card (1110): V2 offers to bind a card. */
    @Test
    public void rideCodeFragmentV2RefusalOffersBindCard() throws Exception {
        signIn();
        AppBoot.open(LanuchActivity.class, AppBoot.launcher());
        host(new com.torderix.metro.ridecodebysdk.business_v2.views.RideCodeFragmentV2());
        // Drains the start's pages, so started() below sees only the bind-card page.
        started(); // passes over the pages the start opened
        clickText(dialogWith("余额不足，请充值或绑定银行卡", "去绑卡"), "去绑卡");
        assertEquals("com.torderix.metro.authid.business.addbankcard.AddBankActivity", started());
    }

    /** The server refuses the code for want of rides (1112) and V2 has no recharge module to offer: it shows the retry state. */
    @Test
    public void rideCodeFragmentV2RefusalWithoutRechargeShowsRetry() throws Exception {
        signIn().extra.put("wallet.default", 1);
        AppBoot.open(LanuchActivity.class, AppBoot.launcher());
        TextView desc = host(new com.torderix.metro.ridecodebysdk.business_v2.views.RideCodeFragmentV2()).findViewById(R.id.tv_desc);
        await(() -> app.getString(R.string.ride_click_retry).equals(desc.getText().toString()));
    }

    /** The v1 RideCodeFragment as a pager shows it (no route names it): the SDK's code as a QR bitmap. */
    @Test
    public void rideCodeFragmentV1ShowsTheSdkCode() throws Exception {
        PayHandler.bankCards(signIn()).add(Map.of("external_id", "c1"));
        AppBoot.open(LanuchActivity.class, AppBoot.launcher());
        ImageView code = host(new com.torderix.metro.ridecodebysdk.business.fragment.RideCodeFragment())
                .findViewById(R.id.iv_ride_qrcode);
        await(() -> shown(code) != null && decodeOrNull(shown(code)) != null);
        assertTrue(decode(shown(code)).startsWith("RS22010001"));
    }

    /** fragmentv2sdk's RideCodeFragment as a pager shows it (no route names it): the SDK's code as a QR bitmap. */
    @Test
    public void rideCodeFragmentSdkShowsTheSdkCode() throws Exception {
        PayHandler.bankCards(signIn()).add(Map.of("external_id", "c1"));
        AppBoot.open(LanuchActivity.class, AppBoot.launcher());
        ImageView code = host(new com.torderix.metro.ridecodebysdk.business_v2.fragmentv2sdk.RideCodeFragment())
                .findViewById(R.id.iv_ride_qrcode);
        await(() -> shown(code) != null && decodeOrNull(shown(code)) != null);
        assertTrue(decode(shown(code)).startsWith("RS22010001"));
    }

    /** The pager marks its first page visible before the page's view exists: the tab's fragment still loads its code. */
    @Test
    public void tabFragmentMarkedVisibleBeforeItsViewShowsTheCode() throws Exception {
        PayHandler.bankCards(signIn()).add(Map.of("external_id", "c1"));
        AppBoot.open(LanuchActivity.class, AppBoot.launcher());
        androidx.fragment.app.Fragment f = new com.torderix.metro.ridecodebysdk.business_v2.changzhou.RideCodeEasyrunFragment();
        // Marked visible before it is added, so before its view exists.
        f.setUserVisibleHint(true);
        androidx.fragment.app.FragmentActivity page = Robolectric.setupActivity(androidx.fragment.app.FragmentActivity.class);
        page.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        ImageView code = page.findViewById(R.id.ride_iv_code);
        await(() -> shown(code) != null && decodeOrNull(shown(code)) != null);
        assertTrue(decode(shown(code)).startsWith("RS22010001"));
    }

    /** A plain host page with the fragment added and shown to the user, as the pager adapters do. */
    private static androidx.fragment.app.FragmentActivity host(androidx.fragment.app.Fragment f) {
        androidx.fragment.app.FragmentActivity page = Robolectric.setupActivity(androidx.fragment.app.FragmentActivity.class);
        page.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        // Marked visible after commitNow, when the view exists.
        f.setUserVisibleHint(true);
        return page;
    }

    private static String decodeOrNull(Bitmap bmp) {
        try {
            return decode(bmp);
        } catch (Exception e) {
            return null;
        }
    }

    /** The showing dialog that has this text and this button (waits for it). */
    private static Dialog dialogWith(String text, String button) throws InterruptedException {
        Dialog[] found = new Dialog[1];
        await(() -> {
            // Dismissed dialogs are skipped; of several matches the last wins.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && hasText(d.getWindow().getDecorView(), text) && hasText(d.getWindow().getDecorView(), button)) {
                    found[0] = d;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static boolean hasText(View view, String text) {
        return find(view, text) != null;
    }

    private static View find(View view, String text) {
        // Depth-first; the first view whose text matches exactly.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View v = find(((ViewGroup) view).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    private static void clickText(Dialog dialog, String text) {
        // performClick returns true only when a click listener ran.
        assertTrue(find(dialog.getWindow().getDecorView(), text).performClick());
    }

    /** The class of the last page the app started. */
    private String started() {
        // no clock jump: the tab's 3 s tripValidate watchdog would fire before the server answers
        shadowOf(Looper.getMainLooper()).idle();
        String last = null;
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            // Only the last started page is kept; null when none started.
            last = i.getComponent().getClassName();
        }
        return last;
    }
}
