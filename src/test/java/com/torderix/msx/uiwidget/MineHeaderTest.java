package com.torderix.msx.uiwidget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.model.BwtUserInfo;
import com.torderix.msx.uiwidget.components.top.TopView;
import com.torderix.router.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Mine header: its taps open login, settings, messages (login first) and the user centre through the Router. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MineHeaderTest {

    private static String tap(Activity activity, TopView top, int id) {
        top.findViewById(id).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void headerTapsOpenTheirPages() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Router.init(activity);
        UserManager users = UserManager.getInstance(activity);
        users.logout();
        TopView top = new TopView(activity);
        activity.setContentView(top);

        String login = "com.torderix.metro.usermanager.business.mobile.views.MobileActivity";
        assertEquals(login, tap(activity, top, R.id.mine_tv_top_unlogin));
        assertEquals(login, tap(activity, top, R.id.mine_iv_top_message));
        assertEquals("com.torderix.metro.mine.common.business.views.SettingActivity", tap(activity, top, R.id.mine_iv_top_setting));

        users.setTokenAndLoginStatus("token-1", true);
        BwtUserInfo user = new BwtUserInfo();
        user.setUserId("u1");
        users.updateOrSaveUserInfo(user);
        assertEquals("com.torderix.metro.userinfo.business.views.ChengGuiUserInfoActivity", tap(activity, top, R.id.mine_iv_top_login_avatar));
    }
}
