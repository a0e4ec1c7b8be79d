/*
 * Reacts to the result of rule syncing for a QR-code request. On success, or when the rule layer
 * asks for authorization, it calls the fetcher's doGetQrCode again with the request, auth callback
 * and QR callback it was built with. On failure it reports an error to the QR callback.
 */
package com.torderix.newsdk.qrcode.auth;

import com.torderix.newsdk.qrcode.bwtinterface.OnAppAuthCallBack;
import com.torderix.newsdk.qrcode.bwtinterface.OnGetQrCodeCallBack;
import com.torderix.newsdk.qrcode.bwtinterface.OnQrRuleListener;
import com.torderix.newsdk.qrcode.business.CheckUtils;
import com.torderix.newsdk.qrcode.entity.helper.RequestInfoWrapper;

class QrRuleListener implements OnQrRuleListener {
    final OnGetQrCodeCallBack qrCallback;
    final OnAppAuthCallBack authCallback;
    final RequestInfoWrapper requestInfo;
    final QrCodeFetcher qrCodeFetcher;

    QrRuleListener(QrCodeFetcher fetcher, RequestInfoWrapper requestInfoWrapper, OnAppAuthCallBack onAppAuthCallBack, OnGetQrCodeCallBack qrCallback) {
        qrCodeFetcher = fetcher;
        requestInfo = requestInfoWrapper;
        authCallback = onAppAuthCallBack;
        this.qrCallback = qrCallback;
    }

    @Override
    public void needAuthCallBack() {
        // This has the same effect as onSuccess. Any authorization step is left to doGetQrCode and
        // its auth callback.
        qrCodeFetcher.doGetQrCode(requestInfo, authCallback, qrCallback);
    }

    @Override
    public void onSuccess() {
        qrCodeFetcher.doGetQrCode(requestInfo, authCallback, qrCallback);
    }

    @Override
    public void onFail(String code, String msg) {
        // A null QR callback means the failure is dropped silently.
        if (CheckUtils.isNotNull(qrCallback)) {
            // The rule layer's code is kept, but its message is replaced with a fixed sync-failure
            // text.
            qrCallback.onFail(code, "规则同步失败.");
        }
    }
}
