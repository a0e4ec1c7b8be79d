/*
 * Builds a network-wait dialog entirely in code through its Builder: each create call makes a new
 * dialog with a spinner, an optional text line and the chosen cancel rules, and leaves showing it
 * to the caller.
 */
package com.lansalix.metrolib.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A network-wait dialog: a spinner, with or without the "加载中..." line.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        /**
         * Defaults: the message line is shown, the back key cancels, touches outside do not.
         */
        private boolean showMessage = true;
        private boolean cancelOutside;
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setShowMessage(boolean showMessage) {
            this.showMessage = showMessage;
            return this;
        }

        public Builder setCancelOutside(boolean cancelOutside) {
            this.cancelOutside = cancelOutside;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public LoadingDialog create() {
            LoadingDialog dialog = new LoadingDialog(context);
            // The title feature has to be requested before setContentView; once content is added,
            // the window refuses feature requests.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            layout.addView(new ProgressBar(context));
            if (showMessage) {
                TextView text = new TextView(context);
                text.setText("加载中...");
                layout.addView(text);
            }
            dialog.setContentView(layout);
            dialog.setCancelable(cancelable);
            // setCanceledOnTouchOutside(true) also makes the dialog cancelable, so cancelOutside
            // true takes effect even with cancelable false.
            dialog.setCanceledOnTouchOutside(cancelOutside);
            return dialog;
        }
    }
}
