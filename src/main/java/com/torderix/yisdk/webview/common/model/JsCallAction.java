package com.torderix.yisdk.webview.common.model;

/**
 * A call into the page. Without callback names it calls functionName(functionParam) at once (the
 * page's callback told the user whose access id is missing); with them it is a session auth for
 * the user in a city, answered through callbackName or failCallbackName.
 */
public class JsCallAction extends BaseAction {
    public String userId;
    public String cityId;
    public String functionName;
    public String functionParam;
    public String callbackName;
    public String failCallbackName;

    /**
     * Immediate form: callbackId becomes the function and userId its argument; cityId and both
     * callback names stay null.
     */
    public JsCallAction(String userId, String callbackId) {
        this.userId = userId;
        this.functionName = callbackId;
        this.functionParam = userId;
    }

    /**
     * Session-auth form: functionName and functionParam stay null.
     */
    public JsCallAction(String userId, String cityId, String callbackName, String failCallbackName) {
        this.userId = userId;
        this.cityId = cityId;
        this.callbackName = callbackName;
        this.failCallbackName = failCallbackName;
    }
}
