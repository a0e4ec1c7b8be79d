/*
 * Retry policy for retryWhen: each upstream error is counted and, while the count stays within the
 * limit, is re-emitted after a fixed delay, which resubscribes the source. Once the count passes
 * the limit, the error ends the stream.
 */
package com.torderix.metro.basebiz.api;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

public class RetryWithDelay implements Function<Observable<Throwable>,ObservableSource<?>> {
    private final int mMaxRetryCount;
    private final int mRetryDelayMillis;
    private       int mRetryCount;
    public RetryWithDelay(int maxRetryCount,int retryDelayMillis){
        this.mMaxRetryCount=maxRetryCount;
        this.mRetryDelayMillis=retryDelayMillis;
    }
    @Override
    public ObservableSource<?> apply(Observable<Throwable> observable) throws Exception {
        return observable.flatMap(new Function<Throwable, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(Throwable throwable) throws Exception {
                // The count lives in the instance and is never reset. With (3, 10), errors one to
                // three each resubscribe after 10 ms, and the fourth error is passed on to the
                // subscriber.
                if(++mRetryCount<=mMaxRetryCount){
                    return Observable.just(throwable).delay(mRetryDelayMillis, TimeUnit.MILLISECONDS);
                }else{
                    return Observable.error(throwable);
                }
            }
        });
    }
}
