/*
 * Bridges the QR-code auth callback to a success Runnable and a three-argument failure consumer,
 * logging each outcome with the request's tag.
 */
package com.torderix.newsdk.qrcode.business;

import com.torderix.newsdk.qrcode.bwtinterface.OnQrAuthCallBack;
import com.torderix.newsdk.qrcode.logging.LogManager;
import com.torderix.newsdk.qrcode.entity.helper.RequestInfoWrapper;
import com.torderix.newsdk.qrcode.function.TriConsumer;

class QrAuthCallback implements OnQrAuthCallBack {
    final RequestInfoWrapper requestInfo;
    final Runnable successAction;
    final TriConsumer failureCallback;

    QrAuthCallback(RequestInfoWrapper requestInfo, Runnable successAction, TriConsumer failureCallback) {
        this.requestInfo = requestInfo;
        this.successAction = successAction;
        this.failureCallback = failureCallback;
    }

    @Override
    public void onSuccess() {
        QrCodeUtils.logDebug(String.format("~~~~~ qrCodeAuth. <TAG:%s> forSessionAuth...success", requestInfo.getTag()));
        successAction.run();
    }

    @Override
    public void onFail(boolean needSDKAuth, String errorCode, String errorMsg) {
        // The failure goes to the debug log with all its values, then a warning with the code goes
        // through LogManager before the consumer runs.
        QrCodeUtils.logDebug(String.format("~~~~~ qrCodeAuth. <TAG:%s> forSessionAuth...failed, value: [needSDKAuth:%s, errorCode:%s, errorMsg:%s]",
                requestInfo.getTag(), needSDKAuth, errorCode, errorMsg));
        LogManager.logWarning("w", "BwtRideCodeSdk", "qrCodeQrAuth", "-->发码授权失败 " + errorCode);
        // needSDKAuth is passed through unchanged, leaving the consumer to decide whether SDK auth
        // must run first.
        failureCallback.accept(needSDKAuth, errorCode, errorMsg);
    }
}
