/*
 * Runs a verification-code screen for five flows picked by a type string: types "0" and "1" log in
 * by code, "2" and "3" check the code and then open password setup, and "4" changes the mobile
 * number. init must run first. It maps the type to a flag that is sent with each request and also
 * keys a shared countdown. The view then sends a code through sendVerifyCode and submits through
 * onNextBtnClick, which dispatches to login, code check or mobile change. Each network call is a
 * disposable that is dropped before it is reissued, and EventBus results that arrive while
 * attached close the page.
 */
package com.torderix.metro.usermanager.business.code.persenter;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.torderix.metro.base.mvp.consumer.BaseApiErrorConsumer;
import com.torderix.metro.base.mvp.consumer.BaseApiResultConsumer;
import com.torderix.metro.basebiz.CommBizManager;
import com.torderix.metro.basebiz.DataHelper;
import com.torderix.metro.basebiz.api.Util;
import com.torderix.metro.basebiz.dialog.DefaultFingerPrintDialog;
import com.torderix.metro.basebiz.event.FingerPrintEnableResult;
import com.torderix.metro.network.HttpReqManager;
import com.torderix.metro.network.exception.ApiException;
import com.torderix.metro.sharedata.CityManager;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.event.CommBizEvent;
import com.torderix.metro.sharedata.event.LoginSuccEvent;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.metro.sharedata.sp.SharePreference;
import com.torderix.metro.tools.BwtFingerPrintManager;
import com.torderix.metro.tools.CommonUtil;
import com.torderix.metro.tools.CountdownManager;
import com.torderix.metro.tools.FingerPrintSpHelper;
import com.torderix.metro.tools.NetUtil;
import com.torderix.metro.tools.SPUtil;
import com.torderix.metro.uikit.dialog.BwtFingerPrintDialog;
import com.torderix.metro.usermanager.LoginConstants;
import com.torderix.metro.usermanager.R;
import com.torderix.metro.usermanager.api.ApiConstants;
import com.torderix.metro.usermanager.api.UserApi;
import com.torderix.metro.usermanager.business.code.NewVerifyCodeContract;
import com.torderix.metro.usermanager.entity.DeviceInfoEntity;
import com.torderix.metro.basebiz.api.entity.LoginResultInfo;
import com.torderix.metro.usermanager.utils.UserHelper;
import com.torderix.router.Router;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description: 新验证码页面 presenter
 */
public class NewVerifyCodePresenter extends NewVerifyCodeContract.Presenter implements CountdownManager.onTimerChangeListener {

    /**
     * Used for strings, preferences and navigation until detachView sets it to null.
     */
    private Context mContext;

    /**
     * 倒计时管理类
     */
    private CountdownManager mCountdownManager;
    /**
     * Prefix for countdown keys; the full key is this prefix plus mFlag, so types "2" and "3"
     * share the flag "2" and one countdown.
     */
    private static final String COUNT_KEY = "NewVerifyCodePresenter_";
    /**
     * Set only by init; every branch compares it as a string.
     */
    private String mType;
    /**
     * Starts as "0" until init overrides it; flags "0" and "1" send no userId with requests.
     */
    private String mFlag = "0";
    /**
     * 验证码是否在倒计时
     */
    private boolean mCodeCountDown = false;
    /**
     * Each disposable is removed before its request is reissued, so at most one call of each kind
     * is tracked at a time.
     */
    private Disposable mLoginDisposable;
    private Disposable mChangeMobileDisposable;
    private Disposable mCheckCodeDisposable;
    private Disposable mSendCodeDisposable;
    /**
     * Created only after a type "1" login, when fingerprint login is available but not yet
     * enabled.
     */
    private DefaultFingerPrintDialog mFingerPrintDialog;

    public NewVerifyCodePresenter(Context context){
        this.mContext = context;
    }

