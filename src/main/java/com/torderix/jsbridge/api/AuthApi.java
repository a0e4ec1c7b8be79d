/*
 * Handles the page's auth config call by turning a list of requested api names into registered
 * bridge classes. On a worker thread it resolves each name to a class name through ModulesUtil
 * properties and loads that class by reflection. It registers the class with JSBridge under the
 * same name, then reports success or the first failure on the callback.
 */
package com.torderix.jsbridge.api;

import android.text.TextUtils;
import android.webkit.WebView;

import com.torderix.jsbridge.IWebContainer;
import com.torderix.jsbridge.annotation.JsNativeMethod;
import com.torderix.jsbridge.bridge.Callback;
import com.torderix.jsbridge.bridge.IBridgeImpl;
import com.torderix.jsbridge.bridge.JSBridge;
import com.torderix.jsbridge.log.JsLogger;
import com.torderix.jsbridge.util.ModulesUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @descrption 权限相关接口
 */
public class AuthApi implements IBridgeImpl {

    private static final String MODULE_NAME = "auth";

    @JsNativeMethod
    public static void config(final IWebContainer webLoader, final WebView wv, final JSONObject param, final Callback callback) {
        JsLogger.json(param);

        // Work runs on a new thread, so applySuccess and applyFail are called off the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The configured flag is set first, before any registration, so it stays set even
                // when registration later fails.
                webLoader.getWebControl().setHasConfig(true);

                boolean ret = false;
                try {
                    JSONArray jsApiJsonArray = param.optJSONArray("jsApiList");
                    if (jsApiJsonArray != null) {
                        for (int i = 0; i < jsApiJsonArray.length(); i++) {
                            String bridgeName = jsApiJsonArray.optString(i);
                            // A name whose lookup yields an empty or null class name is skipped
                            // and does not cause failure.
                            String className = ModulesUtil.getProperties(wv.getContext(), bridgeName);
                            if (!TextUtils.isEmpty(className)) {
                                try {
                                    Class clazz = Class.forName(className);
                                    JSBridge.register(bridgeName, clazz);
                                } catch (ClassNotFoundException e) {
                                    e.printStackTrace();
                                    callback.applyFail(e.toString());
                                    // Returning here stops the loop: bridges registered for
                                    // earlier names stay registered, and applySuccess is not
                                    // called.
                                    return;
                                }
                            }
                        }
                    }

                    // Reached when jsApiList is absent or empty too, so such a call succeeds with
                    // nothing registered.
                    ret = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.applyFail(e.toString());
                }

                if (ret) {
                    callback.applySuccess();
                }
            }
        }).start();

    }

    public static String getModuleName() {
        return MODULE_NAME;
    }
}
