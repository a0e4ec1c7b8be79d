/*
 * Validates the bank-card form, requests a bind page from AuthidApi, opens it and then handles the
 * pay result reported back from that page. clickToBindCard checks, in order, real-name status, the
 * agreement, the card number and the phone; each failure either navigates or shows a toast,
 * restores the button's clickability and stops. On success, handleResponse saves the agreement
 * flag, navigates to the bind page and registers a listener on PayActivity that ends the flow.
 * mContext is the activity itself: it is cast to Activity for setResult and set to null in
 * detachView.
 */
package com.torderix.metro.authid.business.addbankcard;

import android.app.Activity;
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
import com.torderix.metro.logger.Logger;
import com.torderix.metro.network.exception.ApiException;
import com.torderix.metro.sharedata.CityManager;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.event.CommBizEvent;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.metro.sharedata.sp.SharePreference;
import com.torderix.metro.tools.CommonUtil;
import com.torderix.metro.tools.SPUtil;
import com.torderix.metro.tools.StringUtil;
import com.torderix.router.Router;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

public class AddBankPresenter extends AddBankContract.Presenter {
    private Context mContext;
    /**
     * The current bind request; it is passed to removeDisposable before a new request starts and
     * to addDisposable after subscribing.
     */
    private Disposable mDisposable;
    private static final String TAG = "AddBankPresenter";

    public AddBankPresenter(Context context) {
        this.mContext = context;
    }

    @Override
    public void detachView() {
        super.detachView();
        this.mContext = null;
    }

    private void handleResponse(String phpUrl) {
        // Writes the key that AddBankActivity reads to pre-check the agreement box on later
        // visits.
        SPUtil.put(mContext, "authid", "add_bank_agreement_pass", true);

        Router.getInstance().buildWithUrl("msx://m.torderix.com/authid/bindcard")
                .withString("html", phpUrl)
                .withString("title", "添加银行卡")
                .navigation(mContext);

        // Registered after navigation with the cancel text. A state of 1 posts the BWTBindCard
        // success event, shows a toast and sets RESULT_OK; a state of -1 only shows a toast. For
        // every state, including any other value, user info is refreshed and the page is closed.
        PayActivity.setOnPayListener(mContext.getResources().getString(R.string.authid_bank_bind_cancel), new PayManager.OnPayListener() {
            @Override
            public void onPayState(int state, String msg) {
                if (state == 1) {
                    // 绑卡成功发送通知
                    EventBus.getDefault().post(new CommBizEvent("BWTBindCard", "success"));
                    getView().toastMessage(msg);
                    ((Activity) mContext).setResult(Activity.RESULT_OK);
                } else if (state == -1) {
                    getView().toastMessage(msg);
                }

                CommBizManager.getInstance().refreshUserInfoAsync(mContext); //刷新用户信息

                //关闭当前页面
                getView().closeCurrPage();
            }
        });
    }

    private void handleException(ApiException ex) {
        String code = ex.getCode();
        // These three pay-password codes are shown in a dialog with the cancel button labels; any
        // other API error becomes a toast.
        if (ApiConstants.PAY_PASSWORD_ERROR.equals(code)
                || ApiConstants.PASS_PER_DAY_ERROR.equals(code)
                || ApiConstants.PASS_SUM_ERROR.equals(code)) {
            getView().showAlertDialog(null, ex.getMessage(), mContext.getResources().getStringArray(R.array.cancel_dialog_button), null);
        } else {
            getView().toastMessage(ex.getMessage());
        }
    }

    /**
     * 设置姓名和身份证号
     */
    @Override
    public void setNameAndIdNo() {
        //获取用户信息
        String userName = UserManager.getInstance(mContext).getUserInfo().getUserName();
        String idNo = UserManager.getInstance(mContext).getUserInfo().getIdNo();

        if (!TextUtils.isEmpty(userName) && userName.length() > 1) {
            // Everything after the first character is replaced with "**", so a name "ABC" is shown
            // as "A**".
            getView().setNameStr("真实姓名: " + userName.replace(userName.substring(1), "**"));
        }

        if (!TextUtils.isEmpty(idNo) && idNo.length() > 14) {
            // Keeps the first 4 and the characters from index 14 on; an 18-character ID keeps its
            // first 4 and last 4, with 10 stars between them.
            getView().setIdNum("身份证号: " + idNo.substring(0, 4) + "**********" + idNo.substring(14));
        } else {
            // An empty ID, or one of 14 characters or fewer, is shown fully masked.
            getView().setIdNum("身份证号: ******************");
        }
    }

