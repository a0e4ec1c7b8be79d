/*
 * Builds a centred alert whose button row is generated from a label array. Builder stores the
 * pieces, and create() constructs the dialog, passes them to apply() and stops a touch outside
 * from closing it. apply() fills in the title and message, then inflates one button per label into
 * the button container, and each button captures its own index. A press dismisses the dialog
 * before calling the listener with that index.
 */
package com.torderix.metro.uikit.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torderix.R;

/**
 * The app's alert: optional title, a message and one button per label (a single confirm button
 * when none are given). The listener's which is the label's index; every button closes the dialog.
 */
public class BwtAlertDialog extends BaseDialog {
    private TextView mTvTitle;
    private TextView mTvMsg;
    private LinearLayout mLlButtons;

    public BwtAlertDialog(Context context) {
        super(context);
        setContentView(R.layout.bwt_dialog_alert);
        mTvTitle = findViewById(R.id.bwt_tv_dialog_title);
        mTvMsg = findViewById(R.id.bwt_tv_dialog_msg);
        mLlButtons = findViewById(R.id.bwt_ll_dialog_buttons);
    }

    /**
     * Should run only once per dialog, because each call appends another set of buttons to the
     * container.
     */
    private void apply(CharSequence title, CharSequence message, CharSequence[] buttons,
                       final DialogInterface.OnClickListener listener) {
        if (!TextUtils.isEmpty(title)) {
            mTvTitle.setText(title);
            mTvTitle.setVisibility(View.VISIBLE);
        }
        // The message is set even when null, which shows empty text.
        mTvMsg.setText(message);
        // With no labels, a single button with the confirm string is used so the dialog can always
        // be closed; that button reports which = 0.
        if (buttons == null || buttons.length == 0) {
            buttons = new CharSequence[]{getContext().getString(R.string.bwt_confirm)};
        }
        for (int i = 0; i < buttons.length; i++) {
            final int which = i;
            TextView button = (TextView) getLayoutInflater().inflate(R.layout.bwt_dialog_alert_button, mLlButtons, false);
            button.setText(buttons[i]);
            // the last (confirming) button stands out
            button.setSelected(i == buttons.length - 1 && buttons.length > 1);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses first, then calls back; a null listener makes the button only
                    // close the dialog.
                    dismiss();
                    if (listener != null) {
                        listener.onClick(BwtAlertDialog.this, which);
                    }
                }
            });
            mLlButtons.addView(button);
        }
    }

    public static class Builder {
        private Context mContext;
        private CharSequence mTitle;
        private CharSequence mMessage;
        private DialogInterface.OnClickListener mListener;
        private CharSequence[] mButtons;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(CharSequence title) {
            mTitle = title;
            return this;
        }

        public Builder setMessage(CharSequence msg) {
            mMessage = msg;
            return this;
        }

        public Builder setButtons(CharSequence[] buttons, DialogInterface.OnClickListener listener) {
            mButtons = buttons;
            mListener = listener;
            return this;
        }

        public BwtAlertDialog create() {
            BwtAlertDialog dialog = new BwtAlertDialog(mContext);
            dialog.apply(mTitle, mMessage, mButtons, mListener);
            // Touches outside do not close it, but Back still cancels it because setCancelable is
            // left at its default; that path calls no button listener.
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }
    }
}
