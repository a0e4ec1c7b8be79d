/*
 * Drives a real-name verification form that binds a bank card. Field edits are checked in
 * onTextChanged to turn the submit button on or off. Once the card number is long enough, the card
 * type is looked up, and the answer shows or hides the credit-card date fields. getDefaultCertInfo
 * must run first, because it creates the default certificate type and the initial selection that
 * showIdTypeDialog, selectCertType and submitToRealName depend on. submitToRealName checks the
 * fields against the selected type and then sends the bind request. Error codes from that request
 * and from the card check go to handleException, which can open dialogs or start a 60-second
 * resend countdown.
 */
package com.torderix.metro.authid.business.realnameauth;

import android.content.Context;
import android.text.TextUtils;

import com.torderix.metro.authid.R;
import com.torderix.metro.authid.api.ApiConstants;
import com.torderix.metro.authid.api.AuthidApi;
import com.torderix.metro.authid.entity.BankCardTypeResult;
import com.torderix.metro.authid.entity.CertInfoResponse;
import com.torderix.metro.authid.entity.CertInfoResult;
import com.torderix.metro.authid.util.Util;
import com.torderix.metro.base.mvp.consumer.BaseApiErrorConsumer;
import com.torderix.metro.base.mvp.consumer.BaseApiResultConsumer;
import com.torderix.metro.basebiz.CommBizManager;
import com.torderix.metro.network.exception.ApiException;
import com.torderix.metro.sharedata.event.CommBizEvent;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.metro.tools.IDCardUtil;
import com.torderix.metro.tools.StringUtil;
import com.torderix.metro.tools.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

public class RealNameAuthVerifyPresenter extends RealNameAuthVerifyContract.Presenter {
    /**
     * Used for string resources and for the error consumers; set to null in detachView.
     */
    private Context mContext;
    /**
     * Certificate types offered in the dialog. getDefaultCertInfo adds the default entry to it,
     * and getSupportCertList replaces it with the server list whenever that list is not null.
     */
    private List<CertInfoResult> mIdTypeList = new ArrayList<>();
    /**
     * Built by getDefaultCertInfo with id type "01"; put back at index 0 whenever the list has no
     * "01" entry.
     */
    private CertInfoResult defaultCertInfo;
    /**
     * The current selection; its id type decides how the id number is checked and is sent with the
     * bind request.
     */
    private CertInfoResult mSelectedCertInfo;
    /**
     * Last accepted phone number, set by onTextChanged and submitToRealName and shown in the
     * bind-card dialog.
     */
    private String mPhoneNum;
    /**
     * Holds both the certificate-list request and the submit request, so starting one replaces the
     * stored handle of the other.
     */
    private Disposable mIdTypeListDisposable;
    private Disposable mBankCheckDisposable;
    /**
     * Seconds left in the resend countdown, or 0 when none is running; read by
     * showCanNotBindToast.
     */
    private int mCountDownSecond = 0;
    private Disposable mCountDownDisposable;

    public RealNameAuthVerifyPresenter(Context context) {
        mContext = context;
    }

    @Override
    public void detachView() {
        super.detachView();
        mContext = null;
    }

    @Override
    public void onTextChanged(String name, String cardNo, String phoneNo, String idCard, boolean isCardNoChange) {

        if (StringUtil.isEmpty(name)) {
            getView().submitUnClickable();
            return;
        }

        if (StringUtil.isEmpty(cardNo)) {
            getView().submitUnClickable();
            return;
        }

        if (name.length()<2||name.length()>21) {
            getView().submitUnClickable();
            return;
        }

        // Card numbers under 17 characters are not checked further.
        if (cardNo.length() < 17) {
            getView().submitUnClickable();
            return;
        }

        // Once the card number reaches 17 characters, the card-type check runs on it when the
        // card field changed. The later checks still decide whether submit is enabled.
        if (cardNo.length() >= 17) {
            if (isCardNoChange) {
                checkBankCardType(cardNo);
            }
        }

        if (StringUtil.isEmpty(phoneNo)) {
            getView().submitUnClickable();
            return;
        }
        // Exactly 11 characters is required, so a 10-digit number disables submit.
        if (phoneNo.length() != 11) {
            getView().submitUnClickable();
            return;
        }

        if (StringUtil.isEmpty(idCard)) {
            getView().submitUnClickable();
            return;
        }

        // The phone is stored only when every check has passed.
        mPhoneNum = phoneNo;
        getView().submitClickable();
    }

