/*
 * Loads one trade record by order id for the detail view. getData starts a wallet request for the
 * current user and passes the first listed record, or null on error, to the view's showData. The
 * context is kept for the user lookup and the error handler, and it is dropped on detach.
 */
package com.torderix.metro.wallet.business.traderecord.tradedetail;

import android.content.Context;

import com.torderix.metro.base.mvp.consumer.BaseApiErrorConsumer;
import com.torderix.metro.base.mvp.consumer.BaseApiResultConsumer;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.metro.wallet.api.WalletApi;
import com.torderix.metro.wallet.api.entity.RechargeRecordResult;

import io.reactivex.disposables.Disposable;

public class TradeDetailPresenter extends TradeDetailContract.Presenter {

    private Disposable mTradeDetailDisposable;

    private static final String TAG = "TradeDetailPresenter";

    private Context mContext;

    public TradeDetailPresenter(Context context) {
        mContext = context;
    }

    @Override
    public void detachView() {
        super.detachView();
        mContext = null;
    }

    @Override
    public void getData(String orderid) {

        // The previous request's disposable is handed to removeDisposable before the field is
        // overwritten, so its handle is not lost.
        removeDisposable(mTradeDetailDisposable);

        mTradeDetailDisposable = WalletApi.getAllRecordV3(UserManager.getInstance(mContext).getUserInfo().getUserId(),
                orderid, "", 1, 10)
                .subscribe(new BaseApiResultConsumer<BaseResponse<RechargeRecordResult>>() {
                    @Override
                    protected void handleResult(BaseResponse<RechargeRecordResult> result) throws Exception {
                        super.handleResult(result);

                        // Only the first record of the returned list is shown.
                        getView().showData(result.getResult().getTrade_infos().getList().get(0));

                    }
                }, new BaseApiErrorConsumer<Throwable>(mContext, getView()){
                    @Override
                    protected void handleError(Throwable throwable, boolean showToast) throws Exception {
                        super.handleError(throwable, showToast);

                        // After the base error handling runs, the view gets null, which it treats
                        // as having nothing to display.
                        getView().showData(null);
                    }
                });

        addDisposable(mTradeDetailDisposable);

    }
}
