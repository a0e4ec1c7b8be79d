/*
 * Keeps a static registry from module name to its exposed methods and dispatches page calls to
 * them. register must run for a module before pages call it; it scans the class once and keeps
 * only methods with the exact bridge signature. callJava splits a call URL into module, port,
 * method and JSON parameters, invokes the method reflectively with a Callback bound to that port,
 * and on any failure answers the page itself. checkApi tests for a module.method pair without
 * invoking it.
 */
package com.torderix.jsbridge.bridge;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.torderix.jsbridge.IWebContainer;
import com.torderix.jsbridge.annotation.JsNativeMethod;
import com.torderix.jsbridge.log.JsLogger;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * The BWTJSBridge registry and dispatcher. A page calls native code with
 * BWTJSBridge://module:port/method?{json}; the module's public static @JsNativeMethod method
 * (IWebContainer, WebView, JSONObject, Callback) runs and answers through the Callback on port.
 */
public class JSBridge {
    public static final String SCHEME = "BWTJSBridge";
    /**
     * Module name to method name to Method; static, so shared by every container.
     */
    private static final Map<String, HashMap<String, Method>> exposedMethods = new HashMap<>();

    public static void register(String moduleName, Class<?> clazz) {
        // A module name registers once; a second class under the same name is ignored.
        if (exposedMethods.containsKey(moduleName)) {
            return;
        }
        HashMap<String, Method> methods = new HashMap<>();
        for (Method method : clazz.getDeclaredMethods()) {
            Class<?>[] types = method.getParameterTypes();
            // The modifiers must equal public plus static exactly, so a method also marked final
            // or synchronized is left out.
            if (method.getModifiers() == (Modifier.PUBLIC | Modifier.STATIC)
                    && method.getAnnotation(JsNativeMethod.class) != null
                    && types.length == 4 && types[0] == IWebContainer.class && types[1] == WebView.class
                    && types[2] == JSONObject.class && types[3] == Callback.class) {
                methods.put(method.getName(), method);
            }
        }
        exposedMethods.put(moduleName, methods);
    }

    /**
     * Whether "module.method" is registered.
     */
    public static boolean checkApi(String api) {
        if (TextUtils.isEmpty(api) || !api.contains(".")) {
            return false;
        }
        // Split at the first dot: "ui.alert.x" gives module "ui" and method "alert.x".
        String module = api.substring(0, api.indexOf('.'));
        String method = api.substring(api.indexOf('.') + 1);
        HashMap<String, Method> methods = exposedMethods.get(module);
        return methods != null && methods.containsKey(method);
    }

    /**
     * Runs the call a page made; returns null when it was dispatched, else the failure, which is
     * also sent to the page on the call's port.
     */
    public static String callJava(IWebContainer container, WebView webView, String url) {
        if (TextUtils.isEmpty(url) || !url.startsWith(SCHEME + "://")) {
            return "scheme error";
        }
        Uri uri = Uri.parse(url);
        String module = uri.getHost();
        // The port is the call's id; a URL without one gives "-1", as Uri.getPort returns -1.
        Callback callback = new Callback(String.valueOf(uri.getPort()), webView);
        String methodName = uri.getPath() == null ? "" : uri.getPath().replace("/", "");
        String failed = null;
        HashMap<String, Method> methods = module == null ? null : exposedMethods.get(module);
        if (methods == null) {
            failed = module + " is not registered";
        } else if (!methods.containsKey(methodName)) {
            failed = module + "." + methodName + " not found";
        } else {
            String query = uri.getQuery();
            try {
                // A call without a query gets an empty JSON object; malformed JSON throws and is
                // reported like a failed call.
                JSONObject param = new JSONObject(TextUtils.isEmpty(query) ? "{}" : query);
                // The method is static, so the target is null; it answers the page through the
                // callback itself.
                methods.get(methodName).invoke(null, container, webView, param, callback);
            } catch (Exception e) {
                JsLogger.e(e, "call failed: %s", url);
                // Reflection wraps an exception thrown by the method in one whose cause is the
                // real error, so the cause is reported when present.
                failed = e.getCause() != null ? e.getCause().toString() : e.toString();
            }
        }
        if (failed != null) {
            callback.applyFail(failed);
        }
        return failed;
    }
}
