/*
 * Names each kind of call the native side can make to the core script, and carries that call's
 * state: its parameters, request id and the callback for the reply. Enum constants are single
 * shared objects, so this state lives on the constant itself. A later request of the same type
 * therefore replaces the earlier one's parameters and callback.
 */
package com.torderix.newsdk.qrcode.jsbridge;

import com.torderix.newsdk.qrcode.bwtinterface.OnGetCityCallBack;
import com.torderix.newsdk.qrcode.bwtinterface.OnGetQrCodeCallBack;
import com.torderix.newsdk.qrcode.bwtinterface.OnQrRuleCallBack;
import com.torderix.newsdk.qrcode.business.CheckUtils;
import com.torderix.newsdk.qrcode.entity.SessionAuthResult;
import com.torderix.newsdk.qrcode.function.ValueConsumer;
import com.torderix.newsdk.qrcode.request.util.SignUtils;

import java.util.HashMap;

import org.json.JSONObject;

public enum RequestType {

    /**
     * 获取session
     */
    GETSESSIONAUTH("GETSESSIONAUTH"),

    /**
     * 获取城市列表
     */
    CITYLIST("CITYLIST"),

    /**
     * 获取二维码
     */
    QRCODE("QRCODE"),

    /**
     * 同步二维码规则
     */
    SYNCRULE("SYNCRULE"),

    /**
     * 日志上传
     */
    UPLOADLOG("UPLOADLOG"),

    /**
     * 后台与js互相通信
     */
    BWTPING("BWTPING");


    /**
     * Assigned only on the first bindParams, as the action name followed by a sequence from
     * SignUtils. Later binds keep it, so every request of one constant uses the same tag.
     */
    private String requestId;
    private HashMap<String, String> params;
    private OnQrRuleCallBack ruleCallback;
    private OnGetQrCodeCallBack qrCodeCallback;
    private OnGetCityCallBack cityCallback;
    private ValueConsumer<SessionAuthResult> sessionAuthCallback;
    private String action;

    RequestType(String action) {
        this.action = action;
    }

    /**
     * Must run before toJson and before CoreExecutor.sendRequest, which keys the pending request
     * by this id.
     */
    public void bindParams(HashMap<String, String> params) {
        this.params = params;

        if (CheckUtils.isEmpty(requestId)) {
            requestId = action.concat(SignUtils.buildSequence());
        }
    }

    public String getRequestId() {
        return requestId;
    }

    /**
     * Writes the method name and tag into the bound params map itself, so those two keys override
     * any caller entries with the same names.
     */
    public String toJson() {
        if (params == null) {
            params = new HashMap<>();
        }

        params.put(JsResultKeys.methodNameKey, action);
        params.put(JsResultKeys.tagKey, requestId);
        return new JSONObject(params).toString();
    }

    public OnGetQrCodeCallBack getQrCodeCallback() {
        return qrCodeCallback;
    }

    public void setQrCodeCallback(OnGetQrCodeCallBack qrCodeCallback) {
        this.qrCodeCallback = qrCodeCallback;
    }

    public OnGetCityCallBack getCityCallback() {
        return cityCallback;
    }

    public void setCityCallback(OnGetCityCallBack cityCallback) {
        this.cityCallback = cityCallback;
    }

    public OnQrRuleCallBack getRuleCallback() {
        return ruleCallback;
    }

    public void setRuleCallback(OnQrRuleCallBack ruleCallback) {
        this.ruleCallback = ruleCallback;
    }

    public ValueConsumer<SessionAuthResult> getSessionAuthCallback() {
        return sessionAuthCallback;
    }

    public void setSessionAuthCallback(ValueConsumer<SessionAuthResult> sessionAuthCallback) {
        this.sessionAuthCallback = sessionAuthCallback;
    }
}
