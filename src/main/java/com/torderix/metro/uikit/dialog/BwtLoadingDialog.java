/*
 * Shows a loading layout in a centred dialog that taps outside cannot close, with an optional
 * message line that setLoadingMessage toggles.
 */
package com.torderix.metro.uikit.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torderix.R;

/**
 * Small centred spinner with an optional message, shown while a page waits for the server.
 */
public class BwtLoadingDialog extends BaseDialog {
    private TextView mTvMessage;

    public BwtLoadingDialog(Context context) {
        super(context);
        setContentView(R.layout.bwt_dialog_loading);
        mTvMessage = findViewById(R.id.bwt_tv_loading_msg);
        setCanceledOnTouchOutside(false);
    }

    public BwtLoadingDialog setLoadingMessage(CharSequence msg) {
        mTvMessage.setText(msg);
        // Null or empty text hides the message line entirely rather than leaving a blank gap.
        mTvMessage.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
        return this;
    }

    @Override
    protected int getMargin() {
        // A negative margin makes BaseDialog leave the window width from the theme untouched
        // instead of stretching it.
        return -1;
    }
}
