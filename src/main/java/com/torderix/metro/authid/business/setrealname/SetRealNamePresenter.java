/*
 * Drives the real-name page. It prefills and locks the name and id number when they are known, and
 * enables submit only when four inputs are filled. It then sends either the 3-element request or a
 * request for the bank's binding page. Both requests carry the user id, the device token and a
 * device snapshot built by safeAttr, and each new submit disposes the previous request first.
 * Success on either path ends in onRealNameDone, which flags the cached user, refreshes it and
 * hands control back to the view. Failures go through onError, which re-enables the button.
 * openAccountByDialog lets the user choose between opening the account and leaving.
 */
package com.torderix.metro.authid.business.setrealname;

import android.content.Context;
import android.text.TextUtils;

import com.torderix.metro.authid.R;
import com.torderix.metro.authid.api.ApiConstants;
import com.torderix.metro.authid.api.AuthidApi;
import com.torderix.metro.authid.business.PayManager;
import com.torderix.metro.authid.business.bindcard.PayActivity;
import com.torderix.metro.authid.entity.BindCardResult;
import com.torderix.metro.authid.entity.SafeAttrEntity;
import com.torderix.metro.base.mvp.consumer.BaseApiErrorConsumer;
import com.torderix.metro.base.mvp.consumer.BaseApiResultConsumer;
import com.torderix.metro.basebiz.CommBizManager;
import com.torderix.metro.sharedata.CityManager;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.metro.sharedata.model.BwtUserInfo;
import com.torderix.metro.sharedata.sp.SharePreference;
import com.torderix.metro.tools.CommonUtil;
import com.torderix.router.Router;

import io.reactivex.disposables.Disposable;

/**
 * Real name by 3 elements (app/user/auth) or by 4 (the bank's binding page, then the result from
 * PayActivity); on success the user is read again and the page goes on to open the account.
 */
public class SetRealNamePresenter extends SetRealNameContract.Presenter {

    /**
     * Used for strings, routing and the user cache.
     */
    private final Context mContext;
    /**
     * Only the latest submit request is kept here, so a repeat submit can cancel it; detachView
     * also disposes it through the shared set.
     */
    private Disposable mDisposable;

    public SetRealNamePresenter(Context context) {
        mContext = context;
    }

    @Override
    public void setTypeStatus() {
        BwtUserInfo user = UserManager.getInstance(mContext).getUserInfo();
        // Both the name and the id number must be present; if either is empty, nothing is filled
        // and both fields stay editable.
        if (!TextUtils.isEmpty(user.getUserName()) && !TextUtils.isEmpty(user.getIdNo())) {
            getView().setRealName(user.getUserName());
            getView().setIdNo(user.getIdNo());
            getView().setRealNameUnable();
            getView().setIdNoUnable();
            getView().setHintGone();
        }
    }

    @Override
    public void checkLoginStatus() {
        if (!UserManager.getInstance(mContext).isLogin()) {
            // When no user is logged in, the login page opens and this page closes.
            Router.getInstance().buildWithUrl("msx://m.torderix.com/login/code").navigation(mContext);
            getView().closeCurrPage();
        }
    }

    @Override
    public void checkInputContent(String first, String second, String third, String fourth) {
        // Every one of the four fields must be non-empty; a single blank one, such as the bank
        // card, disables the button.
        boolean filled = !TextUtils.isEmpty(first) && !TextUtils.isEmpty(second)
                && !TextUtils.isEmpty(third) && !TextUtils.isEmpty(fourth);
        getView().setSubmitEnable(filled);
        getView().setBtnClickable(filled);
    }

    /**
     * A new snapshot is built for each request, so the stored location and the SIM values are read
     * at submit time.
     */
    private SafeAttrEntity safeAttr() {
        SafeAttrEntity safeAttr = new SafeAttrEntity();
        safeAttr.setLongitude(SharePreference.getInstance().getLongitude());
        safeAttr.setLatitude(SharePreference.getInstance().getLatitude());
        safeAttr.setDevice_name(CommonUtil.getPhoneModel());
        safeAttr.setDevice_sim_number(CommonUtil.getSimNum(mContext));
        safeAttr.setFull_device_number(CommonUtil.getIccid(mContext));
        return safeAttr;
    }

