/*
 * Installs, at startup, a router hook that turns the fingerprint login entry on or off from the
 * first login route whose url starts with the fingerprint login url. It also reads a debug flag
 * from the module register's config once.
 */
package com.torderix.metro.usermanager;

import android.content.Context;

import com.torderix.metro.annotations.InitMethod;
import com.torderix.metro.tools.BwtFingerPrintManager;
import com.torderix.modulemanager.BwtAutoModuleRegister;
import com.torderix.router.RouteConsts;
import com.torderix.router.RouteInitInterceptor;
import com.torderix.router.Router;
import com.torderix.router.entity.RouteClassInfo;

import java.util.List;
import java.util.Map;

/**
 * @desc: 启动项配置模块
 */
public class LoginModule {

    private static final String LOGIN_TAG = "login";
    private static final String TAG_KEY = "showfingerprint";
    private static final String KEY_ENABLE = "showfingerprint=1";

    /**
     * Any config value but exactly "true", a missing one included, leaves the flag false.
     */
    private static boolean isdebug = "true".equals(BwtAutoModuleRegister.getInstance().getConfig().get("debug"));


    public static boolean getIsDebug() {
        return isdebug;
    }

    @InitMethod(initPriority = 7)
    public void init(final Context context) {
        // init only installs this hook; the fingerprint setting changes only when the router calls
        // onIntercept with its maps.
        Router.setInitInterceptor(new RouteInitInterceptor() {
            @Override
            public void onIntercept(Map<String, List<RouteClassInfo>> routeClassInfoMap, Map<String, String> routItemMap) {
                if (routeClassInfoMap == null) {
                    return;
                }
                if (!routeClassInfoMap.containsKey(LOGIN_TAG)) {
                    return;
                }
                List<RouteClassInfo> infos = routeClassInfoMap.get(LOGIN_TAG);
                if (infos == null) {
                    return;
                }
                for (RouteClassInfo info : infos) {
                    if (info.url == null) {
                        continue;
                    }
                    // Without a routItemMap or a fingerprint url in it, every route is skipped and
                    // nothing changes.
                    String touchIdUrl = routItemMap == null ? null : routItemMap.get(RouteConsts.URL_LOGIN_BY_FINGERPRINT);
                    if (touchIdUrl == null || !info.url.startsWith(touchIdUrl)) {
                        continue;
                    }
                    // KEY_ENABLE is tested first since it contains TAG_KEY: "showfingerprint=1"
                    // enables the entry, another value such as "showfingerprint=0" disables it,
                    // and a url without TAG_KEY leaves the setting unchanged.
                    if (info.url.contains(KEY_ENABLE)) {
                        //在url中打开指纹入口
                        BwtFingerPrintManager.getInstence(context).enableFingerPrint(true);
                        return;
                    } else if (info.url.contains(TAG_KEY)) {
                        BwtFingerPrintManager.getInstence(context).enableFingerPrint(false);
                    }
                    // only the first fingerprint login route is considered
                    return;
                }
            }
        });
    }
}
