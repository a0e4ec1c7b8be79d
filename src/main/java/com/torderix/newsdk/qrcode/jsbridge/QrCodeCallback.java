/*
 * Receives the outcome of a QR code request and forwards it to H5 by calling a JavaScript function
 * through the CoreExecutor singleton. Both outcomes add their fields to the same params map given
 * at construction, then serialize the whole map, so entries already in it are sent too. Success
 * goes to successCallbackId and failure to failCallbackId.
 */
package com.torderix.newsdk.qrcode.jsbridge;

import com.torderix.newsdk.qrcode.bwtinterface.OnGetQrCodeCallBack;
import com.torderix.newsdk.qrcode.business.JsonUtils;
import com.torderix.draneria.entity.QrCodeResult;

import java.util.Map;

/**
 * 二维码获取回调：将二维码数据回调至H5
 */
class QrCodeCallback implements OnGetQrCodeCallBack {

    final JsBridge bridge;
    final Map params;
    final String successCallbackId;
    final String failCallbackId;

    QrCodeCallback(JsBridge bridge, Map params, String successCallbackId, String failCallbackId) {
        this.bridge = bridge;
        this.params = params;
        this.successCallbackId = successCallbackId;
        this.failCallbackId = failCallbackId;
    }

    @Override
    public void onSuccess(QrCodeResult result) {
        params.put(JsResultKeys.isSuccessKey, Boolean.toString(true));
        // The result is serialized to a JSON string and stored as a value, so the outer JSON
        // carries it as an escaped string, not as a nested object.
        params.put(JsResultKeys.resultKey, JsonUtils.toJson(result));
        CoreExecutor.getInstance().callJsFunction(successCallbackId, JsonUtils.toJson(params));
    }

    @Override
    public void onFail(String errorCode, String errorMsg) {
        // On failure only the error code and message are added; isSuccess is not written here.
        params.put(JsResultKeys.errorCodeKey, errorCode);
        params.put(JsResultKeys.errorMsgKey, errorMsg);
        CoreExecutor.getInstance().callJsFunction(failCallbackId, JsonUtils.toJson(params));
    }
}
