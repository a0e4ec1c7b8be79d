/*
 * Walks the real-name and card-binding pages against one StubServer shared by the class. Each test
 * signs in a fresh account, reaches a page by route or opens it directly, and fills its fields. It
 * then checks the server's account record and bank-card table rather than only the screens. Bank
 * SMS codes are read from the server's sms_codes table and typed into whichever shown dialog holds
 * the code field. Bank pages are followed by fetching their links over HTTP, and pay passwords are
 * entered on the secure keyboard page with synthetic taps.
 */
package com.torderix.metro.authid;

import static com.torderix.metro.lanuch.AppBoot.await;
import static com.torderix.metro.usermanager.SignInJobsTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvitix.powerenter.PEKbdActivity;
import com.torderix.metro.authid.business.accountopen.AccountOpenActivity;
import com.torderix.metro.authid.business.addbankcard.AddBankActivity;
import com.torderix.metro.authid.business.autonymverify.AutonymVerifyActivity;
import com.torderix.metro.authid.business.bankverify.BankVerifyActivity;
import com.torderix.metro.authid.business.bindcard.BindCardActivity;
import com.torderix.metro.authid.business.bindcard.PayActivity;
import com.torderix.metro.authid.business.realnameauth.RealNameAuthVerifyActivity;
import com.torderix.metro.authid.business.setrealname.SetRealName3EActivity;
import com.torderix.metro.authid.business.setrealname.SetRealNameActivity;
import com.torderix.metro.lanuch.AppBoot;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.model.BwtUserInfo;
import com.torderix.metro.usermanager.SignInJobsTest;
import com.torderix.router.RouteConsts;
import com.torderix.router.Router;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.PayHandler;
import server.State;
import server.StubServer;

/** Real name: the channel picker's bank channel, binding a card with the bank's SMS code, 3 elements, then the wallet's pay password. */
@RunWith(RobolectricTestRunner.class)
public class RealNameJobsTest {

