package torderix.com.bwtonpay.business.aliauthrealname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.torderix.metro.base.webview.BwtJsObj;
import com.torderix.metro.base.webview.BwtWebviewActivity;
import com.torderix.metro.lanuch.AppBoot;
import com.torderix.metro.wallet.WalletTestSupport;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;
import torderix.com.bwtonpay.R;

/** Alipay real-name auth, asked for by an H5 page: the auth page runs AuthTask (not done: the user left Alipay) and the page is told. */
@RunWith(RobolectricTestRunner.class)
public class AliRealNameJobTest {

    private static StubServer server;

    @BeforeClass
    public static void up() {
        server = AppBoot.startServer();
    }

    @AfterClass
    public static void down() {
        StubServer.stop();
    }

    @After
    public void tearDown() {
        WalletTestSupport.signOut();
    }

    @Test
    public void pageAsksForRealNameAndIsToldItWasNotDone() throws Exception {
        WalletTestSupport.signIn(server);
        BwtWebviewActivity web = WalletTestSupport.route("msx://m.torderix.com/webview/ui?url=https%3A%2F%2Fh5.example%2Fauth.html",
                BwtWebviewActivity.class);
        WebView webView = (WebView) ((FrameLayout) web.findViewById(com.torderix.metro.R.id.fl_webview_container)).getChildAt(0);
        ((BwtJsObj) shadowOf(webView).getJavascriptInterface("bwtJsObj")).toAliRealName("apiname=com.alipay.account.auth&app_id=2021", "onRealName");

        Intent asked = WalletTestSupport.started(AliRealNameActivity.class);
        assertEquals("apiname=com.alipay.account.auth&app_id=2021", asked.getStringExtra(AliRealNameActivity.ALIREALNAME_INFO));
        AliRealNameActivity auth = AppBoot.open(AliRealNameActivity.class, asked);
        WalletTestSupport.await(auth::isFinishing);
        Intent answer = shadowOf(auth).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(auth).getResultCode());
        assertEquals(false, answer.getBooleanExtra("success", true));
        assertEquals(auth.getString(R.string.bwtpay_alirealname_error_usercancel), answer.getStringExtra("result"));

        shadowOf(web).receiveResult(asked, Activity.RESULT_OK, answer);
        String js = shadowOf(webView).getLastLoadedUrl();
        assertTrue(js, js.startsWith("javascript:onRealName('") && js.contains("false"));
    }
}
