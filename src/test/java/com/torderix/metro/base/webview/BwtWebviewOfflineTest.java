package com.torderix.metro.base.webview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.torderix.metro.sharedata.ShareDataModule;
import com.torderix.metro.webview.R;
import com.torderix.router.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Opened offline, the H5 page shows the network error view; a tap once online loads the page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BwtWebviewOfflineTest {

    @Test
    public void errorViewRetriesWhenOnline() {
        Application app = RuntimeEnvironment.getApplication();
        new ShareDataModule().init(app);
        Router.init(app);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);

        Intent intent = new Intent(app, BwtWebviewActivity.class).putExtra("url", "https://h5.example/p.html");
        BwtWebviewActivity activity = Robolectric.buildActivity(BwtWebviewActivity.class, intent).create().get();
        FrameLayout container = activity.findViewById(R.id.fl_webview_container);
        assertEquals("网络错误", activity.mTopBar.getTitle().toString());

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        activity.findViewById(R.id.rl_parent).performClick();
        WebView webView = (WebView) container.getChildAt(container.getChildCount() - 1);
        assertEquals("https://h5.example/p.html", shadowOf(webView).getLastLoadedUrl());
    }
}
