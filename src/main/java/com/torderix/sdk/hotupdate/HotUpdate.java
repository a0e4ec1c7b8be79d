package com.torderix.sdk.hotupdate;

import android.content.Context;

import com.torderix.a.a.counter.CoreExecutor;
import com.torderix.sdk.hotupdate.util.VersionUtils;
import com.torderix.sdk.hotupdate.resource.ResourceManager;
import com.torderix.sdk.core.hotupdate.module.pojo.ModuleInfo2;
import com.torderix.sdk.core.hotupdate.version.VersionInfo;
import com.torderix.sdk.core.hotupdate.manager.VersionManager;
import com.torderix.loader.LoaderManager;
import com.torderix.module.ModulesManager;
import com.torderix.sdk.support.ObjectUtils;
import com.torderix.sdk.support.SdkUtils;

public class HotUpdate {
    /**
     * Despite its name, this only triggers ModulesManager's update check.
     */
    public static void clear() {
        ModulesManager.getInstance().doCheckUpdate();
    }

    public static void init(Context context) {
        ResourceManager.init(context);
        VersionManager.getInstance().init();
        LoaderManager.getInstance().load((VersionInfo) null);
        clear();
    }

    public static void release() {

    }

    /**
     * 触发本地资源更新
     */
    public static void updateNewVersion(ModuleInfo2 moduleInfo) {

        SdkUtils.logDebug("DynamicNotification - updateNewVersionPojo....  " + moduleInfo);

        VersionManager.getInstance().addModule(moduleInfo);

        final VersionInfo loadedVersion = VersionManager.getInstance().getLoadedVersion();

        final VersionInfo fallbackVersion = VersionManager.getInstance().getFallbackVersion();


        String message;
        // All three must hold: both versions exist (checked first so the getVersion calls cannot
        // see null), compareVersion returns a positive result for fallback against loaded, and
        // CoreExecutor reports no pending work; otherwise only the skip message is logged.
        if (ObjectUtils.areNotNull(loadedVersion, fallbackVersion)
                && VersionUtils.compareVersion(fallbackVersion.getVersion(), loadedVersion.getVersion()) > 0
                && CoreExecutor.getInstance().hasNoPending()) {
            LoaderManager.getInstance().load(fallbackVersion);
            message = "DynamicNotification - updateNewVersionPojo.... 更新......";
        } else {
            message = "DynamicNotification - updateNewVersionPojo.... 不满足更新条件......";
        }
        SdkUtils.logDebug(message);
    }

}
