/*
 * Declares the public entry points for the ride-code features: checking app authorization, setting
 * a session key, fetching a QR code, and fetching the city list.
 */
package com.torderix.newsdk.qrcode.auth;

import android.content.Context;

import androidx.annotation.NonNull;

import com.torderix.newsdk.qrcode.bwtinterface.OnAppAuthCallBack;
import com.torderix.newsdk.qrcode.bwtinterface.OnGetCityCallBack;
import com.torderix.newsdk.qrcode.bwtinterface.OnGetQrCodeCallBack;
import com.torderix.newsdk.qrcode.entity.RequestInfo;

/**
 * 获取乘车码主类
 */
public interface QrCodeApi {

    boolean checkAppAuth(Context context, String appId, String appKey, String userId);

    void setSessionKey(String sessionKey);

    /**
     * Failures are reported through the callback, which is marked non-null.
     */
    void fetchQrCode(RequestInfo info, @NonNull OnGetQrCodeCallBack cb);

    /**
     * 获取卡面信息
     **/
    void fetchCityList(RequestInfo info, @NonNull OnAppAuthCallBack authCallBack, @NonNull OnGetCityCallBack cityCallBack);
}
