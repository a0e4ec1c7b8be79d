/*
 * A fingerprint dialog with three behaviours picked by DialogType: ENABLE binds the device on the
 * server, DISABLE clears a locally stored flag, and any other type logs in by fingerprint.
 * initView lays the dialog out by type. The ENABLE type waits for the right button before it calls
 * startListening, while the other types call it at once. requestFromService does the type's
 * network or local step and moves the UI to showSucceeded or showError, recording the result in
 * the inherited mStatus. On dismissal the pending request is disposed, an EventBus result event is
 * posted based on mStatus, and listening stops.
 */
package com.torderix.metro.basebiz.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.torderix.metro.base.mvp.consumer.BaseApiResultConsumer;
import com.torderix.metro.basebiz.CommBizManager;
import com.torderix.metro.basebiz.R;
import com.torderix.metro.basebiz.api.CommonBizApi;
import com.torderix.metro.basebiz.api.entity.LoginResultInfo;
import com.torderix.metro.basebiz.event.FingerPrintDisableResult;
import com.torderix.metro.basebiz.event.FingerPrintEnableResult;
import com.torderix.metro.basebiz.event.FingerPrintLoginResult;
import com.torderix.metro.basebiz.util.UserHelper;
import com.torderix.metro.network.HttpReqManager;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.event.LoginSuccEvent;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.metro.sharedata.sp.SharePreference;
import com.torderix.metro.tools.FingerPrintSpHelper;
import com.torderix.metro.tools.SPUtil;
import com.torderix.metro.uikit.dialog.BwtFingerPrintDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class DefaultFingerPrintDialog extends BwtFingerPrintDialog implements View.OnClickListener, DialogInterface.OnDismissListener {

    private ImageView mIvIcon;
    private TextView mTvContent;
    private View mLine;
    private TextView mTvButtonLeft;
    private TextView mTvButtonRight;
    private String mMobile;
    /**
     * Holds the one in-flight server call so a new request or a dismissal can cancel it.
     */
    private Disposable mDisposable;
    private LinearLayout mButtonLayout;
    private View mAboveLine;

    public DefaultFingerPrintDialog(@NonNull Context context, String mobile, DialogType type) {
        super(context, type);
        mMobile = mobile;
        setContentView(R.layout.user_dialog_default_finger_print);
        initView();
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

        // Only ENABLE shows the second button. The other types hide it and begin listening during
        // construction.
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

    /**
     * Hides the buttons and closes the dialog on its own after 2000 ms on the main thread, so the
     * user sees the success state briefly.
     */
    @Override
    protected void showSucceeded() {
        if (mType == DialogType.ENABLE) {
            mTvContent.setText(R.string.user_finger_print_open_succeed);
        } else if (mType == DialogType.DISABLE) {
            mTvContent.setText(R.string.user_finger_print_close_succeed);
        } else {
            mTvContent.setText(R.string.user_finger_print_login_succeed);
        }
        mIvIcon.setImageResource(R.drawable.user_ic_finger_print_login_succ);
        mAboveLine.setVisibility(View.GONE);
        mButtonLayout.setVisibility(View.GONE);


        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 2000);
    }

    @Override
    protected void showFailed() {
        mTvContent.setText(R.string.user_finger_print_failed);
    }

    @Override
    protected void showError() {
        if (mType == DialogType.ENABLE) {
            mIvIcon.setImageResource(R.drawable.user_ic_finger_print_login_error);
            mTvContent.setText(R.string.user_finger_print_open_error);
        } else if (mType == DialogType.DISABLE) {
            mIvIcon.setImageResource(R.drawable.user_ic_finger_print_login_error);
            mTvContent.setText(R.string.user_finger_print_close_error);
        } else {
            mIvIcon.setImageResource(R.drawable.user_ic_finger_print_login_error);
            mTvContent.setText(R.string.user_finger_print_login_error);
        }
        // After an error the only button reads as an acknowledgement, and it still just dismisses.
        mTvButtonLeft.setText(R.string.user_finger_print_ok);
    }

    @Override
    protected void requestFromService() {
        SharePreference sharePreference = SharePreference.getInstance();
        String deviceToken = sharePreference.getDeviceToken();
        // Cancels any earlier call before starting a new one, so at most one result callback can
        // change mStatus.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        if (mType == DialogType.ENABLE) {
            mTvContent.setText(R.string.user_finger_print_open_verifying);
            //需要绑定
            mDisposable = CommonBizApi.bindFingerPrint(UserManager.getInstance(getContext()).getUserInfo().getUserId(), deviceToken)
                    .subscribe(new BaseApiResultConsumer<BaseResponse>() {
                        @Override
                        protected void handleResult(BaseResponse result) throws Exception {
                            FingerPrintSpHelper.saveFingerPrintEnabled(getContext(), mMobile, true);
                            mStatus = 5;
                            showSucceeded();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            FingerPrintSpHelper.saveFingerPrintEnabled(getContext(), mMobile, false);
                            //绑定失败
                            mStatus = 6;
                            showError();
                        }
                    });
        } else if (mType == DialogType.DISABLE) {
            // Disabling only clears the local flag and shows success without touching mStatus.
            // onDismiss reports a disable success only when mStatus is 3.
            FingerPrintSpHelper.saveFingerPrintEnabled(getContext(), mMobile, false);
            showSucceeded();
        } else {
            String pushToken = sharePreference.getPushToken();
            String packageName = getContext().getPackageName();
            mTvContent.setText(R.string.user_finger_print_verifying);
            // Login sends the mobile number, device token, push token and package name. The
            // response body is checked in handleResponse.
            mDisposable = CommonBizApi.loginByFingerPrint(mMobile, deviceToken, pushToken, packageName)
                    .subscribe(new BaseApiResultConsumer<BaseResponse<LoginResultInfo>>() {
                        @Override
                        protected void handleResult(BaseResponse<LoginResultInfo> result) throws Exception {
                            handleResponse(result.getResult());
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            mStatus = 6;
                            showError();
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.user_tv_button_left) {
            onLeftClick();
        } else if (id == R.id.user_tv_button_right) {
            onRightClick();
        }

    }

    private void onLeftClick() {
        dismiss();
    }

    private void onRightClick() {
        mIvIcon.setImageResource(R.drawable.user_ic_finger_print_verifying);
        mTvContent.setText(R.string.user_finger_print_warning);
        mTvButtonLeft.setText(R.string.user_finger_print_cancel);
        mLine.setVisibility(View.GONE);
        mTvButtonRight.setVisibility(View.GONE);
        startListening();
    }

    /**
     * Every dismissal path ends here: the left button, the auto-dismiss after success, or an
     * external dismiss() call.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        switch (mType) {
            case ENABLE:
                // ENABLE reports true only for status 5. Any other status, including a cancel
                // before binding, reports false.
                if (mStatus == 5) {
                    EventBus.getDefault().post(new FingerPrintEnableResult(true));
                } else {
                    EventBus.getDefault().post(new FingerPrintEnableResult(false));
                }
                break;
            case DISABLE:
                if (mStatus == 3) {
                    EventBus.getDefault().post(new FingerPrintDisableResult(true));
                } else {
                    EventBus.getDefault().post(new FingerPrintDisableResult(false));
                }
                break;
            default:
                // For login, statuses 5, 6 and 4 each post a result. Any other status, for example
                // a cancel before any attempt, posts no event at all.
                if (mStatus == 5) {
                    EventBus.getDefault().post(new FingerPrintLoginResult(true));
                } else if (mStatus == 6 || mStatus == 4) {
                    EventBus.getDefault().post(new FingerPrintLoginResult(false));
                }
                break;
        }
        stopListening();
    }

    /**
     * A login counts only when the response has a non-empty token and a user. Saving the user info
     * and then storing the token must both return true. The && stops after a failed save, so the
     * token is not stored, and the else branch then resets the token to empty and logged out.
     */
    private void handleResponse(LoginResultInfo result) {
        String token = result != null ? result.getToken() : null;
        if (TextUtils.isEmpty(token) || result.getUser() == null) {
            mStatus = 6;
            showError();
        } else {
            if (UserHelper.saveUserInfo(getContext(), result, true)
                    && UserManager.getInstance(getContext())
                    .setTokenAndLoginStatus(token, true)) {
                // Only after both saves succeed does the shared HTTP client get the new token and
                // user id for later requests.
                HttpReqManager.getInstance().setToken(token);
                HttpReqManager.getInstance().setUserId(result.getUser().getUser_id());
                String mobile = result.getUser().getMobile_phone();
                SPUtil.put(getContext(), UserHelper.LOGIN_SP_FILE_NAME, UserHelper.LOGIN_SP_CURR_MOBILE_KEY, mobile);
                // The login-success event is delayed 2 seconds, matching the auto-dismiss in
                // showSucceeded. This subscription is not kept in mDisposable, so dismissing the
                // dialog does not cancel it.
                Observable.timer(2, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        EventBus.getDefault().post(new LoginSuccEvent());
                    }
                });
                CommBizManager.getInstance().refreshUserInfoAsync(getContext());
                SPUtil.put(getContext(), UserHelper.LOGIN_SP_FILE_NAME, UserHelper.LOGIN_SP_AGREEMENT_KEY, true);
                // Status 5 makes onDismiss post a successful FingerPrintLoginResult.
                mStatus = 5;
                showSucceeded();
            } else {
                UserManager.getInstance(getContext()).setTokenAndLoginStatus("", false);
                mStatus = 6;
                showError();
            }
        }
    }

    public static class Builder {
        private Context mContext;
        private DialogType mType;
        private String mMobile;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setType(DialogType dialogType) {
            mType = dialogType;
            return this;
        }

        public Builder setMobile(String mobile) {
            mMobile = mobile;
            return this;
        }

        /**
         * Type and mobile are passed as set. An unset type is null, and the constructor's check
         * then treats it as a non-ENABLE type.
         */
        public DefaultFingerPrintDialog create() {
            return new DefaultFingerPrintDialog(mContext, mMobile, mType);
        }
    }
}
