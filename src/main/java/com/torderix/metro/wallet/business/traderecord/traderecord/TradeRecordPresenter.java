/*
 * Fetches one page of the signed-in user's trade records and returns it to the view. Each getData
 * call replaces the tracked request and optionally shows a loading dialog. It then queries
 * WalletApi with the user id, action, page and a page size of 10. On success it passes the record
 * list to showList; on error it passes null. The Context is kept for the user lookup and the error
 * consumer until detachView clears it.
 */
package com.torderix.metro.wallet.business.traderecord.traderecord;

import android.content.Context;

import com.torderix.metro.base.mvp.consumer.BaseApiErrorConsumer;
import com.torderix.metro.base.mvp.consumer.BaseApiResultConsumer;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.metro.wallet.api.WalletApi;
import com.torderix.metro.wallet.api.entity.RechargeRecordResult;

import io.reactivex.disposables.Disposable;

public class TradeRecordPresenter extends TradeRecordContract.Presenter {
    private static final String TAG = "TradeRecordPresenter";
    private Context mContext;
    private Disposable mTradeRecordDisposable;

    public TradeRecordPresenter(Context context) {
        this.mContext = context;
    }

    @Override
    public void detachView() {
        super.detachView();
        mContext = null;
    }

    @Override
    public void getData(String action, int page,boolean isShowDialog) {
        removeDisposable(mTradeRecordDisposable);
        if(isShowDialog){
            getView().showLoadingDialog(null, "请稍候");
        }
        // The page size of 10 is the threshold showList uses to tell a full page from the last
        // one.
        mTradeRecordDisposable = WalletApi.getAllRecordV3(UserManager.getInstance(mContext).getUserInfo().getUserId(), "",
                action, page, 10)
                .subscribe(new BaseApiResultConsumer<BaseResponse<RechargeRecordResult>>() {
                    @Override
                    protected void handleResult(BaseResponse<RechargeRecordResult> result) throws Exception {
                        super.handleResult(result);
                        // Dismissed on both paths, even when no dialog was shown.
                        getView().dismissLoadingDialog();
                        getView().showList(result.getResult().getTrade_infos().getList());
                    }
                }, new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
                    @Override
                    protected void handleError(Throwable error, boolean interrupted) throws Exception {
                        super.handleError(error, interrupted);
                        getView().dismissLoadingDialog();
                        getView().showList(null);
                    }
                });
        addDisposable(mTradeRecordDisposable);
    }
}
