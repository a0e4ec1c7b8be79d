/*
 * Drives the password confirmation screen: it enables submit once the entry reaches six
 * characters, checks that both passwords match, then runs the initial-setup path or the
 * forgot/modify path by password type. Each path validates its inputs with a toast and early
 * return, shows a loading dialog, and subscribes to a UserApi request whose disposable replaces
 * the earlier one. On success it posts RESET_PWD_SUCC, which closes the first password page, and
 * then closes itself, either directly or, on initial setup, after an optional fingerprint-enable
 * dialog whose result event closes it.
 */
package com.torderix.metro.usermanager.business.pwd.presenter;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.torderix.metro.base.mvp.consumer.BaseApiErrorConsumer;
import com.torderix.metro.base.mvp.consumer.BaseApiResultConsumer;
import com.torderix.metro.basebiz.dialog.DefaultFingerPrintDialog;
import com.torderix.metro.basebiz.event.FingerPrintEnableResult;
import com.torderix.metro.sharedata.event.CommBizEvent;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.metro.tools.BwtFingerPrintManager;
import com.torderix.metro.tools.CommonUtil;
import com.torderix.metro.tools.FingerPrintSpHelper;
import com.torderix.metro.uikit.dialog.BwtFingerPrintDialog;
import com.torderix.metro.usermanager.R;
import com.torderix.metro.usermanager.api.UserApi;
import com.torderix.metro.usermanager.business.pwd.RepeatPwdContract;
import com.torderix.metro.usermanager.business.pwd.views.PwdActivity;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RepeatPwdPresenter extends RepeatPwdContract.Presenter {

    /**
     * Event key shared with PwdPresenter, which closes its page when a CommBizEvent carries it.
     */
    public static final String RESET_PWD_SUCC = "BwtResetPwdSuccess";

    private Context mContext;
    /**
     * Set only when the fingerprint prompt is shown; detachView dismisses it if still visible.
     */
    private DefaultFingerPrintDialog mFingerPrintDialog;
    /**
     * Holds the latest request; each new submit hands the previous one to removeDisposable before
     * overwriting this field.
     */
    private Disposable mDisposable;

    public RepeatPwdPresenter(Context context) {
        this.mContext = context;
    }

    @Override
    public void attachView(@NonNull RepeatPwdContract.View view) {
        super.attachView(view);
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        // Dismisses a still-visible fingerprint dialog so it does not outlive the presenter's
        // view.
        if (mFingerPrintDialog != null && mFingerPrintDialog.isShowing()) {
            mFingerPrintDialog.dismiss();
        }
        EventBus.getDefault().unregister(this);
        super.detachView();
    }

    @Override
    public void onInputContentChanged(String phone) {
        // Same six-character threshold as the first password screen; null counts as empty.
        if (TextUtils.isEmpty(phone) || phone.length() < 6) {
            getView().updateSubmitButtonStatus(false);
        } else {
            getView().updateSubmitButtonStatus(true);
        }
    }

    @Override
    public void onSubmit(String phone, String code, String newPwd, String rePwd, int pwdType) {
        // TextUtils.equals treats two nulls as equal; a mismatch stops both paths here, before any
        // per-path validation.
        if(!TextUtils.equals(newPwd, rePwd)){
            getView().toastMessage(mContext.getString(R.string.user_register_twopwd_not_same));
            return;
        }
        // FLAG_INIT_PWD skips the verification-code checks; any other unlisted type issues no
        // request.
        switch (pwdType) {
            case PwdActivity.FLAG_INIT_PWD:
                initPwd(phone, newPwd, rePwd);
                break;
            case PwdActivity.FLAG_FORGOT_PWD:
            case PwdActivity.FLAG_MODIFY_PWD:
                modifyPwd(phone, code, newPwd, rePwd, pwdType);
                break;
        }
    }

    /**
     *
     * @param mobile 手机号
     * @param code 验证码
     * @param pwd 新密码
     * @param repeatPwd 确认密码
     * @param type 类型
     */
    private void modifyPwd(String mobile, String code, String pwd, String repeatPwd, final int type) {
        // Checks run in order and stop at the first failure with a single toast: phone format,
        // non-empty code, code of exactly 4 characters, password length, non-empty confirmation,
        // match.
        if (!CommonUtil.checkPhoneNumber(mobile)) {
            getView().toastMessage(mContext.getString(R.string.user_login_enter_right_mobile));
            return;
        }
        if (TextUtils.isEmpty(code)) {
            getView().toastMessage(mContext.getString(R.string.user_login_enter_code));
            return;
        }
        if (code.length() != 4) {
            getView().toastMessage(mContext.getString(R.string.user_login_enter_right_code));
            return;
        }
        // Example: a 5-char password fails, 6 and 32 pass, 33 fails; pwd must not be null, since
        // length() is called directly.
        if (pwd.length() < 6 || pwd.length() > 32) {
            getView().toastMessage(mContext.getString(R.string.user_register_pwd_invalid));
            return;
        }
        if (TextUtils.isEmpty(repeatPwd)) {
            getView().toastMessage(mContext.getString(R.string.user_login_enter_confirm_pwd));
            return;
        }
        if(!pwd.equals(repeatPwd)){
            getView().toastMessage(mContext.getString(R.string.user_register_twopwd_not_same));
            return;
        }
        // The previous disposable goes to removeDisposable before the field is overwritten.
        removeDisposable(mDisposable);
        getView().showLoadingDialog(null, mContext.getString(R.string.user_login_loading));
        mDisposable = UserApi.initPwd(mobile, pwd)
                .subscribe(new BaseApiResultConsumer<BaseResponse>() {
                    @Override
                    protected void handleResult(BaseResponse data) throws Exception {
                        super.handleResult(data);
                        // The loading dialog is dismissed on both the success and the error
                        // callback.
                        getView().dismissLoadingDialog();
                        // The success toast depends on type, captured as a final parameter for
                        // this callback; both branches then post the event and close.
                        if(type == PwdActivity.FLAG_FORGOT_PWD){
                            getView().toastMessage(mContext.getString(R.string.user_reset_succ));
                        }else if(type == PwdActivity.FLAG_MODIFY_PWD){
                            getView().toastMessage(mContext.getString(R.string.user_modify_succ));
                        }
                        //发送重置成功事件
                        EventBus.getDefault().post(new CommBizEvent(RESET_PWD_SUCC, ""));
                        //发送成功后直接关闭页面
                        getView().closeCurrPage();
                    }
                }, new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
                    @Override
                    protected void handleError(Throwable throwable, boolean isCodeInterceptor) throws Exception {
                        super.handleError(throwable, isCodeInterceptor);
                        getView().dismissLoadingDialog();
                        // The throwable's message is toasted only when isCodeInterceptor is false;
                        // otherwise no toast is shown here.
                        if (!isCodeInterceptor) {
                            getView().toastMessage(throwable.getMessage());
                        }
                    }
                });
        // Added after subscribe returns; the next submit hands it to removeDisposable.
        addDisposable(mDisposable);
    }

    /**
     * Initial-setup path: the same checks as modifyPwd minus the code checks; on success it posts
     * RESET_PWD_SUCC and moves to the fingerprint step instead of closing directly.
     */
    private void initPwd(final String mobile, String pwd, String repeatPwd) {
        if (!CommonUtil.checkPhoneNumber(mobile)) {
            getView().toastMessage(mContext.getString(R.string.user_login_enter_right_mobile));
            return;
        }
        if (pwd.length() < 6 || pwd.length() > 32) {
            getView().toastMessage(mContext.getString(R.string.user_register_pwd_invalid));
            return;
        }
        if (TextUtils.isEmpty(repeatPwd)) {
            getView().toastMessage(mContext.getString(R.string.user_login_enter_confirm_pwd));
            return;
        }
        if(!pwd.equals(repeatPwd)){
            getView().toastMessage(mContext.getString(R.string.user_register_twopwd_not_same));
            return;
        }
        removeDisposable(mDisposable);
        getView().showLoadingDialog(null, mContext.getString(R.string.user_login_loading));

        mDisposable = UserApi.initPwd(mobile, pwd)
                .subscribe(new BaseApiResultConsumer<BaseResponse>() {
                    @Override
                    protected void handleResult(BaseResponse data) throws Exception {
                        super.handleResult(data);
                        getView().dismissLoadingDialog();
                        //发送重置成功事件
                        EventBus.getDefault().post(new CommBizEvent(RESET_PWD_SUCC, ""));
                        //判断指纹设置流程
                        getView().toastMessage(mContext.getString(R.string.user_init_pwd_sec));
                        // Closing is left to checkFingerPrintSetting, which either closes now or
                        // waits for the dialog's result event.
                        checkFingerPrintSetting(mobile);
                    }
                }, new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
                    @Override
                    protected void handleError(Throwable throwable, boolean isCodeInterceptor) throws Exception {
                        super.handleError(throwable, isCodeInterceptor);
                        getView().dismissLoadingDialog();
                        if (!isCodeInterceptor) {
                            getView().toastMessage(throwable.getMessage());
                        }
                    }
                });
        addDisposable(mDisposable);
    }

    /**
     * Offers the enable dialog only when the device reports fingerprint available and it is not
     * yet enabled for this phone; otherwise the page closes at once.
     */
    private void checkFingerPrintSetting(String phone) {
        if (BwtFingerPrintManager.getInstence(mContext).isFingerPrintAvailable()
                && !FingerPrintSpHelper.isFingerPrintEnable(mContext, phone)) {
            //支持指纹
            mFingerPrintDialog = new DefaultFingerPrintDialog.Builder(mContext)
                    .setType(BwtFingerPrintDialog.DialogType.ENABLE)
                    .setMobile(phone)
                    .create();
            // The page stays open until onFingerPrintEnabledEvent arrives.
            mFingerPrintDialog.show();
        } else {
            getView().closeCurrPage();
        }
    }

    /**
     * Delivered on the main thread; any FingerPrintEnableResult closes the page, whatever its
     * content.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFingerPrintEnabledEvent(FingerPrintEnableResult result) {
        getView().closeCurrPage();
    }
}