    /**
     * Registers for EventBus events only after the view is attached, because both subscribers call
     * getView(). EventBus throws if this object is already registered, so attach and detach must
     * alternate.
     */
    @Override
    public void attachView(@NonNull NewVerifyCodeContract.View view) {
        super.attachView(view);
        getView().showSoftKeyboard();
        EventBus.getDefault().register(this);

    }

    /**
     * Dismisses the fingerprint dialog while the context still exists, then unregisters before the
     * view is released so late events do not reach a detached presenter.
     */
    @Override
    public void detachView() {
        if (mFingerPrintDialog != null && mFingerPrintDialog.isShowing()) {
            mFingerPrintDialog.dismiss();
        }
        EventBus.getDefault().unregister(this);
        super.detachView();
        mContext = null;
    }

    /**
     * Maps type to flag: "0" gives "1", "1" gives "0", "2" and "3" give "2", "4" gives "4", and
     * any other value gives "1". A null type makes the string switch throw a NullPointerException.
     */
    @Override
    public void init(String type) {
        mType = type;
        getView().switchViewByType(mType);
        switch (mType) {
            case "0":
                mFlag = "1";
                break;
            case "1":
                mFlag = "0";
                break;
            case "2":
            case "3":
                mFlag = "2";
                break;
            case "4":
                mFlag = "4";
                break;
            default:
                mFlag = "1";
        }
        // The countdown manager is first obtained here, so sendVerifyCode must not run before
        // init.
        mCountdownManager = CountdownManager.getInstance();
    }

    /**
     * If the countdown for this flag is still running, no request is sent. Instead the listener is
     * reattached and the remaining time is shown, for example 42500 ms left shows 42 seconds.
     */
    @Override
    public void sendVerifyCode(String mobile) {
        if (!mCountdownManager.hasCountFinished(COUNT_KEY + mFlag)) {
            mCodeCountDown = true;
            // 倒计时设置刷新接口
            mCountdownManager.setListener(COUNT_KEY + mFlag, this);
            if (getView() != null) {
                getView().disableSendCodeBtn();
                getView().showResendCodeText(mContext.getString(R.string.user_resend_code_after_sec, mCountdownManager.getMillisUntilFinished( COUNT_KEY + mFlag) / 1000));
            }
            return;
        }
        // Drops any earlier send request before starting a new one.
        removeDisposable(mSendCodeDisposable);
        getView().showLoadingDialog(null,mContext.getString(R.string.user_login_getting_code));
        String userId = null;
        // Only flags "2" and "4" (types "2", "3" and "4") send the logged-in user's id; this
        // assumes getUserInfo() returns a user there.
        if (!"0".equals(mFlag) && !"1".equals(mFlag)){
            userId = UserManager.getInstance(mContext).getUserInfo().getUserId();
        }
        // The countdown starts only on success, in onSendCodeSuccess, so a failed send leaves the
        // button usable.
        mSendCodeDisposable = UserApi.sendVerifyCode(userId,mobile,mFlag,"")
                .subscribe(new BaseApiResultConsumer<BaseResponse>() {
                    @Override
                    protected void handleResult(BaseResponse baseResponse) throws Exception {
                        super.handleResult(baseResponse);
                        getView().dismissLoadingDialog();
                        onSendCodeSuccess();
                    }
                }, new BaseApiErrorConsumer<Throwable>(mContext,getView()) {
                    @Override
                    protected void handleError(Throwable throwable, boolean isHandle) throws Exception {
                        super.handleError(throwable, isHandle);
                        throwable.printStackTrace();
                        mCodeCountDown = false;
                        NewVerifyCodePresenter.this.getView().dismissLoadingDialog();
                        NewVerifyCodePresenter.this.getView().enableSendCodeBtn();
                        if (!isHandle){
                            NewVerifyCodePresenter.this.getView().toastMessage(throwable.getMessage());
                        }
                    }
                });
        addDisposable(mSendCodeDisposable);
    }

