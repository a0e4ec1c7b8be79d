/*
 * Module entry point that the module manager runs through the @InitMethod annotation. It reads the
 * "debug" config value, casts the context to Application and calls MetroLib.initLib, then installs
 * a router init interceptor. initModule separately starts the X5 preload and needs init to have
 * run first.
 */
package com.lansalix.metrolib;

import android.app.Application;
import android.content.Context;

import com.torderix.metro.annotations.InitMethod;
import com.torderix.modulemanager.BwtAutoModuleRegister;
import com.torderix.router.RouteInitInterceptor;
import com.torderix.router.Router;
import com.torderix.router.entity.RouteClassInfo;

import java.util.List;
import java.util.Map;

public class MetroLibModule {
    @InitMethod
    public void init(Context context) {
        String isDebugTag = BwtAutoModuleRegister.getInstance().getConfig().get("debug");
        boolean isDebug = false;
        // Only the exact string "true" turns debug on. "TRUE", a missing value or null all leave
        // it off.
        if ("true".equals(isDebugTag)) {
            isDebug = true;
        }


        // The cast fails with ClassCastException unless the context passed in is the Application
        // itself.
        MetroLib.initLib((Application) context,
                isDebug);
        Router.setInitInterceptor(new RouteInitInterceptor() {
            @Override
            public void onIntercept(Map<String, List<RouteClassInfo>> routeClassInfoMap, Map<String, String> routeItemMap) {
            }
        });
    }

    public static void initModule() {
        MetroLib.initX5Web();
    }
}
