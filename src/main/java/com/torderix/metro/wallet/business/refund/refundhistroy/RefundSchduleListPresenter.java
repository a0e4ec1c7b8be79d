/*
 * Loads one page of refund records for the signed-in user from the wallet API and hands the rows
 * to the attached view. Each getData call removes the previous request's subscription from the
 * tracked set before it subscribes anew. Success and failure both end in showList, the failure
 * path with null so the view can stop loading more.
 */
package com.torderix.metro.wallet.business.refund.refundhistroy;

import android.content.Context;

import com.torderix.metro.base.mvp.consumer.BaseApiErrorConsumer;
import com.torderix.metro.base.mvp.consumer.BaseApiResultConsumer;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.metro.wallet.api.WalletApi;
import com.torderix.metro.wallet.api.entity.RefundScheduleResult;

import io.reactivex.disposables.Disposable;

public class RefundSchduleListPresenter extends RefundSchduleListContract.Presenter {

    private static final String TAG = "RefundSchduleListPresenter";
    private Context mContext;

    private Disposable mRefundSchduleListDisposable;

    public RefundSchduleListPresenter(Context context) {
        this.mContext = context;
    }

    /**
     * The context is cleared after detaching, and getData reads it to find the user, so getData
     * calls belong between attachView and detachView.
     */
    @Override
    public void detachView() {
        super.detachView();
        this.mContext = null;
    }

    @Override
    public void getData(final int page) {
        removeDisposable(mRefundSchduleListDisposable);
        // Requests ten rows per page; RefundSchduleListActivity treats any shorter page as the
        // last one.
        mRefundSchduleListDisposable = WalletApi.refundCheckSchedule(UserManager.getInstance(mContext).getUserInfo().getUserId(), page, 10)
                .subscribe(new BaseApiResultConsumer<BaseResponse<RefundScheduleResult>>() {
                               @Override
                               protected void handleResult(BaseResponse<RefundScheduleResult> stringBaseResponse) throws Exception {
                                   super.handleResult(stringBaseResponse);
                                   getView().showList(stringBaseResponse.getResult().getRows());
                               }
                           },
                        new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
                            @Override
                            protected void handleError(Throwable throwable, boolean isShowErrorMsg) throws Exception {
                                super.handleError(throwable, isShowErrorMsg);
                                getView().showList(null);
                                // When isShowErrorMsg is false, the throwable's own message is
                                // shown as a toast here.
                                if (!isShowErrorMsg) {
                                    getView().toastMessage(throwable.getMessage());
                                }
                            }
                        });
        // Registered in the same tracked set that removeDisposable removes from on the next call.
        addDisposable(mRefundSchduleListDisposable);
    }

}