    /**
     * Any type outside "0" to "4" does nothing here.
     */
    @Override
    public void onNextBtnClick(String mobile, String verifyCode) {
        switch (mType) {
            case "0":
            case "1":
                doQuickLogin(mobile,verifyCode);
                break;
            case "2":
            case "3":
                checkCode(mobile,verifyCode);
                break;
            case "4":
                modifyMobile(mobile,verifyCode);
                break;
        }
    }

    /**
     * Opens a help web page whose URL is built from the current city id.
     */
    @Override
    public void onCannotReceiveCodeClick() {
        Router.getInstance()
                .buildWithUrl("msx://m.torderix.com/webview/ui")
                .withString("url", ApiConstants.getNoCode(""+CityManager.getCurrCityId()))
                .withString("title", mContext.getString(R.string.user_no_code_warning))
                .navigation(mContext);
    }

    /**
     * Opens password login with the number filled in, then closes this page.
     */
    @Override
    public void onLoginByPwdClick(String mobile) {
        Router.getInstance()
                .buildWithUrl("msx://m.torderix.com/login/loginpassword")
                .withString("phone",mobile)
                .navigation();
        getView().closeCurrPage();
    }

    @Override
    public void onAgreementClick() {
        Router.getInstance()
                .buildWithUrl("msx://m.torderix.com/webview/ui")
                .withString("url", ApiConstants.getYongHuXieYi(""+CityManager.getCurrCityId()))
                .withString("title", mContext.getString(R.string.user_agreement_title))
                .navigation(mContext);
    }

    @Override
    public void onPrivacyAgreementClick() {
        Router.getInstance()
                .buildWithUrl("msx://m.torderix.com/webview/ui")
                .withString("url",ApiConstants.getPrivacyAgreement(""+CityManager.getCurrCityId()))
                .withString("title",mContext.getString(R.string.user_privacy_agreement_title))
                .navigation(mContext);
    }

    /**
     * The next button is enabled only for exactly four characters, and for type "0" only with the
     * agreement checked. For example, "123" stays disabled, while "1234" in type "1" is enabled
     * whatever the checkbox says.
     */
    @Override
    public void checkNextBtnStatus(String verifyCode, boolean isCheckedAgreement) {
        if (TextUtils.isEmpty(verifyCode) || 4 != verifyCode.length()
                || (TextUtils.equals("0",mType) && !isCheckedAgreement)) {
            getView().setNextBtnEnabled(false);
            return;
        }
        getView().setNextBtnEnabled(true);
    }

    /**
     * Integer division drops the fraction, so 59999 ms displays as 59.
     */
    @Override
    public void onTick(long millisUntilFinished) {
        if (getView() == null){
            return;
        }
        getView().disableSendCodeBtn();
        getView().showResendCodeText(mContext.getString(R.string.user_resend_code_after_sec, millisUntilFinished / 1000));
    }

    /**
     * Ignores the finish when no view is attached, which leaves mCodeCountDown set.
     */
    @Override
    public void onFinish() {
        if (getView() == null){
            return;
        }
        mCodeCountDown = false;
        getView().enableSendCodeBtn();
        getView().showResendCodeText(mContext.getString(R.string.authid_bank_verify_dialog_again));
    }

    /**
     * Called from the send success callback; it moves focus to the code field and then starts the
     * countdown.
     */
    private void onSendCodeSuccess() {
        mCodeCountDown = true;
        getView().toastMessage(mContext.getString(R.string.user_login_code_has_sent));
        getView().disableSendCodeBtn();
        getView().focusCodeEditText();
        getView().showSoftKeyboard();
        startCountDown();
    }

    /**
     * setListener returns the manager, so the listener is in place before the countdown starts and
     * receives the first tick.
     */
    public void startCountDown() {
        // 倒计时设置刷新接口，开始倒计时。
        mCountdownManager.setListener(COUNT_KEY + mFlag, this).startCountdown(COUNT_KEY + mFlag);
        mCodeCountDown = true;
    }

