/*
 * Shows toasts through one shared Toast field, so a new message replaces the previous one. The
 * CharSequence overload cancels the old toast, reposts itself to the main looper when called from
 * another thread, and schedules mPendingDismissRunnable to cancel the toast after the given
 * milliseconds. The private String overload reuses any existing toast by changing its text and
 * centres it. The String and resource-id overloads all resolve to that private overload.
 */
package com.torderix.metro.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.torderix.metro.logger.Logger;

public class ToastUtil {
    /**
     * Bound to the main looper, so reposted calls and the timed dismissal run on the UI thread.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());
    private static Toast mToast;
    /**
     * Cancels and clears the shared toast once the CharSequence overload's delay expires.
     */
    private static Runnable mPendingDismissRunnable = new Runnable() {
        @Override
        public void run() {
            if (mToast != null) {
                mToast.cancel();
                mToast = null;
            }
        }
    };

    public static void showToast(Context context, CharSequence text) {
        showToast(context, text, 2500);
    }

    public static void showToast(Context context, int resId) {
        showToast(context, resId, 2500);
    }

    public static void showToast(Context context, CharSequence text, int duration) {
        if (context == null) {
            return;
        }
        // Removing the pending dismissal first keeps an earlier schedule from ending the toast
        // about to be shown.
        mHandler.removeCallbacks(mPendingDismissRunnable);
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
        // Off the main thread, the call is handed over to the main looper.
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            Logger.e("ToastUtil", "toast not in mainthread:" + Log.getStackTraceString(new Exception("This is a log for toast run in childthread.")));
            final Context ctx = context;
            final CharSequence msg = text;
            final int delay = duration;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    showToast(ctx, msg, delay);
                }
            });
        } else {
            // Shown with the long length and cut off by the delayed cancel after duration ms if
            // that comes first, e.g. 2500 from showToast(context, text).
            mToast = Toast.makeText(context, text, Toast.LENGTH_LONG);
            mHandler.postDelayed(mPendingDismissRunnable, duration);
            mToast.show();
        }
    }

    public static void showToast(Context context, int resId, int duration) {
        if (context == null) {
            return;
        }
        // getString returns String, so this call resolves to the private String overload, which
        // has no timed dismissal.
        showToast(context, context.getString(resId), duration);
    }

    /**
     * Reuses an existing toast by replacing its text, so duration only reaches makeText for a new
     * one; null or empty text shows nothing.
     */
    private static void showToast(Context context, String msg, int duration) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (mToast != null) {
            mToast.setText(msg);
            mToast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            mToast = Toast.makeText(context, msg, duration);
            mToast.setGravity(Gravity.CENTER, 0, 0);
        }
        mToast.show();
    }

    public static void showMessage(Context context, String msg) {
        showToast(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showLongMessage(Context context, String msg) {
        showToast(context, msg, Toast.LENGTH_LONG);
    }

    public static void showMessage(Context context, String msg, int duration) {
        showToast(context, msg, duration);
    }

    public static void showMessage(Context context, int resId) {
        showToast(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showLongMessage(Context context, int resId) {
        showToast(context, context.getString(resId), Toast.LENGTH_LONG);
    }
}
