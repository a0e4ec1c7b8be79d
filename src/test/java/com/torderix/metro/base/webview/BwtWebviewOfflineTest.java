/*
 * Checks that BwtWebviewActivity, opened with no active network, shows its network-error state
 * with the error title in the top bar. Once connectivity is restored, a click on the error layout
 * loads the page url. Both the network state and the click are driven through Robolectric shadows.
 */
package com.torderix.metro.base.webview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.torderix.metro.lanuch.AppBoot;
import com.torderix.metro.webview.R;
import com.torderix.router.Router;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import server.StubServer;

/** Opened offline, the H5 page shows the network error view; a tap once online loads the page. */
@RunWith(RobolectricTestRunner.class)
public class BwtWebviewOfflineTest {

    @BeforeClass
    public static void up() {
        AppBoot.startServer();
    }

    @AfterClass
    public static void down() {
        StubServer.stop();
    }

    @Test
    public void errorViewRetriesWhenOnline() {
        Context app = AppBoot.device(false);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means the device is offline when the activity is created.
        shadowOf(cm).setActiveNetworkInfo(null);

        // This route uses the "webview" path without "/ui", and the page url is encoded by hand.
        Router.getInstance().buildWithUrl("msx://m.torderix.com/webview?url=https%3A%2F%2Fh5.example%2Fp.html").navigation(app);
        BwtWebviewActivity activity = Robolectric.buildActivity(BwtWebviewActivity.class,
                shadowOf((Application) app).getNextStartedActivity()).create().get();
        FrameLayout container = activity.findViewById(R.id.fl_webview_container);
        assertEquals("网络错误", activity.mTopBar.getTitle().toString());

        // Reports a connected Wi-Fi network, so the retry sees the device online.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        activity.findViewById(R.id.rl_parent).performClick();
        // After the retry, the WebView is taken as the container's last child rather than its
        // first.
        WebView webView = (WebView) container.getChildAt(container.getChildCount() - 1);
        assertEquals("https://h5.example/p.html", shadowOf(webView).getLastLoadedUrl());
    }
}
