/*
 * Supplies the handler for RxJava's retryWhen. Each upstream error is re-emitted after
 * mRetryDelayMillis, and that emission triggers a resubscription. Once the count passes
 * mMaxRetryCount, the error is passed on instead and ends the stream.
 */
package com.torderix.metro.city.utils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

/**
 * 重试的Function
 *
 */
public class RetryWithDelay implements Function<Observable<Throwable>, ObservableSource<?>> {

    private final int mMaxRetryCount;
    private final int mRetryDelayMillis;
    /**
     * Counts every error this instance has handled and is never reset, so sharing one instance
     * across streams shares one retry budget.
     */
    private int mRetryCount;

    public RetryWithDelay(int maxRetryCount, int retryDelayMillis) {
        mMaxRetryCount = maxRetryCount;
        mRetryDelayMillis = retryDelayMillis;
    }

    @Override
    public ObservableSource<?> apply(Observable<Throwable> throwableObservable) throws Exception {
        return throwableObservable
                .flatMap(new Function<Throwable, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(Throwable throwable) throws Exception {
                        // With maxRetryCount 3, the first three errors are retried after the
                        // delay, and the fourth, which brings the count to 4, is emitted as the
                        // final error.
                        if (++mRetryCount <= mMaxRetryCount) {
                            return Observable.just(throwable)
                                    .delay(mRetryDelayMillis, TimeUnit.MILLISECONDS);
                        }
                        return Observable.error(throwable);
                    }
                });
    }
}
