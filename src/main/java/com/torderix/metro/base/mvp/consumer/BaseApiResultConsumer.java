package com.torderix.metro.base.mvp.consumer;

import com.torderix.metro.network.exception.ApiException;
import com.torderix.metro.sharedata.model.BaseResponse;

import io.reactivex.functions.Consumer;

/**
 * Result side of a request: a BaseResponse whose errcode is not "0000" is thrown as an
 * ApiException(errcode, errmsg), which the stream hands to its error consumer
 * (BaseApiErrorConsumer routes 0005 and 0088); anything else goes to handleResult.
 */
public class BaseApiResultConsumer<T> implements Consumer<T> {

    @Override
    public void accept(T t) throws Exception {
        // Results that are not a BaseResponse skip the errcode check and go straight to
        // handleResult.
        if (t instanceof BaseResponse) {
            BaseResponse<?> response = (BaseResponse<?>) t;
            if (!response.isSuccessfull()) {
                // Throwing from accept makes RxJava send this to the error consumer given to
                // subscribe, and handleResult is not called.
                throw new ApiException(response.getErrcode(), response.getErrmsg());
            }
        }
        handleResult(t);
    }

    /**
     * Hook for the callers: a successful result.
     */
    protected void handleResult(T t) throws Exception {
    }
}
