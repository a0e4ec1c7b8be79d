/*
 * Routes bridge calls from web pages to Java methods. register scans an API class for annotated
 * public static methods and stores them under a module name in static maps. dispatchUrl parses a
 * BWTJSBridge URL into module, port, method and JSON query, checks permission, and then invokes
 * the matching method reflectively. Parse and lookup failures are returned as a string and also
 * sent to the page; a permission denial and a completed call both return null.
 */
package com.torderix.yisdk.jsbridge.dispatch;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.torderix.yisdk.jsbridge.JsContainer;
import com.torderix.yisdk.jsbridge.annotation.JsApi;
import com.torderix.yisdk.jsbridge.api.PageApi;
import com.torderix.yisdk.jsbridge.api.RuntimeApi;
import com.torderix.yisdk.jsbridge.api.YXSDKApi;
import com.torderix.yisdk.jsbridge.sdk.JsLogger2;
import com.torderix.yisdk.jsbridge.view.BwtWebView;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class JsBridgeDispatcher {
    /**
     * Maps a module name to a table of method name to Method; register fills it and dispatchUrl
     * reads it.
     */
    private static Map<String, HashMap<String, Method>> apiMethods = new HashMap<>();
    /**
     * Holds the bare method names of every accepted method across all modules, so the same name
     * may appear more than once.
     */
    private static final List<String> registeredNames = new ArrayList<>();

    public static String dispatchUrl(JsContainer container, String url, boolean trusted) {
        JsLogger2.debug("url = %s", url);

        if (null == container) {
            return "WebContainer is null";
        }

        boolean isSuccess = false;
        String methodName = null;
        String params = null;
        JsCallback callback = null;
        String failedLog = null;
        BwtWebView bwtWebView = container.getWebView();

        String apiName = null;
        // The loop runs once: each check breaks out with failedLog set, and the first pass ends by
        // setting isSuccess, so the next iteration exits.
        while (true) {
            if (isSuccess)
                break;

            if (url.contains("#")) {
                failedLog = "url不能包涵特殊字符'#'";
                break;
            }

            if (!url.startsWith("BWTJSBridge")) {
                failedLog = "scheme错误";
                break;
            }

            if (TextUtils.isEmpty(url)) {
                failedLog = "url不能为空";
                break;
            }

            Uri uri = Uri.parse(url);
            if (null == uri) {
                failedLog = "url解析失败";
                break;
            }

            apiName = uri.getHost();
            if (TextUtils.isEmpty(apiName)) {
                failedLog = "API_Nam为空";
                break;
            }

            String port = "" + uri.getPort();
            if (TextUtils.isEmpty(port)) {
                failedLog = "port为空";
                break;
            }

            // From here on a callback exists, so later failures are reported on this port; earlier
            // failures fall back to "3000" below.
            callback = new JsCallback(port, bwtWebView);

            // All slashes are removed, so a path like "/a/b" becomes the method name "ab".
            methodName = uri.getPath().replace("/", "");
            if (TextUtils.isEmpty(methodName)) {
                failedLog = "方法名为空";
                break;
            }

            params = uri.getQuery();
            // A missing query becomes "{}", so the JSONObject built at invocation is empty instead
            // of failing to parse.
            if (TextUtils.isEmpty(params))
                params = "{}";

            isSuccess = true;
        }

        if (!isSuccess) {
            JsLogger2.debug("参数解析失败：%s", failedLog);
            if (null == callback) {
                // No port has been parsed yet, so the failure goes out with the fixed id "3000"
                // together with the raw url.
                new JsCallback("3000", bwtWebView).failWithUrl(url, failedLog);
            } else {
                callback.fail(failedLog);
            }
            return failedLog;
        }

        if (apiMethods.containsKey(apiName)) {
            // A denied call has already sent "没有权限" to the page, so null is returned here.
            if (!checkPermission(callback, trusted, apiName, methodName)) {
                return null;
            }

            Method method = null;
            HashMap<String, Method> mthods = apiMethods.get(apiName);
            if (null != mthods && mthods.size() != 0 && mthods.containsKey(methodName))
                method = mthods.get(methodName);

            if (null != method) {
                try {
                    JsLogger2.debug("开始反射：%s.%s 参数：%s", apiName, methodName, params);
                    // The receiver is null because the method is static, and the arguments follow
                    // the four-parameter shape that scanMethods enforces. A JSON parse error or an
                    // exception thrown inside the method lands in the catch.
                    method.invoke(null, container, bwtWebView, new JSONObject(params), callback);
                } catch (Exception e) {
                    JsLogger2.error(e, "反射失败");
                    callback.fail(e.toString());
                }
            } else {
                failedLog = apiName + "." + methodName + "未找到";
                JsLogger2.warn(failedLog);
                callback.fail(failedLog);
                return failedLog;
            }

        } else {
            failedLog = apiName + "未注册";
            JsLogger2.warn(failedLog);
            callback.fail(failedLog);
            return failedLog;
        }

        return null;
    }

    private static HashMap<String, Method> scanMethods(Class<? extends Object> apiClass) {
        HashMap<String, Method> methods = new HashMap<>();
        Method[] ms = apiClass.getDeclaredMethods();

        for (Method m : ms) {
            String methodName = m.getName();

            // 排除非 public static 方法
            if (m.getModifiers() != (Modifier.PUBLIC | Modifier.STATIC)) {
                continue;
            }

            // 排除没有给方法名的
            if (TextUtils.isEmpty(methodName)) {
                continue;
            }

            // 排除没有注解的
            if (null == m.getAnnotation(JsApi.class)) {
                continue;
            }

            // 排除参数个数不对的 目前是四个
            Class<?>[] ps = m.getParameterTypes();
            if (ps.length != 4) {
                continue;
            }

            // 排除参数类型不对的
            if (ps[1] != WebView.class || ps[2] != JSONObject.class || ps[3] != JsCallback.class) {
                continue;
            }

            // 把方法名和对应的方法放进去
            methods.put(m.getName(), m);

            // 把注册的名字放到集合中
            registeredNames.add(m.getName());
        }
        return methods;
    }

    /**
     * The first registration of a name wins; a later call with the same apiName is ignored, even
     * if it names another class.
     */
    public static void register(String apiName, Class<? extends Object> apiClass) {
        if (apiMethods.containsKey(apiName))
            return;
        try {
            HashMap<String, Method> ms = scanMethods(apiClass);
            apiMethods.put(apiName, ms);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 受信任的调用不做限制，否则只放行内置模块和少数公开方法
    private static boolean checkPermission(JsCallback callback, boolean trusted, String apiName, String methodName) {
        // An untrusted call passes when the module is one of the three built-in modules, or when
        // the method is one of the three listed names in any module.
        if (!trusted) {
            if (!apiName.equals(PageApi.getModuleName())
                    && !apiName.equals(YXSDKApi.getModuleName())
                    && !apiName.equals(RuntimeApi.getModuleName())
                    && !methodName.equals("getBridgeVersion")
                    && !methodName.equals("getAppVersion")
                    && !methodName.equals("config")) {
                callback.fail("没有权限");
                return false;
            }
        }
        return true;
    }

    /**
     * Matches bare method names that scanMethods collected from any registered module.
     */
    public static boolean isRegistered(String registeredName) {
        return registeredNames.contains(registeredName);
    }
}
