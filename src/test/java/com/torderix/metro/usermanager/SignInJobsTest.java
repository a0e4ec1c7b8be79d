/*
 * Walks the sign-in screens end to end with Robolectric: code sign-in from the Mine tab, password
 * login, sign-up followed by setting a password, forgot password, and changing a password while
 * signed in. A single server serves all tests; each test starts signed out and with cleared
 * countdowns. Page changes are followed by draining started Intents with started and building the
 * next activity with AppBoot.open, and server-side effects are polled with await. The static
 * helpers endCountdowns, started, signIn and newPhone are shared with the other login tests in
 * this package.
 */
package com.torderix.metro.usermanager;

import static com.torderix.metro.lanuch.AppBoot.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.torderix.metro.lanuch.AppBoot;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.tools.CountdownManager;
import com.torderix.metro.tabindicator.business.MainTabActivity;
import com.torderix.metro.tabindicator.widget.TabPageIndicatorBigIcon;
import com.torderix.metro.uikit.TorderixCheckbox;
import com.torderix.metro.usermanager.business.code.views.NewVerifyCodeActivity;
import com.torderix.metro.usermanager.business.login.views.NewPwdLoginActivity;
import com.torderix.metro.usermanager.business.mobile.views.MobileActivity;
import com.torderix.metro.usermanager.business.pwd.views.PwdActivity;
import com.torderix.metro.usermanager.business.pwd.views.RepeatPwdActivity;
import com.torderix.router.Router;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


import server.State;
import server.StubServer;

