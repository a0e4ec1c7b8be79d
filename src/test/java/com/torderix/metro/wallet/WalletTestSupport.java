package com.torderix.metro.wallet;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import com.torderix.keymodule.KeyManager;
import com.torderix.metro.base.mvp.BaseView;
import com.torderix.metro.network.HttpReqManager;
import com.torderix.metro.network.HttpRequestConfig;
import com.torderix.metro.sharedata.ShareDataModule;
import com.torderix.metro.sharedata.UserManager;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import server.State;
import server.StubServer;

/** A signed-in app against the stand-in server (as BaseModule sets the network up), and a page that records its dialogs. */
public class WalletTestSupport {

    public static State.Account signIn() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f1e2d3c4b5a6978");
        System.setProperty("stub.port", "0"); // any free port: other test runs may hold the default one
        StubServer server = StubServer.start();
        new ShareDataModule().init(app);
        HttpReqManager.init(new HttpRequestConfig.Builder(app).setAppId("msx-ccb-local").setBaseUrl(server.baseUrl() + "api/")
                .setPublickKey(KeyManager.getPublicKey(app)).setCityId("2201").build());
        State.Account account = server.state().accountOrNew("139" + System.nanoTime() % 100000000L);
        String token = server.state().issueToken(account);
        UserManager.getInstance(app).setTokenAndLoginStatus(token, true);
        HttpReqManager.getInstance().setToken(token);
        return account;
    }

    /** UserManager is a singleton that outlives the test's application: leave no one signed in. */
    public static void signOut() {
        UserManager.getInstance(RuntimeEnvironment.getApplication()).logout();
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    public static class Page implements BaseView {
        public CharSequence alert;
        public CharSequence[] actions;
        public OnAlertDialogCallback callback;
        public String toast;

        public void setStatusBarColor(int statusColor) {
        }

        public void showLoadingDialog(CharSequence title, CharSequence msg) {
        }

        public void showLoadingDialog(CharSequence title, CharSequence msg, boolean cancelable) {
        }

        public void dismissLoadingDialog() {
        }

        public void toastMessage(String msg) {
            toast = msg;
        }

        public void showAlertDialog(CharSequence title, CharSequence content, CharSequence[] actions, OnAlertDialogCallback cb) {
            alert = content;
            this.actions = actions;
            callback = cb;
        }

        public void closeCurrPage() {
        }

        public void hideSoftKeyboard() {
        }

        public void showSoftKeyboard() {
        }
    }
}
