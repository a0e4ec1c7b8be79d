/*
 * Tests the map-navigation choosers on a bare Activity under a plain Application, so the app's own
 * start-up code does not run. With no map package installed, the dialog shown by
 * StigNavigationUtil.showNavigation labels the amap entry as not installed. Tapping that entry
 * opens a prompt whose second button starts a web-map VIEW intent. When the amap package is
 * installed in the shadow package manager, NavigationUtil.navigation starts that app's route
 * intent instead.
 */
package com.torderix.metro.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torderix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Map navigation choosers: with no map app installed a choice offers the download or the web map; an installed one is opened. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MapNavigationChooserTest {

    @Test
    public void amapNotInstalledFallsBackToWebRoute() {
        // A plain set-up Activity is enough as the dialog host.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The latitude 43.88, the longitude 125.35 and the place name come back in the web URL as
        // to=43.88,125.35(name).
        StigNavigationUtil.showNavigation(activity, 43.88, 125.35, "人民广场");
        Dialog chooser = ShadowDialog.getLatestDialog();
        TextView amap = chooser.findViewById(R.id.tv_gaode);
        assertEquals("高德地图_推荐(未安装)", amap.getText().toString());

        chooser.findViewById(R.id.layout_gaode).performClick();
        // The prompt is shown from posted work, so the main looper is run before the latest dialog
        // is read.
        ShadowLooper.idleMainLooper();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("暂未安装高德地图，是否前往下载",
                ((TextView) prompt.findViewById(R.id.bwt_tv_dialog_msg)).getText().toString());

        // second button: the web map
        ((ViewGroup) prompt.findViewById(R.id.bwt_ll_dialog_buttons)).getChildAt(1).performClick();
        // Robolectric records the started intent instead of opening a browser.
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        // A prefix check, so any query parameters after the destination do not matter.
        assertTrue(web.getDataString().startsWith("http://m.amap.com/?(&to=43.88,125.35(人民广场)"));
    }

    @Test
    public void installedAmapIsOpenedForTheRoute() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PackageInfo amap = new PackageInfo();
        amap.packageName = NavigationUtil.MapPackageName.GAODEMAP;
        // A PackageInfo with only the package name is enough for the installed check to find it.
        shadowOf(activity.getPackageManager()).installPackage(amap);

        // The start point is 43.87,125.32 and the end is 43.88,125.35. With the app installed the
        // call returns null and starts an intent with the androidamap route scheme.
        assertNull(NavigationUtil.navigation(activity, NavigationUtil.MapPackageName.GAODEMAP, 2, 43.87, 125.32, 43.88, 125.35, "人民广场"));
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("androidamap://route?"));
    }
}
