/*
 * Feeds the refund screen. getMoneyAndLimit reads the stored balance and a configured ceiling and
 * calls show() at once. apply and getRefundStatus run WalletApi requests whose results return
 * through the view. Each request keeps its Disposable in a field, so a repeated call passes the
 * previous one to removeDisposable before starting again and registers the new one with
 * addDisposable. The context from the constructor serves the user, module and error-handling
 * lookups and is dropped on detachView.
 */
package com.torderix.metro.wallet.business.refund.refundsubmit;

import android.content.Context;
import android.text.TextUtils;

import com.torderix.metro.base.mvp.consumer.BaseApiErrorConsumer;
import com.torderix.metro.base.mvp.consumer.BaseApiResultConsumer;
import com.torderix.metro.basebiz.CommBizManager;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.metro.wallet.api.WalletApi;
import com.torderix.metro.wallet.api.entity.RefundStatusResult;
import com.torderix.metro.wallet.constants.WalletConstants;

import io.reactivex.disposables.Disposable;

public class RefundPresenter extends ReFundContract.Presenter {
    private Disposable refundApplyDisposable;
    private Disposable refundStatusDisposable;
    /**
     * Used for user, module and error-handling lookups; null after detachView.
     */
    private Context mContext;

    public RefundPresenter(Context context) {
        mContext = context;
    }

    @Override
    public void detachView() {
        super.detachView();
        mContext = null;
    }

    @Override
    void getMoneyAndLimit() {
        //退款金额上限取自模块配置的备注字段
        String remark = CommBizManager.getInstance().getModuleByModuleCode(mContext, "BWTWalletPage", WalletConstants.ModuleCode.REFUND).getRemark();
        // An empty or non-numeric remark leaves the limit at 0, which the view treats as keeping
        // its own ceiling. For example, remark 50 gives 50, while remark abc throws, is caught and
        // gives 0.
        int limit = 0;
        if(!TextUtils.isEmpty(remark)){
            try{
                limit = Integer.parseInt(remark);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // The raw stored balance is passed, and the view divides it by 100.
        if (0 != UserManager.getInstance(mContext).getUserInfo().getUserMoney()){
            getView().show(UserManager.getInstance(mContext).getUserInfo().getUserMoney(), limit);
        }else {
            getView().show(0, limit);
        }
    }

    @Override
    void apply(String refundType, String refundAccount, String refundBank, String refundName, String refundReason) {
        // Both the result and the error callback dismiss this dialog.
        getView().showLoadingDialog(null, "请稍候...");
        removeDisposable(refundApplyDisposable);
        // The whole stored balance is sent with the request, alongside the user id and the form
        // values.
        refundApplyDisposable = WalletApi
                .refundApply(
                        UserManager.getInstance(mContext).getUserInfo().getUserId(),
                        UserManager.getInstance(mContext).getUserInfo().getUserMoney(),
                        refundType,
                        refundAccount,
                        refundBank,
                        refundName,
                        refundReason)
                .subscribe(new BaseApiResultConsumer<BaseResponse>() {
                    @Override
                    protected void handleResult(BaseResponse baseResponse) throws Exception {
                        // The base consumer sees the response first; the dialog is dismissed and
                        // success reported only after it returns.
                        super.handleResult(baseResponse);
                        getView().dismissLoadingDialog();
                        getView().showSuccess(true);
                    }
                }, new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
                    @Override
                    protected void handleError(Throwable throwable, boolean isHandleError) throws Exception {
                        // The base error consumer runs first and reports through isHandleError
                        // whether it already dealt with the error. Only unhandled errors get the
                        // alert with the throwable's message.
                        super.handleError(throwable, isHandleError);
                        getView().dismissLoadingDialog();
                        getView().showSuccess(false);
                        if (!isHandleError) {
                            getView().showAlertDialog("提醒", throwable.getMessage(), new CharSequence[]{"确定"}, null);
                        }
                    }
                });
        addDisposable(refundApplyDisposable);


    }

    @Override
    void getRefundStatus() {
        removeDisposable(refundStatusDisposable);
        refundStatusDisposable = WalletApi.refundCheckStatus(UserManager.getInstance(mContext).getUserInfo().getUserId())
                .subscribe(new BaseApiResultConsumer<RefundStatusResult>() {
                    @Override
                    protected void handleResult(RefundStatusResult refundStatusResult) throws Exception {
                        super.handleResult(refundStatusResult);
                        getView().showRefundStatus(refundStatusResult.getIs_refund());
                    }
                }, new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
                    @Override
                    protected void handleError(Throwable throwable, boolean isHandleError) throws Exception {
                        super.handleError(throwable, isHandleError);
                        // A failed status check reports 0, so the screen does not block submission
                        // on a pending refund it could not confirm.
                        getView().showRefundStatus(0);
                        if(!isHandleError){
                            getView().toastMessage(throwable.getMessage());
                        }
                    }
                });
        addDisposable(refundStatusDisposable);
    }
}