    @Override
    public void showIdTypeDialog() {
        if (mIdTypeList.size() > 1) {
            getView().showCertTypeDialog(mIdTypeList);
            return;
        }
        if (mIdTypeList.size() == 0) {
            mIdTypeList.add(0,defaultCertInfo);
        }
        getView().showCertTypeDialog(mIdTypeList);
        getView().startLoadCertTypeList();
        getSupportCertList(true);
    }

    @Override
    public void getSupportCertList(final boolean isShowDialog) {
        removeDisposable(mIdTypeListDisposable);
        mIdTypeListDisposable = AuthidApi.getSupportCertInfoList()
                .subscribe(new BaseApiResultConsumer<BaseResponse<CertInfoResponse>>() {
                               @Override
                               protected void handleResult(BaseResponse<CertInfoResponse> response) throws Exception {
                                   super.handleResult(response);
                                   getView().stopLoadCertTypeList();
                                   if(response.getResult().getCertificatesInfos() != null) {
                                       mIdTypeList = response.getResult().getCertificatesInfos();
                                   }
                                   boolean isContainID = false;
                                   int index = 0;
                                   for (int i = 0; i < mIdTypeList.size(); i++) {
                                       CertInfoResult certInfoResult = mIdTypeList.get(i);
                                       if (certInfoResult.getId_type().equals("01")) {
                                           isContainID = true;
                                           index = i;
                                           break;
                                       }
                                   }
                                   if (!isContainID) {
                                       mIdTypeList.add(0, defaultCertInfo);
                                   }
                                   if (isShowDialog) {
                                       getView().showCertTypeDialog(mIdTypeList);
                                   } else {
                                       // isContainID being true already implies a non-empty list,
                                       // and the chosen entry is the server's object, not
                                       // defaultCertInfo.
                                       if (isContainID && mIdTypeList.size() > 0) {
                                           CertInfoResult certInfoResult = mIdTypeList.get(index);
                                           mSelectedCertInfo = certInfoResult;
                                           mSelectedCertInfo.setSelected(true);
                                       }
                                   }
                               }
                           },
                        new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
                           @Override
                           public void handleError(Throwable throwable, boolean isApiError) throws Exception {
                               super.handleError(throwable, isApiError);
                               // On failure only the loading indicator is stopped, and the current
                               // list stays as it was.
                               getView().stopLoadCertTypeList();
                           }
                        }
                );
        addDisposable(mIdTypeListDisposable);

    }

    @Override
    public void selectCertType(int position) {
        mSelectedCertInfo.setSelected(false);
        mSelectedCertInfo = mIdTypeList.get(position);
        mSelectedCertInfo.setSelected(true);
        getView().showCertTypeInfo(mSelectedCertInfo);
    }


    @Override
    public void submitToRealName(final String fullName, String idNo, final String bankCardNo, final boolean needBankCardCheck, String month,
                                 String year, String cvn2, final String phoneNo, final String smsCode) {

        if (!Util.verifyName(fullName.trim())) {
            getView().toastMessage(mContext.getResources().getString(R.string.authid_autonym_verify_name_error));
            return;
        }

        if(mIdTypeList.size() == 0) {
            getView().toastMessage(mContext.getResources().getString(R.string.authid_realname_authverify_idcard_error));
            return;
        }

        // Type "01" is checked by IDCardUtil on the trimmed number. Other types use the server's
        // pattern after URL decoding: "%5Cd%2B" becomes "\d+", and Pattern.matches needs the whole
        // untrimmed idNo to match it. An empty pattern skips the check.
        if (mSelectedCertInfo.getId_type().equals("01")) {
            if (!IDCardUtil.getmInstance().verify(idNo.trim())) {
                getView().toastMessage(mContext.getResources().getString(R.string.authid_realname_authverify_idcard_error));
                return;
            }
        } else {
            if (!StringUtil.isEmpty(mSelectedCertInfo.getId_regularity())) {
                String regularity = null;
                try {
                    regularity = URLDecoder.decode(mSelectedCertInfo.getId_regularity(),"UTF-8");
                    if (!Pattern.matches(regularity, idNo)) {
                        getView().toastMessage(mContext.getResources().getString(R.string.authid_realname_authverify_idcard_error));
                        return;
                    }
                } catch (UnsupportedEncodingException e) {
                    getView().toastMessage(mContext.getResources().getString(R.string.authid_realname_authverify_idcard_type_error));
                    return;
                }
            }
        }

        // Month, year and CVN2 are required only when the caller passes needBankCardCheck.
        if (needBankCardCheck) {
            if (StringUtil.isEmpty(month) || StringUtil.isEmpty(year) || StringUtil.isEmpty(cvn2)) {
                getView().toastMessage(mContext.getResources().getString(R.string.authid_bank_bind_credit_error));
                return;
            }
        }
        // Values are trimmed only when non-empty. The card number also loses inner spaces when
        // sent, so "6222 0000" goes out as "62220000".
        String name = fullName;
        String num = idNo;
        String bankNum = bankCardNo;
        if(!TextUtils.isEmpty(fullName)){
            name = fullName.trim();
        }
        if(!TextUtils.isEmpty(idNo)){
            num = idNo.trim();
        }
        if(!TextUtils.isEmpty(bankCardNo)){
            bankNum = bankCardNo.trim();
        }
        final String mobile = phoneNo;
        // Stored so that a "2011" error can show this number in the bind-card dialog.
        mPhoneNum = mobile;

        removeDisposable(mIdTypeListDisposable);
        // The loading dialog opened here is dismissed in both the success and the error callback.
        getView().showLoadingDialog(null, mContext.getString(R.string.authid_loading));
        mIdTypeListDisposable = AuthidApi.toBindCard(name, mobile, bankNum.replaceAll(" ", ""), year, month,
                cvn2, smsCode, num, mSelectedCertInfo.getId_type())
                .subscribe(new BaseApiResultConsumer<BaseResponse>() {
                               @Override
                               protected void handleResult(BaseResponse response) throws Exception {
                                   super.handleResult(response);
                                   getView().dismissLoadingDialog();
                                   // On success, a bind event is broadcast on EventBus, user info
                                   // is refreshed in the background, and the view is told
                                   // verification succeeded.
                                   if (response.isSuccessfull()) {
                                       EventBus.getDefault().post(new CommBizEvent("BWTBindCard", "success"));
                                       CommBizManager.getInstance().refreshUserInfoAsync(mContext);
                                       getView().realNameVerifySuccess();
                                   }
                               }
                           },
                        new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
                           @Override
                           public void handleError(Throwable throwable, boolean isApiError) throws Exception {
                               super.handleError(throwable, isApiError);
                               getView().dismissLoadingDialog();
                               // Only when isApiError is false is the code mapped through
                               // handleException for an ApiException; any other throwable's
                               // message is toasted.
                               if(!isApiError){
                                   if (throwable instanceof ApiException) {
                                       handleException((ApiException) throwable);
                                   } else {
                                       getView().toastMessage(throwable.getMessage());
                                   }
                               }

                           }
                        }
                );
        addDisposable(mIdTypeListDisposable);
    }

    @Override
    public void getDefaultCertInfo() {
        defaultCertInfo = new CertInfoResult();
        defaultCertInfo.setId_type("01");
        defaultCertInfo.setId_type_name(mContext.getResources().getString(R.string.authid_realname_authverify_idcard));
        defaultCertInfo.setId_regularity("");
        defaultCertInfo.setSelected(true);
        mSelectedCertInfo = defaultCertInfo;
        mIdTypeList.add(mSelectedCertInfo);
        getView().showCertTypeInfo(defaultCertInfo);
    }

    @Override
    public void showCanNotBindToast() {
        // The wait message is filled with mCountDownSecond, for example 42 while counting, or 0
        // when no countdown runs.
        getView().toastMessage(String.format(mContext.getResources().getString(R.string.authid_bank_bind_wait), mCountDownSecond));
    }


    @Override
    public void checkBankCardType(String bankCardNo) {
        removeDisposable(mBankCheckDisposable);
        getView().submitUnClickable();
        mBankCheckDisposable = AuthidApi.checkBankCardType(bankCardNo.replaceAll(" ", ""))
                .subscribe(new BaseApiResultConsumer<BaseResponse<BankCardTypeResult>>() {
                    @Override
                    protected void handleResult(BaseResponse<BankCardTypeResult> response) throws Exception {
                        super.handleResult(response);
                        if(101 == response.getResult().getAccountType()){
                            getView().dismissCreditDate();
                        }else if(102 == response.getResult().getAccountType()){
                            getView().showCreditDate();
                        }else{
                            ToastUtil.showMessage(mContext,mContext.getString(R.string.authid_bank_bind_nosupport_title));
                        }
                    }
                }, new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
                    @Override
                    public void handleError(Throwable throwable, boolean isApiError) throws Exception {
                        super.handleError(throwable, isApiError);
                        // Failure keeps submit disabled, and non-API errors are mapped the same
                        // way as in submitToRealName.
                        getView().submitUnClickable();
                        if (!isApiError) {
                            if (throwable instanceof ApiException) {
                                handleException((ApiException) throwable);
                            } else {
                                getView().toastMessage(throwable.getMessage());
                            }
                        }
                    }
                });
        addDisposable(mBankCheckDisposable);
    }

    /**
     * intervalRange emits 0 through 60, which is 61 values, starting at once and then one per
     * second, and they are observed on the main thread. count = 60 - value runs 60, 59 … 0. Every
     * tick above 0 disables the button and shows e.g. "59s", and 0 re-enables it with the "again"
     * text. Errors are ignored.
     */
    private void startCountDown() {
        removeDisposable(mCountDownDisposable);
        mCountDownDisposable = Observable.intervalRange(0, 60 + 1, 0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        final int count = (int) (60 - aLong);
                        boolean isCountDownFinish = (count == 0);
                        if (isCountDownFinish) {
                            mCountDownSecond = 0;
                            getView().enableSendCodeBtn();
                            getView().showSendCodeBtnTickText(mContext.getString(R.string.authid_bank_verify_dialog_again));
                        } else {
                            mCountDownSecond = count;
                            getView().disableSendCodeBtn();
                            getView().showSendCodeBtnTickText(count + "s");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
        addDisposable(mCountDownDisposable);
    }

    /**
     * Codes are tested top to bottom and the first match wins. "Not supported" opens an alert with
     * cancel buttons. "2011" opens the bind-card dialog for mPhoneNum and starts the countdown.
     * "Credit" shows the date fields and toasts. "Already bound" only toasts. Any other code
     * clears the dialog content and toasts the message.
     */
    private void handleException(ApiException exception) {
        String errorCode = exception.getCode();
        if(ApiConstants.BANK_CARD_NO_SUPPORT.equals(errorCode)){
            getView().showAlertDialog(null, exception.getMessage(), mContext.getResources().getStringArray(R.array.cancel_dialog_button), null);
        }else if("2011".equals(errorCode)){
            getView().showBindCardDialog(mPhoneNum);
            startCountDown();
        }else if(ApiConstants.BANK_CARD_IS_CREDIT.equals(errorCode)){
            getView().showCreditDate();
            getView().toastMessage(exception.getMessage());
        }else if(ApiConstants.BANK_CARD_IS_BINDED.equals(errorCode)){
            getView().toastMessage(exception.getMessage());
        }else if("2011".equals(errorCode)){
            getView().clearDialogContent();
        }else {
            getView().clearDialogContent();
            getView().toastMessage(exception.getMessage());
        }
    }
}
