/*
 * Runs two RxJava streams for the parking result view. One is a 100-tick count-down whose speed
 * depends on the wait time. The other is a server query repeated every few seconds that hands each
 * parking order status to the view. stopCountDown ends both streams, and the view calls it
 * whenever it shows a result style. Both streams are registered through addDisposable in the base
 * presenter.
 */
package torderix.com.bwtonpay.business.parkingresult;

import android.content.Context;

import torderix.com.bwtonpay.api.PayApi;
import torderix.com.bwtonpay.api.entity.ParkPayResultEntity;

import com.torderix.metro.base.constants.BwtConstants;
import com.torderix.metro.base.mvp.consumer.BaseApiErrorConsumer;
import com.torderix.metro.base.mvp.consumer.BaseApiResultConsumer;
import com.torderix.metro.network.exception.ApiException;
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

public class ParkingResultPresenter extends ParkingResultContract.Presenter {


    private Disposable mCountDownDisposable;

    private Disposable mBannerDisposable;

    private Disposable mGetResultDisposable;

    /**
     * Used to build the error consumer and set to null on detach.
     */
    private Context mContext;

    public ParkingResultPresenter(Context context) {
        mContext = context;
    }

    @Override
    public void detachView() {
        super.detachView();
        mContext = null;
    }

    @Override
    public void startCountDown(int second) {
        // The earlier count-down is handed to removeDisposable before the field is replaced, so a
        // second start does not keep the old stream in the field.
        removeDisposable(mCountDownDisposable);
        // Emits 0 to 99 with no initial delay, one tick every second × 10 ms. For 10 seconds that
        // is one tick per 100 ms, with the last tick at 9.9 s.
        mCountDownDisposable = Observable.intervalRange(0, 100, 0, second * 10, TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                // Converts the Long tick to an int; the values never go above 99.
                                getView().onCountDownTick(Integer.parseInt("" + aLong));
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
        // Ends the count-down and the polling together; no method stops just one of them.
        removeDisposable(mCountDownDisposable);
        removeDisposable(mGetResultDisposable);
    }

    @Override
    public void loopGetOrderResult(final String payFlowNo, int interval, final int loopInterval) {
        removeDisposable(mGetResultDisposable);
        // The first query fires after interval seconds and later queries follow every loopInterval
        // seconds. flatMap turns each timer tick into one call to PayApi.getParkOrderResult.
        mGetResultDisposable = Observable
                .interval(interval, loopInterval, TimeUnit.SECONDS)
                .flatMap(new Function<Long, ObservableSource<BaseResponse<ParkPayResultEntity>>>() {
                    @Override
                    public ObservableSource<BaseResponse<ParkPayResultEntity>> apply(Long aLong) throws Exception {
                        return PayApi.getParkOrderResult(payFlowNo);
                    }
                })
                .subscribe(new BaseApiResultConsumer<BaseResponse<ParkPayResultEntity>>() {
                    @Override
                    protected void handleResult(BaseResponse<ParkPayResultEntity> baseResponse) throws Exception {
                        super.handleResult(baseResponse);

                        // Both events are posted before the view gets the status, once for each
                        // response this consumer handles.
                        EventBus.getDefault().post(new CommBizEvent("BWTRefreshParkingPay", ""));
                        EventBus.getDefault().post(new CommBizEvent("BWTPaySuccess", ""));

                        ParkingResultPresenter.this.getView().showOrderStatus(baseResponse.getResult());
                    }
                }, new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
                    @Override
                    protected void handleError(Throwable e, boolean handled) throws Exception {
                        super.handleError(e, handled);
                        if (!handled)
                            ParkingResultPresenter.this.getView().toastMessage(e.getMessage());
                        // A failed query ends this stream, so polling starts again with the next
                        // query loopInterval seconds on, unless the session has ended (the user is
                        // already sent to log in).
                        if (!(e instanceof ApiException && BwtConstants.TOKEN_OVERDUE.equals(((ApiException) e).getCode())))
                            loopGetOrderResult(payFlowNo, loopInterval, loopInterval);
                    }
                });
        addDisposable(mGetResultDisposable);
    }

}
