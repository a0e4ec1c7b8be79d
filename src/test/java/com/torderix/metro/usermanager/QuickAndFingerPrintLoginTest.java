package com.torderix.metro.usermanager;

import static com.torderix.metro.usermanager.SignInJobsTest.await;
import static com.torderix.metro.usermanager.SignInJobsTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.torderix.metro.lanuch.AppBoot;
import com.torderix.metro.lanuch.LanuchActivity;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.tools.FingerPrintSpHelper;
import com.torderix.metro.tools.SPUtil;
import com.torderix.metro.uikit.TorderixCheckbox;
import com.torderix.metro.usermanager.business.login.views.QuickLoginActivity;
import com.torderix.metro.usermanager.business.mobile.views.MobileActivity;
import com.torderix.router.Router;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

/** Quick login (phone and code on one page) and fingerprint login on a phone without a fingerprint sensor. */
@RunWith(RobolectricTestRunner.class)
public class QuickAndFingerPrintLoginTest {

    private static StubServer server;
    private Application app;

    @BeforeClass
    public static void startServer() {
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
        SignInJobsTest.endCountdowns();
    }

    @After
    public void signOut() {
        UserManager.getInstance(app).logout();
    }

    @Test
    public void quickLoginSignsInWithTheTextedCode() throws Exception {
        // nothing in the app opens this page: opened by its class
        QuickLoginActivity page = AppBoot.open(QuickLoginActivity.class, new Intent(app, QuickLoginActivity.class));
        String phone = SignInJobsTest.newPhone();
        ((EditText) page.findViewById(R.id.ql_et_phone)).setText(phone);
        page.findViewById(R.id.ql_btn_get_code).performClick();
        await(() -> !page.findViewById(R.id.ql_btn_get_code).isEnabled()); // sent: counting down
        ((TorderixCheckbox) page.findViewById(R.id.cbAgreement)).setChecked(true);
        ((EditText) page.findViewById(R.id.ql_et_code)).setText(server.state().<String>table("sms_codes").get(phone + "|0"));
        assertTrue(page.findViewById(R.id.ql_btn_login).isEnabled());
        page.findViewById(R.id.ql_btn_login).performClick();
        await(() -> UserManager.getInstance(app).isLogin());
        assertEquals(server.state().account(phone).token, UserManager.getInstance(app).getToken());
    }

    @Test
    public void fingerPrintLoginWithoutASensorGoesToCodeLogin() throws Exception {
        SignInJobsTest.signIn(server);
        String phone = SignInJobsTest.newPhone();
        SPUtil.put(app, LoginConstants.LOGIN_SP_FILE_NAME, LoginConstants.LOGIN_SP_CURR_MOBILE_KEY, phone);
        FingerPrintSpHelper.saveFingerPrintEnabled(app, phone, true);
        AppBoot.open(LanuchActivity.class, AppBoot.launcher()); // the start sets the route interceptor
        Router.getInstance().buildWithName("BWTLoginTouchIDPage").navigation();
        assertEquals(MobileActivity.class.getName(), started(MobileActivity.class).getComponent().getClassName());
        assertFalse("the session before is ended", UserManager.getInstance(app).isLogin());
        // the code login of a phone with fingerprint login on stays the code login
        Router.getInstance().buildWithName("BWTLoginPage").navigation();
        assertEquals(MobileActivity.class.getName(), started(MobileActivity.class).getComponent().getClassName());
    }
}
