/*
 * Wraps AlertDialog.Builder so that callers get button positions instead of Android's button
 * codes. The general showAlter is the one builder: the single-button form and showRechargeNotice
 * both pass through it. setCancelable(false) stops back or an outside tap from closing the dialog,
 * so a shown button is the way out.
 */
package torderix.com.bwtonpay.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * The pay pages' dialogs: an alert whose buttons report their index (0 the first, 1 the second) to the listener,
 * and the notice shown before the first recharge.
 */
public class PayUtil {

    public interface OnDialogOnclickListener {
        void onConfirmClick();

        void onCancelClick();
    }

    public static AlertDialog showAlter(Context context, String title, CharSequence message, CharSequence[] buttons,
                                        final DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message).setCancelable(false);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        // A null first label leaves out the negative button; this is how the single-button form
        // shows only 确定.
        if (buttons != null && buttons.length > 0 && buttons[0] != null) {
            builder.setNegativeButton(buttons[0], (dialog, which) -> {
                if (listener != null) {
                    listener.onClick(dialog, 0);
                }
            });
        }
        if (buttons != null && buttons.length > 1) {
            // The listener gets 1 here whatever code Android passes as which.
            builder.setPositiveButton(buttons[1], (dialog, which) -> {
                if (listener != null) {
                    listener.onClick(dialog, 1);
                }
            });
        }
        // show() both builds and displays the dialog, which is returned so the caller can dismiss
        // it.
        return builder.show();
    }

    /** A single-button alert ("确定"). */
    public static AlertDialog showAlter(Context context, String title, CharSequence message, DialogInterface.OnClickListener listener) {
        // 确定 sits in the second slot, so tapping it reports index 1.
        return showAlter(context, title, message, new CharSequence[]{null, "确定"}, listener);
    }

    public static AlertDialog showRechargeNotice(Context context, String hint, final OnDialogOnclickListener listener) {
        return showAlter(context, null, hint, new CharSequence[]{"取消", "确认"}, (dialog, which) -> {
            // Only index 1 counts as confirm, and 0 from 取消 goes to onCancelClick. The listener is
            // called without a null check, so it must be non-null.
            if (which == 1) {
                listener.onConfirmClick();
            } else {
                listener.onCancelClick();
            }
        });
    }
}
