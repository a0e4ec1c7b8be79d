/*
 * Shows toasts one at a time: each new message cancels the toast still showing and replaces it.
 * showMessage picks the duration from the text length. showMessageFor moves the work to the main
 * looper when it is called from a thread without one. The static toast field is shared across
 * threads, and display shows it under a lock.
 */
package com.renbenix.sdk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import com.renbenix.sdk.session.AppState;

/**
 * Toast工具类
 *
 */
public class ToastUtil2 {

    private static Object lock = new Object();
    private static volatile Toast toast = null;

    private static Boolean centered = false;

    private static void display() {
        synchronized (lock) {
            toast.show();
        }
    }


    public static void showMessage(Context context, String msg) {
        // Null or empty messages are ignored.
        if (msg != null && msg.length() != 0) {
            int duration = 0;
            // Fewer than 10 characters shows short, longer messages show long.
            if (msg.length() < 10) {
                duration = Toast.LENGTH_SHORT;
            } else if (msg.length() < 18) {
                duration = Toast.LENGTH_LONG;
            } else {
                duration = Toast.LENGTH_LONG;
            }

            showMessageFor(context, msg, duration);
        }
    }

    public static void showMessageFor(Context context, String msg, int duration) {
        // On a thread without a looper the call is handed over to the main looper.
        if (Looper.myLooper() == null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The reposted call runs on the main thread, which has a looper, so it takes
                    // the other branch and shows the toast.
                    showMessageFor(context, msg, duration);
                }
            });
        } else {
            if (toast != null) {
                // Cancelling the previous toast keeps only the newest message on screen.
                toast.cancel();
            }
            toast = Toast.makeText(context, msg, duration);
            if (centered) {
                toast.setGravity(Gravity.CENTER, 0, 0);
            }
            display();
        }
    }

    public static void showMessage(String msg) {
        // Uses AppState's context, so setActivity must have run before this.
        showMessage(AppState.getInstance().context, msg);
    }
}
