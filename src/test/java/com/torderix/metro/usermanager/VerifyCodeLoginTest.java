/*
 * Tests NewVerifyCodePresenter and PwdLoginPresenter without activities by attaching recording
 * fake views, plus the UserApi calls behind the forgot-password path. Each test takes the server
 * from StubServer.start, clears the countdowns and attaches a fresh presenter to the shared Page;
 * tearDown detaches it and signs out. The tests call presenter methods, await the asynchronous
 * results and then inspect what the fake view recorded, what UserManager saved and what the server
 * stored. The mode strings passed to init decide which flag the server files codes under: "1"
 * gives 0, "0" gives 1 and "3" gives 2.
 */
package com.torderix.metro.usermanager;

import static com.torderix.metro.lanuch.AppBoot.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.torderix.metro.lanuch.AppBoot;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.usermanager.api.UserApi;
import com.torderix.metro.usermanager.business.code.NewVerifyCodeContract;
import com.torderix.metro.usermanager.business.code.persenter.NewVerifyCodePresenter;
import com.torderix.metro.usermanager.business.login.PwdLoginContract;
import com.torderix.metro.usermanager.business.login.presenter.PwdLoginPresenter;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.State;
import server.StubServer;

/** The SMS code page's presenter against the stand-in sign-in service: send, countdown, check, login. */
@RunWith(RobolectricTestRunner.class)
public class VerifyCodeLoginTest {

    private Application app;
    private StubServer server;
    private NewVerifyCodePresenter presenter;
    /**
     * One Page per test instance. JUnit creates a new instance for each test, so the recorded
     * state starts empty every time.
     */
    private final Page page = new Page();

    /** The code page as the presenter sees it. */
    static class Page implements NewVerifyCodeContract.View {
        final List<String> toasts = new ArrayList<>();
        /**
         * This is a Boolean object so that null can mean the presenter never changed the send
         * button, which is different from disabled.
         */
        Boolean sendEnabled;
        boolean nextEnabled;
        String resendText;
        CharSequence alert;
        boolean closed;

        public void enableSendCodeBtn() { sendEnabled = true; }
        public void disableSendCodeBtn() { sendEnabled = false; }
        public void setNextBtnEnabled(boolean enabled) { nextEnabled = enabled; }
        public void focusCodeEditText() { }
        public void showResendCodeText(String text) { resendText = text; }
        public void switchViewByType(String jumpModel) { }
        public void setStatusBarColor(int statusColor) { }
        public void showLoadingDialog(CharSequence title, CharSequence msg) { }
        public void showLoadingDialog(CharSequence title, CharSequence msg, boolean cancelable) { }
        public void dismissLoadingDialog() { }
        public void toastMessage(String msg) { toasts.add(msg); }
        /**
         * Only the dialog content is kept, so tests compare against the message text.
         */
        public void showAlertDialog(CharSequence title, CharSequence content, CharSequence[] actions, OnAlertDialogCallback cb) { alert = content; }
        public void closeCurrPage() { closed = true; }
        public void hideSoftKeyboard() { }
        public void showSoftKeyboard() { }
    }

