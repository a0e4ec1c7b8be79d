/*
 * Shows a full-window loading overlay over a given activity and removes it again, through one
 * shared instance. showWithMessage first dismisses any overlay still present. attach then clears
 * and rebuilds the per-show state (activity, container layout) and posts showDialog to the UI
 * thread. showDialog inflates the progress view and adds the container to the activity's
 * WindowManager. dismiss posts removal of the activity and layout current at call time to the UI
 * thread, and reset clears the shared fields afterwards.
 */
package com.renbenix.sdk.dialog;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renbenix.sdk.util.ResourceUtil;
import com.renbenix.sdk.util.SdkLog;

/**
 * 加载对话框，以窗口覆盖层的方式显示
 */
public class LoadingDialog2 {

    /**
     * Container added to the window manager; it is non-null from attach until reset, and show and
     * dismiss use it to tell whether an overlay is active.
     */
    private LinearLayout layout;
    private View dialogView;
    private Activity activity;
    private boolean cancelled = false;

    private static LoadingDialog2 instance;

    /**
     * Synchronized so concurrent first calls still create a single instance.
     */
    public static synchronized LoadingDialog2 getInstance() {
        if (instance == null) {
            instance = new LoadingDialog2();
        }
        return instance;
    }

    /**
     * Runs on the UI thread, posted by showWithMessage; it returns without drawing when no
     * activity is attached.
     */
    private void showDialog(final int content) {

        if (activity == null) {
            SdkLog.debug("dialog test mActivity = null");
            return;
        }

        // The layout and the text view are looked up by resource name through ResourceUtil, so
        // both names must exist in the host app's resources.
        int dialogViewId = ResourceUtil.getIdentifier("renbenix_dialog_progress", "layout");
        dialogView = this.activity.getLayoutInflater().inflate(dialogViewId, null);
        TextView txt_progress = (TextView) dialogView.findViewById(ResourceUtil.getIdentifier("progress_txt", "id"));
        // -1：默认文字，-2：隐藏文字
        if (content != -1) {
            if (content == -2) {
                txt_progress.setVisibility(View.GONE);
            } else {
                // Any value other than -1 and -2 is treated as a string resource id.
                txt_progress.setText(ResourceUtil.getString(content));
            }
        }

        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        dialogView.setLayoutParams(rlp);

        layout.addView(dialogView);
        // A full-screen application window over the activity; FLAG_NOT_FOCUSABLE leaves key focus
        // with the activity window underneath, and TRANSLUCENT lets the activity show through
        // transparent parts of the layout.
        WindowManager.LayoutParams wmLayoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        // The add is skipped for a finishing activity, and any exception from addView is
        // swallowed, which leaves no overlay shown.
        if (!this.activity.isFinishing()) {
            try {
                this.activity.getWindowManager().addView(layout, wmLayoutParams);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Starts from a cleared state so that no field from an earlier show survives; the container is
     * built on the application context rather than on the activity.
     */
    private void attach(final Activity aActivity) {
        reset();
        this.activity = aActivity;
        layout = new LinearLayout(this.activity.getApplicationContext());
        cancelled = false;
    }

    private void reset() {
        activity = null;
        dialogView = null;
        cancelled = false;
        layout = null;
    }

    /**
     * 显示对话框
     *
     * @param mActivity 关联的窗口
     */
    public void show(final Activity mActivity) {
        showWithMessage(mActivity, -1);
    }

    /**
     * 显示对话框
     *
     * @param mActivity 关联的窗口
     */
    public void showWithMessage(final Activity mActivity, final int message) {
        // An overlay left from an earlier call is removed before the new one is built, so each
        // show call works with one container.
        if (layout != null) {
            dismiss();
        }
        if (mActivity == null) {
            return;
        }
        // attach runs on the caller's thread and showDialog runs later on the UI thread, so the
        // fields are set before the posted task reads them.
        attach(mActivity);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showDialog(message);
            }
        });
    }

    /**
     * 关闭对话框
     */
    public void dismiss() {
        // dialogView is only set once showDialog has run on the UI thread, so a dismiss that
        // arrives before that does nothing.
        if (layout != null && dialogView != null) {
            if (activity == null) {
                SdkLog.debug("dialog dismiss mActivity = null");
                return;
            }

            // The current activity and layout are copied into locals because the posted task may
            // run after reset or after a newer show has replaced the fields.
            final Activity dismissActivity = activity;
            final LinearLayout dismissLayout = layout;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        dismissActivity.getWindowManager().removeView(dismissLayout);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        // Reset runs even if removeView fails, unless a newer overlay has been
                        // attached since, so the singleton never keeps a stale activity or layout.
                        if (layout == dismissLayout) {
                            reset();
                        }
                        SdkLog.debug("dialog dismiss end");
                    }
                }
            });
        }
    }

    /**
     * 取消对话框
     */
    public void cancel() {
        cancelled = true;
    }
}
