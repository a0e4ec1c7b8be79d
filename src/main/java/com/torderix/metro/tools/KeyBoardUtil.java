/*
 * Shows and hides the soft keyboard for an activity through the system InputMethodManager. The
 * show request is posted to the main thread after a delay, while hiding runs at once and reports
 * whether the request was handled.
 */
package com.torderix.metro.tools;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.inputmethod.InputMethodManager;

public class KeyBoardUtil {

    /**
     * Bound to the main looper, so the delayed task runs on the UI thread whichever thread calls
     * openKeyboard.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void openKeyboard(final Activity activity) {
        int DELAY = 200;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);//得到InputMethodManager的实例
                // toggleSoftInput flips the current state, so this shows the keyboard only if it
                // is still hidden when the 200 ms delay ends.
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, DELAY);

    }

    /**
     * 隐藏键盘
     */
    public static boolean hideKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            return inputMethodManager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        } else {
            return false;
        }
    }

}
