/*
 * A six-digit-style code entry dialog, shown with no way to cancel, that takes a code in a hidden
 * EditText and draws it in a PayPsdInputView. The Builder collects a content text and an
 * OnInputPwListener, and create() wires them up through applyBuildInfo. Each keystroke is copied
 * to the PayPsdInputView. Once the text reaches mMaxCount characters the code goes to the
 * listener's returnPassword. Closing the dialog sends an empty string, then dismisses it.
 */
package com.torderix.metro.basebiz.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torderix.metro.basebiz.R;
import com.torderix.metro.tools.CommonUtil;
import com.torderix.metro.tools.DensityUtil;
import com.torderix.metro.uikit.dialog.BaseDialog;
import com.torderix.metro.uikit.verifydialog.PayPsdInputView;

public class AuthCodeDialog extends BaseDialog {

    private EditText mEtCode;
    private PayPsdInputView mPpiViewDialog;
    private RelativeLayout mRlDialogTitle;
    private TextView mTvContent;
    private ImageView mIvDialogClose;
    private TextView mTvReset;
    private Context mContext;
    /**
     * Length that triggers returnPassword; setMaxCount must change it together with the
     * PayPsdInputView so the two agree.
     */
    private int mMaxCount = 4;

    public AuthCodeDialog(Context context) {
        super(context);
        mContext = context;
        setContentView(R.layout.bwt_dialog_auth_code);
        mRlDialogTitle = findViewById(R.id.qrpay_rl_dialog_title);
        mIvDialogClose = findViewById(R.id.qrpay_iv_dialog_close);
        mEtCode = findViewById(R.id.qrpay_et_code);
        mPpiViewDialog = findViewById(R.id.qrpay_ppi_view);
        mTvContent = findViewById(R.id.qrpay_dialog_content);
        mTvReset = findViewById(R.id.qrpay_tv_dialog_reset);
    }



    public void setContentStr(String content) {
        mTvContent.setText(content);

    }

    public void setResetStr(String resetContent) {
        TextPaint tp = mTvReset.getPaint();
        // Underlines the reset text.
        tp.setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mTvReset.setText(resetContent);
    }

    /**
     * Resizes the input view to 50dp per character, 44dp tall, below the title bar with 20dp side
     * margins. For example, maxCount 6 gives a 300dp-wide view.
     */
    public void setMaxCount(int maxCount) {
        mMaxCount = maxCount;
        RelativeLayout.LayoutParams relparams = new RelativeLayout.LayoutParams
                (DensityUtil.dp2px(mContext, 50F * maxCount), DensityUtil.dp2px(mContext, 44F));
        relparams.addRule(RelativeLayout.BELOW, mRlDialogTitle.getId());
        relparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        relparams.setMargins(DensityUtil.dp2px(mContext, 20F), DensityUtil.dp2px(mContext, 16F),
                DensityUtil.dp2px(mContext, 20F), 0);
        mPpiViewDialog.setLayoutParams(relparams);
        mPpiViewDialog.setMaxCount(maxCount);
    }


    /**
     * setOnClickListener in applyBuildInfo makes the view clickable again, so a false passed
     * before create() is undone; call this after the dialog is built.
     */
    public void setResetBtnClickable(boolean isClieckble) {
        mTvReset.setClickable(isClieckble);
    }

    /**
     * The dialog calls every method here without a null check, so a listener must be set on the
     * Builder before these events fire.
     */
    public interface OnInputPwListener {
        void returnPassword(String password);

        void dialogDismiss();

        void dialogShow();

        void clickReset();
    }

    /**
     * Clearing mEtCode also fires afterTextChanged, which clears the PayPsdInputView again. It
     * reports nothing unless mMaxCount is 0.
     */
    public void clearInputContent() {
        mEtCode.setText("");
        mPpiViewDialog.setText("");
    }


    /**
     * Runs once from Builder.create(). Each handler below reads buildInfo.listener when it fires,
     * not when it is registered.
     */
    private void applyBuildInfo(final BuildInfo buildInfo) {

        if (buildInfo.contentStr != null) {
            mTvContent.setText(buildInfo.contentStr);
        }

        // Taps on the code boxes go to the hidden EditText instead. Returning true consumes every
        // touch event, so the boxes never take focus themselves.
        mPpiViewDialog.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_UP) {
                    mEtCode.requestFocus();
                    CommonUtil.showSoftKeyboard(mContext, mEtCode);
                }

                return true;
            }
        });
        mTvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buildInfo.listener.clickReset();
            }
        });

        mIvDialogClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty string tells the listener the dialog was closed without a code.
                buildInfo.listener.returnPassword("");
                dismiss();
            }
        });

        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                buildInfo.listener.dialogDismiss();
            }
        });

        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                buildInfo.listener.dialogShow();
            }
        });

        mEtCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mPpiViewDialog.setText(s.toString());
                // Only an exact match fires the callback. With mMaxCount 4, typing the fourth
                // character calls returnPassword once, and a fifth character does not call it
                // again.
                if (s.length() == mMaxCount) {
                    buildInfo.listener.returnPassword(s.toString());
                }
            }
        });


        // With no key listener the PayPsdInputView cannot take typed input, so mEtCode stays the
        // only source of text.
        mPpiViewDialog.setKeyListener(null);

    }

    /**
     * resetStr is copied in here but never read by applyBuildInfo; setResetStr on the dialog
     * itself sets the reset text.
     */
    private static class BuildInfo {
        String contentStr;
        String resetStr;
        OnInputPwListener listener;
    }

    public static class Builder {

        private Context mContext;
        private String mContentHint;
        private String mResetContent;
        private OnInputPwListener mListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setContentHint(String contentHint) {
            mContentHint = contentHint;
            return Builder.this;
        }

        public Builder setResetStr(String resetContent) {
            mResetContent = resetContent;
            return Builder.this;
        }

        public Builder setInputListeren(OnInputPwListener listener) {
            mListener = listener;
            return Builder.this;
        }

        /**
         * Builds the dialog, wires the stored settings, and makes it modal: it cannot be closed by
         * a back press or an outside touch, only through the close icon or code.
         */
        public AuthCodeDialog create() {

            AuthCodeDialog dialog = new AuthCodeDialog(mContext);
            BuildInfo buildInfo = new BuildInfo();
            buildInfo.contentStr = mContentHint;
            buildInfo.resetStr = mResetContent;
            buildInfo.listener = mListener;
            dialog.applyBuildInfo(buildInfo);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            final Window window = dialog.getWindow();
            final WindowManager.LayoutParams wlp = window.getAttributes();
            // Offsets the window 100 pixels along y from the position its gravity gives it.
            wlp.y = -100;
            window.setAttributes(wlp);
            return dialog;
        }
    }
}
