/*
 * Module entry point whose @InitMethod init sets up JsLogger and AppUtils from the given context.
 */
package com.torderix.jsbridge;

import android.app.Application;
import android.content.Context;

import com.torderix.jsbridge.log.JsLogger;
import com.torderix.jsbridge.util.AppUtils;
import com.torderix.metro.annotations.InitMethod;

public class JSBridgeModule {

    /**
     * 模块初始化
     */
    @InitMethod
    public void init(Context context) {
        JsLogger.init(context);
        // Passes the application context, not the caller's, cast to Application.
        AppUtils.init((Application) context.getApplicationContext());
    }
}
