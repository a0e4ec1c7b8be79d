package com.torderix.newsdk.qrcode.bridge;

import android.util.Log;

import com.torderix.draneria.entity.QrCodeResult;
import com.torderix.newsdk.qrcode.cache.ErrorCode;
import com.torderix.newsdk.qrcode.entity.CertInfo;
import com.torderix.newsdk.qrcode.entity.helper.RequestInfoWrapper;
import com.torderix.newsdk.qrcode.function.PairConsumer;
import com.torderix.newsdk.qrcode.function.ValueConsumer;

/**
 * Stand-in for the SDK's WebView host of the criterion scripts (the JS side of JsBridge and
 * JsChromeClient): no script engine runs here, and the scripts are hidden (QrCodeUtils.buildAuthKey),
 * so a code asked of it fails with CREATE_OFFLINECODE_FAIL.
 */
public class JsLogger2 {
    private static final JsLogger2 INSTANCE = new JsLogger2();

    public static JsLogger2 getInstance() {
        return INSTANCE;
    }

    public static void log(String msg) {
        Log.d("JsLogger2", msg);
    }

    public void requestQrCode(String criterionType, RequestInfoWrapper requestInfoWrapper, CertInfo certInfo,
                              ValueConsumer<QrCodeResult> successCallBack, PairConsumer<String, String> errorCallBack) {
        log("no script host for criterion " + criterionType);
        errorCallBack.accept(ErrorCode.CREATE_OFFLINECODE_FAIL.getCode(), ErrorCode.CREATE_OFFLINECODE_FAIL.getMessage());
    }
}
