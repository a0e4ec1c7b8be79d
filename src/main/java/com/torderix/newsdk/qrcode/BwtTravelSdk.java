/*
 * Public entry point of the SDK: a stateless singleton whose methods forward to the RideSdkCore
 * singleton, which passes them on to the QrCodeApi implementation that SdkFactory picks. City list
 * and QR code results arrive through the supplied callbacks, not through return values. The debug
 * switch here is the same flag that RideSdkCore reports as needSessionAuth, so turning debug on or
 * off also changes that flag.
 */
package com.torderix.newsdk.qrcode;

import android.content.Context;

import androidx.annotation.NonNull;

import com.torderix.newsdk.qrcode.bwtinterface.OnAppAuthCallBack;
import com.torderix.newsdk.qrcode.bwtinterface.OnGetCityCallBack;
import com.torderix.newsdk.qrcode.bwtinterface.OnGetQrCodeCallBack;
import com.torderix.newsdk.qrcode.business.DebugLogger;
import com.torderix.newsdk.qrcode.entity.RequestInfo;

/**
 * ## *********************************************************************************************
 * ## <p>
 * ## 功能描述：  Sdk单例类
 * ## <p>
 * ## *********************************************************************************************
 */
public class BwtTravelSdk {

    private BwtTravelSdk() {
    }

    public static final BwtTravelSdk getInstance() {
        return SdkHolder.INSTANCE;
    }

    public static boolean isDebug() {
        return RideSdkCore.isNeedSessionAuth();
    }

    public void setDebug(boolean enable) {
        RideSdkCore.getInstance().setNeedSessionAuth(enable);
        // Logging output follows the same switch, so both are flipped together.
        DebugLogger.setEnabled(enable);
    }

    /**
     * 初始化开发环境
     *
     * @param appId 开发者申请的appId
     * @param appKey 开发者申请的appKey
     * @param appSecretKey 开发者申请的appSecretKey
     */
    public boolean initRideSdk(Context context, String appId, String appKey, String appSecretKey) {
        // Returns whatever the selected delegate's checkAppAuth reports.
        return RideSdkCore.getInstance().checkAppAuth(context, appId, appKey, appSecretKey);
    }

    public void setIPAddress(String ip) {

        RideSdkCore.getInstance().logMessage(ip);
    }

    /**
     * 获取城市列表
     *
     * @param callBack {@link OnGetCityCallBack}
     */
    public void getCityList(final RequestInfo requestInfo, @NonNull final OnGetCityCallBack callBack) {
        // Passes null as the auth callback; a callback registered through
        // registerOnAppAuthCallBack is held separately in AuthCallbackHolder.
        RideSdkCore.getInstance().fetchCityList(requestInfo, null, callBack);
    }

    /**
     * 获取二维码
     *
     * @param requestInfo 用户入参bean
     * @param callBack {@link OnGetQrCodeCallBack}
     */
    public void getQrCode(RequestInfo requestInfo, OnGetQrCodeCallBack callBack) {
        RideSdkCore.getInstance().fetchQrCode(requestInfo, callBack);
    }

    public void registerOnAppAuthCallBack(@NonNull OnAppAuthCallBack callBack) {
        // A null callback is logged, then rejected by AuthCallbackHolder with
        // IllegalArgumentException.
        RideSdkCore.getInstance().registerAuthCallBack(callBack);
    }

    public void clearCache() {
        RideSdkCore.getInstance().clearCache();
    }

    private static final class SdkHolder {
        private static final BwtTravelSdk INSTANCE = new BwtTravelSdk();
    }
}
