/*
 * Central dispatcher behind BwtTravelSdk: a lazily created singleton that hands each QrCodeApi
 * call to the delegate it got from SdkFactory when the instance was built. Before city and QR code
 * requests, it logs a null callback and runs DomainChecker, which can end the request. It also
 * stores the app's auth callback in AuthCallbackHolder and clears persisted data through
 * PersistenceHelper. It forwards setSessionKey only once CryptoConfig holds a non-empty token.
 */
package com.torderix.newsdk.qrcode;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.torderix.newsdk.qrcode.auth.BaseQrRule;
import com.torderix.newsdk.qrcode.auth.DomainChecker;
import com.torderix.newsdk.qrcode.auth.QrCodeApi;
import com.torderix.newsdk.qrcode.bwtinterface.OnAppAuthCallBack;
import com.torderix.newsdk.qrcode.bwtinterface.OnGetCityCallBack;
import com.torderix.newsdk.qrcode.bwtinterface.OnGetQrCodeCallBack;
import com.torderix.newsdk.qrcode.business.CheckUtils;
import com.torderix.newsdk.qrcode.entity.RequestInfo;
import com.torderix.newsdk.qrcode.entity.helper.PersistenceHelper;

/**
 * ## *********************************************************************************************
 * ## <p>
 * ## 功能描述：  SDK包装类
 * ## <p>
 * ## *********************************************************************************************
 */
public class RideSdkCore extends BaseQrRule implements QrCodeApi {
    private static final String TAG = "a";
    private static RideSdkCore instance;
    /**
     * Taken once per instance from SdkFactory's static choice; since isMonitorEnabled returns
     * false, this is FallbackSdk.
     */
    private QrCodeApi delegate = SdkFactory.getSdk();

    public static RideSdkCore getInstance() {
        if (instance == null) {
            instance = new RideSdkCore();
        }
        return instance;
    }

    public static boolean isNeedSessionAuth() {
        return needSessionAuth;
    }

    @Override
    public boolean checkAppAuth(Context context, String appId, String appKey, String appSecretKey) {
        return delegate.checkAppAuth(context, appId, appKey, appSecretKey);
    }

    @Override
    public void fetchCityList(RequestInfo requestInfo, @NonNull final OnAppAuthCallBack authCallBack, @NonNull final OnGetCityCallBack callBack) {
        // A null callback is only logged, not rejected, so execution continues into the domain
        // check.
        CheckUtils.logIfNull("OnGetCityCallBack is null",callBack);
        // A true result stops the request before the delegate is called; checkDomain receives the
        // callback, so any failure report comes from it.
        boolean domainErr = DomainChecker.newInstance().checkDomain(callBack);
        if (domainErr) {
            return;
        }
        delegate.fetchCityList(requestInfo, authCallBack, callBack);
    }

    @Override
    public void fetchQrCode(RequestInfo requestInfo, OnGetQrCodeCallBack callBack) {
        CheckUtils.logIfNull("OnGetQrCodeCallBack is null", callBack);
        boolean domainErr = DomainChecker.newInstance().checkDomain(callBack);
        if (domainErr) {
            return;
        }
        delegate.fetchQrCode(requestInfo, callBack);
    }

    public void registerAuthCallBack(@NonNull OnAppAuthCallBack authCallBack) {
        CheckUtils.logIfNull("OnAppAuthCallBack is null", authCallBack);
        AuthCallbackHolder.getInstance().setAuthCallBack(authCallBack);
    }

    public void clearCache() {
        PersistenceHelper.getInstance().clear();
    }

    @Override
    public void setSessionKey(String sessionKey) {
        String token = CryptoConfig.getToken();
        // With no token, the session key is dropped silently and the delegate sees no call.
        if (!TextUtils.isEmpty(token)) {
            delegate.setSessionKey(sessionKey);
        }
    }
}
