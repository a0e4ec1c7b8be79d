/*
 * Passes the result of BaseQrRule.authorizeSession to its AuthApplyCallBackImpl: success runs the
 * owner's onAuthSuccess, and failure passes code and message to the owner's callback.
 */
package com.torderix.newsdk.qrcode.auth;

import com.torderix.newsdk.qrcode.bwtinterface.SessionAuthCallBack;

class SessionAuthCallBackForwarder implements SessionAuthCallBack {
    final AuthApplyCallBackImpl owner;

    SessionAuthCallBackForwarder(AuthApplyCallBackImpl owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess() {
        owner.onAuthSuccess.run();
    }
    @Override
    public void onFail(String errorCode, String errmsg) {
        owner.callback.accept(errorCode, errmsg);
    }
}