/** Signing in through the screens, from the Mine tab of the main tabs. */
@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest {

    private static StubServer server;
    private Application app;

    @BeforeClass
    public static void startServer() {
        // The same server instance is read in every test to fetch codes, accounts and tokens.
        server = AppBoot.startServer();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Before
    public void setUp() {
        app = (Application) AppBoot.device(false);
        UserManager.getInstance(app).logout();
        // This must run before each test because CountdownManager is a singleton whose end times
        // outlive a single test.
        endCountdowns();
    }

    @After
    public void signOut() {
        // Signing out after each test keeps the stored token from leaking into the next one.
        UserManager.getInstance(app).logout();
    }

    /** The code pages' 60 s countdowns of earlier tests are over (CountdownManager keeps their wall-clock end times). */
    public static void endCountdowns() {
        try {
            // The end-time map is private, so it is reached by reflection. A rename of the field
            // fails here as an AssertionError rather than as a silent no-op.
            java.lang.reflect.Field ends = CountdownManager.class.getDeclaredField("mEndTimes");
            ends.setAccessible(true);
            ((java.util.Map<?, ?>) ends.get(CountdownManager.getInstance())).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The next page of this class the app started (other pages started meanwhile are passed over). */
    public static Intent started(Class<?> page) throws InterruptedException {
        // This is a one-element array so the lambda can store its result.
        Intent[] found = new Intent[1];
        await(() -> {
            // Each pass drains every Intent started so far. Intents for other classes are consumed
            // and are not returned to later calls. If several Intents match in one pass, the last
            // one drained is kept.
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (i.getComponent().getClassName().equals(page.getName())) {
                    found[0] = i;
                }
            }
            // Polling continues until a matching Intent has been started, which covers pages
            // started asynchronously.
            return found[0] != null;
        });
        return found[0];
    }

    /** A signed-in user, as the sign-in pages leave the app (token, user id and phone saved). */
    public static State.Account signIn(StubServer server) {
        Application app = RuntimeEnvironment.getApplication();
        // The account is created on the server first, so the token issued next belongs to a real
        // account.
        State.Account account = server.state().accountOrNew(newPhone());
        String token = server.state().issueToken(account);
        com.torderix.metro.sharedata.model.BwtUserInfo info = new com.torderix.metro.sharedata.model.BwtUserInfo();
        info.setUserId(account.userId);
        info.setMobile(account.phone);
        // The user info and token are stored in UserManager, as a completed sign-in would leave
        // them.
        UserManager.getInstance(app).updateOrSaveUserInfo(info);
        UserManager.getInstance(app).setTokenAndLoginStatus(token, true);
        // The network layer also gets the token and user id, so requests made afterwards are sent
        // as this user.
        com.torderix.metro.network.HttpReqManager.getInstance().setToken(token);
        com.torderix.metro.network.HttpReqManager.getInstance().setUserId(account.userId);
        return account;
    }

    public static String newPhone() {
        // This always produces 11 characters: "139" followed by the last 8 decimal digits of
        // nanoTime, zero-padded. For example, nanoTime ending in 00012345 gives 13900012345.
        // Repeated calls differ as time moves on, so each test uses a fresh number.
        return "139" + String.format("%08d", System.nanoTime() % 100000000L);
    }

    @Test
    public void mineTabSignsInByCodeAndShowsTheUser() throws Exception {
        // Index 2 of the tab indicator is the Mine tab that this test signs in from.
        MainTabActivity main = AppBoot.open(MainTabActivity.class, new Intent());
        ((TabPageIndicatorBigIcon) main.findViewById(com.torderix.R.id.tab_indicator)).getTabContentView(2).performClick();
        // Idling lets the tab switch finish before the sign-in link inside that tab is clicked.
        AppBoot.idle();
        main.findViewById(com.torderix.msx.uiwidget.R.id.mine_tv_top_unlogin).performClick();
        // Clicking the signed-out header is expected to start the phone-entry page.
        Intent login = started(MobileActivity.class);

        MobileActivity mobile = AppBoot.open(MobileActivity.class, login);
        // Nothing is created on the server for this number beforehand, so the flow goes to the
        // code page, not the password page.
        String phone = newPhone();
        ((EditText) mobile.findViewById(R.id.et_phone)).setText(phone);
        ((TorderixCheckbox) mobile.findViewById(R.id.cbAgreement)).setChecked(true);
        mobile.findViewById(R.id.btn_next).performClick();
        Intent code = started(NewVerifyCodeActivity.class);

        NewVerifyCodeActivity page = AppBoot.open(NewVerifyCodeActivity.class, code);
        // On this path the code is filed under flag 1. The await waits for the page's own
        // automatic send.
        await(() -> server.state().table("sms_codes").get(phone + "|1") != null);
        ((TorderixCheckbox) page.findViewById(R.id.cbAgreement)).setChecked(true);
        ((EditText) page.findViewById(R.id.et_code)).setText(server.state().<String>table("sms_codes").get(phone + "|1"));
        page.findViewById(R.id.btn_next).performClick();
        await(() -> UserManager.getInstance(app).isLogin());
        State.Account account = server.state().account(phone);
        assertEquals(account.token, UserManager.getInstance(app).getToken());
        // The phone page finishing shows the flow closed the pages behind it after sign-in.
        await(() -> mobile.isFinishing());
        TextView shown = main.findViewById(com.torderix.msx.uiwidget.R.id.mine_tv_top_phone);
        // The Mine tab now shows the masked number, for example 139****5678.
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), shown.getText().toString());
    }

    @Test
    public void registeredPhoneSignsInWithItsPassword() throws Exception {
        String phone = newPhone();
        // Giving the account a password beforehand makes the phone page go to password login
        // instead of the code page.
        server.state().accountOrNew(phone).password = "secret88";
        // Here the route is taken by page name rather than by URL.
        Router.getInstance().buildWithName("BWTLoginPage").navigation();
        MobileActivity mobile = AppBoot.open(MobileActivity.class, started(MobileActivity.class));
        ((EditText) mobile.findViewById(R.id.et_phone)).setText(phone);
        ((TorderixCheckbox) mobile.findViewById(R.id.cbAgreement)).setChecked(true);
        mobile.findViewById(R.id.btn_next).performClick();

        NewPwdLoginActivity pwd = AppBoot.open(NewPwdLoginActivity.class, started(NewPwdLoginActivity.class));
        ((EditText) pwd.findViewById(R.id.et_pwd)).setText("secret88");
        pwd.findViewById(R.id.btn_next).performClick();
        // A successful login is expected to finish both the password page and the phone page
        // beneath it.
        await(() -> pwd.isFinishing() && mobile.isFinishing());
        assertEquals(server.state().account(phone).token, UserManager.getInstance(app).getToken());
    }

    /** The two password pages: enter, then repeat. */
    private static void setPassword(Intent setPwd, String password) throws Exception {
        // The caller passes the Intent that started the first password page, so setPassword must
        // run after that page was started.
        PwdActivity first = AppBoot.open(PwdActivity.class, setPwd);
        ((EditText) first.findViewById(R.id.et_pwd)).setText(password);
        first.findViewById(R.id.btn_next).performClick();
        RepeatPwdActivity repeat = AppBoot.open(RepeatPwdActivity.class, started(RepeatPwdActivity.class));
        ((EditText) repeat.findViewById(R.id.et_pwd)).setText(password);
        repeat.findViewById(R.id.btn_next).performClick();
        // Both pages finishing marks the end of the flow; the callers then read the stored
        // password from the server.
        await(() -> first.isFinishing() && repeat.isFinishing());
    }

    @Test
    public void newUserSetsAndConfirmsAPasswordAfterSigningUp() throws Exception {
        String phone = newPhone();
        // The code page is opened directly with a fresh phone and code_type "0", and its code is
        // then expected under flag 1.
        Router.getInstance().buildWithUrl("msx://m.torderix.com/login/logincode").withString("phone", phone)
                .withString("code_type", "0").navigation();
        NewVerifyCodeActivity page = AppBoot.open(NewVerifyCodeActivity.class, started(NewVerifyCodeActivity.class));
        await(() -> server.state().table("sms_codes").get(phone + "|1") != null);
        ((TorderixCheckbox) page.findViewById(R.id.cbAgreement)).setChecked(true);
        ((EditText) page.findViewById(R.id.et_code)).setText(server.state().<String>table("sms_codes").get(phone + "|1"));
        page.findViewById(R.id.btn_next).performClick();

        // After a new user's code is accepted, the app moves on to setting a password.
        setPassword(started(PwdActivity.class), "abc12345");
        assertEquals("abc12345", server.state().account(phone).password);
        // The user is still signed in after the password is set.
        assertTrue(UserManager.getInstance(app).isLogin());
    }

    @Test
    public void forgotPasswordIsResetThroughTheCodePage() throws Exception {
        String phone = newPhone();
        // This old password is what the reset below must replace.
        server.state().accountOrNew(phone).password = "old12345";
        Router.getInstance().buildWithUrl("msx://m.torderix.com/login/loginpassword").withString("phone", phone).navigation();
        NewPwdLoginActivity login = AppBoot.open(NewPwdLoginActivity.class, started(NewPwdLoginActivity.class));
        login.findViewById(R.id.tv_forget_pwd).performClick();
        NewVerifyCodeActivity page = AppBoot.open(NewVerifyCodeActivity.class, started(NewVerifyCodeActivity.class));
        // The forgot-password path files its code under flag 2.
        await(() -> server.state().table("sms_codes").get(phone + "|2") != null);
        ((EditText) page.findViewById(R.id.et_code)).setText(server.state().<String>table("sms_codes").get(phone + "|2"));
        page.findViewById(R.id.btn_next).performClick();

        setPassword(started(PwdActivity.class), "new12345");
        assertEquals("new12345", server.state().account(phone).password);
        // The reset-success string is only checked as the latest toast, so any later toast would
        // break this check.
        assertEquals(app.getString(R.string.user_reset_succ), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signedInUserModifiesThePasswordWithTheCodeSentToItsPhone() throws Exception {
        // The user is signed in through the helper, not the screens, so the modify page opens for
        // a known account and phone.
        State.Account account = signIn(server);
        account.password = "old12345";
        Router.getInstance().buildWithUrl("msx://m.torderix.com/user/modifypwd").navigation();
        com.torderix.metro.usermanager.business.resetpwd.views.ModifyPwdActivity page = AppBoot.open(
                com.torderix.metro.usermanager.business.resetpwd.views.ModifyPwdActivity.class,
                started(com.torderix.metro.usermanager.business.resetpwd.views.ModifyPwdActivity.class));
        // The modify page fills in the signed-in user's phone by itself.
        assertEquals(account.phone, ((EditText) page.findViewById(R.id.et_phone)).getText().toString());
        page.findViewById(R.id.btn_get_code).performClick();
        // The modify path also files its code under flag 2.
        await(() -> server.state().table("sms_codes").get(account.phone + "|2") != null);
        ((EditText) page.findViewById(R.id.et_code)).setText(server.state().<String>table("sms_codes").get(account.phone + "|2"));
        ((EditText) page.findViewById(R.id.ed_pwd_1)).setText("new12345");
        ((EditText) page.findViewById(R.id.ed_pwd_2)).setText("new12345");
        page.findViewById(R.id.btn_login).performClick();
        // The awaits poll the server's account object until the new password has arrived, then
        // wait for the page to close.
        await(() -> "new12345".equals(account.password));
        await(page::isFinishing);
        assertEquals(app.getString(R.string.user_modify_succ), ShadowToast.getTextOfLatestToast());
    }
}
