/*
 * Adapts OnQrAuthCallBack events to functional callbacks. Each event is first logged with the tag
 * through QrCodeSyncManager.logInfo. Success then passes false to the value consumer, and failure
 * passes the error code, the message and the key given at construction to the tri-consumer. Either
 * consumer may be null and is then skipped.
 */
package com.torderix.newsdk.qrcode.auth;

import com.torderix.newsdk.qrcode.bwtinterface.OnQrAuthCallBack;
import com.torderix.newsdk.qrcode.function.TriConsumer;
import com.torderix.newsdk.qrcode.function.ValueConsumer;

class AuthCallbackForwarder implements OnQrAuthCallBack {
    final QrCodeSyncManager qrCodeSyncManager;
    final ValueConsumer successCallback;
    final TriConsumer failCallback;
    final String key;
    final String tag;

    AuthCallbackForwarder(QrCodeSyncManager qrCodeSyncManager, String tag,
                          ValueConsumer successCallback, TriConsumer failCallback, String key) {
        this.qrCodeSyncManager = qrCodeSyncManager;
        this.tag = tag;
        this.successCallback = successCallback;
        this.failCallback = failCallback;
        this.key = key;
    }

    @Override
    public void onSuccess() {
        QrCodeSyncManager.logInfo(
                String.format("<<< QrCodeAuth ^_^. {force_refresh_time RuleForceRefreshTime}. <TAG:%s> QrCodeAuth...success",
                        tag)
        );
        // Nothing from the event reaches this consumer; it always receives the constant false.
        if (null != successCallback) {
            successCallback.accept(false);
        }
    }

    @Override
    public void onFail(boolean needSdkAuth, String errorCode, String errorMsg) {
        QrCodeSyncManager.logInfo(
                String.format("<<< QrCodeAuth >_<|||. {force_refresh_time RuleForceRefreshTime}. <TAG:%s> " +
                                "QrCodeAuth...failed, value: [needSDKAuth:%s, errorCode:%s, errorMsg:%s]",
                        tag, needSdkAuth, errorCode, errorMsg
                )
        );
        // needSdkAuth is logged but not forwarded, so the consumer sees only the code, the message
        // and the stored key.
        if (null != failCallback) {
            failCallback.accept(errorCode, errorMsg, key);
        }
    }
}
