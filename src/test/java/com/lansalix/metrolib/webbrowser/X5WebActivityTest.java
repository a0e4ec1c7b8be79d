package com.lansalix.metrolib.webbrowser;

import com.facebook.soloader.SoLoader;
import org.junit.BeforeClass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.lansalix.metrolib.R;
import com.lansalix.metrolib.station.StationDetailNewActivity;
import com.lansalix.metrolib.webbrowser.JavaScriptInterface.JavaScriptInterfaceUtils;
import com.tencent.smtt.sdk.WebView;
import com.torderix.metro.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The web page screen: title from the caller, and the links a page uses to reach the app. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class X5WebActivityTest {

    @BeforeClass
    public static void hostHasNoNativeLibraries() {
        SoLoader.setInTestMode(); // Fresco's loader on the host JVM, before App starts
    }

    private static boolean shows(android.view.View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void pageLinksOpenTheAppsScreens() {
        Intent start = new Intent().putExtra("STIG_targetURL", "http://127.0.0.1/guide.html").putExtra("STIG_screenTitle", "使用指南");
        X5WebActivity activity = Robolectric.buildActivity(X5WebActivity.class, start).setup().get();
        assertTrue(shows(activity.findViewById(R.id.titlebar), "使用指南"));

        WebView web = activity.findViewById(R.id.wv_web_view);
        Handler main = new Handler(Looper.getMainLooper());
        JavaScriptInterfaceUtils.dealShouldOverrideUrlLoading(null, activity, main, web, "stigjs://stationdetail?stationcode=0102&stationName=南站");
        shadowOf(Looper.getMainLooper()).idle();
        Intent station = shadowOf(activity).getNextStartedActivity();
        assertEquals(StationDetailNewActivity.class.getName(), station.getComponent().getClassName());
        assertEquals("0102", station.getStringExtra("STIG_Station_Code"));

        JavaScriptInterfaceUtils.dealShouldOverrideUrlLoading(null, activity, main, web, "tel:040012345678");
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:040012345678", dial.getDataString());
    }
}
