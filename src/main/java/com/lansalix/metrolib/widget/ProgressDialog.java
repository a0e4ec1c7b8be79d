package com.lansalix.metrolib.widget;

import android.app.Activity;
import android.content.Context;

import com.lansalix.metrolib.common.BaseDialog;
import com.lansalix.metrolib.dialog.WaitDialog;

/**
 * One progress dialog for the whole app: showProgress replaces the one showing, dismissProgress
 * closes it.
 */
public final class ProgressDialog {

    private static BaseDialog dialog;

    private ProgressDialog() {
    }

    public static void showProgress(Context context, String message, boolean cancelable) {
        // The old dialog is closed first, even when the new one is then skipped.
        dismissProgress();
        // A finishing activity gets no dialog, since its window may already be going away.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dialog = new WaitDialog.Builder(context).setMessage(message).create();
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    public static void dismissProgress() {
        // Only a showing dialog is dismissed. A dialog whose activity died may still throw
        // IllegalArgumentException.
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // its window is gone with its activity
            }
        }
        // Cleared whether or not the dismiss worked, so the next call starts fresh.
        dialog = null;
    }
}
