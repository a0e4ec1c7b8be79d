/*
 * Implements the "auth" module's config call. For each name in the page's jsApiList it looks up a
 * class name through ModuleConfig and registers that class with JsBridgeDispatcher under the name.
 * The work runs on a new thread, so the callback is answered from that thread, either with a fail
 * or with a final succeed.
 */
package com.torderix.yisdk.jsbridge.api;

import android.text.TextUtils;
import android.webkit.WebView;

import com.torderix.yisdk.jsbridge.JsContainer;
import com.torderix.yisdk.jsbridge.annotation.JsApi;
import com.torderix.yisdk.jsbridge.dispatch.JsBridgeDispatcher;
import com.torderix.yisdk.jsbridge.dispatch.JsCallback;
import com.torderix.yisdk.jsbridge.sdk.JsLogger2;
import com.torderix.yisdk.jsbridge.util.ModuleConfig;

import org.json.JSONArray;
import org.json.JSONObject;

public class AuthApi {
    private static final String MODULE_NAME = "auth";

    public static String getModuleName() {
        return MODULE_NAME;
    }

    @JsApi
    public static void config(final JsContainer webLoader, final WebView view, final JSONObject param, final JsCallback callback) {
        JsLogger2.log(param);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The event bridge flag is set before any lookup, whatever the outcome.
                webLoader.getEventBridge().setErrorShown(true);
                boolean isSuccess = true;
                try {
                    JSONArray jsApiList = param.optJSONArray("jsApiList");
                    // optJSONArray yields null for a missing or non-array value, which skips
                    // registration and still ends in succeed.
                    if (jsApiList != null) {
                        for (int i = 0; i < jsApiList.length(); i++) {
                            String jsApiName = jsApiList.optString(i);
                            String apiCls = ModuleConfig.getModuleProperty(view.getContext(), jsApiName);
                            // Names with no configured class are skipped silently: with ["a","b"]
                            // where only "a" has a property, only "a" is registered and the call
                            // still succeeds.
                            if (!TextUtils.isEmpty(apiCls)) {
                                try {
                                    Class<?> apiBoolean = Class.forName(apiCls);
                                    JsBridgeDispatcher.register(jsApiName, apiBoolean);
                                } catch (ClassNotFoundException e) {
                                    isSuccess = false;
                                    e.printStackTrace();
                                    callback.fail(e.toString());
                                    // The loop stops at the first class that cannot be loaded;
                                    // names registered before it stay registered.
                                    break;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    isSuccess = false;
                    e.printStackTrace();
                    callback.fail(e.toString());
                }
                // isSuccess keeps succeed from following a fail sent by either catch.
                if (isSuccess) {
                    callback.succeed();
                }
            }
        }).start();

    }


}
