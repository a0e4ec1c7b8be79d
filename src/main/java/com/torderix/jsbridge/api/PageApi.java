/*
 * Exposes page navigation and page lifecycle calls to web content running in a WebView. Each
 * method marked @JsNativeMethod takes the container, the WebView, the JSON arguments sent from
 * JavaScript and a Callback used to answer. push picks one of three router paths from the shape of
 * the url argument. pop finishes one or several activities through the application helper, and
 * reloadWebview reloads the page in place. appear and disappear send no reply at once; they hand
 * the callback's port to the container's web control under a page event name.
 */
package com.torderix.jsbridge.api;

import android.text.TextUtils;
import android.webkit.WebView;

import com.torderix.jsbridge.IWebContainer;
import com.torderix.jsbridge.annotation.JsNativeMethod;
import com.torderix.jsbridge.bridge.Callback;
import com.torderix.jsbridge.bridge.IBridgeImpl;
import com.torderix.jsbridge.entity.WebPageEntity;
import com.torderix.jsbridge.log.JsLogger;
import com.torderix.metro.base.BaseApplication;
import com.torderix.router.Router;

import org.json.JSONObject;

/**
 * 页面api，包括跳转界面、关闭界面
 */
public class PageApi implements IBridgeImpl {

    /**
     * Fixed module key returned by getModuleName.
     */
    private static final String MODULE_NAME = "page";

    /**
     * 跳转界面
     *
     * @param container          JsBridge容器对象
     * @param webView            WebView对象
     * @param jsonParam          JS中传递过来的json数据{
     *                           url: 页面URL
     *                           }
     * @param nativeCallbackPort assistwv端，通知JS端回调方法的call port
     */
    @JsNativeMethod
    public static void push(IWebContainer container, final WebView webView,
                            JSONObject jsonParam, Callback nativeCallbackPort) {

        JsLogger.json(jsonParam);

        // optString gives an empty string when url is absent, so the empty check below covers both
        // a missing and a blank value; jsonParam itself must not be null because it is
        // dereferenced directly.
        String url = jsonParam.optString("url");
        if (TextUtils.isEmpty(url)) {
            nativeCallbackPort.applyFail("url为空");
            return;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            //跳转联网界面
            Router.getInstance()
                    .buildWithUrl("msx://m.torderix.com/hybird")
                    .withSerializable(WebPageEntity.ENTITY_KEY, new WebPageEntity(url, ""))
                    .navigation(webView.getContext());

        } else if (url.contains("://")) {
            //跳转路由界面
            Router.getInstance()
                    .buildWithUrl(url)
                    .navigation(webView.getContext());
        } else {
            //使用标识跳转路由界面
            Router.getInstance()
                    .buildWithName(url)
                    .navigation(webView.getContext());
        }
    }

    /**
     * 关闭界面
     *
     * @param container          JsBridge容器对象
     * @param webView            WebView对象
     * @param jsonParam          JS中传递过来的json数据{
     *                           index: 关闭多少级定界面, 如index=1则关闭当前页面，index=2则为关闭当前页面及父页面
     *                           }
     * @param nativeCallbackPort assistwv端，通知JS端回调方法的call port
     */
    @JsNativeMethod
    public static void pop(IWebContainer container, final WebView webView,
                           JSONObject jsonParam, Callback nativeCallbackPort) {

        JsLogger.json(jsonParam);
        // index defaults to 1 when absent. Example: index 3 goes to removeActivitysByCount(3),
        // while 1, 0 or any negative value finishes only the current activity.
        int index = jsonParam.optInt("index", 1);
        if (index > 1) {
            //关闭多级界面
            BaseApplication.getINSTANCE().getHelper().removeActivitysByCount(index);
        } else {
            //关闭当前触发事件的界面
            BaseApplication.getINSTANCE().getHelper().finishCurrentActivity();
        }
        // Success is reported once the close request has been issued, whichever branch ran.
        nativeCallbackPort.applySuccess();
    }

    /**
     * webview重新加载当前URL
     *
     * @param container
     * @param webView
     * @param jsonParam
     * @param nativeCallbackPort
     */
    @JsNativeMethod
    public static void reloadWebview(IWebContainer container, WebView webView,
                                     JSONObject jsonParam, Callback nativeCallbackPort) {
        JsLogger.json(jsonParam);
        // reload reuses the WebView's current URL, and success is sent right after the call rather
        // than when loading completes.
        webView.reload();
        nativeCallbackPort.applySuccess();
    }

    /**
     * page界面重新展示时触发
     *
     * @param container
     * @param webView
     * @param jsonParam JS中传递过来的json数据{
     *                  }
     * @param callback  assistwv端，通知JS端回调方法的call port
     */
    @JsNativeMethod
    public static void appear(IWebContainer container, WebView webView,
                              JSONObject jsonParam, Callback callback) {
        JsLogger.json(jsonParam);
        // Stores this call's callback port under "OnPageResume" in the container's web control; no
        // reply is sent here.
        container.getWebControl().addPort("OnPageResume", callback.getPort());
    }

    /**
     * page界面被隐藏的时候触发
     *
     * @param container
     * @param webView
     * @param jsonParam JS中传递过来的json数据{
     *                  }
     * @param callback  assistwv端，通知JS端回调方法的call port
     */
    @JsNativeMethod
    public static void disappear(IWebContainer container, WebView webView,
                                 JSONObject jsonParam, Callback callback) {
        JsLogger.json(jsonParam);
        // Same pattern as appear, but the port is stored under "OnPagePause".
        container.getWebControl().addPort("OnPagePause", callback.getPort());
    }

    /**
     * 获取模块名
     */
    public static String getModuleName() {
        return MODULE_NAME;
    }


}
