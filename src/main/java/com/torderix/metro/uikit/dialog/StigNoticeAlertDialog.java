/*
 * Builds a notice dialog that cannot be cancelled, with an optional title and top image, a message
 * and one to three buttons. Builder collects the settings, and create() copies them into a
 * BuildInfo and passes it to applyBuildInfo. applyBuildInfo fills the views looked up in the
 * constructor and inflates the center and right button stubs as the button count requires. Every
 * button dismisses the dialog and then reports its index to the one shared listener.
 */
package com.torderix.metro.uikit.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torderix.R;

public class StigNoticeAlertDialog extends BaseDialog {
    private TextView mTvTitle;
    private TextView mTvMsg;
    private Button mBtnLeft;
    /**
     * The center and right buttons live inside view stubs, so these fields stay null until
     * applyBuildInfo inflates the matching stub.
     */
    private Button mBtnCenter;
    private Button mBtnRight;
    private ViewStub mViewStubCenter;
    private ViewStub mViewStubRight;
    private ImageView mIvTop;

    public StigNoticeAlertDialog(Context context) {
        super(context);
        setContentView(R.layout.stig_dialog_notice_alert);
        mTvTitle = findViewById(R.id.tv_dialog_title);
        mTvMsg = findViewById(R.id.tv_dialog_msg);
        mBtnLeft = findViewById(R.id.btn_dialog_left);
        mViewStubCenter = findViewById(R.id.vs_dialog_center);
        mViewStubRight = findViewById(R.id.vs_dialog_right);
        mIvTop = findViewById(R.id.iv_dialog_top);
    }

    /**
     * Call this once per dialog: a ViewStub can be inflated only once, so a second call with two
     * or three buttons would fail at inflate(). The title and image are only ever made visible
     * here, never hidden.
     */
    private void applyBuildInfo(final BuildInfo buildInfo) {
        if (!TextUtils.isEmpty(buildInfo.title)) {
            mTvTitle.setText(buildInfo.title);
            mTvTitle.setVisibility(View.VISIBLE);
        }
        if (buildInfo.backImage != null) {
            mIvTop.setImageDrawable(buildInfo.backImage);
            mIvTop.setVisibility(View.VISIBLE);
        }
        mTvMsg.setText(buildInfo.message);
        CharSequence[] buttons = buildInfo.buttons;
        // With no buttons the left button falls back to the confirm label, and with one button it
        // uses that text. Two or three buttons set the left text in the later branches. Four or
        // more match no branch, so only the left button shows, with its layout text.
        if (buttons == null || buttons.length == 0) {
            mBtnLeft.setText(R.string.bwt_confirm);
        } else if (buttons.length == 1) {
            mBtnLeft.setText(buttons[0]);
        }
        // The left button reports index 0 whatever the button count.
        mBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (buildInfo.listener != null) {
                    buildInfo.listener.onClick(StigNoticeAlertDialog.this, 0);
                }
            }
        });
        // Two buttons: for example, {"Cancel", "OK"} gives left Cancel reporting 0 and right OK
        // reporting 1, and the center stub stays uninflated.
        if (buttons != null && buttons.length == 2) {
            View inflate = mViewStubRight.inflate();
            mBtnRight = inflate.findViewById(R.id.btn_dialog_right);
            mBtnLeft.setText(buttons[0]);
            mBtnRight.setText(buttons[1]);
            mBtnRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (buildInfo.listener != null) {
                        buildInfo.listener.onClick(StigNoticeAlertDialog.this, 1);
                    }
                }
            });
        } else if (buttons != null && buttons.length == 3) {
            // Three buttons fill left, center and right in array order, reporting indices 0, 1 and
            // 2. Both stubs are inflated here.
            View inflate = mViewStubCenter.inflate();
            View viewById = inflate.findViewById(R.id.btn_dialog_center);
            mBtnRight = mViewStubRight.inflate().findViewById(R.id.btn_dialog_right);
            mBtnCenter = (Button) viewById;
            mBtnCenter.setText(buttons[1]);
            mBtnCenter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (buildInfo.listener != null) {
                        buildInfo.listener.onClick(StigNoticeAlertDialog.this, 1);
                    }
                }
            });
            mBtnLeft.setText(buttons[0]);
            mBtnRight.setText(buttons[2]);
            mBtnRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (buildInfo.listener != null) {
                        buildInfo.listener.onClick(StigNoticeAlertDialog.this, 2);
                    }
                }
            });
        }
    }

    /**
     * Snapshot of the Builder values. The click listeners capture it and read listener only when a
     * button is clicked.
     */
    private static class BuildInfo {
        CharSequence title;
        Drawable backImage;
        CharSequence message;

        CharSequence[] buttons;
        DialogInterface.OnClickListener listener;
    }

    public static class Builder {
        private Context mContext;
        private Drawable backImage;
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

        public Builder setBackImage(Drawable backImage) {
            this.backImage = backImage;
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

        /**
         * Each call builds a new dialog from the Builder's current values, so one Builder can
         * create several dialogs.
         */
        public StigNoticeAlertDialog create() {
            StigNoticeAlertDialog dialog = new StigNoticeAlertDialog(mContext);
            final BuildInfo buildInfo = new BuildInfo();
            buildInfo.title = mTitle;
            buildInfo.backImage = backImage;
            buildInfo.message = mMessage;
            buildInfo.buttons = mButtons;
            buildInfo.listener = mListener;
            dialog.applyBuildInfo(buildInfo);
            // Neither an outside touch nor the back key closes the dialog, so it goes away only
            // through a button click or a direct dismiss.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            return dialog;
        }
    }
}
