/*
 * Loads coupon pages for the coupon screen. getData asks WalletApi for one page of coupons in the
 * current city and passes the list to the view's showRecord. Each call hands the previous
 * subscription to removeDisposable before storing and registering the new one. Errors go through
 * BaseApiErrorConsumer first. The Context is held from construction until detachView clears it.
 */
package com.torderix.metro.wallet.business.coupon;

import android.content.Context;

import com.torderix.metro.base.mvp.consumer.BaseApiErrorConsumer;
import com.torderix.metro.base.mvp.consumer.BaseApiResultConsumer;
import com.torderix.metro.sharedata.CityManager;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.metro.wallet.api.WalletApi;
import com.torderix.metro.wallet.api.entity.CouponListResult;

import io.reactivex.disposables.Disposable;

public class CouponPresenter extends CouponContract.Presenter {

    private static final String TAG = "CouponPresenter";

    private Context mContext;

    private Disposable mCouponDisposable;

    public CouponPresenter(Context context){
        this.mContext = context;
    }

    @Override
    public void detachView() {
        super.detachView();
        mContext = null;
    }

    @Override
    public void getData(int page) {
        removeDisposable(mCouponDisposable);
        // The city id is sent as a string, and the page number is passed through unchanged. The
        // page size is fixed at 10.
        mCouponDisposable = WalletApi.getCouponList(String.valueOf(CityManager.getCurrCityId()), page, 10)
                .subscribe(new BaseApiResultConsumer<BaseResponse<CouponListResult>>() {
                    @Override
                    protected void handleResult(BaseResponse<CouponListResult> response) throws Exception {
                        super.handleResult(response);
                        // The list goes straight to the view; a null or empty list makes the
                        // screen stop paging.
                        getView().showRecord(response.getResult().getList());
                    }
                }, new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
                    @Override
                    protected void handleError(Throwable throwable, boolean isHandleBaseError) throws Exception {
                        super.handleError(throwable, isHandleBaseError);
                        // A failed page is passed on as a null page, so the list stops its spinner
                        // or load-more footer; only errors the base consumer left unhandled are
                        // shown as a toast.
                        getView().showRecord(null);
                        if (!isHandleBaseError)
                            getView().toastMessage(throwable.getMessage());
                    }
                });
        addDisposable(mCouponDisposable);
    }
}
