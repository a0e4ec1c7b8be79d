/*
 * Builds the library's loading dialog in code, with no layout resource: a BaseDialog holding a
 * centred vertical LinearLayout, with an indeterminate ProgressBar above a TextView of the
 * message. Callers set the message on a Builder, call create, then show and dismiss the dialog
 * themselves.
 */
package com.lansalix.metrolib.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lansalix.metrolib.common.BaseDialog;

/**
 * A loading dialog: a spinner and a message, not cancelable by touching outside.
 */
public final class WaitDialog {

    /**
     * Private: the class only groups the Builder and is never instantiated.
     */
    private WaitDialog() {
    }

    public static final class Builder {
        private final Context context;
        private CharSequence message;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public BaseDialog create() {
            BaseDialog dialog = new BaseDialog(context);
            // Must come before setContentView, because window features cannot be requested once
            // content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            // Converts 24 dp to pixels; at density 3.0 this gives 72 px on each side.
            int pad = (int) (24 * context.getResources().getDisplayMetrics().density);
            layout.setPadding(pad, pad, pad, pad);
            layout.addView(new ProgressBar(context));
            TextView text = new TextView(context);
            // A null message, when setMessage was never called, leaves the text empty.
            text.setText(message);
            layout.addView(text);
            dialog.setContentView(layout);
            // The back key can still cancel the dialog, since setCancelable is left at its
            // default.
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }
    }
}
