/*
 * Boots and drives the hot-update flow: init prepares package storage, loads known versions,
 * starts the loader with a null version, then asks the modules manager to check for updates. When
 * an update arrives, updateNewVersion registers it and switches loading to the latest version only
 * if that version is strictly newer than the current one and the core executor is idle.
 */
package com.torderix.newsdk.qrcode.hotupdate;

import android.content.Context;

import com.torderix.newsdk.qrcode.business.CheckUtils;
import com.torderix.newsdk.qrcode.business.QrCodeUtils;
import com.torderix.newsdk.qrcode.jsbridge.CoreExecutor;
import com.torderix.newsdk.qrcode.loader.LoaderManager;
import com.torderix.newsdk.qrcode.version.manager.VersionManager;
import com.torderix.newsdk.qrcode.modules.ModulesManager;
import com.torderix.newsdk.qrcode.module.model.ModulePojo;
import com.torderix.newsdk.qrcode.hotupdate.storage.PackageStore;
import com.torderix.newsdk.qrcode.hotupdate.util.VersionComparator;
import com.torderix.newsdk.qrcode.version.model.VersionPojo;

/**
 * @description：动态状态命管理控制器
 */
public class HotUpdateManager {
    public static void init(Context context) {
        // Runs first because PackageStore.getInstance throws until init has stored a context and
        // root directory.
        PackageStore.init(context);
        VersionManager.getInstance().loadVersions();
        LoaderManager.getInstance().startLoad(null);
        scheduleUpdate();
    }

    public static void reset() {

    }

    public static void scheduleUpdate() {
        ModulesManager.getInstance().checkUpdate();
    }

    public static void updateNewVersion(ModulePojo update) {
        QrCodeUtils.logDebug("DynamicNotification - updateNewVersionPojo....  " + update);
        VersionManager.getInstance().addModule(update);
        VersionPojo currentVersion = VersionManager.getInstance().getCurrentVersion();
        VersionPojo latestVersion = VersionManager.getInstance().getLatestVersion();
        // Example: current "1.9" and latest "1.10" compare positive, so loading starts if the
        // executor is idle; equal versions or a null version only log.
        if (CheckUtils.allNotNull(currentVersion, latestVersion)
                && VersionComparator.compareVersions(latestVersion.getVersion(), currentVersion.getVersion()) > 0
                && CoreExecutor.getInstance().isIdle()) {
            LoaderManager.getInstance().startLoad(latestVersion);
            QrCodeUtils.logDebug("DynamicNotification - updateNewVersionPojo.... 更新......");
        } else {
            QrCodeUtils.logDebug("DynamicNotification - updateNewVersionPojo.... 不满足更新条件......");
        }
    }
}
