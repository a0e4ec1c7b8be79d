/*
 * Runs a bank-card form that either binds a card or verifies the user's identity with one, as
 * mIsBindCard chooses, and drives its view through the contract methods. onTextChanged enables
 * submit only when the card text has at least 17 characters and the phone has exactly 11, and card
 * edits also trigger a card-type lookup that shows or hides the credit-card date fields. Both
 * toSubmit overloads send AuthidApi.toBindCard. Success posts a refresh event and shows a result
 * dialog, and failures go through handleException. For code "2011", handleException opens a bind
 * dialog with the stored mPhoneNum and starts a 60-second countdown that the send-code button and
 * showCanNotBindToast read.
 */
package com.torderix.metro.authid.business.bindcard;

import android.content.Context;
import android.text.TextUtils;

import com.torderix.metro.authid.R;
import com.torderix.metro.authid.api.ApiConstants;
import com.torderix.metro.authid.api.AuthidApi;
import com.torderix.metro.authid.entity.BankCardTypeResult;
import com.torderix.metro.authid.util.Util;
import com.torderix.metro.base.mvp.consumer.BaseApiErrorConsumer;
import com.torderix.metro.base.mvp.consumer.BaseApiResultConsumer;
import com.torderix.metro.basebiz.CommBizManager;
import com.torderix.metro.network.exception.ApiException;
import com.torderix.metro.sharedata.CityManager;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.event.CommBizEvent;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.metro.tools.StringUtil;
import com.torderix.metro.tools.ToastUtil;
import com.torderix.router.Router;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class BindCardPresenter extends BindCardContract.Presenter {

    private static final String TAG = BindCardPresenter.class.getSimpleName();

    /**
     * Cleared in detachView; nearly every method dereferences it for resources or navigation, so
     * none of them may run after the view is detached.
     */
    private Context mContext;
    //是否绑卡，true:绑卡
    private boolean mIsBindCard;

    /**
     * Subscription of the latest card-type lookup, handed to removeDisposable before a new lookup
     * replaces it.
     */
    private Disposable mBankCheckDisposable;
    /**
     * Shared by both toSubmit overloads, so a new submit replaces whichever bind request was
     * tracked before.
     */
    private Disposable mBindCardDisposable;

    /**
     * Seconds left in the SMS countdown, 60 down to 1 while running and 0 once it ends;
     * showCanNotBindToast formats it into its message.
     */
    private int mCountDownSecond = 0;
    private Disposable mCountDownDisposable;

    /**
     * Phone number shown in the bind dialog that handleException opens for code "2011"; set by
     * onTextChanged once the phone passes the length check and by the credit-card toSubmit.
     */
    private String mPhoneNum;

    /**
     * isBindCard picks the bind or verify wording and agreement, and whether a successful submit
     * also refreshes user info.
     */
    public BindCardPresenter(Context context, boolean isBindCard) {
        this.mContext = context;
        this.mIsBindCard = isBindCard;
    }


    @Override
    public void detachView() {
        super.detachView();
        mContext = null;
    }

    /**
     * Lengths are counted on the raw text, spaces included. A 16-character card disables submit
     * whatever the phone is, while a 19-character card with an 11-character phone enables it.
     */
    @Override
    public void onTextChanged(String realName, String bankNum, String phoneNum, boolean isFromCardWatcher) {

        if (StringUtil.isEmpty(bankNum)) {
            getView().submitUnClickable();
        } else if (bankNum.length() < 17) {
            getView().submitUnClickable();
        } else {
            // The lookup runs only for changes reported by the card watcher, so phone edits do not
            // re-query the card type.
            if (bankNum.length() >= 17 && isFromCardWatcher) {
                //校验银行卡是否支持
                checkBankCardType(bankNum);
            }
            if (StringUtil.isEmpty(phoneNum)) {
                getView().submitUnClickable();
            } else if (phoneNum.length() != 11) {
                getView().submitUnClickable();
            } else {
                mPhoneNum = phoneNum;
                getView().submitClickable();
            }
        }
    }

    /**
     * Opens the payment agreement in bind mode or the real-name agreement in verify mode, with the
     * current city id turned into a string for the page address.
     */
    @Override
    public void clickAgreement() {
        if (mIsBindCard) {
            Router.getInstance().buildWithUrl("msx://m.torderix.com/webview/ui")
                    .withString("url", ApiConstants.getZhiFuXieYi(CityManager.getCurrCityId() + ""))
                    .withString("title", mContext.getResources().getString(R.string.authid_bank_bind_agreement))
                    .navigation(mContext);
        } else {
            Router.getInstance().buildWithUrl("msx://m.torderix.com/webview/ui")
                    .withString("url", ApiConstants.getShiMingXieYi(CityManager.getCurrCityId() + ""))
                    .withString("title", mContext.getResources().getString(R.string.authid_bank_verify_agreement))
                    .navigation(mContext);
        }
    }

    /**
     * Debit-card submit: year, month and CVN2 go to the API as empty strings. It does not store
     * mPhoneNum, so a "2011" reply shows whatever onTextChanged stored last.
     */
    @Override
    public void toSubmit(String realName, String bankNum, String phoneNum,
                         boolean agreementCheck, String smsCode, String idCard) {
        if (!agreementCheck) {
            if (mIsBindCard) {
                getView().toastMessage(mContext.getResources().getString(R.string.authid_bank_bind_agreement_hint));
            } else {
                getView().toastMessage(mContext.getResources().getString(R.string.authid_bank_verify_agreement_hint));
            }
        } else {
            // Drops the previous bind request before a new one starts.
            removeDisposable(mBindCardDisposable);
            getView().showLoadingDialog(null, mContext.getString(R.string.authid_loading));

            if (!TextUtils.isEmpty(idCard)) {
                idCard = idCard.trim();
            }

            // bankNum is dereferenced below regardless of this check, so callers must pass a
            // non-null card number.
            if (!TextUtils.isEmpty(bankNum)) {
                bankNum = bankNum.trim();
            }

            // Inner spaces are stripped as well, so "6222 0202" is sent as "62220202".
            mBindCardDisposable = AuthidApi.toBindCard(realName, phoneNum, bankNum.replaceAll(" ",""),
                    "", "", "", smsCode, idCard,
                    getIdType())
                    .subscribe(new BaseApiResultConsumer<BaseResponse>() {
                        @Override
                        protected void handleResult(BaseResponse response) throws Exception {
                            super.handleResult(response);
                            getView().dismissLoadingDialog();
                            //通知刷新
                            EventBus.getDefault().post(new CommBizEvent("BWTBindCard","success"));
                            if (mIsBindCard) {
                                getView().showBindCardResultDialog();
                            } else {
                                CommBizManager.getInstance().refreshUserInfoAsync(mContext);
                                getView().showVerifyResultDialog();
                            }

                        }
                    }, new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
                        @Override
                        public void handleError(Throwable throwable, boolean isSpecialError) throws Exception {
                            // The base consumer runs first; when it reports a special error it has
                            // already dealt with it, and only other errors reach the code-specific
                            // handling below.
                            super.handleError(throwable, isSpecialError);
                            getView().dismissLoadingDialog();
                            if (!isSpecialError) {
                                if (throwable instanceof ApiException) {
                                    ApiException exception = (ApiException) throwable;
                                    handleException(exception);
                                } else {
                                    getView().toastMessage(throwable.getMessage());
                                }
                            }
                        }
                    });
            addDisposable(mBindCardDisposable);
        }
    }

    /**
     * Credit-card submit with three checks in order: agreement accepted, then month, year and CVN2
     * all non-empty, then Util.verifyName on the name. Only if all pass is the request sent, with
     * year, month and CVN2 in that order.
     */
    @Override
    public void toSubmit(String realName, String bankNum, String phoneNum, String month, String year, String cvn2, boolean agreementCheck, String smsCode, String identifyNo) {
        if (!agreementCheck) {
            if (mIsBindCard) {
                getView().toastMessage(mContext.getResources().getString(R.string.authid_bank_bind_agreement_hint));
            } else {
                getView().toastMessage(mContext.getResources().getString(R.string.authid_bank_verify_agreement_hint));
            }
        } else if (StringUtil.isEmpty(month) || StringUtil.isEmpty(year) || StringUtil.isEmpty(cvn2)) {
            getView().toastMessage(mContext.getResources().getString(R.string.authid_bank_bind_credit_error));
        } else {
            if (!Util.verifyName(realName)) {
                getView().toastMessage(mContext.getResources().getString(R.string.authid_autonym_verify_name_hint));
                return;
            }
            if (!TextUtils.isEmpty(identifyNo)) {
                identifyNo = identifyNo.trim();
            }
            if (!TextUtils.isEmpty(bankNum)) {
                bankNum = bankNum.trim();
            }
            // Stored before the request so a "2011" reply shows this number in the bind dialog.
            mPhoneNum = phoneNum;
            removeDisposable(mBindCardDisposable);
            getView().showLoadingDialog(null, mContext.getString(R.string.authid_loading));
            mBindCardDisposable = AuthidApi.toBindCard(realName, phoneNum, bankNum.replaceAll(" ",""), year, month, cvn2, smsCode, identifyNo,
                    getIdType())
                    .subscribe(new BaseApiResultConsumer<BaseResponse>() {
                        @Override
                        protected void handleResult(BaseResponse response) throws Exception {
                            super.handleResult(response);
                            getView().dismissLoadingDialog();
                            //通知刷新
                            EventBus.getDefault().post(new CommBizEvent("BWTBindCard","success"));
                            if (mIsBindCard) {
                                getView().showBindCardResultDialog();
                            } else {
                                CommBizManager.getInstance().refreshUserInfoAsync(mContext);
                                getView().showVerifyResultDialog();
                            }

                        }
                    }, new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
                        @Override
                        public void handleError(Throwable throwable, boolean isSpecialError) throws Exception {
                            super.handleError(throwable, isSpecialError);
                            getView().dismissLoadingDialog();
                            if (!isSpecialError) {
                                if (throwable instanceof ApiException) {
                                    ApiException exception = (ApiException) throwable;
                                    handleException(exception);
                                } else {
                                    getView().toastMessage(throwable.getMessage());
                                }
                            }
                        }
                    });
            addDisposable(mBindCardDisposable);
        }
    }

    /**
     * Pads the user's id type to two characters for the API, so 0 gives "", 3 gives "03" and 12
     * stays "12".
     */
    private String getIdType() {
        int idType = UserManager.getInstance(mContext).getUserInfo().getIdType();
        if (idType == 0) {
            return "";
        }
        String type = idType + "";
        if (type.length() < 2) {
            type = "0" + type;
        }
        return type;
    }

    /**
     * Asks the server for the card's account type with spaces removed, and disables submit first.
     */
    @Override
    public void checkBankCardType(String bankNum) {
        removeDisposable(mBankCheckDisposable);
        getView().submitUnClickable();
        mBankCheckDisposable = AuthidApi.checkBankCardType(bankNum.replaceAll(" ",""))
                .subscribe(new BaseApiResultConsumer<BaseResponse<BankCardTypeResult>>() {
                    @Override
                    protected void handleResult(BaseResponse<BankCardTypeResult> response) throws Exception {
                        super.handleResult(response);
                        //101:借记卡，102:贷记卡
                        if (101 == response.getResult().getAccountType()) {
                            getView().dismissCreditDate();
                        } else if (102 == response.getResult().getAccountType()) {
                            getView().showCreditDate();
                        } else {
                            ToastUtil.showMessage(mContext, mContext.getString(R.string.authid_bank_bind_nosupport_title));
                        }
                    }
                }, new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
                    @Override
                    public void handleError(Throwable throwable, boolean isSpecialError) throws Exception {
                        super.handleError(throwable, isSpecialError);
                        // A failed lookup leaves submit disabled even if the phone check had
                        // enabled it.
                        getView().submitUnClickable();
                        if (!isSpecialError) {
                            if (throwable instanceof ApiException) {
                                ApiException exception = (ApiException) throwable;
                                handleException(exception);
                            } else {
                                getView().toastMessage(throwable.getMessage());
                            }
                        }
                    }
                });
        addDisposable(mBankCheckDisposable);
    }

    /**
     * Opens the fixed help page listing unsupported banks in the in-app web view.
     */
    @Override
    public void toNoSupportBankPage() {
        Router.getInstance().buildWithUrl("msx://m.torderix.com/webview/ui")
                .withString("url", "https://api.payment.example/api_h5/v2/helpCenter/nonsupportBank.html")
                .withString("title", mContext.getResources().getString(R.string.authid_bank_bind_nosupport_title))
                .navigation(mContext);

    }

    @Override
    public void showCanNotBindToast() {
        // Reads 0 when no countdown is running, so the message then shows zero seconds.
        String msg = String.format(mContext.getResources().getString(R.string.authid_bank_bind_wait), mCountDownSecond);
        getView().toastMessage(msg);
    }

    //开始计时
    private void startCountDown() {
        removeDisposable(mCountDownDisposable);
        // intervalRange emits 61 values, 0 to 60, the first at once and then one per second. Value
        // 0 shows "60s", value 59 shows "1s" and value 60 re-enables the button, so the wait lasts
        // 60 seconds. Work runs on the io scheduler and results reach the main thread, where the
        // view calls happen.
        mCountDownDisposable = Observable.intervalRange(0, 61, 0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                               @Override
                               public void accept(Long value) throws Exception {
                                   boolean finished = 60L - value == 0;
                                   if (finished) {
                                       mCountDownSecond = 0;
                                       getView().enableSendCodeBtn();
                                       getView().showSendCodeBtnTickText(mContext.getString(R.string.authid_bank_verify_dialog_again));
                                   } else {
                                       int remain = (int) (60L - value);
                                       mCountDownSecond = remain;
                                       getView().disableSendCodeBtn();
                                       getView().showSendCodeBtnTickText(remain + "s");
                                   }
                               }
                           }, new Consumer<Throwable>() {
                               // Errors from the timer are ignored, which leaves the button in its
                               // last state.
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                                   //doNothing
                               }
                           }
                );
        addDisposable(mCountDownDisposable);
    }

    /**
     * An unsupported card gets an alert with the cancel buttons. Code "2011" gets the bind dialog
     * and a fresh countdown, and a credit card reveals the date fields with the server message.
     * Any other code clears the dialog content and toasts the message.
     */
    private void handleException(ApiException excpetion) {
        String errorCode = excpetion.getCode();
        if (ApiConstants.BANK_CARD_NO_SUPPORT.equals(errorCode)) {
            getView().showAlertDialog(null, excpetion.getMessage(), mContext.getResources().getStringArray(R.array.cancel_dialog_button), null);
        } else if ("2011".equals(errorCode)) {
            getView().showBindCardDialog(mPhoneNum);
            startCountDown();
        } else if (ApiConstants.BANK_CARD_IS_CREDIT.equals(errorCode)) {//展示信用卡信息项
            getView().showCreditDate();
            getView().toastMessage(excpetion.getMessage());
        } else {
            getView().clearDialogContent();
            getView().toastMessage(excpetion.getMessage());
        }
    }
}
