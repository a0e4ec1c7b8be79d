/*
 * Used as a retryWhen handler: each upstream error is counted and, while the count is within the
 * limit, emitted again after a fixed delay so the source is subscribed again. Past the limit the
 * error is passed on and ends the stream. The count is kept on the instance, and the shown code
 * never resets it.
 */
package com.torderix.metro.lanuch.Util;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

public class RetryWithDelay implements Function<Observable<Throwable>, ObservableSource<?>> {

    private final int mMaxRetryCount;
    private final int mRetryDelayMillis;
    private int mRetryCount;

    public RetryWithDelay(int maxRetryCount, int retryDelayMillis) {
        this.mMaxRetryCount = maxRetryCount;
        this.mRetryDelayMillis = retryDelayMillis;
    }


    @Override
    public ObservableSource<?> apply(Observable<Throwable> throwableObservable) throws Exception {
        return  throwableObservable.flatMap(new Function<Throwable, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(Throwable throwable) throws Exception {
                // With a max of 3, errors one to three are delayed and retried and the fourth is
                // re-thrown; a max of 0 passes the first error straight through.
                if (++mRetryCount <= mMaxRetryCount) {
                    return Observable.just(throwable).delay(mRetryDelayMillis, TimeUnit.MILLISECONDS);
                } else {
                    return Observable.error(throwable);
                }
            }
        });
    }
}