    /**
     * Runs without a loading dialog and without the local validation used by the other flows. On
     * success it opens password setup but leaves this page open; the page closes on the
     * reset-success event.
     */
    private void checkCode(final String mobile, final String code) {
        removeDisposable(mCheckCodeDisposable);
        String userId = null;
        if (!"0".equals(mFlag) && !"1".equals(mFlag)){
            userId = UserManager.getInstance(mContext).getUserInfo().getUserId();
        }
        mCheckCodeDisposable = UserApi.checkCode(userId,mFlag,mobile,code)
                .subscribe(new BaseApiResultConsumer<BaseResponse>() {
                    @Override
                    protected void handleResult(BaseResponse baseResponse) throws Exception {
                        // pwd_type 1 goes with type "2" and pwd_type 2 with type "3"; any other
                        // type does nothing on success.
                        if (TextUtils.equals("2", mType)) {
                            Router.getInstance()
                                    .buildWithUrl("msx://m.torderix.com/login/setpwd")
                                    .withString("phone", mobile)
                                    .withString("code", code)
                                    .withInt("pwd_type", 1)
                                    .navigation();
                        } else if (TextUtils.equals("3", mType)) {
                            Router.getInstance()
                                    .buildWithUrl("msx://m.torderix.com/login/setpwd")
                                    .withString("phone", mobile)
                                    .withString("code", code)
                                    .withInt("pwd_type", 2)
                                    .navigation();
                        }
                    }
                }, new BaseApiErrorConsumer<Throwable>(mContext,getView()) {
                    @Override
                    protected void handleError(Throwable throwable, boolean isHandle) throws Exception {
                        if (!isHandle){
                            NewVerifyCodePresenter.this.getView().toastMessage(throwable.getMessage());
                        }
                    }
                });
        addDisposable(mCheckCodeDisposable);
    }

    /**
     * The checks run in order (phone format, empty code, length 4, network), and the first failure
     * shows its own message and stops the request.
     */
    private void doQuickLogin(final String mobile, String code) {
        if(!CommonUtil.checkPhoneNumber(mobile)){
            getView().toastMessage(mContext.getString(R.string.user_login_enter_right_mobile));
            return;
        }
        if (TextUtils.isEmpty(code)){
            getView().toastMessage(mContext.getString(R.string.user_login_enter_code));
            return;
        }
        if (code.length() != 4){
            getView().toastMessage(mContext.getString(R.string.user_login_enter_right_code));
            return;
        }
        if(!NetUtil.isConnected(mContext)){
            getView().toastMessage(mContext.getString(R.string.user_login_pls_connect_net));
            return;
        }
        removeDisposable(mLoginDisposable);
        getView().showLoadingDialog(null,mContext.getString(R.string.user_login_loading));
        String deviceToken = SharePreference.getInstance().getDeviceToken();
        String pushToken = SharePreference.getInstance().getPushToken();
        String versionCode = "" + CommonUtil.getVersionCode(mContext);
        String packageName = mContext.getPackageName();
        String[] locationInfo = DataHelper.getLocation(mContext);
        DeviceInfoEntity deviceInfoEntity = new DeviceInfoEntity();
        deviceInfoEntity.setImei(Util.getAndroidId(mContext));
        deviceInfoEntity.setImsi(Util.getIMSI(mContext));
        deviceInfoEntity.setMacAddress(Util.getMac(mContext));
        // Reports "1" on Wi-Fi and "2" otherwise.
        deviceInfoEntity.setNetType(NetUtil.isWifi(mContext)?"1":"2");
        // Index 0 of the location array is taken as longitude and index 1 as latitude.
        deviceInfoEntity.setLongitude(locationInfo[0]);
        deviceInfoEntity.setLatitude(locationInfo[1]);
        deviceInfoEntity.setAppName(mContext.getResources().getString(R.string.app_name));
        deviceInfoEntity.setVersion(CommonUtil.getBwtVersion(mContext));
        deviceInfoEntity.setVersionCode(versionCode);
        mLoginDisposable = UserApi.doLoginByCode(mobile,code,deviceToken,pushToken,packageName,deviceInfoEntity)
                .subscribe(new BaseApiResultConsumer<BaseResponse<LoginResultInfo>>() {
                    @Override
                    protected void handleResult(BaseResponse<LoginResultInfo> loginResultInfoBaseResponse) throws Exception {
                        super.handleResult(loginResultInfoBaseResponse);
                        getView().dismissLoadingDialog();
                        handleResponse(loginResultInfoBaseResponse.getResult());
                    }
                }, new BaseApiErrorConsumer<Throwable>(mContext,getView()) {
                    @Override
                    public void handleError(Throwable throwable, boolean isHandle) throws Exception {
                        super.handleError(throwable, isHandle);
                        NewVerifyCodePresenter.this.getView().dismissLoadingDialog();
                        if (!isHandle){
                            if (throwable instanceof ApiException){
                                handleException((ApiException) throwable);
                            }else{
                                NewVerifyCodePresenter.this.getView().toastMessage(throwable.getMessage());
                            }
                        }
                    }
                });
        addDisposable(mLoginDisposable);
    }

