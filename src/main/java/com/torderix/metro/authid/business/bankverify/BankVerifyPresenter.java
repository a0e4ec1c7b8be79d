/*
 * Drives the bank verification screen: it enables or disables the confirm button as the user
 * types, submits the name, card, credential and phone through AuthidApi, and reacts to the result.
 * Submission starts in toVerify, which checks the agreement box and then calls BankVerify with an
 * empty code. BankVerify also takes a verifyCode for callers that already have one.
 * handleException sorts failures by error code, and one branch shows the phone dialog and starts a
 * 60-second countdown that drives the resend button. mPhoneNum carries the phone number from input
 * handling to that dialog.
 */
package com.torderix.metro.authid.business.bankverify;

import android.content.Context;
import android.text.TextUtils;

import com.torderix.metro.authid.R;
import com.torderix.metro.authid.api.ApiConstants;
import com.torderix.metro.authid.api.AuthidApi;
import com.torderix.metro.authid.util.Util;
import com.torderix.metro.base.mvp.consumer.BaseApiErrorConsumer;
import com.torderix.metro.base.mvp.consumer.BaseApiResultConsumer;
import com.torderix.metro.network.exception.ApiException;
import com.torderix.metro.sharedata.event.CommBizEvent;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.metro.tools.StringUtil;
import com.torderix.router.Router;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class BankVerifyPresenter extends BankVerifyContract.Presenter {

    private static final String TAG = "BankVerifyPresenter";
    /**
     * Set by the constructor and cleared in detachView.
     */
    private Context mContext;

    private Disposable mBankVerifyDisposable;
    private Disposable mCountDownDisposable;
    
    /**
     * Last phone number seen by onTextChanged (only when it is exactly 11 characters) or by
     * BankVerify; handleException shows it in the verify-phone dialog.
     */
    private String mPhoneNum;


    public BankVerifyPresenter(Context context) {
        mContext = context;
    }


    @Override
    public void detachView() {
        super.detachView();
        mContext = null;
    }

    @Override
    public void onTextChanged(String name, String cardNo, String phoneNum) {
        // These empty-field checks only disable the button and do not return; the length checks
        // below decide the final state.
        if (StringUtil.isEmpty(name)){
            getView().verifyUnClickable();
        }

        if (StringUtil.isEmpty(cardNo)){
            getView().verifyUnClickable();
        }

        if (StringUtil.isEmpty(phoneNum)){
            getView().verifyUnClickable();
        }

        // The bounds are inclusive: a 2-character name passes, while a 1- or 22-character name
        // disables the button.
        if (name.length() < 2 || name.length() > 21){
            getView().verifyUnClickable();
            return;
        }

        // For example, a 16-digit card number lies within 9 to 24 and passes; an 8-digit one
        // disables the button.
        if (cardNo.length() < 9 || cardNo.length() > 24){
            getView().verifyUnClickable();
            return;
        }

        // With a 2-character name, a 16-digit card and an 11-digit phone, every check passes, the
        // phone is remembered and verifyClickable runs.
        if (phoneNum.length() != 11){
            getView().verifyUnClickable();
            return;
        }else {
            mPhoneNum = phoneNum;
        }

        getView().verifyClickable();

    }

    @Override
    public void clickAgreement() {
        // Navigates by route URL to a web view page, passing the agreement title from resources as
        // its title extra.
        Router.getInstance()
                .buildWithUrl("msx://m.torderix.com/webview/ui")
                .withString("url", "")
                .withString("title", mContext.getResources().getString(R.string.authid_bank_verify_agreement))
                .navigation(mContext);
    }

    @Override
    public void toVerify(String name, String cardNo, String credentialNum, String phoneNum, boolean isChecked) {
        // An unchecked agreement box stops submission with a hint toast, and no request is sent.
        if (!isChecked) {
            getView().toastMessage(mContext.getResources().getString(R.string.authid_bank_verify_agreement_hint));
            return;
        }
        // No code is sent on this first attempt; the error code in the response then decides
        // whether the phone dialog appears.
        BankVerify(name,cardNo,credentialNum,phoneNum, "");
    }

    @Override
    public void BankVerify(String name, String cardNo, String credentialNum, String phoneNum, String verifyCode) {
        // Hands the previous request's Disposable to removeDisposable before mBankVerifyDisposable
        // is replaced.
        removeDisposable(mBankVerifyDisposable);

        // Stored before the name check so the dialog in handleException shows the number that was
        // submitted.
        mPhoneNum = phoneNum;

        if (!Util.verifyName(name)){
            getView().toastMessage(mContext.getResources().getString(R.string.authid_autonym_verify_name_hint));
            return;
        }

        // Card and credential numbers are trimmed only when non-empty; TextUtils.isEmpty is true
        // for null, so a null value passes through unchanged.
        mBankVerifyDisposable = AuthidApi.toBankVerify(
                name, 
                TextUtils.isEmpty(cardNo) ? cardNo : cardNo.trim(), 
                TextUtils.isEmpty(credentialNum) ? credentialNum : credentialNum.trim(),
                phoneNum, verifyCode)
                .subscribe(new BaseApiResultConsumer<BaseResponse>() {
                    @Override
                    protected void handleResult(BaseResponse baseResponse) throws Exception {
                        super.handleResult(baseResponse);
                        // Other components learn of the success only through this EventBus event;
                        // the presenter itself does not close the page here.
                        EventBus.getDefault().post(new CommBizEvent("BWTBindCard", "success"));
                        BankVerifyPresenter.this.getView().toastMessage(baseResponse.getErrmsg());
                        
                    }
                }, new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
                    @Override
                    public void handleError(Throwable throwable, boolean isConnected) throws Exception {
                        super.handleError(throwable, isConnected);
                        // The code-based handling below runs only when the base consumer passes
                        // isConnected as false.
                        if (!isConnected) {
                            // ApiExceptions are sorted by code, and any other throwable is shown
                            // by its message.
                            if (throwable instanceof ApiException) {
                                handleException((ApiException) throwable);
                            } else {
                                BankVerifyPresenter.this.getView().toastMessage(throwable.getMessage());
                            }
                        }

                    }
                });
        addDisposable(mBankVerifyDisposable);
    }

    private void startCountDown() {
        removeDisposable(mCountDownDisposable);
        // intervalRange(0, 61, 0, 1, SECONDS) emits 0 through 60, one value per second starting at
        // once, so time counts from 60 down to 0.
        mCountDownDisposable = Observable.intervalRange(0, 61, 0,
                1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long num) throws Exception {
                        // Example: emission 15 gives time 45 and the label "45s"; the last
                        // emission, 60, gives 0 and re-enables the button with the retry text.
                        int time = (int) (60 - num);
                        boolean canRetry = time == 0;
                        if (canRetry) {
                            getView().enableSendCodeBtn();
                            getView().showSendCodeBtnTickText(mContext.getString(R.string.authid_bank_verify_dialog_again));
                        } else {
                            getView().disableSendCodeBtn();
                            getView().showSendCodeBtnTickText(time + "s");
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Timer errors are ignored, and nothing is reset here.
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
        addDisposable(mCountDownDisposable);
    }


        /**
         * Picks one reaction per error code: an alert for an unsupported card, the phone dialog
         * plus countdown, a toast that also closes the page for a repeated card, or a plain toast.
         */
        private void handleException(ApiException exception) {
            String errorCode = exception.getCode();

            if (ApiConstants.BANK_CARD_NO_SUPPORT.equals(errorCode)) {
                // The alert's button labels come from the cancel_dialog_button array resource.
                getView().showAlertDialog(null, exception.getMessage(),
                        mContext.getResources().getStringArray(R.array.cancel_dialog_button)
                        ,null);
            } else if ("2011".equals(errorCode)) {
                // a verification code is required: show the dialog and start the resend countdown
                getView().showVerifyPhoneDialog(mPhoneNum);
                // startCountDown first hands any earlier countdown to removeDisposable, then
                // subscribes a new 60-second one.
                startCountDown();
            } else if (ApiConstants.BANK_CARD_IS_REPETITION.equals(errorCode)) {
                getView().toastMessage(exception.getMessage());
                // A repeated card ends the flow: the current page is closed right after the toast.
                getView().closeCurrPage();
            }else {
                getView().toastMessage(exception.getMessage());
            }
        }

    
}
