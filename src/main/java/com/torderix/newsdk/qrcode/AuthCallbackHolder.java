/*
 * Holds one process-wide OnAppAuthCallBack behind a lazily created singleton, and offers static
 * helpers that read QrCodeSdkAuth.appContext. These helpers give a device-derived app key that is
 * cached after first use, the host package name, and a test for network or server error codes.
 * RideSdkCore.registerAuthCallBack is the path that stores the callback.
 */
package com.torderix.newsdk.qrcode;

import android.text.TextUtils;

import com.torderix.newsdk.qrcode.auth.QrCodeSdkAuth;
import com.torderix.newsdk.qrcode.bwtinterface.OnAppAuthCallBack;
import com.torderix.newsdk.qrcode.business.CheckUtils;
import com.torderix.sdk.support.DeviceInfo;
import com.torderix.newsdk.qrcode.cache.ErrorCode;

/**
 *            ##*********************************************************************************************
 *            ##<p>
 *            ##模块名：开发者凭证验证回调类
 *            ##<p>
 *            ##功能描述：验证回调类 <p>
 *            ##*********************************************************************************************
 */
public class AuthCallbackHolder {
    private OnAppAuthCallBack authCallBack;
    private static String cachedAppKey;

    public static String getAppKey() {
        // A null or empty cached value triggers a fresh lookup, so an empty id from DeviceInfo is
        // looked up again on the next call rather than kept.
        if (TextUtils.isEmpty(cachedAppKey)) {
            cachedAppKey = DeviceInfo.getDeviceUniqueId(QrCodeSdkAuth.appContext);
        }
        return cachedAppKey;
    }

    public static String getPackageName() {
        // Returns an empty string instead of failing when QrCodeSdkAuth has no context yet.
        return QrCodeSdkAuth.appContext == null ? "" : QrCodeSdkAuth.appContext.getPackageName();
    }

    private AuthCallbackHolder() {
    }

    public static AuthCallbackHolder getInstance() {
        return Holder.INSTANCE;
    }

    void setAuthCallBack(OnAppAuthCallBack authCallBack) {
        // Null is rejected with an exception rather than stored, so a bad registration fails at
        // once.
        if (authCallBack == null) {
            throw new IllegalArgumentException("OnAppAuthCallBack is null...");
        }
        this.authCallBack = authCallBack;
    }

    public OnAppAuthCallBack getAuthCallBack() {
        return authCallBack;
    }

    public static final boolean isNetOrServerError(String errorCode) {
        return CheckUtils.isEqual(ErrorCode.NET_ERROR.getCode(), errorCode) || CheckUtils.isEqual(ErrorCode.SERVER_ERROR.getCode(), errorCode);
    }

    private static class Holder {
        private static AuthCallbackHolder INSTANCE = new AuthCallbackHolder();
    }
}
