/*
 * Fingerprint dialog for React Native callers that turns the base dialog's verification hooks into
 * OnResultListener calls. The constructor inflates the layout, binds the views and configures them
 * by type: ENABLE shows both buttons, while any other type hides the right button and starts the
 * sensor at once. A scan error reports code 3, and the requestFromService hook reports success.
 * Every dismissal stops listening and reports code 0 unless mStatus is 3 or 4. Builder gathers the
 * context, type and listener for create.
 */
package com.torderix.metro.reactnative.business;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.torderix.metro.reactnative.R;
import com.torderix.metro.uikit.dialog.BwtFingerPrintDialog;

/**
 * desc   : RN指纹验证弹窗
 */

public class RNFingerPrintDialog extends BwtFingerPrintDialog implements View.OnClickListener, DialogInterface.OnDismissListener {

    private LinearLayout mButtonLayout;
    private ImageView mIvIcon;
    private TextView mTvContent;
    private TextView mTvButtonLeft;

    private TextView mTvButtonRight;
    private View mLine;
    private View mAboveLine;

    private OnResultListener mResultListener;

    public RNFingerPrintDialog(@NonNull Context context, DialogType type, OnResultListener listener) {
        super(context, type);
        // The layout must be set before initView runs, because its findViewById lookups would
        // otherwise return null.
        setContentView(R.layout.user_dialog_default_finger_print);
        mResultListener = listener;
        initView();
        // The dialog is its own dismiss listener, so the cancel report and stopListening run
        // however it closes. Any later setOnDismissListener call would replace this.
        setOnDismissListener(this);
    }

    private void initView() {
        mIvIcon = findViewById(R.id.user_iv_finger_print_icon);
        mTvContent = findViewById(R.id.user_tv_content);
        mLine = findViewById(R.id.user_line_between_button);
        mTvButtonLeft = findViewById(R.id.user_tv_button_left);
        mTvButtonRight = findViewById(R.id.user_tv_button_right);
        mAboveLine = findViewById(R.id.user_above_line);
        mButtonLayout = findViewById(R.id.user_ll_button);

        mTvButtonLeft.setOnClickListener(this);
        mTvButtonRight.setOnClickListener(this);

        // The comparison is by reference, so a null type from a Builder without setType also takes
        // the verifying branch.
        if (mType == DialogType.ENABLE) {
            mIvIcon.setImageResource(R.drawable.user_ic_finger_print_enable);
            mTvContent.setText(R.string.user_enable_finger_print_login);
            mTvButtonLeft.setText(R.string.user_finger_print_cancel);
            mLine.setVisibility(View.VISIBLE);
            mTvButtonRight.setVisibility(View.VISIBLE);
        } else {
            mIvIcon.setImageResource(R.drawable.user_ic_finger_print_verifying);
            mTvContent.setText(R.string.user_finger_print_warning);
            mTvButtonLeft.setText(R.string.user_finger_print_cancel);
            mLine.setVisibility(View.GONE);
            mTvButtonRight.setVisibility(View.GONE);
            startListening();
        }
    }

    @Override
    protected void showSucceeded() {

    }

    @Override
    protected void showError() {
        if (mResultListener != null){
            mResultListener.onError("3", "指纹识别失败");
        }
    }

    @Override
    protected void showFailed() {

    }

    @Override
    protected void requestFromService() {
        if (mResultListener != null){
            mResultListener.onSucceed();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.user_tv_button_left) {
            // Dismissing goes through onDismiss, which reports a cancel with code 0 unless
            // verification has already succeeded.
            dismiss();
        } else if (v.getId() == R.id.user_tv_button_right) {

        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // 状态3、4为验证成功，其余情况关闭视为用户取消
        if (mStatus != 3 && mStatus != 4){
            if (mResultListener != null){
                mResultListener.onError("0", "用户取消");
            }
        }
        stopListening();
    }

    public static class Builder {

        /**
         * Fields left unset stay null and are passed to the constructor as they are.
         */
        private Context mContext;

        private DialogType mType;

        private OnResultListener mResultListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setType(DialogType type) {
            mType = type;
            return this;
        }

        public Builder setOnResultListener(OnResultListener listener) {
            mResultListener = listener;
            return this;
        }


        public RNFingerPrintDialog create() {
            return new RNFingerPrintDialog(mContext, mType, mResultListener);
        }
    }

    /**
     * Package-private, so only classes in this package can supply a listener. The codes produced
     * here are 3 for a scan error and 0 for a cancel.
     */
    interface OnResultListener {
        void onSucceed();

        void onError(String code, String message);
    }
}
