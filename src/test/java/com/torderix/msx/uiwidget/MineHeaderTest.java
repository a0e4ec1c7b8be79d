/*
 * Checks where each Mine-header control leads, with the main tabs built directly by Robolectric.
 * The test signs out, shows the tab at index 2, and drains the pages the tabs started by
 * themselves. It then taps each control and compares the next started activity with a class name.
 * Signed out, both the login label and the message icon lead to the login page, while settings
 * opens without a login. Sign-in is then stored straight into UserManager, and the avatar must
 * open the user centre.
 */
package com.torderix.msx.uiwidget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.torderix.metro.lanuch.AppBoot;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.model.BwtUserInfo;
import com.torderix.metro.tabindicator.business.MainTabActivity;
import com.torderix.metro.tabindicator.widget.TabPageIndicatorBigIcon;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.StubServer;

/** Mine header (TopView on the main tabs' Mine tab): its taps open login, settings, messages (login first) and the user centre. */
@RunWith(RobolectricTestRunner.class)
public class MineHeaderTest {

    @BeforeClass
    public static void startServer() {
        AppBoot.startServer();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    /**
     * Clicks the view, lets the main looper run, and returns AppBoot.next's value for the
     * activity, which the test compares with class names.
     */
    private static String tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        AppBoot.idle();
        return AppBoot.next(activity);
    }

    @Test
    public void headerTapsOpenTheirPages() {
        UserManager users = UserManager.getInstance(AppBoot.device(false));
        // UserManager is shared across tests, so the test starts signed out whatever an earlier
        // test left.
        users.logout();
        ActivityController<MainTabActivity> tabs = Robolectric.buildActivity(MainTabActivity.class, new Intent()).setup();
        MainTabActivity main = tabs.get();
        ((TabPageIndicatorBigIcon) main.findViewById(com.torderix.R.id.tab_indicator)).getTabContentView(2).performClick();
        AppBoot.idle();
        // Draining first keeps each tap's result from being mixed up with a page the tabs opened
        // on their own.
        while (AppBoot.next(main) != null) {
            // pages the tabs opened by themselves
        }

        String login = "com.torderix.metro.usermanager.business.mobile.views.MobileActivity";
        assertEquals(login, tap(main, R.id.mine_tv_top_unlogin));
        assertEquals(login, tap(main, R.id.mine_iv_top_message));
        assertEquals("com.torderix.metro.mine.common.business.views.SettingActivity", tap(main, R.id.mine_iv_top_setting));

        // The finally block signs out and tears down the activity even when the avatar assertion
        // fails.
        try {
            // No server call is made here: the token and a user with an id are written into
            // UserManager directly.
            users.setTokenAndLoginStatus("token-1", true);
            BwtUserInfo user = new BwtUserInfo();
            user.setUserId("u1");
            users.updateOrSaveUserInfo(user);
            assertEquals("com.torderix.metro.userinfo.business.views.ChengGuiUserInfoActivity", tap(main, R.id.mine_iv_top_login_avatar));
        } finally {
            users.logout();
            tabs.pause().stop().destroy(); // its presenters leave the EventBus
        }
    }
}
