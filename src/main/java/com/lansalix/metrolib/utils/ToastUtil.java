/*
 * Wraps two toast libraries behind static calls. init, initStyle, show, cancel and setGravity
 * forward directly to ToastUtils. The two showX overloads instead build an XToast from the
 * toast_hint layout, put a status icon and the message in it, and show it for DEFAULT_DURATION
 * with the dialog_ios_in animation. The status codes come from the IToastSataus constants that the
 * class implements.
 */
package com.lansalix.metrolib.utils;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.hjq.toast.IToastStyle;
import com.hjq.toast.ToastUtils;
import com.hjq.xtoast.XToast;
import com.lansalix.metrolib.R;
import com.lansalix.metrolib.constant.IToastSataus;

public class ToastUtil implements IToastSataus {

    /**
     * Milliseconds, passed to XToast.setDuration.
     */
    private static final int DEFAULT_DURATION = 1500;


    public static void init(Application application, IToastStyle style) {
        ToastUtils.init(application, style);
    }

    public static void init(Application application) {
        ToastUtils.init(application);
    }


    public static void initStyle(IToastStyle style) {
        ToastUtils.initStyle(style);
    }

    public static void show(Object obj) {
        ToastUtils.show(obj);
    }

    public static void show(int resId) {
        ToastUtils.show(resId);
    }

    /**
     * show(CharSequence) and cancel are synchronized on the class lock; the other show overloads
     * are not.
     */
    public static synchronized void show(CharSequence text) {
        ToastUtils.show(text);
    }

    public synchronized static void cancel() {
        ToastUtils.cancel();
    }

    public static void setGravity(int gravity, int xOffset, int yOffset) {
        ToastUtils.setGravity(gravity, xOffset, yOffset);
    }

    public static void showX(Application application, int sataus, String message) {
        // A null or empty message shows nothing.
        if (TextUtils.isEmpty(message)) return;
        // The finish icon is the default, so an unknown status still shows a toast, using that
        // icon.
        int iconRes = R.mipmap.ic_dialog_tip_finish;
        switch (sataus) {
            case TOAST_STATUS_SHOW_ERROE:
                iconRes = R.mipmap.ic_dialog_tip_error;
                break;
            case TOAST_STATUS_SHOW_SUCCESS:
                iconRes = R.mipmap.ic_dialog_tip_finish;
                break;
            case TOAST_STATUS_SHOW_WARNING:
                iconRes = R.mipmap.ic_dialog_tip_warning;
                break;
            default:
                break;
        }

        new XToast<>(application)
                .setView(R.layout.toast_hint)
                .setDuration(DEFAULT_DURATION)
                .setAnimStyle(R.anim.dialog_ios_in)
                .setImageDrawable(android.R.id.icon, iconRes)
                .setText(android.R.id.message, message)
                .show();

    }

    /**
     * Same as the Application overload, except that the XToast is tied to the given Activity.
     */
    public static void showX(Activity activity, int sataus, String message) {
        if (TextUtils.isEmpty(message)) return;
        int iconRes = R.mipmap.ic_dialog_tip_finish;
        switch (sataus) {
            case TOAST_STATUS_SHOW_ERROE:
                iconRes = R.mipmap.ic_dialog_tip_error;
                break;
            case TOAST_STATUS_SHOW_SUCCESS:
                iconRes = R.mipmap.ic_dialog_tip_finish;
                break;
            case TOAST_STATUS_SHOW_WARNING:
                iconRes = R.mipmap.ic_dialog_tip_warning;
                break;
            default:
                break;
        }

        new XToast<>(activity)
                .setView(R.layout.toast_hint)
                .setDuration(DEFAULT_DURATION)
                .setAnimStyle(R.anim.dialog_ios_in)
                .setImageDrawable(android.R.id.icon, iconRes)
                .setText(android.R.id.message, message)
                .show();
    }
}