    /**
     * 添加银行卡接口
     */
    @Override
    public void clickToBindCard(String cardPhone, String cardNo, boolean pass) {
        // A user without real-name authentication is sent to the authentication page before any
        // field is checked.
        if (!UserManager.getInstance(mContext).getUserInfo().isRealNameAuth()) {
            Router.getInstance().buildWithUrl("msx://m.torderix.com/authid/4e")
                    .navigation(mContext);
            getView().setBtnClickable(true);
            return;
        }

        if (!pass) {
            getView().toastMessage(mContext.getResources().getString(R.string.authid_pay_agreement_hint));
            getView().setBtnClickable(true);
            return;
        }

        if (StringUtil.isEmpty(cardNo)) {
            getView().toastMessage(mContext.getResources().getString(R.string.authid_bind_bankcard_null));
            getView().setBtnClickable(true);
            return;
        }
        if (StringUtil.isEmpty(cardPhone)) {
            getView().toastMessage(mContext.getResources().getString(R.string.authid_bind_phone_null));
            getView().setBtnClickable(true);
            return;
        }

        // A valid phone must be exactly 11 characters and start with "1"; both failures show the
        // same message.
        if (cardPhone.length() != 11) {
            getView().toastMessage(mContext.getResources().getString(R.string.authid_bind_phone_error));
            getView().setBtnClickable(true);
            return;
        }
        if (!cardPhone.startsWith("1")) {
            getView().toastMessage(mContext.getResources().getString(R.string.authid_bind_phone_error));
            getView().setBtnClickable(true);
            return;
        }

        // Any earlier bind request is dropped before the loading dialog opens and a new one
        // starts.
        removeDisposable(mDisposable);
        getView().showLoadingDialog(null, mContext.getString(R.string.authid_loading));
        // Location, phone model, SIM number and ICCID are sent along with the card number, phone,
        // user id and device token.
        SafeAttrEntity safeAttrEntity = new SafeAttrEntity();
        safeAttrEntity.setLongitude(SharePreference.getInstance().getLongitude());
        safeAttrEntity.setLatitude(SharePreference.getInstance().getLatitude());
        safeAttrEntity.setDevice_name(CommonUtil.getPhoneModel());
        safeAttrEntity.setDevice_sim_number(CommonUtil.getSimNum(mContext));
        safeAttrEntity.setFull_device_number(CommonUtil.getIccid(mContext));

        mDisposable = AuthidApi.getBindCardPage(cardNo, cardPhone, UserManager.getInstance(mContext).getUserInfo().getUserId(), SharePreference.getInstance().getDeviceToken(), safeAttrEntity)
                .subscribe(new BaseApiResultConsumer<BaseResponse<BindCardResult>>() {

                    @Override
                    protected void handleResult(BaseResponse<BindCardResult> response) throws Exception {
                        super.handleResult(response);
                        getView().dismissLoadingDialog();
                        // The loading dialog is closed before handleResponse navigates to the
                        // returned bind page.
                        handleResponse(response.getResult().getBindHtml());
                    }
                }, new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
                    @Override
                    public void handleError(Throwable throwable, boolean isHandled) throws Exception {
                        // isHandled comes from the base consumer; only errors it did not handle
                        // get an API-code dialog, a toast of the API message or the throwable's
                        // message.
                        super.handleError(throwable, isHandled);
                        Logger.w("w", mContext.getClass().getName(), "clickToBindCard", "绑卡失败");
                        getView().dismissLoadingDialog();
                        getView().setBtnClickable(true);
                        if (!isHandled) {
                            if (throwable instanceof ApiException) {
                                handleException((ApiException) throwable);
                            } else {
                                getView().toastMessage(throwable.getMessage());
                            }
                        }
                    }
                });
        addDisposable(mDisposable);
    }

    /**
     * 跳转支付协议
     */
    @Override
    public void clickAgreement() {
        // The agreement URL is chosen by the current city id, passed as a string.
        Router.getInstance().buildWithUrl("msx://m.torderix.com/webview/ui")
                .withString("url", ApiConstants.getZhiFuXieYi("" + CityManager.getCurrCityId()))
                .withString("title", mContext.getResources().getString(R.string.authid_pay_agreement))
                .navigation(mContext);
    }

}
