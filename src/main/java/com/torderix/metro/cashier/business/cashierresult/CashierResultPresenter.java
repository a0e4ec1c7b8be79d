/*
 * Runs the result screen's two timers with RxJava: a 100-step progress countdown spread over a
 * given number of seconds, and a repeating order query for one pay flow number. Each subscription
 * has its own field, and stopCountDown releases both. A successful query posts two EventBus events
 * and shows the order; a failed one shows null.
 */
package com.torderix.metro.cashier.business.cashierresult;

import android.content.Context;

import com.torderix.metro.base.mvp.consumer.BaseApiErrorConsumer;
import com.torderix.metro.base.mvp.consumer.BaseApiResultConsumer;
import com.torderix.metro.cashier.api.PayApi;
import com.torderix.metro.cashier.api.entity.QueryOrderInfo;
import com.torderix.metro.sharedata.event.CommBizEvent;
import com.torderix.metro.sharedata.model.BaseResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class CashierResultPresenter extends CashierResultContract.Presenter {

    private Context mContext;
    private Disposable mCountDownDisposable;
    private Disposable mGetResultDisposable;
    private Disposable mBannerDisposable;

    public CashierResultPresenter(Context context) {
        this.mContext = context;
    }

    @Override
    public void detachView() {
        super.detachView();
        // Cleared after the base detach. The error consumer built in loopGetOrderResult keeps the
        // context it was given when polling started.
        mContext = null;
    }

    @Override
    public void startCountDown(int totalSecond) {
        // Releasing the previous countdown before building a new one keeps two timers from driving
        // the same progress view.
        removeDisposable(mCountDownDisposable);

        // Emits 0 to 99, the first at once and then one every totalSecond*10 ms, so the 100 steps
        // span totalSecond seconds. For example, 5 gives a 50 ms period, with the last tick near
        // 4.95 s.
        mCountDownDisposable = Observable.intervalRange(0, 100, 0, totalSecond * 10, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // The Long is converted through its decimal string. Values stay below 100,
                        // so parsing to int cannot overflow.
                        getView().onCountDownTick(Integer.parseInt(aLong + ""));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });

        addDisposable(mCountDownDisposable);
    }

    @Override
    public void stopCountDown() {
        removeDisposable(mCountDownDisposable);
        removeDisposable(mGetResultDisposable);
    }

    @Override
    public void loopGetOrderResult(final String payFlowNo, int initialDelay, int interval) {
        removeDisposable(mGetResultDisposable);

        // The first tick comes after initialDelay seconds, then one every interval seconds, and
        // each tick starts a new query. flatMap does not wait for the previous reply, so a reply
        // slower than interval overlaps the next request.
        mGetResultDisposable = Observable.interval(initialDelay, interval, TimeUnit.SECONDS)
                .flatMap(new Function<Long, ObservableSource<BaseResponse<QueryOrderInfo>>>() {
                    @Override
                    public ObservableSource<BaseResponse<QueryOrderInfo>> apply(Long aLong) throws Exception {
                        return PayApi.queryOrderResult("", payFlowNo);
                    }
                })
                .subscribe(new BaseApiResultConsumer<BaseResponse<QueryOrderInfo>>() {
                    @Override
                    protected void handleResult(BaseResponse<QueryOrderInfo> baseResponse) throws Exception {
                        super.handleResult(baseResponse);

                        EventBus.getDefault().post(new CommBizEvent("BWTRefreshParkingPay", ""));
                        EventBus.getDefault().post(new CommBizEvent("BWTPaySuccess", ""));
                        getView().showOrderStatus(baseResponse.getResult());
                    }
                }, new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
                    @Override
                    protected void handleError(Throwable throwable, boolean isDefaultError) throws Exception {
                        super.handleError(throwable, isDefaultError);

                        if (!isDefaultError) {
                            getView().toastMessage(throwable.getMessage());
                        }
                        getView().showOrderStatus(null);
                    }
                });

        addDisposable(mGetResultDisposable);
    }

}
