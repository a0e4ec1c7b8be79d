/*
 * Drives the change-mobile screen: it checks the new number, requests a verification code, runs a
 * 60-second resend countdown and submits the mobile and code. mCodeCountDown is shared by the
 * send, countdown and text-change paths, so typing cannot re-enable the send button while a
 * countdown runs. Each request disposes the previous request of its kind before subscribing and
 * registers itself with addDisposable. On success the new number is stored in UserManager and
 * shared preferences and broadcast on EventBus, and the page closes.
 */
package com.torderix.metro.userinfo.business.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.torderix.metro.base.mvp.consumer.BaseApiErrorConsumer;
import com.torderix.metro.base.mvp.consumer.BaseApiResultConsumer;
import com.torderix.metro.basebiz.CommBizManager;
import com.torderix.metro.basebiz.api.CommonBizApi;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.metro.tools.CommonUtil;
import com.torderix.metro.tools.SPUtil;
import com.torderix.metro.userinfo.R;
import com.torderix.metro.userinfo.api.UserApi;
import com.torderix.metro.userinfo.business.ModifyMobileContract;
import com.torderix.metro.userinfo.event.ChangeMobileEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class ModifyMobilePresenter extends ModifyMobileContract.Presenter {

    /**
     * Stores the application context, so the presenter does not keep a reference to the calling
     * activity.
     */
    private Context mContext;
    private Disposable mCountDownDisposable;
    /**
     * True from a successful send until the countdown reaches zero; a failed send also resets it.
     */
    private boolean mCodeCountDown = false;
    private Disposable mSendCodeDisposable;
    private Disposable mChangeMobileDisposable;

    public ModifyMobilePresenter(Context context) {
        mContext = context.getApplicationContext();
    }

    @Override
    public void onMobileTextChanged(String text) {
        // While the countdown runs, startCountDown owns the send button state, so text changes are
        // ignored.
        if (mCodeCountDown) {
            return;
        }
        if (CommonUtil.checkPhoneNumber(text)) {
            getView().enableSendCodeBtn();
        } else {
            getView().disableSendCodeBtn();
        }
    }

    /**
     * @param optType 操作类型，4 为修改手机号码
     * @param mobile  手机号码
     */
    @Override
    public void sendVerifyCode(String optType, final String mobile) {
        //校验手机号码格式是否正确
        if (!CommonUtil.checkPhoneNumber(mobile)) {
            getView().toastMessage(mContext.getString(R.string.userinfo_enter_right_mobile));
            return;
        }
        //检查是否是修改当前手机
        if (optType.equals("4") && mobile.equals(UserManager.getInstance(mContext).getUserInfo().getMobile())) {
            getView().toastMessage(mContext.getString(R.string.userinfo_modify_phone_hint));
            return;
        }
        // Any send still in flight is disposed, so only the latest request updates the view.
        removeDisposable(mSendCodeDisposable);
        getView().showLoadingDialog(null, mContext.getString(R.string.userinfo_getting_code));
        String userId = null;
        //optType 非0、非1时传userId
        if (!"0".equals(optType) && !"1".equals(optType)) {
            // optTypes "0" and "1" send no userId; every other type sends the logged-in user's id.
            userId = UserManager.getInstance(mContext).getUserInfo().getUserId();
        }
        mSendCodeDisposable = UserApi.sendVerifyCode(userId, mobile, optType, "")
                .subscribe(new BaseApiResultConsumer<BaseResponse>() {
                    @Override
                    protected void handleResult(BaseResponse response) throws Exception {
                        super.handleResult(response);
                        getView().dismissLoadingDialog();
                        onSendCodeSuccess();
                    }
                }, new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
                    @Override
                    protected void handleError(Throwable throwable, boolean handled) throws Exception {
                        super.handleError(throwable, handled);
                        // Clears the flag and re-enables sending so the user can retry. The raw
                        // error message is shown only when the base consumer reports the error as
                        // not handled.
                        mCodeCountDown = false;
                        getView().dismissLoadingDialog();
                        getView().enableSendCodeBtn();
                        if (!handled) {
                            getView().toastMessage(throwable.getMessage());
                        }
                    }
                });
        addDisposable(mSendCodeDisposable);
    }

    private void onSendCodeSuccess() {
        // Set before the countdown starts, so onMobileTextChanged stops touching the button.
        mCodeCountDown = true;
        getView().toastMessage(mContext.getString(R.string.userinfo_code_has_sent));
        getView().disableSendCodeBtn();
        getView().focusCodeEditText();
        getView().showSoftKeyboard();
        startCountDown();
    }


    public void startCountDown() {
        removeDisposable(mCountDownDisposable);
        // intervalRange(0, 61, 0, 1 s) emits 0 to 60, the first value at once and then one per
        // second. Ticks run on the io scheduler and are observed on the main thread because they
        // update views.
        mCountDownDisposable = Observable.intervalRange(0, 61, 0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // count runs from 60 down to 0; for example, tick 15 shows 45 seconds. The
                        // final tick, 0, clears the flag and restores the button with the
                        // get-again label.
                        int count = (int) (60 - aLong);
                        if (count == 0) {
                            mCodeCountDown = false;
                            getView().enableSendCodeBtn();
                            getView().showSendCodeBtnTickText(mContext.getString(R.string.userinfo_get_code_again));
                        } else {
                            getView().disableSendCodeBtn();
                            getView().showSendCodeBtnTickText(mContext.getString(R.string.userinfo_resend_after_sec, count));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
        addDisposable(mCountDownDisposable);
    }

    @Override
    public void modifyMobile(final String mobile, String code) {
        // The checks run in order: phone format, a number different from the current one, a
        // non-empty code, then a code of exactly 4 characters. The first failure toasts its
        // message and returns.
        if (!CommonUtil.checkPhoneNumber(mobile)) {
            getView().toastMessage(mContext.getString(R.string.userinfo_enter_right_mobile));
            return;
        }
        //检查是否是修改当前手机
        if (mobile.equals(UserManager.getInstance(mContext).getUserInfo().getMobile())) {
            getView().toastMessage(mContext.getString(R.string.userinfo_modify_phone_hint));
            return;
        }
        if (TextUtils.isEmpty(code)) {
            getView().toastMessage(mContext.getString(R.string.userinfo_enter_code));
            return;
        }
        if (code.length() != 4) {
            getView().toastMessage(mContext.getString(R.string.userinfo_enter_right_code));
            return;
        }

        // Server keys are "mobile_phone" and "code"; the loading dialog shown next cannot be
        // cancelled.
        Map<String, String> params = new HashMap<>();
        params.put("mobile_phone", mobile);
        params.put("code", code);
        removeDisposable(mChangeMobileDisposable);
        getView().showLoadingDialog(null, "数据提交中...", false);
        mChangeMobileDisposable = CommonBizApi.modifyUserInfo(params)
                .subscribe(new BaseApiResultConsumer<BaseResponse>() {
                    @Override
                    protected void handleResult(BaseResponse response) throws Exception {
                        super.handleResult(response);
                        getView().dismissLoadingDialog();
                        getView().toastMessage("修改成功");
                        // Local state changes only after the server accepts, in this order:
                        // UserManager, the login mobile preference, a ChangeMobileEvent, then an
                        // async profile refresh before the page closes.
                        UserManager.getInstance(mContext).updateMobile(mobile);
                        SPUtil.put(mContext, "login_sp", "login_sp_curr_mobile_key", mobile);
                        //eventBus发送消息
                        EventBus.getDefault().post(new ChangeMobileEvent(mobile));

                        //更新缓存中用户信息
                        CommBizManager.getInstance().refreshUserInfoAsync(mContext);

                        getView().closeCurrPage();
                    }
                }, new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
                    @Override
                    protected void handleError(Throwable throwable, boolean handled) throws Exception {
                        super.handleError(throwable, handled);
                        getView().dismissLoadingDialog();
                        if (!handled) {
                            getView().toastMessage(throwable.getMessage());
                        }
                    }
                });
        addDisposable(mChangeMobileDisposable);
    }

    @Override
    public void onContentChanged(String mobile, String code) {
        // Submit is enabled only for an 11-character mobile and a 4-character code, both measured
        // after trimming. modifyMobile checks the untrimmed values, so padded input can enable
        // submit and still be rejected there.
        if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(code)) {
            getView().updateSubmitButtonStatus(false);
            return;
        }
        if (mobile.trim().length() == 11 && code.trim().length() == 4) {
            getView().updateSubmitButtonStatus(true);
        } else {
            getView().updateSubmitButtonStatus(false);
        }
    }
}
