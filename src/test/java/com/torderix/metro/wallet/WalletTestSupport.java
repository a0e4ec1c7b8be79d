package com.torderix.metro.wallet;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.content.Context;
import android.os.Looper;

import com.torderix.metro.base.mvp.BaseView;
import com.torderix.metro.lanuch.AppBoot;
import com.torderix.metro.network.HttpReqManager;
import com.torderix.metro.sharedata.CityManager;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.model.BwtUserInfo;
import com.torderix.router.Router;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import server.State;
import server.StubServer;

/** The pay job tests on the real App: a signed-in user of the stand-in server, opening pages by route, waiting for what they show; and a page that records its dialogs. */
public class WalletTestSupport {

    /** On the real App (AppBoot), past its start (LanuchActivity sets the city): a new user of the stand-in server, signed in. */
    public static State.Account signIn(StubServer server) {
        Context app = AppBoot.device(false);
        // LanuchActivity would set the city; pages opened by route skip it.
        CityManager.setCurrentCity(2201, "长春");
        State.Account account = server.state().accountOrNew("139" + String.format("%08d", System.nanoTime() % 100000000L));
        String token = server.state().issueToken(account);
        // Only the token is stored, with no user info and no user id; realNamed adds user info
        // where a page needs it.
        UserManager.getInstance(app).setTokenAndLoginStatus(token, true);
        HttpReqManager.getInstance().setToken(token);
        return account;
    }

    /** The signed-in user, stored in the app as real-named. */
    public static void realNamed(State.Account account) {
        BwtUserInfo user = new BwtUserInfo();
        user.setUserId(account.userId);
        user.setRealNameAuth(true);
        UserManager.getInstance(RuntimeEnvironment.getApplication()).updateOrSaveUserInfo(user);
    }

    /** The next page of this class the app started (other pages started meanwhile are passed over). */
    public static Intent started(Class<?> page) throws InterruptedException {
        Intent[] found = new Intent[1];
        await(() -> {
            // This drains the queue of started intents and keeps the last match; intents with no
            // component are passed over.
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(page.getName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Opens the page a route leads to, as the app does through the Router. */
    public static <T extends Activity> T route(String url, Class<T> page) throws InterruptedException {
        Router.getInstance().buildWithUrl(url).navigation();
        // The Router only records the intent; AppBoot.open makes the page from it.
        return AppBoot.open(page, started(page));
    }

    /** The first view under root showing this text, or null. */
    public static View withText(View root, String text) {
        // Depth-first, root first, matching the whole text exactly.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The showing dialog that shows this text, once one does. */
    public static android.app.Dialog awaitDialog(String text) throws InterruptedException {
        android.app.Dialog[] found = new android.app.Dialog[1];
        await(() -> {
            // The shown-dialogs list can hold dialogs already closed, hence the isShowing check;
            // of several matches the last is kept.
            for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                org.robolectric.shadows.ShadowAlertDialog alert = d instanceof android.app.AlertDialog ? shadowOf((android.app.AlertDialog) d) : null;
                // An AlertDialog's message and title are also compared as held by its shadow,
                // besides the view tree.
                if (d.isShowing() && (withText(d.getWindow().getDecorView(), text) != null
                        || alert != null && (text.equals(String.valueOf(alert.getMessage())) || text.equals(String.valueOf(alert.getTitle()))))) {
                    found[0] = d;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    public static void awaitText(Activity page, String text) throws InterruptedException {
        await(() -> withText(page.getWindow().getDecorView(), text) != null);
    }

    /** UserManager is a singleton that outlives the test's application: leave no one signed in. */
    public static void signOut() {
        UserManager.getInstance(RuntimeEnvironment.getApplication()).logout();
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 3000 rounds: 150 s of looper time and at least 30 s of real time before "timed
        // out".
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50)); // the page's timers and animations run on
            // The real sleep lets other threads, such as those answering requests, get on.
            Thread.sleep(10);
        }
        // The condition is checked once more, so one that turned true in the last round still
        // passes.
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * This keeps the last alert with its actions and callback, so a test can answer the dialog,
     * and keeps only the latest toast.
     */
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
