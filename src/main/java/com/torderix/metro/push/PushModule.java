/*
 * Sets up the Getui SDK in initGT, reads the debug flag and the ad application type from the
 * module registry config, and stores the current client id as the push token. init, marked
 * @InitMethod, has an empty body, so nothing happens until initGT is called.
 */
package com.torderix.metro.push;

import android.content.Context;
import android.util.Log;

import com.torderix.metro.annotations.InitMethod;
import com.torderix.metro.sharedata.sp.SharePreference;
import com.torderix.modulemanager.BwtAutoModuleRegister;
import com.igexin.sdk.IUserLoggerInterface;
import com.igexin.sdk.PushManager;

public class PushModule {
    /**
     * Read by BwtIntentService.log, and stays false until initGT runs.
     */
    public static boolean DEBUG = false;
    @InitMethod
    public void init(Context context) {
    }


    public static void initGT(Context context) {
        // 个推SDK初始化
        PushManager.getInstance().initialize(context);
        // Only the exact string "true" enables debug; a missing key or "TRUE" leaves it false.
        DEBUG = "true".equals(BwtAutoModuleRegister.getInstance().getConfig().get("debug"));
        if (DEBUG) {
            PushManager.getInstance().setDebugLogger(context, new IUserLoggerInterface() {
                @Override
                public void log(String content) {
                    Log.i("stig", "个推_PUSH_LOG---->" + content);
                }
            });
        }
        // onReceiveClientId also stores the id whenever Getui delivers it to the service.
        String cid = PushManager.getInstance().getClientid(context);
        SharePreference.getInstance().setPushToken(cid);
        PushConstants.setApplicationType(BwtAutoModuleRegister.getInstance().getConfig().get("adAppType"));

    }
}
