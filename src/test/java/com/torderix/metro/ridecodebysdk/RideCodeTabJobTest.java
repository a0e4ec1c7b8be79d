package com.torderix.metro.ridecodebysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.Base64;
import android.widget.ImageView;

import com.torderix.metro.lanuch.AppBoot;
import com.torderix.metro.lanuch.LanuchActivity;
import com.torderix.metro.network.HttpReqManager;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.model.BwtUserInfo;
import com.torderix.metro.tabindicator.business.MainTabActivity;
import com.torderix.metro.tabindicator.widget.TabPageIndicatorBigIcon;

import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.PayHandler;
import server.State;
import server.StubServer;

/** The ride-code tab of city 2201 (MainTabActivity's middle tab, RideCodeEasyrunFragment) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class RideCodeTabJobTest {

    private static final String CERT = "MIIBNTCB3KADAgECAgkA/8IWcIvRY2IwCgYIKoZIzj0EAwIwDzENMAsGA1UEAxMEcmlkZTAeFw0yNjEyMTIxNzEyNDJaFw0zNjEyMDkxNzEyNDJaMA8xDTALBgNVBAMTBHJpZGUwWTATBgcqhkjOPQIBBggqhkjOPQMBBwNCAAQ7zjwMAnQAlACkDTuqYfrXfAyw9F73kO+j7exYlI9YtumMPfPacxwr9VkySbVWFppJdPxS1MSdvAbo+PdepCY/oyEwHzAdBgNVHQ4EFgQU6kHUpMYS6CPl62DGo48vK8UlVuwwCgYIKoZIzj0EAwIDSAAwRQIhAMy9BFSARInEqPtMebx4ybbzwpOqXriBXA3aSW/vNJudAiB+tNPPUN3azlaG2337PW5+/X/5UVuZ9LEjSHuOS3Ksuw==";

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
        // the installed app's signing certificate, whose SHA-1 the ride SDK reads (a self-signed test one)
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(Base64.decode(CERT, Base64.DEFAULT))};
        UserManager.getInstance(app).logout();
    }

    @After
    public void signOut() {
        UserManager.getInstance(app).logout();
    }

    private State.Account signIn() {
        State.Account a = server.state().accountOrNew("139" + System.nanoTime() % 100000000L);
        a.realName = "张三";
        String token = server.state().issueToken(a);
        UserManager.getInstance(app).setTokenAndLoginStatus(token, true);
        HttpReqManager.getInstance().setToken(token);
        BwtUserInfo user = new BwtUserInfo();
        user.setUserId(a.userId);
        user.setMobile(a.phone);
        user.setRealNameAuth(true);
        UserManager.getInstance(app).updateOrSaveUserInfo(user);
        return a;
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private static MainTabActivity openTab() {
        // the start path: the launch page (city, network, the modules' start once agreed), then the main tabs
        AppBoot.open(LanuchActivity.class, AppBoot.launcher());
        MainTabActivity main = AppBoot.open(MainTabActivity.class, new Intent());
        ((TabPageIndicatorBigIcon) main.findViewById(com.torderix.R.id.tab_indicator)).getTabContentView(1).performClick();
        AppBoot.idle();
        return main;
    }

    private static Bitmap shown(ImageView code) {
        Drawable d = code.getDrawable();
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    /** The text of the QR code in the bitmap (ZXing). */
    static String decode(Bitmap bmp) throws Exception {
        int[] px = new int[bmp.getWidth() * bmp.getHeight()];
        bmp.getPixels(px, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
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
        await(() -> shown(code) != null);
        // the SDK's online code for the configured card (bwtconfig sdkCardId), as the stand-in platform made it
        assertTrue(decode(shown(code)).startsWith("RS22010001"));
    }
}
