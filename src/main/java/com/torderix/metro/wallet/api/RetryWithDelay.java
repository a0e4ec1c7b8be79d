/*
 * Handler for RxJava retryWhen that resubscribes upstream after a fixed delay until a maximum
 * retry count is passed, then forwards the error downstream.
 */
package com.torderix.metro.wallet.api;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

public class RetryWithDelay implements Function<Observable<Throwable>, ObservableSource<?>> {

    private final int mMaxRetryCount;
    private final int mRetryDelayMillis;
    /**
     * This count is shared by every subscription that uses this instance and is never reset, so
     * reusing one instance leaves fewer retries for later streams.
     */
    private int mRetryCount;

    public RetryWithDelay(int maxRetryCount, int retryDelayMillis) {
        mMaxRetryCount = maxRetryCount;
        mRetryDelayMillis = retryDelayMillis;
    }

    @Override
    public ObservableSource<?> apply(final Observable<Throwable> observable) throws Exception {
        // 输入的参数Observable<Throwable>带的是onError()通知的Throwable对象，说明只有onError()通知的时候才会回调此方法。
        return observable.flatMap(new Function<Throwable, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(Throwable throwable) throws Exception {
                // 先增加重试次数
                mRetryCount++;
                // 如果还没有达到预设的重试次数，则延迟一定时间后进行重试
                // 如果已经达到了预设的重试次数，则将异常通知给observer
                if (mRetryCount <= mMaxRetryCount) {
                    // 延时后通知上游重新发送数据
                    return Observable.just(throwable).delay(mRetryDelayMillis, TimeUnit.MILLISECONDS);
                }
                return Observable.error(throwable);
            }
        });
    }
}
