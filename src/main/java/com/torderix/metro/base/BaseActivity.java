/*
 * Base screen for the app's activities. Before creation it wraps the context with the user's
 * locale. onCreate then inflates the subclass layout, styles the status bar, binds views with
 * ButterKnife and posts a CommBizEvent naming the screen. onResume and onStop share the static
 * BaseModule.IS_ACTIVE flag to detect moves between background and foreground, and announce each
 * over EventBus. The BaseView helpers keep one loading dialog at a time in mLoadingDialog and show
 * no dialogs once the activity is finishing.
 */
package com.torderix.metro.base;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;

import com.torderix.R;
import com.torderix.metro.base.mvp.BaseView;
import com.torderix.metro.base.systemattr.StatusBarUtil;
import com.torderix.metro.base.trace.TraceManager;
import com.torderix.metro.language.LocaleUtil;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.sharedata.event.BackToForegroundEvent;
import com.torderix.metro.sharedata.event.CommBizEvent;
import com.torderix.metro.sharedata.event.EnterBackgroundEvent;
import com.torderix.metro.tools.CommonUtil;
import com.torderix.metro.tools.KeyBoardUtil;
import com.torderix.metro.tools.ScreenUtil;
import com.torderix.metro.tools.ToastUtil;
import com.torderix.metro.uikit.dialog.BwtAlertDialog;
import com.torderix.metro.uikit.dialog.BwtLoadingDialog;
import com.torderix.router.IAppBaseConfig;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity extends FragmentActivity implements BaseView, IAppBaseConfig {

    private Dialog mLoadingDialog;
    /**
     * Default status bar color resource: red translucent from API 23 up, black translucent below.
     * setStatusBarStyle applies it, and setStatusBarColor replaces it.
     */
    private int mStatusColor = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? R.color.base_red_translucent : R.color.base_black_translucent;

    @Override
    protected void attachBaseContext(Context newBase) {
        // If LocaleUtil returns null, the unwrapped context is attached, so the activity still
        // gets a base context.
        Context context = LocaleUtil.initLocale(newBase);
        if (context != null) {
            super.attachBaseContext(context);
        } else {
            super.attachBaseContext(newBase);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind below, or there are no views to bind.
        setContentView(getLayoutId());
        // StatusColorString is static, so once setStatusBarColorValue has stored a color string,
        // every activity created afterwards uses that string instead of the default style.
        if (TextUtils.isEmpty(StatusBarUtil.StatusColorString)) {
            setStatusBarStyle();
        } else {
            setStatusBarColorValue(StatusBarUtil.StatusColorString);
        }
        ButterKnife.bind(this);
        // The event carries the tag BWTPopBanner and the concrete subclass name, so listeners can
        // tell which screen opened.
        EventBus.getDefault().post(new CommBizEvent("BWTPopBanner", getClass().getName()));
    }

    /**
     * Uses r as the saturation of a color matrix that is drawn over the whole window through a
     * hardware layer: 0 gives grayscale and 1 restores normal colors. Because r is an int, partial
     * values are not possible.
     */
    protected void setGrayTheme(int r){
        View decorView = getWindow().getDecorView();
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(r);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        decorView.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TraceManager.getInstance().onResume(this);
        // IS_ACTIVE is false only after onStop has found the app no longer running. It is set back
        // before posting, so later resumes do not repeat BackToForegroundEvent.
        if(!BaseModule.IS_ACTIVE){
            Logger.d("BaseActivity", "app 从后台唤醒进入前台");
            BaseModule.IS_ACTIVE = true;
            EventBus.getDefault().post(new BackToForegroundEvent());
        }
        if (!TextUtils.isEmpty(getPageTitle())) {
            Logger.i("i", this.getClass().getName(), "onResume", getPageTitle());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        TraceManager.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // When CommonUtil reports the app no longer running, the shared flag is cleared and
        // EnterBackgroundEvent is posted. The next onResume then posts the matching foreground
        // event.
        if (!CommonUtil.isAppRunning(this)) {
            Logger.d("BaseActivity", "app进入后台...");
            BaseModule.IS_ACTIVE = false;
            EventBus.getDefault().post(new EnterBackgroundEvent());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a loading dialog from outliving its window.
        dismissLoadingDialog();
    }

    private void setStatusBarStyle() {
        // Nothing is styled on API 21 and below.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            View decorView = window.getDecorView();
            // Setting only this flag replaces any other system UI visibility flags on the decor
            // view; it requests dark status bar icons.
            int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decorView.setSystemUiVisibility(option);
        }
        StatusBarUtil.setStatusBarColor(this, mStatusColor);
        StatusBarUtil.StatusBarDarkMode(this, 3);
    }


    @Override
    public void setStatusBarColor(int statusColor) {
        // The color resource is kept in mStatusColor and applied at once.
        mStatusColor = statusColor;
        StatusBarUtil.setStatusBarColor(this, mStatusColor);
    }

    public void setStatusBarColorValue(String colorString) {
        // Stored statically, so the onCreate of each later activity picks this string up.
        StatusBarUtil.StatusColorString = colorString;
        StatusBarUtil.setStatusBarColor(this, StatusBarUtil.StatusColorString);
    }

    @Override
    public void showLoadingDialog(CharSequence title, CharSequence msg) {
        showLoadingDialog(title, msg, false);
    }

    @Override
    public void showLoadingDialog(CharSequence title, CharSequence msg, boolean cancelable) {
        // No dialog is shown for a finishing activity; only msg reaches the dialog.
        if (isFinishing()) {
            return;
        }
        // Any earlier dialog is closed first, so the field never loses track of a dialog that is
        // still showing.
        dismissLoadingDialog();
        mLoadingDialog = new BwtLoadingDialog(this).setLoadingMessage(msg);
        mLoadingDialog.setCancelable(cancelable);
        mLoadingDialog.show();
    }

    @Override
    public void dismissLoadingDialog() {
        // Clearing the field makes repeated calls do nothing.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    @Override
    public void toastMessage(String msg) {
        ToastUtil.showMessage(this, msg);
    }

    @Override
    public void showAlertDialog(CharSequence title, CharSequence content, CharSequence[] actions, final OnAlertDialogCallback alertDialogCallback) {
        // isDestroyed exists only from API 17, so older devices rely on the isFinishing check
        // alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) {
            return;
        }
        if (isFinishing()) {
            return;
        }
        new BwtAlertDialog.Builder(this).setTitle(title)
                .setMessage(content)
                .setButtons(actions, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A null callback is allowed; otherwise the callback receives this
                        // activity and the index of the tapped button.
                        if (alertDialogCallback != null) {
                            alertDialogCallback.onClick(BaseActivity.this, which);
                        }
                    }
                })
                .create()
                .show();
    }

    @Override
    public void closeCurrPage() {
        finish();
    }

    @Override
    public void hideSoftKeyboard() {
        KeyBoardUtil.hideKeyboard(this);
    }

    @Override
    public void showSoftKeyboard() {
        KeyBoardUtil.openKeyboard(this);
    }


    private void initStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { //5.0及以上
            ViewGroup android_content_FrameLayout = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
            android_content_FrameLayout.setPadding(0, ScreenUtil.getStatusBarHeight(this), 0, 0);
            //设置状态栏颜色
            getWindow().setStatusBarColor(getStatusBarColor());
        }
    }

    protected int getStatusBarColor() {
        return Color.WHITE;
    }

    protected boolean isTranslucentStatusBar() {
        return false;
    }

    /**
     * Static helper usable on any Activity. From API 21, content is laid out under a transparent
     * status bar and any action bar is hidden. On API 19 and 20 the translucent status flag is
     * used instead, and below 19 nothing changes.
     */
    public static void statusBarHide(Activity mActivity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            mActivity.getWindow().setStatusBarColor(Color.TRANSPARENT);
            ActionBar actionBar = mActivity.getActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * onResume logs the title when it is not empty.
     */
    public abstract String getPageTitle();

    /**
     * Layout resource inflated in onCreate.
     */
    public abstract int getLayoutId();
}
