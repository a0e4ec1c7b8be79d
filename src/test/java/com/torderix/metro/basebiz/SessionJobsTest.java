/*
 * Tests session handling against StubServer, each with a new account whose token setUp puts into
 * both UserManager and HttpReqManager. The tests cover a launch that renews the token, a server
 * logout followed by a refresh, a version-update code, and log upload when the app goes to the
 * background. Page stands in for a view and keeps the alert the error consumer shows. Results that
 * happen off the test thread are waited for with await. signOut clears the login afterwards,
 * because UserManager outlives each test.
 */
package com.torderix.metro.basebiz;

import static com.torderix.metro.lanuch.AppBoot.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.torderix.metro.base.constants.BwtConstants;
import com.torderix.metro.base.mvp.BaseView;
import com.torderix.metro.base.mvp.consumer.BaseApiErrorConsumer;
import com.torderix.metro.base.mvp.consumer.BaseApiResultConsumer;
import com.torderix.metro.basebiz.api.CommonBizApi;
import com.torderix.metro.lanuch.AppBoot;
import com.torderix.metro.lanuch.LanuchActivity;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.logger.LoggerConfig;
import com.torderix.metro.network.HttpReqManager;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.metro.tabindicator.business.MainTabActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileWriter;
import java.util.Map;

import io.reactivex.Observable;
import server.State;
import server.StubServer;

/** Session housekeeping against the stand-in server: token renewal at the launch, sign-out, 0005, 0088, log upload in the background. */
@RunWith(RobolectricTestRunner.class)
public class SessionJobsTest {

    private Application app;
    private StubServer server;
    /**
     * The server-side record for this test; its token field shows what the server currently holds.
     */
    private State.Account account;

    /** A page that records the alert it is asked to show. */
    static class Page implements BaseView {
        CharSequence alert;
        CharSequence[] actions;
        OnAlertDialogCallback callback;

        public void setStatusBarColor(int statusColor) { }
        public void showLoadingDialog(CharSequence title, CharSequence msg) { }
        public void showLoadingDialog(CharSequence title, CharSequence msg, boolean cancelable) { }
        public void dismissLoadingDialog() { }
        public void toastMessage(String msg) { }
        public void showAlertDialog(CharSequence title, CharSequence content, CharSequence[] actions, OnAlertDialogCallback cb) {
            alert = content;
            this.actions = actions;
            callback = cb;
        }
        public void closeCurrPage() { }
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
        // The server is already running from startServer; start here hands this test the server
        // and its state.
        server = StubServer.start();
        // The number is "139" plus nanoTime mod 100000000. For example, 123456789012 gives
        // 13956789012, so each test is likely to get a new account; a remainder with leading zeros
        // gives a shorter number.
        account = server.state().accountOrNew("139" + System.nanoTime() % 100000000L);
        String token = server.state().issueToken(account);
        UserManager.getInstance(app).setTokenAndLoginStatus(token, true);
        // Both stores are given the token, so the app's requests carry it.
        HttpReqManager.getInstance().setToken(token);
    }

    /** Signed out again: UserManager outlives the test. */
    @After
    public void signOut() {
        UserManager.getInstance(app).logout();
    }

    @Test
    public void launchRenewsTheTokenAndStoresIt() throws Exception {
        // The token from before the launch is kept so the wait can end once UserManager holds a
        // different one.
        String old = account.token;
        AppBoot.open(LanuchActivity.class, AppBoot.launcher());
        await(() -> !old.equals(UserManager.getInstance(app).getToken()));
        // After renewal, the server's record and both client stores agree on the new token.
        assertEquals(account.token, UserManager.getInstance(app).getToken());
        assertEquals(account.token, HttpReqManager.getInstance().getConfig().getToken());
        // (the renewal time is kept by whichever started App's module ran last: earlier tests' modules stay on the EventBus)
    }

    @Test
    public void signedOutTokenGets0005WhichSignsTheAppOut() throws Exception {
        String token = account.token;
        // Logging out succeeds, and the server then maps the old token to no account.
        assertTrue(CommBizManager.getInstance().logout().blockingFirst().isSuccessfull());
        assertNull(server.state().accountByToken(token));

        Page page = new Page();
        // Refreshing with the revoked token reaches the error consumer, which shows an alert,
        // signs the app out and blanks the HTTP token.
        CommonBizApi.refreshUserToken().subscribe(new BaseApiResultConsumer<>(), new BaseApiErrorConsumer<>(app, page));
        await(() -> page.alert != null);
        assertFalse(UserManager.getInstance(app).isLogin());
        assertEquals("", HttpReqManager.getInstance().getConfig().getToken());
    }

    @Test
    public void code0088PromptsTheStorePage() throws Exception {
        BaseResponse<Object> outdated = new BaseResponse<>();
        outdated.setErrcode(BwtConstants.VERSION_UPDATE);
        outdated.setErrmsg("请升级");
        Page page = new Page();
        // Observable.just emits on this thread, so the alert is set by the time subscribe returns
        // and no await is needed.
        Observable.just(outdated).subscribe(new BaseApiResultConsumer<>(), new BaseApiErrorConsumer<>(app, page));
        assertEquals("请升级", page.alert);
        assertEquals(2, page.actions.length);
        // The second action opens the store address for this package and leaves the user signed
        // in.
        page.callback.onClick(app, 1);
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(BwtConstants.DOWNLOAD_URL_YINGYONGBAO_NO_PKGNAME + app.getPackageName(), store.getDataString());
        assertTrue(UserManager.getInstance(app).isLogin());
    }

    @Test
    public void goingToTheBackgroundUploadsTheLogFiles() throws Exception {
        File dir = new File(app.getFilesDir(), "log");
        // File logging writes into dir, the folder this test later watches.
        Logger.init(new LoggerConfig.Builder(app).fileLogger(true).fileDirectory(dir.getPath())
                .sdkFileDirectory(new File(app.getFilesDir(), "sdklog").getPath()).setLogLevel(5).build());
        // The file is written before the main page starts, so it is an earlier log waiting to be
        // uploaded.
        try (FileWriter w = new FileWriter(new File(dir, "earlier.log"))) {
            w.write("2026-12-12 10:00:00.000 INFO app - started\n");
        }
        Map<String, Object> logs = server.state().table("logs");
        // The number of stored logs before the app goes to the background, to compare against.
        int before = logs.size();
        ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class, new Intent()).setup();
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED; // the user left the app
        // The only running process reported is the app at cached importance, so when the page
        // stops, the app looks like it is in the background.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(java.util.List.of(process));
        main.pause().stop();
        // the earlier log goes up zipped, and the archive is removed once the server has it
        await(() -> logs.size() > before && !new File(dir, "earlier.log").exists()
                && !java.util.Arrays.toString(dir.list()).contains(".zip"));
        // Destroyed only after the upload is seen, so the page stays alive while it happens.
        main.destroy();
    }
}
