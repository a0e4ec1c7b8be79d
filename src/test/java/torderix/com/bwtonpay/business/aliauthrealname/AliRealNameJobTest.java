/*
 * Opens the app's web page through its route and finds the WebView inside it, then plays the
 * page's real-name request through to the end twice. Each time, the Alipay real-name activity is
 * started for a result, runs until it finishes and hands its result back to the page, and the
 * JavaScript callback the page then loads is compared. The first run has no Alipay answer queued.
 * The second queues a successful answer with an auth code.
 */
package torderix.com.bwtonpay.business.aliauthrealname;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.alipay.sdk.app.AuthTask;
import com.torderix.metro.base.webview.BwtJsObj;
import com.torderix.metro.base.webview.BwtWebviewActivity;
import com.torderix.metro.lanuch.AppBoot;
import com.torderix.metro.webview.R;
import com.torderix.router.Router;

import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import server.StubServer;

/** Alipay real-name from the H5 page (toAliRealName → route authid/alirealname): the auth answer reaches the page's callback. */
@RunWith(RobolectricTestRunner.class)
public class AliRealNameJobTest {

    @BeforeClass
    public static void up() {
        AppBoot.startServer();
    }

    @AfterClass
    public static void down() {
        StubServer.stop();
    }

    /** The page asks for real-name auth; the auth page runs and its answer is handed back; the script the page was given. */
    private static String authorise(ActivityController<BwtWebviewActivity> web, WebView view) throws Exception {
        ((BwtJsObj) shadowOf(view).getJavascriptInterface("bwtJsObj")).toAliRealName("apiname=com.alipay.account.auth&pid=2088", "onRealName");
        // Lets posted work run before the started-for-result intent is read.
        AppBoot.idle();
        ShadowActivity.IntentForResult asked = shadowOf(web.get()).getNextStartedActivityForResult();
        assertEquals(AliRealNameActivity.class.getName(), asked.intent.getComponent().getClassName());
        // The auth activity is built from the exact intent the page sent, so it receives the same
        // request.
        ActivityController<AliRealNameActivity> auth = Robolectric.buildActivity(AliRealNameActivity.class, asked.intent).setup();
        // Polls for up to 200 × 10 ms, about two seconds, running posted work on each pass until
        // the auth activity finishes.
        for (int i = 0; i < 200 && !auth.get().isFinishing(); i++) {
            Thread.sleep(10);
            AppBoot.idle();
        }
        // Delivers the auth activity's result code and intent to the web activity as the reply to
        // its request.
        shadowOf(web.get()).receiveResult(asked.intent, shadowOf(auth.get()).getResultCode(), shadowOf(auth.get()).getResultIntent());
        AppBoot.idle();
        // The callback reaches the page as a javascript: URL, so the last loaded URL is the script
        // the page was given.
        return shadowOf(view).getLastLoadedUrl();
    }

    @Test
    public void authAnswerReachesThePageNotDoneUnlessAlipaySaysDone() throws Exception {
        Context app = AppBoot.device(false);
        // The page address is URL-encoded into the route's query. Navigation from the application
        // context records the started intent on the application, where it is read below.
        Router.getInstance().buildWithUrl("msx://m.torderix.com/webview/ui?url=" + Uri.encode("https://h5.example/auth.html")).navigation(app);
        ActivityController<BwtWebviewActivity> web = Robolectric.buildActivity(BwtWebviewActivity.class,
                shadowOf((Application) app).getNextStartedActivity()).setup();
        // The WebView is found as the first child of the page's container.
        WebView view = (WebView) ((FrameLayout) web.get().findViewById(R.id.fl_webview_container)).getChildAt(0);

        // With no Alipay answer queued, the page is told success false with the cancelled message.
        assertEquals("javascript:onRealName('{\"success\":false,\"result\":\"已取消认证\"}')", authorise(web, view));

        // A 9000 status with auth_code A77 makes the page receive success true, with the auth code
        // as the result.
        AuthTask.answerNext(Map.of("resultStatus", "9000", "memo", "", "result", "success=true&result_code=200&auth_code=A77&user_id=2088"));
        assertEquals("javascript:onRealName('{\"success\":true,\"result\":\"A77\"}')", authorise(web, view));
        // Takes the web activity through its lifecycle to destruction.
        web.pause().stop().destroy();
    }
}
