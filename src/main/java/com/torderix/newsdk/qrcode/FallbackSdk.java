/*
 * QrCodeApi implementation that SdkFactory selects when monitoring is off, which is always the
 * case because isMonitorEnabled returns false. It reuses BaseQrRule's credential check unchanged.
 * City requests are wrapped, tagged with busType "getCityList" and sent to CityManager2, while QR
 * code requests go straight to QrCodeFetcher. setSessionKey ends in a log upload from the
 * application context. It keeps no state of its own beyond the lazily created singleton.
 */
package com.torderix.newsdk.qrcode;

import android.content.Context;

import androidx.annotation.NonNull;

import com.torderix.newsdk.qrcode.auth.BaseQrRule;
import com.torderix.newsdk.qrcode.auth.CityManager2;
import com.torderix.newsdk.qrcode.auth.QrCodeApi;
import com.torderix.newsdk.qrcode.auth.QrCodeFetcher;
import com.torderix.newsdk.qrcode.bwtinterface.OnAppAuthCallBack;
import com.torderix.newsdk.qrcode.bwtinterface.OnGetCityCallBack;
import com.torderix.newsdk.qrcode.bwtinterface.OnGetQrCodeCallBack;
import com.torderix.newsdk.qrcode.business.AppContextHolder;
import com.torderix.newsdk.qrcode.business.CheckUtils;
import com.torderix.newsdk.qrcode.business.JsonUtils;
import com.torderix.newsdk.qrcode.business.QrCodeUtils;
import com.torderix.newsdk.qrcode.entity.RequestInfo;
import com.torderix.newsdk.qrcode.entity.helper.RequestInfoWrapper;

/**
 *            ##*********************************************************************************************
 *            ##<p>
 *            ##模块名：兜底包装类
 *            ##<p>
 *            ##*********************************************************************************************
 */
public class FallbackSdk extends BaseQrRule implements QrCodeApi {
    private static final String TAG = "c";
    private static FallbackSdk instance;
    public static FallbackSdk getInstance() {
        if (instance == null) {
            instance = new FallbackSdk();
        }
        return instance;
    }

    @Override
    public boolean checkAppAuth(Context context, String appId, String appKey, String appSecretKey) {
        return super.checkAppAuth(context, appId, appKey, appSecretKey);
    }

    @Override
    public void fetchCityList(RequestInfo requestInfo, @NonNull final OnAppAuthCallBack authCallBack, @NonNull final OnGetCityCallBack callBack) {
        QrCodeUtils.logDebug(String.format("@@@@@@----getCityList---- called  userId: %s", requestInfo.userId));
        RequestInfoWrapper info = new RequestInfoWrapper(requestInfo);
        // Tags the request as a city list fetch before CityManager2 sees it.
        info.busType = "getCityList";
        CityManager2.getInstance().getCityList(info, authCallBack, callBack);
    }

    @Override
    public void fetchQrCode(RequestInfo requestInfo, OnGetQrCodeCallBack callBack) {
        QrCodeUtils.logDebug(String.format("@@@@@@----getQrCode---- called  RequestInfoWrapper:%s", JsonUtils.toJson(requestInfo)));
        // Unlike fetchCityList, the request is not wrapped and no auth callback is forwarded.
        QrCodeFetcher.getInstance().getQrCode(requestInfo, null, callBack);
    }

    @Override
    public void setSessionKey(String sessionKey) {
        // Unlike InitializedSdk, the session key is only written to the debug log and no session
        // auth request is made; the method's work is the log upload.
        QrCodeUtils.logDebug(String.format("@@@@@@----uploadLog---- called  userId:%s,", sessionKey));
        // 未初始化
        if (!initialized) {
            QrCodeUtils.logDebug(String.format("初始化未成功"));
            return;
        }
        Context mContext = AppContextHolder.getInstance().getApplicationContext();
        // An invalid application context ends the call with a log line instead of an upload.
        if (CheckUtils.isContextValid(mContext)) {
            QrCodeUtils.uploadLogs(mContext);
        } else {
            QrCodeUtils.logDebug(String.format("uploadLog params  context is null !"));
        }
    }
}
