/*
 * Drives the home tab and the notice screen against a stub server that is started once for the
 * whole class. One test plants a version entry so that the update dialog appears, waits for it and
 * for the news list, then follows the more-news button into the list and on to the web page. The
 * other test loads the notice list and opens one notice. Two recursive helpers walk view trees:
 * one looks for a TextView with exact text, the other returns the first ListView it meets.
 */
package com.lansalix.metrolib.main;

import static com.torderix.metro.lanuch.AppBoot.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lansalix.metrolib.MetroLib;
import com.lansalix.metrolib.webbrowser.X5WebActivity;
import com.torderix.R;
import com.torderix.metro.lanuch.AppBoot;
import com.torderix.metro.tabindicator.business.MainTabActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


import server.Response;
import server.StubServer;

/** What the home tab starts from metrolib: the version check, the notice list, all the news. */
@RunWith(RobolectricTestRunner.class)
public class HomeMetroLibJobsTest {

    /**
     * Both tests share this server and its state, so a test that changes a table puts it back
     * afterwards.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = AppBoot.startServer();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    /**
     * Searches depth-first from the given view and returns true at the first TextView whose text
     * matches exactly. contentEquals compares characters, so a styled CharSequence still matches
     * plain text.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only dialogs that Robolectric recorded as shown and that are still showing count, so a
     * dismissed dialog with the same text does not match.
     */
    private static boolean dialogShows(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && shows(d.getWindow().getDecorView(), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void homeOffersANewerVersionAndOpensAllTheNews() throws Exception {
        AppBoot.device(false);
        // Integer.MAX_VALUE as versionCode is above any installed version code, so the check
        // offers this entry. The test then also expects the dialog's second label.
        server.state().<Object>table("metrolib.appVersion").put("android", Response.obj("versionCode", Integer.MAX_VALUE,
                "title", "发现新版本 9.9", "description", "线路图更新", "apkUrl", "http://127.0.0.1/app.apk", "forceUpdates", 0));
        // The finally removes the planted entry, so the other test on the shared server sees no
        // version offer.
        try {
            Activity tabs = AppBoot.open(MainTabActivity.class, new Intent());
            // Both jobs run in the background and may finish in either order, so the wait covers
            // the dialog and the news list together.
            await(() -> dialogShows("发现新版本 9.9") && MetroLib.newsList.size() > 0);
            assertTrue(dialogShows("以后再说"));

            tabs.findViewById(R.id.news_more_Btn).performClick();
            // The tab page's next started intent is the one the button fired, and the news page is
            // opened with that exact intent.
            NewsMoreActivity news = AppBoot.open(NewsMoreActivity.class, shadowOf(tabs).getNextStartedActivity());
            ListView list = findList(news.getWindow().getDecorView());
            assertEquals("地铁资讯1", list.getItemAtPosition(0));
            // With a null view and position 0, performItemClick calls the list's item listener
            // just as a tap on the first row would.
            list.performItemClick(null, 0, 0);
            Intent page = shadowOf(news).getNextStartedActivity();
            assertEquals(X5WebActivity.class.getName(), page.getComponent().getClassName());
            assertEquals("地铁资讯1", page.getStringExtra("STIG_screenTitle"));
        } finally {
            server.state().table("metrolib.appVersion").remove("android");
        }
    }

    @Test
    public void noticeListFromTheServer() throws Exception {
        AppBoot.device(false);
        NoticeActivity notices = AppBoot.open(NoticeActivity.class, new Intent().putExtra("STIG_screenTitle", "公告"));
        ListView list = findList(notices.getWindow().getDecorView());
        // The list fills in the background from the server, so the wait lasts until the adapter
        // holds three rows before a row is read.
        await(() -> list.getCount() == 3);
        assertEquals("2号线部分站点临时封闭", list.getItemAtPosition(1));
        list.performItemClick(null, 1, 1);
        Intent page = shadowOf(notices).getNextStartedActivity();
        assertEquals(X5WebActivity.class.getName(), page.getComponent().getClassName());
        // Only the suffix is compared, so the stub server's host and port do not affect the test.
        assertTrue(page.getStringExtra("STIG_targetURL").endsWith("/notice/2.html"));
    }

    /**
     * Searches depth-first in child order and returns the first ListView it finds, or null if
     * there is none. Both tests assume the first one found is the list they mean.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
