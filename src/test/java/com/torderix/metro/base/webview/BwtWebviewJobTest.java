package com.torderix.metro.base.webview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.torderix.metro.sharedata.CityManager;
import com.torderix.metro.sharedata.ShareDataModule;
import com.torderix.metro.webview.R;
import com.torderix.router.Router;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The main H5 page opened by its route loads the url extra under its title and answers the page's bwtJsObj calls. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BwtWebviewJobTest {

    @Test
    public void routeOpensPageAndBwtJsObjAnswers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new ShareDataModule().init(app);
        Router.init(app);
        Router.getInstance().buildWithUrl("msx://m.torderix.com/webview/ui?url=https%3A%2F%2Fh5.example%2Fp.html&title=%E4%B9%98%E8%BD%A6").navigation(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        ActivityController<BwtWebviewActivity> controller = Robolectric.buildActivity(BwtWebviewActivity.class, started).create();
        BwtWebviewActivity activity = controller.get();
        WebView webView = (WebView) ((FrameLayout) activity.findViewById(R.id.fl_webview_container)).getChildAt(0);
        assertEquals("https://h5.example/p.html", shadowOf(webView).getLastLoadedUrl());
        controller.start().resume();
        // Coming to the front is told to the page.
        assertEquals("javascript:onBwtActive()", shadowOf(webView).getLastLoadedUrl());
        assertEquals("乘车", activity.mTopBar.getTitle().toString());

        BwtJsObj js = (BwtJsObj) shadowOf(webView).getJavascriptInterface("bwtJsObj");
        js.nativeSetStorage("{\"key\":\"station\",\"value\":\"人民广场\"}");
        assertEquals("人民广场", js.nativeGetStorage("station"));
        js.setWebviewTitle("到站提醒");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("到站提醒", activity.mTopBar.getTitle().toString());
        CityManager.setCurrentCity(2201, "长春");
        JSONObject city = new JSONObject(js.getCityInfo());
        assertEquals("2201", city.getString("cityId"));
        assertEquals("长春", city.getString("cityName"));
    }
}