    /**
     * Each request gets its own consumer. Besides the base handling, it closes the loading dialog
     * and re-enables the button so the user can retry. It toasts the message only when the base
     * class did not already handle the error.
     */
    private BaseApiErrorConsumer<Throwable> onError() {
        return new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
            @Override
            protected void handleError(Throwable throwable, boolean isHandled) throws Exception {
                super.handleError(throwable, isHandled);
                getView().dismissLoadingDialog();
                getView().setBtnClickable(true);
                if (!isHandled) {
                    getView().toastMessage(throwable.getMessage());
                }
            }
        };
    }

    private void onRealNameDone() {
        // The cached user is flagged at once, so the app sees the real-name status before the
        // asynchronous refresh returns.
        UserManager.getInstance(mContext).getUserInfo().setRealNameAuth(true);
        CommBizManager.getInstance().refreshUserInfoAsync(mContext);
        getView().toastMessage(mContext.getString(R.string.authid_result_success));
        getView().setActivityResult();
    }

    @Override
    public void submit(String idNo, String name, String bankCardNo) {
        // Disposes any earlier request, so two submits cannot both complete.
        removeDisposable(mDisposable);
        getView().showLoadingDialog(null, mContext.getString(R.string.authid_loading));
        String userId = UserManager.getInstance(mContext).getUserInfo().getUserId();
        // A response whose errcode is not a success is thrown by the result consumer and lands in
        // onError, not in handleResult.
        mDisposable = AuthidApi.setRealName(idNo, name, bankCardNo, userId, SharePreference.getInstance().getDeviceToken(), safeAttr())
                .subscribe(new BaseApiResultConsumer<BaseResponse>() {
                    @Override
                    protected void handleResult(BaseResponse response) throws Exception {
                        super.handleResult(response);
                        getView().dismissLoadingDialog();
                        onRealNameDone();
                    }
                }, onError());
        addDisposable(mDisposable);
    }

    @Override
    public void submit(String idNo, String name, String mobilePhone, String bankCardNo) {
        removeDisposable(mDisposable);
        getView().showLoadingDialog(null, mContext.getString(R.string.authid_loading));
        String userId = UserManager.getInstance(mContext).getUserInfo().getUserId();
        mDisposable = AuthidApi.getBindCardPage(idNo, name, bankCardNo, mobilePhone, userId,
                SharePreference.getInstance().getDeviceToken(), safeAttr())
                .subscribe(new BaseApiResultConsumer<BaseResponse<BindCardResult>>() {
                    @Override
                    protected void handleResult(BaseResponse<BindCardResult> response) throws Exception {
                        super.handleResult(response);
                        getView().dismissLoadingDialog();
                        // The button is re-enabled before leaving, so returning from the bank page
                        // without success lets the user try again.
                        getView().setBtnClickable(true);
                        // The listener is set before navigating, so the bank page's result reaches
                        // it. State 1 completes the real name; any other state only toasts a
                        // non-empty message.
                        PayActivity.setOnPayListener(mContext.getString(R.string.authid_bank_bind_cancel), new PayManager.OnPayListener() {
                            @Override
                            public void onPayState(int state, String msg) {
                                if (state == 1) {
                                    onRealNameDone();
                                } else if (!TextUtils.isEmpty(msg)) {
                                    getView().toastMessage(msg);
                                }
                            }
                        });
                        // The bank's HTML from the response is shown on the binding page under a
                        // fixed title.
                        Router.getInstance().buildWithUrl("msx://m.torderix.com/authid/bindcard")
                                .withString("html", response.getResult().getBindHtml())
                                .withString("title", mContext.getString(R.string.authid_bank_verify_title))
                                .navigation(mContext);
                    }
                }, onError());
        addDisposable(mDisposable);
    }

    @Override
    public void clickAgreement() {
        // The agreement page depends on the current city, whose id is passed as text.
        Router.getInstance().buildWithUrl("msx://m.torderix.com/webview/ui")
                .withString("url", ApiConstants.getShiMingXieYi("" + CityManager.getCurrCityId()))
                .withString("title", mContext.getString(R.string.authid_pay_agreement_hint))
                .navigation(mContext);
    }

    @Override
    public void openAccount() {
        Router.getInstance().buildWithUrl("msx://m.torderix.com/authid/openaccount").navigation(mContext);
        // This page closes once the account page opens, so going back skips it.
        getView().closeCurrPage();
    }

    @Override
    public void openAccountByDialog() {
        getView().showAlertDialog(null, mContext.getString(R.string.authid_openaccount_msg),
                mContext.getResources().getStringArray(R.array.open_account_dialog_button),
                new com.torderix.metro.base.mvp.BaseView.OnAlertDialogCallback() {
                    @Override
                    public void onClick(Context context, int which) {
                        // Index 1 among the dialog's buttons opens the account; any other button
                        // closes the page.
                        if (which == 1) {
                            openAccount();
                        } else {
                            getView().closeCurrPage();
                        }
                    }
                });
    }
}
