/*
 * Lets web content read the signed-in user's token data and login state. getToken gathers the user
 * token from UserManager and the device and push tokens from SharePreference into one map, and
 * isLogin returns a single boolean. Both reply through the Callback immediately, without waiting
 * on any user action.
 */
package com.torderix.jsbridge.api;

import android.webkit.WebView;

import com.torderix.jsbridge.IWebContainer;
import com.torderix.jsbridge.annotation.JsNativeMethod;
import com.torderix.jsbridge.bridge.Callback;
import com.torderix.jsbridge.bridge.IBridgeImpl;
import com.torderix.jsbridge.log.JsLogger;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.sp.SharePreference;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 用户信息api，包括获取token，用户信息
 */
public class UserApi implements IBridgeImpl {

    private static final String MODULE_NAME = "user";

    /**
     * 获取Token
     *
     * @param container          JsBridge容器对象
     * @param webView            WebView对象
     * @param jsonParam          JS中传递过来的json数据{
     *                           }
     * @param nativeCallbackPort assistwv端，通知JS端回调方法的call port
     */
    @JsNativeMethod
    public static void getToken(IWebContainer container, WebView webView,
                                JSONObject jsonParam, Callback nativeCallbackPort) {
        JsLogger.json(jsonParam);
        Map<String, Object> map = new HashMap<>();
        // The device token is sent to the page under the key termToken.
        String termToken = SharePreference.getInstance().getDeviceToken();
        String pushToken = SharePreference.getInstance().getPushToken();
        // The user token is looked up through UserManager for the WebView's context, and each call
        // reads it afresh without caching.
        map.put("token", UserManager.getInstance(webView.getContext()).getToken());
        map.put("termToken", termToken);
        map.put("pushToken", pushToken);
        // termType is always the string "0", not a number.
        map.put("termType", "0");
        nativeCallbackPort.applySuccess(map);
    }

    /**
     * 判断用户是否登录
     *
     * @param container          JsBridge容器对象
     * @param webView            WebView对象
     * @param jsonParam          JS中传递过来的json数据{
     *                           }
     * @param nativeCallbackPort assistwv端，通知JS端回调方法的call port
     */
    @JsNativeMethod
    public static void isLogin(IWebContainer container, WebView webView,
                               JSONObject jsonParam, Callback nativeCallbackPort) {
        JsLogger.json(jsonParam);
        Map<String, Object> map = new HashMap<>();
        // Login state comes from UserManager for the WebView's context and is sent as a boolean.
        map.put("isLogin", UserManager.getInstance(webView.getContext()).isLogin());
        nativeCallbackPort.applySuccess(map);
    }


    /**
     * 获取模块名
     */
    public static String getModuleName() {
        return MODULE_NAME;
    }

}