    @BeforeClass
    public static void startServer() {
        AppBoot.startServer();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Before
    public void setUp() {
        app = (Application) AppBoot.device(false);
        server = StubServer.start();
        // The countdowns are cleared before the presenter is built so that sendVerifyCode below
        // really sends.
        SignInJobsTest.endCountdowns();
        presenter = new NewVerifyCodePresenter(app);
        presenter.attachView(page);
    }

    @After
    public void tearDown() {
        presenter.detachView();
        UserManager.getInstance(app).logout();
    }

    private static String newPhone() {
        return "139" + String.format("%08d", System.nanoTime() % 100000000L);
    }

    private String sentCode(String phone, String flag) {
        // This looks up the code the server stored under the key phone|flag, or returns null if
        // none has been sent yet.
        return server.state().<String>table("sms_codes").get(phone + "|" + flag);
    }

    @Test
    public void quickLoginBySmsCodeSignsInAndCreatesTheAccount() throws Exception {
        String phone = newPhone();
        presenter.init("1");
        presenter.sendVerifyCode(phone);
        await(() -> page.toasts.contains(app.getString(R.string.user_login_code_has_sent)));
        // A successful send disables the send button while the countdown runs.
        assertEquals(Boolean.FALSE, page.sendEnabled);
        String code = sentCode(phone, "0");
        assertNotNull(code);

        presenter.onNextBtnClick(phone, code);
        await(() -> UserManager.getInstance(app).isLogin());
        State.Account account = server.state().account(phone);
        assertNotNull(account);
        assertEquals(account.token, UserManager.getInstance(app).getToken());
        assertEquals(phone, UserManager.getInstance(app).getUserInfo().getMobile());
        assertEquals(account.userId, UserManager.getInstance(app).getUserInfo().getUserId());
        // The page closes only after login; the await waits for that final step.
        await(() -> page.closed); // no fingerprint sensor here: the page just closes
    }

    /** The password login page as its presenter sees it. */
    static class PwdPage extends Page implements PwdLoginContract.View {
        /**
         * Records what the presenter decided for the submit button.
         */
        boolean submitEnabled;

        public void updateSubmitButtonStatus(boolean enable) { submitEnabled = enable; }
        public void showForgotButton(boolean show) { }
    }

    @Test
    public void passwordLoginNeedsTheAccountsPassword() throws Exception {
        String phone = newPhone();
        server.state().accountOrNew(phone).password = "secret88";
        PwdPage pwdPage = new PwdPage();
        PwdLoginPresenter login = new PwdLoginPresenter(app);
        login.attachView(pwdPage);
        // The submit button is enabled from 6 characters on: "12345" (5 characters) keeps it off
        // and "123456" turns it on.
        login.onInputContentChanged("12345");
        assertFalse(pwdPage.submitEnabled);
        login.onInputContentChanged("123456");
        assertTrue(pwdPage.submitEnabled);

        // The wrong password differs by one character, so only the password check can cause the
        // failure.
        login.doLogin(phone, "secret89");
        await(() -> !pwdPage.toasts.isEmpty());
        // The toast carries the server's error message word for word.
        assertEquals("手机号或密码错误", pwdPage.toasts.get(0));
        assertFalse(UserManager.getInstance(app).isLogin());

        // Logging in again on the same presenter with the right password succeeds and closes the
        // page.
        login.doLogin(phone, "secret88");
        await(() -> pwdPage.closed);
        assertTrue(UserManager.getInstance(app).isLogin());
        assertEquals(server.state().account(phone).token, UserManager.getInstance(app).getToken());
        login.detachView();
    }

    @Test
    public void wrongCodeAndBadPhoneAreRefused() throws Exception {
        String phone = newPhone();
        presenter.init("0");
        // An empty phone is refused before any request is made, so the toast is already recorded
        // and no await is needed.
        presenter.onNextBtnClick("", "1234");
        assertEquals(app.getString(R.string.user_login_enter_right_mobile), page.toasts.get(0));
        // A code of only 2 digits is refused the same way, producing the second toast.
        presenter.onNextBtnClick(phone, "12");
        assertEquals(app.getString(R.string.user_login_enter_right_code), page.toasts.get(1));

        presenter.sendVerifyCode(phone);
        await(() -> sentCode(phone, "1") != null);
        // Picks a code guaranteed to differ from the sent one: "1111" if the server sent "0000",
        // otherwise "0000".
        String wrong = "0000".equals(sentCode(phone, "1")) ? "1111" : "0000";
        presenter.onNextBtnClick(phone, wrong);
        await(() -> page.alert != null);
        assertEquals("验证码错误", page.alert.toString());
        // A rejected code on this path must not create the account.
        assertNull(server.state().account(phone));
    }

    private Boolean call(io.reactivex.Observable<? extends com.torderix.metro.sharedata.model.BaseResponse> request) throws Exception {
        Boolean[] ok = new Boolean[1];
        // Success is taken from the response, and any error counts as a failure. Null means no
        // answer yet, which the await relies on.
        request.subscribe(r -> ok[0] = r.isSuccessfull(), e -> ok[0] = false);
        await(() -> ok[0] != null);
        return ok[0];
    }

    @Test
    public void forgotPasswordIsSetOnlyAfterTheCodeIsChecked() throws Exception {
        String phone = newPhone();
        server.state().accountOrNew(phone);
        // Setting the password is refused before any code has been checked for this phone.
        assertFalse(call(UserApi.initPwd(phone, "newpass1")));
        assertTrue(call(UserApi.sendVerifyCode(null, phone, "2", "")));
        // Prefixing "x" guarantees a wrong code. The correct code is then checked.
        assertFalse(call(UserApi.checkCode(null, "2", phone, "x" + sentCode(phone, "2"))));
        assertTrue(call(UserApi.checkCode(null, "2", phone, sentCode(phone, "2"))));
        // Only after the successful check does initPwd change the stored password.
        assertTrue(call(UserApi.initPwd(phone, "newpass1")));
        assertEquals("newpass1", server.state().account(phone).password);
    }

    @Test
    public void nextButtonNeedsFourDigitsAndOnRegisterTheAgreement() {
        presenter.init("0");
        // Three digits are too few even with the agreement ticked.
        presenter.checkNextBtnStatus("123", true);
        assertFalse(page.nextEnabled);
        // Mode "0" also requires the agreement to be ticked.
        presenter.checkNextBtnStatus("1234", false);
        assertFalse(page.nextEnabled);
        presenter.checkNextBtnStatus("1234", true);
        assertTrue(page.nextEnabled);
        // In mode "2" four digits are enough without the agreement.
        presenter.init("2");
        presenter.checkNextBtnStatus("1234", false);
        assertTrue(page.nextEnabled);
    }

    @Test
    public void countdownBlocksResendingUntilItEnds() throws Exception {
        String phone = newPhone();
        server.state().accountOrNew(phone);
        presenter.init("3");
        presenter.sendVerifyCode(phone);
        // The first send is confirmed by the button being disabled.
        await(() -> Boolean.FALSE.equals(page.sendEnabled));
        String first = sentCode(phone, "2");
        // a second send while counting down only redraws the button
        presenter.sendVerifyCode(phone);
        // The state is read right after the call with no await. This works because a send during
        // the countdown does not contact the server.
        assertFalse(page.sendEnabled);
        assertTrue(page.resendText, page.resendText.contains("5"));
        // The server still holds the first code, which proves no second SMS was requested.
        assertEquals(first, sentCode(phone, "2"));

        // Advancing the main looper's clock by 61 s runs out the 60 s countdown and re-enables the
        // button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(page.sendEnabled);
        // When the countdown ends, the button text switches to the "send again" string.
        assertEquals(app.getString(R.string.authid_bank_verify_dialog_again), page.resendText);
    }
}