    /**
     * 处理正常登录返回结果.
     */
    private void handleResponse(final LoginResultInfo resultEntity) {
        String token = resultEntity!=null ? resultEntity.getToken() : null;
        if (TextUtils.isEmpty(token) || resultEntity.getUser() == null) {
            getView().toastMessage(mContext.getString(R.string.user_login_fail));
            return;
        }
        // saveUserInfo runs first and the token is stored only if it succeeds. If either step
        // fails, the token is cleared and the login status is set to false, so no half-saved
        // session remains.
        if (!UserHelper.saveUserInfo(mContext, resultEntity, false) || !UserManager.getInstance(mContext).setTokenAndLoginStatus(token,true)) {
            //保存用户信息到本地失败
            UserManager.getInstance(mContext).setTokenAndLoginStatus("",false);
            getView().toastMessage(mContext.getString(R.string.userinfo_save_info_fail));
            return;
        }
        // The request layer gets the token and user id only after local storage succeeded.
        HttpReqManager.getInstance().setToken(token);
        HttpReqManager.getInstance().setUserId(resultEntity.getUser().getUser_id());
        final String userPhone = resultEntity.getUser().getMobile_phone();
        // 登录成功，保存用户手机号。
        SPUtil.put(mContext, LoginConstants.LOGIN_SP_FILE_NAME,
                LoginConstants.LOGIN_SP_CURR_MOBILE_KEY, userPhone);
        // Other modules are told about the login before this page changes.
        EventBus.getDefault().post(new LoginSuccEvent());
        EventBus.getDefault().post(new CommBizEvent("BWTRefreshUnreadMsgCount",""));
        CommBizManager.getInstance().refreshUserInfoAsync(mContext);

        // 记录用户已经同意了用户协议，把本地用户协议是否同意的字段设置成true
        SPUtil.put(mContext,LoginConstants.LOGIN_SP_FILE_NAME, LoginConstants.LOGIN_SP_AGREEMENT_KEY, true);
        // 注册登录成功后，跳转到设置密码页面。
        if (TextUtils.equals("0", mType)) {
            Router.getInstance()
                    .buildWithUrl("msx://m.torderix.com/login/setpwd")
                    .withString("phone",userPhone)
                    .withInt("pwd_type", 0)
                    .navigation();
        }
        // 快速登录成功后，判断是否需要弹窗提醒设置指纹登录功能。
        if (TextUtils.equals("1", mType)) {
            checkFingerPrintSetting(userPhone);
        } else {
            getView().closeCurrPage();
        }
    }

