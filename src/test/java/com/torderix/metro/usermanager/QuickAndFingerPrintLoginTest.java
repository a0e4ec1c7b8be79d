/*
 * Drives the quick-login page and the fingerprint login page through Robolectric against the
 * server returned by AppBoot.startServer. Every test in the class shares that server, and it is
 * stopped after the last test. Each test starts signed out with the code-page countdowns cleared.
 * It opens a page through the Router, finds the started Intent with SignInJobsTest.started, and
 * builds the activity from that Intent with AppBoot.open. The quick-login test reads the code the
 * server stored and compares tokens; the fingerprint test checks the masked phone, the error
 * prompt and the hand-off to the password page.
 */
package com.torderix.metro.usermanager;

import static com.torderix.metro.lanuch.AppBoot.await;
import static com.torderix.metro.usermanager.SignInJobsTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.torderix.metro.lanuch.AppBoot;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.tools.SPUtil;
import com.torderix.metro.uikit.TorderixCheckbox;
import com.torderix.metro.usermanager.business.login.views.FingerPrintLoginActivity;
import com.torderix.metro.usermanager.business.login.views.NewPwdLoginActivity;
import com.torderix.metro.usermanager.business.login.views.QuickLoginActivity;
import com.torderix.metro.usermanager.LoginConstants;
import com.torderix.router.Router;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

/** Quick login (phone and code on one page) and fingerprint login, which has no sensor here. */
@RunWith(RobolectricTestRunner.class)
public class QuickAndFingerPrintLoginTest {

    private static StubServer server;
    private Context app;

    @BeforeClass
    public static void startServer() {
        // Kept static because the server's state holds the accounts and SMS codes that every test
        // reads back.
        server = AppBoot.startServer();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Before
    public void setUp() {
        app = AppBoot.device(false);
        // Logging out first means the isLogin awaits below can only pass through this test's own
        // sign-in.
        UserManager.getInstance(app).logout();
        // A countdown left running by an earlier test could keep the get-code button from sending,
        // and the await on the stored code would then never pass.
        SignInJobsTest.endCountdowns();
    }

    @After
    public void signOut() {
        UserManager.getInstance(app).logout();
    }

    @Test
    public void quickLoginSignsInWithTheCode() throws Exception {
        String phone = SignInJobsTest.newPhone();
        server.state().accountOrNew(phone);
        Router.getInstance().buildWithUrl("msx://m.torderix.com/login/quicklogin").navigation();
        QuickLoginActivity page = AppBoot.open(QuickLoginActivity.class, started(QuickLoginActivity.class));
        ((EditText) page.findViewById(R.id.ql_et_phone)).setText(phone);
        page.findViewById(R.id.ql_btn_get_code).performClick();
        // The server files each code under the phone plus a flag, and this page's send is expected
        // under flag 0. The await covers the asynchronous request.
        await(() -> server.state().table("sms_codes").get(phone + "|0") != null);
        ((TorderixCheckbox) page.findViewById(R.id.cbAgreement)).setChecked(true);
        ((EditText) page.findViewById(R.id.ql_et_code)).setText(server.state().<String>table("sms_codes").get(phone + "|0"));
        // The agreement box was ticked before this click, as a user would do.
        page.findViewById(R.id.ql_btn_login).performClick();
        await(() -> UserManager.getInstance(app).isLogin());
        // The saved token must equal the one the server issued for this account, not just any
        // token.
        assertEquals(server.state().account(phone).token, UserManager.getInstance(app).getToken());
    }

    /** No sensor: the prompt reports the login failed; "password login" leaves for the password page with the phone. */
    @Test
    public void fingerPrintLoginWithoutASensorFallsBackToThePassword() throws Exception {
        String phone = SignInJobsTest.newPhone();
        // The fingerprint page is expected to show the last used phone from this preference entry,
        // so the entry is written before navigating.
        SPUtil.put(app, LoginConstants.LOGIN_SP_FILE_NAME, LoginConstants.LOGIN_SP_CURR_MOBILE_KEY, phone);
        Router.getInstance().buildWithName("BWTLoginTouchIDPage").navigation();
        FingerPrintLoginActivity page = AppBoot.open(FingerPrintLoginActivity.class, started(FingerPrintLoginActivity.class));
        // Only digits 4 to 7 are masked, so 13912345678 shows as 139****5678.
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), ((TextView) page.findViewById(R.id.tv_phone)).getText().toString());
        // With no sensor, opening the page is expected to raise the error prompt as the latest
        // dialog.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertTrue(com.torderix.metro.mine.SettingJobsTest.text(prompt.getWindow().getDecorView(),
                app.getString(com.torderix.metro.basebiz.R.string.user_finger_print_login_error)) != null);
        // The prompt is dismissed before the test clicks on the page beneath it.
        prompt.dismiss();

        page.findViewById(R.id.tv_login_by_pwd).performClick();
        Intent pwd = started(NewPwdLoginActivity.class);
        // The phone is handed over as the "phone" extra, so the password page needs no retyping.
        assertEquals(phone, pwd.getStringExtra("phone"));
        // Falling back to the password page must not sign anyone in.
        assertTrue(!UserManager.getInstance(app).isLogin());
    }
}
