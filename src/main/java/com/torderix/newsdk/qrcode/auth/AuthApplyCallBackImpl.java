/*
 * Receives the app's signed reply to a session-authorization request and either passes it to
 * BaseQrRule.authorizeSession or reports failure. The outcome of that call reaches the stored
 * onAuthSuccess runnable or the stored callback through a SessionAuthCallBackForwarder, which
 * reads both fields from this object.
 */
package com.torderix.newsdk.qrcode.auth;

import android.text.TextUtils;

import com.torderix.newsdk.qrcode.bwtinterface.AuthApplyCallBack;
import com.torderix.newsdk.qrcode.business.CheckUtils;
import com.torderix.newsdk.qrcode.cache.ErrorCode;
import com.torderix.newsdk.qrcode.cache.StringCache;
import com.torderix.newsdk.qrcode.entity.helper.RequestInfoWrapper;
import com.torderix.newsdk.qrcode.function.PairConsumer;

class AuthApplyCallBackImpl implements AuthApplyCallBack {
    final SessionAuthManager manager;
    final RequestInfoWrapper wrapper;
    final PairConsumer callback;
    final String signKey;
    final String sessionId;
    final Runnable onAuthSuccess;

    AuthApplyCallBackImpl(SessionAuthManager manager, RequestInfoWrapper wrapper, PairConsumer<String, String> pairConsumer, String signKey, String sessionId, Runnable onAuthSuccess) {
        this.manager = manager;
        this.wrapper = wrapper;
        this.callback = pairConsumer;
        this.signKey = signKey;
        this.sessionId = sessionId;
        this.onAuthSuccess = onAuthSuccess;
    }

    @Override
    public void needAuthCallBack(String authStr,String signValue,String token) {
        SessionAuthManager.logSessionAuth("---APP->SDK--- from app,  needAuthCallBack call in....");
        // A non-empty token is cached even when the signature check below then fails.
        if (!TextUtils.isEmpty(token)) {
            StringCache.setTokenCache(token);
        }
        // Both authStr and signValue must be non-empty; otherwise no authorization call is made
        // and the failure goes straight to the callback with APPSIGNFORSESSIONAUTH_FAIL.
        if (CheckUtils.areNotEmpty(new String[]{authStr, signValue})){
            BaseQrRule.authorizeSession(authStr, signValue, signKey, wrapper,sessionId, new SessionAuthCallBackForwarder(this));
        }else{
            SessionAuthManager.logSessionAuth(CheckUtils.concat(new String[]{"userId:", wrapper.userId, ", cityId:", wrapper.cardId, "  App对会话授权信息签名失败,不排除是断网络造成. ", "authStr: ", authStr, ", signature:", signValue}));
            callback.accept(ErrorCode.APPSIGNFORSESSIONAUTH_FAIL.getCode(),"会话授权失败了");
        }

    }

}
