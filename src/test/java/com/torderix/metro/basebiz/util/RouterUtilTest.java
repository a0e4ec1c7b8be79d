/*
 * Drives one ModuleItemV3 through RouterUtil.navigateByModuleItemV3 again and again, changing its
 * flags and the signed-in user between calls, and reads which activity each call starts. The
 * checks run in a fixed order, so each step unlocks the next. A disabled item shows its reason in
 * a dialog and starts nothing. Needing login while logged out starts MobileActivity. Logged in
 * without real-name auth shows a dialog whose second button leads to AutonymVerifyActivity. With
 * all checks passing, a name opens its page, and a URL passes its query and the given bundle on.
 */
package com.torderix.metro.basebiz.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torderix.R;
import com.torderix.metro.basebiz.api.entity.ModuleItemV3;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.model.BwtUserInfo;
import com.torderix.router.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** A home module opens through RouterUtil: enabled, then login, then real-name checks, then its route by name or URL. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RouterUtilTest {

    /**
     * Pops the next queued start from the activity's shadow, so each call consumes one start and
     * returns null when nothing started since the last call.
     */
    private static String started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void moduleOpensOnlyAfterItsChecksPass() {
        // Router.init runs before any navigation, since every route below goes through the Router.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Router.init(activity);
        UserManager.getInstance(activity).logout(); // the singleton outlives earlier tests' sign-ins
        ModuleItemV3 item = new ModuleItemV3();
        item.setItemUrl("BWTWalletPage");

        // The enabled check comes first: the reason text reaches the dialog's message view and no
        // activity starts.
        item.setEnable(false);
        item.setDisableReason("维护中");
        RouterUtil.navigateByModuleItemV3(activity, item);
        assertEquals("维护中", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.bwt_tv_dialog_msg)).getText().toString());
        assertNull(started(activity));

        // Both login and real-name are now required; with no token yet, the login check stops the
        // call at the mobile login page.
        item.setEnable(true);
        item.setLogin(true);
        item.setCertification(true);
        RouterUtil.navigateByModuleItemV3(activity, item);
        assertEquals("com.torderix.metro.usermanager.business.mobile.views.MobileActivity", started(activity));

        // A token plus saved user info passes the login check, but realNameAuth is still unset, so
        // the call stops at the real-name dialog instead of starting a page.
        UserManager users = UserManager.getInstance(activity);
        users.setTokenAndLoginStatus("token-1", true);
        BwtUserInfo user = new BwtUserInfo();
        user.setUserId("u1");
        users.updateOrSaveUserInfo(user);
        RouterUtil.navigateByModuleItemV3(activity, item);
        assertNull(started(activity));
        Dialog realName = ShadowDialog.getLatestDialog();
        ((ViewGroup) realName.findViewById(R.id.bwt_ll_dialog_buttons)).getChildAt(1).performClick();
        // The start from the dialog's second button is only recorded after the main looper runs.
        ShadowLooper.idleMainLooper();
        assertEquals("com.torderix.metro.authid.business.autonymverify.AutonymVerifyActivity", started(activity));

        // With real-name auth saved, all three checks pass and the name "BWTWalletPage" resolves
        // to the wallet page.
        user.setRealNameAuth(true);
        users.updateOrSaveUserInfo(user);
        RouterUtil.navigateByModuleItemV3(activity, item);
        assertEquals("com.torderix.metro.wallet.business.wallet.WalletIndexActivity", started(activity));

        // For a URL item, the query value tab=2 arrives as the string extra "tab", and the passed
        // bundle arrives whole under "moduleBundle".
        Bundle bundle = new Bundle();
        bundle.putString("source", "home");
        item.setItemUrl("msx://m.torderix.com/wallet/coupon?tab=2");
        RouterUtil.navigateByModuleItemV3(activity, item, bundle);
        Intent coupon = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.torderix.metro.wallet.business.coupon.CouponActivity", coupon.getComponent().getClassName());
        assertEquals("2", coupon.getStringExtra("tab"));
        assertEquals("home", coupon.getBundleExtra("moduleBundle").getString("source"));
    }
}