    /**
     * Codes "0100" to "0103" show the server message in an alert dialog; every other code shows it
     * as a toast.
     */
    private void handleException(ApiException e) {
        e.printStackTrace();
        String errorCode = e.getCode();
        if ("0100".equals(errorCode) || "0101".equals(errorCode)
                || "0102".equals(errorCode) || "0103".equals(errorCode)) {
            getView().showAlertDialog(null,e.getMessage(),null,null);
        } else {
            getView().toastMessage(e.getMessage());
        }
    }

    /**
     * 检查指纹设置
     */
    private void checkFingerPrintSetting(String mobile) {
        if (BwtFingerPrintManager.getInstence(mContext).isFingerPrintAvailable()
                && !FingerPrintSpHelper.isFingerPrintEnable(mContext, mobile)) {
            mFingerPrintDialog = new DefaultFingerPrintDialog.Builder(mContext)
                    .setType(BwtFingerPrintDialog.DialogType.ENABLE)
                    .setMobile(mobile)
                    .create();
            mFingerPrintDialog.show();
        } else {
            getView().closeCurrPage();
        }
    }

    /**
     * Uses the same validation order as doQuickLogin and then submits the new number together with
     * the code.
     */
    private void modifyMobile(final String mobile, String code) {
        if(!CommonUtil.checkPhoneNumber(mobile)){
            getView().toastMessage(mContext.getString(R.string.user_login_enter_right_mobile));
            return;
        }
        if (TextUtils.isEmpty(code)){
            getView().toastMessage(mContext.getString(R.string.user_login_enter_code));
            return;
        }
        if (code.length() != 4){
            getView().toastMessage(mContext.getString(R.string.user_login_enter_right_code));
            return;
        }
        if(!NetUtil.isConnected(mContext)){
            getView().toastMessage(mContext.getString(R.string.user_login_pls_connect_net));
            return;
        }
        Map<String,String> params = new HashMap<>();
        params.put("mobile_phone",mobile);
        params.put("code",code);
        removeDisposable(mChangeMobileDisposable);
        // Uses a hard-coded loading message in place of a string resource.
        getView().showLoadingDialog(null,"数据提交中...",false);
        mChangeMobileDisposable = UserApi.modifyUserInfo(params).subscribe(new BaseApiResultConsumer<BaseResponse>() {
            @Override
            protected void handleResult(BaseResponse baseResponse) throws Exception {
                super.handleResult(baseResponse);
                getView().dismissLoadingDialog();
                getView().toastMessage("修改成功");
                // After the server accepts, the new number is written to the user manager and to
                // preferences under literal file and key names, then the user info is refreshed
                // before the page closes.
                UserManager.getInstance(mContext).updateMobile(mobile);
                SPUtil.put(mContext,"login_sp","login_sp_curr_mobile_key",mobile);
                CommBizManager.getInstance().refreshUserInfoAsync(mContext);
                getView().closeCurrPage();
            }
        }, new BaseApiErrorConsumer<Throwable>(mContext,getView()) {
            @Override
            protected void handleError(Throwable throwable, boolean isHandle) throws Exception {
                super.handleError(throwable, isHandle);
                NewVerifyCodePresenter.this.getView().dismissLoadingDialog();
                if (!isHandle){
                    NewVerifyCodePresenter.this.getView().toastMessage(throwable.getMessage());
                }
            }
        });
        addDisposable(mChangeMobileDisposable);
    }

    /**
     * Delivered on the main thread and closes the page whatever the result holds.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFingerPrintEnabledEvent(FingerPrintEnableResult result){
        getView().closeCurrPage();
    }

    /**
     * Uses EventBus's default mode, so it runs on the posting thread. Only the
     * "BwtResetPwdSuccess" key closes the page.
     */
    @Subscribe
    public void onResetPwdSucc(CommBizEvent event) {
        if(TextUtils.equals("BwtResetPwdSuccess",event.key)){
            getView().closeCurrPage();
        }
    }

}
