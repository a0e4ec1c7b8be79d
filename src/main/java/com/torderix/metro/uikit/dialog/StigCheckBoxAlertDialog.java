/*
 * Builds a fixed two-button alert with an optional labelled check box between the message and the
 * buttons. Builder collects the text, labels and one listener. create() fills in the views, shows
 * the right button only when a second label exists, and wires each button through bind(). bind()
 * dismisses the dialog and then reports index 0 for the left button or 1 for the right. The
 * listener can read isChecked() on the dialog passed to it. Neither Back nor a tap outside closes
 * the dialog, so the user can close it only with a button.
 */
package com.torderix.metro.uikit.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torderix.R;

/**
 * Alert with a "don't ask again" check box under the message; {@link #isChecked()} tells the
 * button listener whether it was ticked. Buttons as in {@link BwtAlertDialog}: which is the index.
 */
public class StigCheckBoxAlertDialog extends BaseDialog {
    private TextView mTvTitle;
    private TextView mTvMsg;
    private CheckBox mCheckBox;
    private Button mBtnLeft;
    private Button mBtnRight;

    public StigCheckBoxAlertDialog(Context context) {
        super(context);
        setContentView(R.layout.stig_dialog_checkbox_alert);
        mTvTitle = findViewById(R.id.tv_dialog_title);
        mTvMsg = findViewById(R.id.tv_dialog_msg);
        mCheckBox = findViewById(R.id.stig_cb_dialog);
        mBtnLeft = findViewById(R.id.btn_dialog_left);
        mBtnRight = findViewById(R.id.btn_dialog_right);
    }

    /**
     * Reads the box's live state; when no label was given the box stays hidden, so a user cannot
     * tick it.
     */
    public boolean isChecked() {
        return mCheckBox.isChecked();
    }

    /**
     * A null listener makes the button only close the dialog; otherwise the callback runs after
     * dismiss() with the fixed index given here.
     */
    private void bind(Button button, final int which, final DialogInterface.OnClickListener listener) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onClick(StigCheckBoxAlertDialog.this, which);
                }
            }
        });
    }

    public static class Builder {
        private Context mContext;
        private CharSequence mTitle;
        private CharSequence mMessage;
        private CharSequence mCheckBoxContent;
        private CharSequence[] mButtons;
        private DialogInterface.OnClickListener mListener;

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

        /** The check box's label (spelled so by its callers); no check box without it. */
        public Builder setCheckBoxConetnt(CharSequence content) {
            mCheckBoxContent = content;
            return this;
        }

        public Builder setButtons(CharSequence[] buttons, DialogInterface.OnClickListener listener) {
            mButtons = buttons;
            mListener = listener;
            return this;
        }

        public StigCheckBoxAlertDialog create() {
            StigCheckBoxAlertDialog dialog = new StigCheckBoxAlertDialog(mContext);
            if (!TextUtils.isEmpty(mTitle)) {
                dialog.mTvTitle.setText(mTitle);
                dialog.mTvTitle.setVisibility(View.VISIBLE);
            }
            dialog.mTvMsg.setText(mMessage);
            // The check box keeps the visibility set in the layout unless a non-empty label is
            // given.
            if (!TextUtils.isEmpty(mCheckBoxContent)) {
                dialog.mCheckBox.setText(mCheckBoxContent);
                dialog.mCheckBox.setVisibility(View.VISIBLE);
            }
            // With no labels, the left button gets the confirm string and is the only button
            // bound, reporting which = 0.
            if (mButtons == null || mButtons.length == 0) {
                dialog.mBtnLeft.setText(R.string.bwt_confirm);
            } else {
                dialog.mBtnLeft.setText(mButtons[0]);
                // Labels past the second are ignored; for example, three labels show only the
                // first two, as indices 0 and 1.
                if (mButtons.length > 1) {
                    dialog.mBtnRight.setText(mButtons[1]);
                    dialog.mBtnRight.setVisibility(View.VISIBLE);
                    dialog.bind(dialog.mBtnRight, 1, mListener);
                }
            }
            // The left button is bound in every case, including when it carries the default label.
            dialog.bind(dialog.mBtnLeft, 0, mListener);
            dialog.setCanceledOnTouchOutside(false);
            // Not cancelable, so Back does nothing and every way out passes through a button
            // listener.
            dialog.setCancelable(false);
            return dialog;
        }
    }
}
