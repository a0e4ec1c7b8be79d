/*
 * Gives each screen one loading dialog plus the empty, error and complete status calls, kept in
 * step so that every status call first removes the spinner. The dialog lives in mLoadingDialog,
 * and each show or status method clears it before acting, so this field never holds more than one
 * WaitDialog. Status pages go through a per-screen StatusManager, aimed at the window's content
 * view. The login check asks the shared user session and, on request, starts the login route and
 * closes this screen.
 */
package com.lansalix.metrolib.common;

import android.view.View;

import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentActivity;

import com.lansalix.metrolib.dialog.WaitDialog;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.router.IAppBaseConfig;
import com.torderix.router.Router;

/**
 * Base of this library's screens: the loading dialog, the status pages (empty, error) shown in
 * the screen's HintLayout, and the login check.
 */
public class BaseActivity extends FragmentActivity implements IAppBaseConfig {

    /**
     * One StatusManager per screen, so status pages of different screens do not share state.
     */
    private final StatusManager mStatusManager = new StatusManager();
    private BaseDialog mLoadingDialog;

    public void showLoadingDialog() {
        showLoadingDialog("加载中...");
    }

    public void showLoadingDialog(String message) {
        // Dismissing first means a second call replaces the current dialog instead of stacking a
        // new window over it.
        dismissDialog();
        // No dialog is made for a screen that is already closing; the field stays null after the
        // dismiss above.
        if (isFinishing()) {
            return;
        }
        mLoadingDialog = new WaitDialog.Builder(this).setMessage(message).create();
        mLoadingDialog.show();
    }

    public void dismissDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so a stale dialog is never reused by a
        // later call.
        mLoadingDialog = null;
    }

    private View getContentView() {
        // android.R.id.content is the window's content frame, the parent of whatever
        // setContentView placed.
        return findViewById(android.R.id.content);
    }

    public void showComplete() {
        dismissDialog();
        mStatusManager.showComplete();
    }

    public void showEmpty() {
        dismissDialog();
        mStatusManager.showEmpty(getContentView());
    }

    public void showEmpty(@StringRes int res) {
        dismissDialog();
        mStatusManager.showEmpty(getContentView(), res);
    }

    public void showError() {
        dismissDialog();
        mStatusManager.showError(getContentView());
    }

    public boolean getLoginStatus() {
        return UserManager.getInstance(this).isLogin();
    }

    /**
     * Whether the user is signed in; with jumpLogin, an unsigned user is sent to the login page and
     * this screen closes.
     */
    public boolean checkLoginStatus(boolean jumpLogin) {
        if (!jumpLogin) {
            return getLoginStatus();
        }
        // In this branch false means navigation to login has started and finish() was called, so
        // the caller should not go on with its own work.
        if (!getLoginStatus()) {
            Router.getInstance().buildWithUrl("msx://m.torderix.com/login/code").navigation(this);
            finish();
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog window does not outlive its activity.
        dismissDialog();
        super.onDestroy();
    }
}