    private static final String ID_NO = "11010519491231002X"; // a well-formed id number (check digit X)
    /**
     * Started once before the class and stopped after it; every test's account lives in its state.
     */
    private static StubServer server;
    private Context app;
    /**
     * New signed-in account for each test. Assertions read realName, idCard, payPassword and the
     * account's bank cards.
     */
    private State.Account account;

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
        app = AppBoot.device(false);
        // Signs in a new account through SignInJobsTest.signIn against this class's server.
        account = SignInJobsTest.signIn(server);
    }

    @After
    public void signOut() throws InterruptedException {
        for (int i = 0; i < 25; i++) { // the user-info refreshes the pages started land before signing out
            AppBoot.idle();
            Thread.sleep(20);
        }
        UserManager.getInstance(app).logout();
    }

    /** Card number, phone, agreement, submit; the bank's 6-digit code asked for (2011) is typed into the code dialog. */
    private void bindWithSmsCode(BindCardActivity page) throws Exception {
        ((EditText) page.findViewById(R.id.authid_verify_card_no)).setText("6222021234567890123");
        ((EditText) page.findViewById(R.id.authid_verify_phone)).setText(account.phone);
        ((CheckBox) page.findViewById(R.id.cbAgreement)).setChecked(true);
        // Submitting sends the card data; the bank then asks for a code, which typeTheBanksSmsCode
        // reads and types.
        page.findViewById(R.id.authid_btn_confirm).performClick();
        typeTheBanksSmsCode();
        // The bind is done once the server holds exactly one card for the account.
        await(() -> PayHandler.bankCards(account).size() == 1);
    }

    /** The bank's 6-digit code, asked for with 2011, typed into the code dialog; the card is then bound. */
    private void typeTheBanksSmsCode() throws Exception {
        // The code is first awaited on the server, keyed by the phone followed by |card.
        await(() -> server.state().table("sms_codes").get(account.phone + "|card") != null);
        // A one-element array lets the lambda store the field it finds, since a lambda may capture
        // only effectively final locals.
        EditText[] code = new EditText[1];
        await(() -> {
            // Any showing dialog holding qrpay_et_code counts; if several do, the last one in the
            // list wins.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.findViewById(com.torderix.metro.basebiz.R.id.qrpay_et_code) != null) {
                    code[0] = d.findViewById(com.torderix.metro.basebiz.R.id.qrpay_et_code);
                }
            }
            return code[0] != null;
        });
        // No confirm is pressed after typing; callers wait on the server for the bind.
        code[0]
                .setText(server.state().<String>table("sms_codes").get(account.phone + "|card"));
    }

    @Test
    public void channelPickerVerifiesTheNameByBankCard() throws Exception {
        // Routing to URL_REAL_NAME must start AutonymVerifyActivity, which is then opened from
        // that very intent.
        Router.getInstance().buildWithUrl(RouteConsts.URL_REAL_NAME).navigation();
        AutonymVerifyActivity picker = AppBoot.open(AutonymVerifyActivity.class, started(AutonymVerifyActivity.class));
        RecyclerView channels = picker.findViewById(R.id.authid_recyclerview);
        // Waits until the channel list has loaded with its two entries.
        await(() -> channels.getAdapter() != null && channels.getAdapter().getItemCount() == 2);
        ((EditText) picker.findViewById(R.id.authid_autonym_name)).setText("张三");
        ((EditText) picker.findViewById(R.id.authid_autonym_idno)).setText(ID_NO);
        picker.findViewById(R.id.authid_btn_confirm).performClick();

        Intent verify = started(BindCardActivity.class);
        // The bind page must be in verify mode. The default of true makes a missing extra fail
        // too.
        assertFalse(verify.getBooleanExtra("isbindcard", true));
        bindWithSmsCode(AppBoot.open(BindCardActivity.class, verify));
        assertEquals("张三", account.realName);
        // Both the account and the new card take the name typed on the picker.
        assertEquals("张三", PayHandler.bankCards(account).get(0).get("account_name"));
    }

    /** Verify mode opened without a name, for a user with no real-name data: the name typed in the field is the one sent. */
    @Test
    public void bindCardVerifySendsTheTypedName() throws Exception {
        // Only the id number comes in as an extra; the name is typed into the field.
        BindCardActivity page = AppBoot.open(BindCardActivity.class,
                new Intent(app, BindCardActivity.class).putExtra("isbindcard", false).putExtra("idno", ID_NO));
        ((EditText) page.findViewById(R.id.authid_verify_name)).setText("周九");
        bindWithSmsCode(page);
        assertEquals("周九", account.realName);
    }

    /**
     * Marks the user real-named on both sides: on the server account and in the locally saved user
     * info.
     */
    private void realNamed() {
        account.realName = "李四";
        account.idCard = ID_NO;
        BwtUserInfo info = UserManager.getInstance(app).getUserInfo();
        info.setRealNameAuth(true);
        info.setUserName("李四");
        info.setIdNo(ID_NO);
        UserManager.getInstance(app).updateOrSaveUserInfo(info);
    }

    @Test
    public void realNamedUserBindsACardWithTheBanksSmsCode() throws Exception {
        realNamed();
        Router.getInstance().buildWithUrl(RouteConsts.URL_ADD_BANK_CARD).navigation();
        Intent bind = started(BindCardActivity.class);
        // For a real-named user, the add-card route opens BindCardActivity in bind mode.
        assertTrue(bind.getBooleanExtra("isbindcard", true));
        bindWithSmsCode(AppBoot.open(BindCardActivity.class, bind));
        assertEquals("李四", PayHandler.bankCards(account).get(0).get("account_name"));
    }

    /** The bank's page in PayActivity: its link binds the card, the link back (transNumber) is the page's result. */
    @Test
    public void cardIsAddedThroughTheBanksPage() throws Exception {
        realNamed();
        Router.getInstance().buildWithUrl("msx://m.torderix.com/authid/addcard").navigation();
        // The add-card URL route must start AddBankActivity.
        AddBankActivity add = AppBoot.open(AddBankActivity.class, started(AddBankActivity.class));
        ((EditText) add.findViewById(R.id.etCardNo)).setText("6222021234567890123");
        ((EditText) add.findViewById(R.id.etCardPhone)).setText(account.phone);
        ((CheckBox) add.findViewById(R.id.cbAgreement)).setChecked(true);
        add.findViewById(R.id.btn_confirm).performClick();
        throughTheBanksPage();
        assertEquals("李四", PayHandler.bankCards(account).get(0).get("account_name"));
        // The add page must finish with RESULT_OK once the bank page has returned.
        assertTrue(add.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
    }

    /** Not yet real-named: adding a card leads to the 4-element page, whose bank page binds the card and names the user. */
    @Test
    public void fourElementRealNameThroughTheBanksPage() throws Exception {
        Router.getInstance().buildWithUrl("msx://m.torderix.com/authid/addcard").navigation();
        // For a user not yet real-named, confirming on the add page starts SetRealNameActivity.
        AppBoot.open(AddBankActivity.class, started(AddBankActivity.class)).findViewById(R.id.btn_confirm).performClick();
        SetRealNameActivity page = AppBoot.open(SetRealNameActivity.class, started(SetRealNameActivity.class));
        ((EditText) page.findViewById(R.id.et_name)).setText("赵六");
        ((EditText) page.findViewById(R.id.et_id_num)).setText(ID_NO);
        ((EditText) page.findViewById(R.id.et_phone_no)).setText(account.phone);
        ((EditText) page.findViewById(R.id.et_bankcard_no)).setText("6222021234567890123");
        ((CheckBox) page.findViewById(R.id.cb_agreement)).setChecked(true);
        page.findViewById(R.id.btn_confirm).performClick();
        throughTheBanksPage();
        assertEquals("赵六", account.realName);
        assertEquals("赵六", PayHandler.bankCards(account).get(0).get("account_name"));
        // After the name is set, the account-opening page is started.
        assertNotNull(started(AccountOpenActivity.class));
        assertTrue(page.isFinishing());
    }

    /** What the WebView would do: the page's link (the bank binds), then the link back, which the page's client takes. */
    private void throughTheBanksPage() throws Exception {
        // The bank page comes as HTML in an extra. Its link is fetched over HTTP, and the HTML
        // returned holds the link back.
        Intent bank = started(PayActivity.class);
        PayActivity page = AppBoot.open(PayActivity.class, bank);
        String back = link(fetch(link(bank.getStringExtra(PayActivity.EXTRA_KEY_HTML))));
        // Following the bank's link binds the card on the server before the link back reaches the
        // page.
        assertEquals(1, PayHandler.bankCards(account).size());
        // Reads the private mWebView field by reflection to reach the page's WebViewClient.
        WebView web = org.robolectric.util.ReflectionHelpers.getField(page, "mWebView");
        // The client must claim the link back by returning true, and the page must then finish.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, back));
        assertTrue(page.isFinishing());
        AppBoot.idle();
    }

    private static String link(String html) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("href=\"([^\"]+)\"").matcher(html);
        assertTrue(html, m.find());
        return m.group(1);
    }

    /**
     * Reads the whole response body as UTF-8; try-with-resources closes the stream even when
     * reading fails.
     */
    private static String fetch(String url) throws Exception {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** Nothing in the app starts this page (no route, no caller): opened directly. Passport chosen from the server's types. */
    @Test
    public void certificateRealNameWithAPassport() throws Exception {
        RealNameAuthVerifyActivity page = AppBoot.open(RealNameAuthVerifyActivity.class, new Intent(app, RealNameAuthVerifyActivity.class));
        // Tapping the id-type field opens a popup with the server's two types.
        page.findViewById(R.id.authid_tv_id_type).performClick();
        AppBoot.idle();
        RecyclerView types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.authid_dialog_rv_dialog_list);
        assertEquals(2, types.getAdapter().getItemCount());
        // The list is measured and laid out at 1080 by 1920 so its children exist and
        // getChildAt(1) is not null.
        types.measure(0, 0);
        types.layout(0, 0, 1080, 1920);
        types.getChildAt(1).performClick();
        assertEquals("护照", ((TextView) page.findViewById(R.id.authid_tv_id_type)).getText().toString());
        ((EditText) page.findViewById(R.id.authid_et_name)).setText("钱七");
        ((EditText) page.findViewById(R.id.authid_et_id_num)).setText("E12345678");
        ((EditText) page.findViewById(R.id.authid_et_bankcard_no)).setText("6222021234567890123");
        ((EditText) page.findViewById(R.id.authid_et_phone_no)).setText(account.phone);
        await(() -> page.findViewById(R.id.authid_ll_date).getVisibility() == View.GONE); // a debit card (bind/check): no expiry date
        page.findViewById(R.id.authid_btn_confirm).performClick();
        typeTheBanksSmsCode();
        // The page finishes once the code is accepted, and its result is checked below.
        await(page::isFinishing);
        assertEquals("钱七", account.realName);
        assertEquals(1, PayHandler.bankCards(account).size());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }

    /** Nothing in the app starts this page either: opened as its extras say (name, id number); the bank's SMS code confirms. */
    @Test
    public void bankVerifyNamesTheUserWithTheBanksSmsCode() throws Exception {
        // Here the name extra and the typed name agree.
        BankVerifyActivity page = AppBoot.open(BankVerifyActivity.class,
                new Intent(app, BankVerifyActivity.class).putExtra("name", "孙八").putExtra("idno", ID_NO));
        ((EditText) page.findViewById(R.id.authid_verify_name)).setText("孙八");
        ((EditText) page.findViewById(R.id.authid_verify_card_no)).setText("6222021234567890123");
        ((EditText) page.findViewById(R.id.authid_verify_phone)).setText(account.phone);
        ((CheckBox) page.findViewById(R.id.cbAgreement)).setChecked(true);
        page.findViewById(R.id.authid_btn_confirm).performClick();
        typeTheBanksSmsCode();
        // Waits on the server until the account carries the name.
        await(() -> "孙八".equals(account.realName));
        assertNotNull(account.idCard);
    }

    /** The 3-element page goes on to the wallet: a 6-digit pay password typed twice on the secure keyboard opens it. */
    @Test
    public void threeElementRealNameGoesOnToOpenTheWallet() throws Exception {
        // With AUTO_TO_OPEN_ACCOUNT at 2, submitting must start AccountOpenActivity, which is
        // asserted below.
        Router.getInstance().buildWithUrl("msx://m.torderix.com/authid/3e")
                .withInt(SetRealName3EActivity.AUTO_TO_OPEN_ACCOUNT, 2).navigation();
        SetRealName3EActivity page = AppBoot.open(SetRealName3EActivity.class, started(SetRealName3EActivity.class));
        ((EditText) page.findViewById(R.id.et_name)).setText("王五");
        ((EditText) page.findViewById(R.id.et_id_num)).setText(ID_NO);
        ((EditText) page.findViewById(R.id.et_bankcard_no)).setText("6222021234567890123");
        page.findViewById(R.id.btn_confirm).performClick();
        Intent open = started(AccountOpenActivity.class);
        assertEquals("王五", account.realName);
        assertNotNull(account.idCard);
        assertTrue(page.isFinishing());

        AccountOpenActivity wallet = AppBoot.open(AccountOpenActivity.class, open);
        // The same six digits go in both fields; six digits close the keyboard without done.
        type(wallet.findViewById(R.id.password_edit), "135790");
        type(wallet.findViewById(R.id.password_edit_confirm), "135790");
        wallet.findViewById(R.id.btn_confirm).performClick();
        await(wallet::isFinishing);
        assertEquals(256, java.util.Base64.getDecoder().decode(account.payPassword).length); // RSA-2048, not the digits
        assertEquals(Activity.RESULT_OK, shadowOf(wallet).getResultCode());
        // The locally saved user info must now show the wallet as open.
        assertTrue(UserManager.getInstance(app).getUserInfo().isRealNameOpen());
    }

    /** Fewer than 6 digits, then two different passwords: the page says which and opens nothing. */
    @Test
    public void payPasswordTooShortOrNotTheSame() throws Exception {
        realNamed();
        AccountOpenActivity wallet = AppBoot.open(AccountOpenActivity.class, new Intent(app, AccountOpenActivity.class));
        // Five digits are ended with done, and the length toast comes before the confirm field
        // matters.
        type(wallet.findViewById(R.id.password_edit), "12345");
        wallet.findViewById(R.id.btn_confirm).performClick();
        AppBoot.idle();
        assertEquals(app.getString(R.string.authid_pay_pw_length_error), ShadowToast.getTextOfLatestToast());
        type(wallet.findViewById(R.id.password_edit), "123456");
        type(wallet.findViewById(R.id.password_edit_confirm), "654321");
        wallet.findViewById(R.id.btn_confirm).performClick();
        AppBoot.idle();
        assertEquals(app.getString(R.string.authid_pay_pw_error), ShadowToast.getTextOfLatestToast());
        // Neither failure stored a pay password or closed the page.
        assertNull(account.payPassword);
        assertFalse(wallet.isFinishing());
    }

    /**
     * A tap on the field opens the keyboard page; the digits are tapped on its keypad (the stand-in's 4 x 3 grid: 1-9,
     * delete, 0, done). Six digits close it by themselves; fewer are ended with done.
     */
    private static void type(View field, String digits) throws Exception {
        // Tapping the centre of the field starts the keyboard activity.
        tap(field, field.getWidth() / 2f, field.getHeight() / 2f);
        PEKbdActivity kbd = AppBoot.open(PEKbdActivity.class, started(PEKbdActivity.class));
        View keypad = ((ViewGroup) ((ViewGroup) kbd.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0); // the GLSurfaceView
        // Fewer than six digits get a trailing d, mapped to the done key.
        for (char d : (digits.length() < 6 ? digits + "d" : digits).toCharArray()) {
            // Keys are numbered row by row from 0: digits 1 to 9 are 0 to 8, 0 is 10 and done is
            // 11. For example, '5' is key 4, in column 1 and row 1, tapped at 1.5/3 of the width
            // and 1.5/4 of the height.
            int key = d == 'd' ? 11 : d == '0' ? 10 : d - '1';
            tap(keypad, (key % 3 + 0.5f) * keypad.getWidth() / 3, (key / 3 + 0.5f) * keypad.getHeight() / 4);
        }
        AppBoot.idle();
        // The keyboard page must have closed by itself after the last key.
        assertTrue(kbd.isFinishing());
    }

    /**
     * Sends a down and then, at the same point, an up 50 ms later straight to the view, which is
     * enough for a tap.
     */
    private static void tap(View view, float x, float y) {
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
