/*
 * QrCodeApi implementation that SdkFactory selects when monitoring is on. It depends on the
 * initialized flag, which this class sets in checkAppAuth from BaseQrRule's credential check.
 * Every other entry point tests that flag first: city and QR code requests fail through the
 * callback with INIT_FAIL, and setSessionKey only logs. Once initialized, requests are wrapped in
 * RequestInfoWrapper and handed to LoaderManager. A session key triggers a session auth request
 * whose non-null result is saved before logs are uploaded.
 */
package com.torderix.newsdk.qrcode;

import android.content.Context;

import androidx.annotation.NonNull;

import com.torderix.newsdk.qrcode.auth.BaseQrRule;
import com.torderix.newsdk.qrcode.auth.QrCodeApi;
import com.torderix.newsdk.qrcode.bwtinterface.OnAppAuthCallBack;
import com.torderix.newsdk.qrcode.bwtinterface.OnGetCityCallBack;
import com.torderix.newsdk.qrcode.bwtinterface.OnGetQrCodeCallBack;
import com.torderix.newsdk.qrcode.business.AppContextHolder;
import com.torderix.newsdk.qrcode.business.CheckUtils;
import com.torderix.newsdk.qrcode.business.JsonUtils;
import com.torderix.newsdk.qrcode.business.QrCodeUtils;
import com.torderix.newsdk.qrcode.cache.ErrorCode;
import com.torderix.newsdk.qrcode.entity.RequestInfo;
import com.torderix.newsdk.qrcode.entity.SessionAuthResult;
import com.torderix.newsdk.qrcode.entity.helper.RequestInfoWrapper;
import com.torderix.newsdk.qrcode.entity.helper.SessionAuthHelper;
import com.torderix.newsdk.qrcode.hotupdate.HotUpdateManager;
import com.torderix.newsdk.qrcode.loader.LoaderManager;

/**
 *            ##*********************************************************************************************
 *            ##<p>
 *            ##模块名： 验证通过包装类
 *            ##<p>
 *            ##功能描述：验证通过SDK执行包装类<p>
 *            ##*********************************************************************************************
 */
public class InitializedSdk extends BaseQrRule implements QrCodeApi {
    private static final String TAG = "b";
    private static InitializedSdk instance;
    public static InitializedSdk getInstance() {
        if (instance == null) {
            instance = new InitializedSdk();
        }
        return instance;
    }

    @Override
    public boolean checkAppAuth(Context context, String appId, String appKey, String appSecretKey) {
        boolean ret =  super.checkAppAuth(context, appId, appKey, appSecretKey);
        if (ret) {
            // Hot update setup runs only when the credential check passes.
            HotUpdateManager.init(context);
        }
        // A failed later call sets initialized back to false, so later requests fail with
        // INIT_FAIL even if an earlier call succeeded.
        initialized = ret;
        return ret;
    }

    @Override
    public void fetchCityList(RequestInfo requestInfo, @NonNull final OnAppAuthCallBack authCallBack, @NonNull final OnGetCityCallBack callBack) {
        QrCodeUtils.logDebug(String.format("@@@@@@----getCityList---- called  userId: %s", requestInfo.userId));
        if(!initialized) {
            // onFail is called directly on the calling thread, and no LoaderManager request is
            // made.
            callBack.onFail(ErrorCode.INIT_FAIL.getCode(), ErrorCode.INIT_FAIL.getMessage());
            return;
        }
        RequestInfoWrapper info = new RequestInfoWrapper(requestInfo);
        info.busType = "getCityList";
        LoaderManager.getInstance().requestCityList(info, callBack);
    }

    @Override
    public void fetchQrCode(RequestInfo requestInfo, OnGetQrCodeCallBack callBack) {
        // Wrapping happens before the init check, so the debug log shows the wrapped form even for
        // calls that then fail.
        RequestInfoWrapper infoWrapper = new RequestInfoWrapper(requestInfo);
        QrCodeUtils.logDebug(String.format("@@@@@@DDD----getQrCode---- called  RequestInfoWrapper:%s", JsonUtils.toJson(infoWrapper)));
        if(!initialized) {
            callBack.onFail(ErrorCode.INIT_FAIL.getCode(), "初始化失败");
            return;
        }
        LoaderManager.getInstance().requestQrCode(infoWrapper, callBack);
    }

    @Override
    public void setSessionKey(String sessionKey) {
        QrCodeUtils.logDebug(String.format("@@@@@@----uploadLog---- called  userId:%s,", sessionKey));
        // 未初始化
        if (!initialized) {
            QrCodeUtils.logDebug(String.format("初始化未成功"));
            return;
        }
        final Context context = AppContextHolder.getInstance().getApplicationContext();
        // The context is read once here and captured by the lambda that handles LoaderManager's
        // result.
        LoaderManager.getInstance().requestSessionAuth(sessionKey, result ->
                handleSessionResult(context, result)
        );
    }

    private static void handleSessionResult(Context context, SessionAuthResult result) {
        // A null result ends handling with nothing saved and no logs uploaded.
        if (CheckUtils.isNull(result)) {
            return;
        }
        SessionAuthHelper.saveHttpReqSessionAuth(result);
        QrCodeUtils.uploadLogs(context);
    }
}
