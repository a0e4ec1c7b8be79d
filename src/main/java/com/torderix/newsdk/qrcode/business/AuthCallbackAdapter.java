/*
 * Adapts the SDK auth callback to a success Runnable and a code-and-message failure consumer,
 * filling in a fallback code or message when the SDK supplies none.
 */
package com.torderix.newsdk.qrcode.business;

import android.text.TextUtils;

import com.torderix.newsdk.qrcode.bwtinterface.BaseSdkAuthCallBack;
import com.torderix.newsdk.qrcode.cache.ErrorCode;
import com.torderix.newsdk.qrcode.function.PairConsumer;

class AuthCallbackAdapter implements BaseSdkAuthCallBack {
    final Runnable successAction;
    final PairConsumer failureCallback;

    AuthCallbackAdapter(Runnable successAction, PairConsumer failureCallback) {
        this.successAction = successAction;
        this.failureCallback = failureCallback;
    }

    @Override
    public void onSucess() {
        successAction.run();
    }

    @Override
    public void onFail(String errorCode, String errorMsg) {
        // An empty or null code means the SDK gave no reason, so the session-auth failure code is
        // sent instead; in each branch a null message gets a default text.
        if (TextUtils.isEmpty(errorCode)) {
            errorMsg = errorMsg == null ? "SDK授权失败" : errorMsg;
            failureCallback.accept(ErrorCode.SESSIONAUTH_FAIL.getCode(), errorMsg);
        } else {
            errorMsg = errorMsg == null ? "用户未注册" : errorMsg;
            failureCallback.accept(errorCode, errorMsg);
        }
    }
}
