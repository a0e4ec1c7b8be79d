/*
 * Runs the hot-update cycle for modules: it reports local versions, downloads what the server
 * returns, verifies and unpacks each archive, and hands core modules on. checkUpdate takes
 * updateLock and starts a thread that sends a version map built from VersionManager and the store.
 * The response list is kept in modules, and each entry of known type is downloaded on a 30-thread
 * pool, checked by MD5, unzipped into a folder named by its version under the type's local dir
 * and, for CORE, passed to HotUpdateManager. Each outcome, success or failure, ends in
 * releaseModule, which drops the entry; once modules is empty the lock is released on the main
 * thread and the next cycle can start.
 */
package com.torderix.newsdk.qrcode.modules;

import com.torderix.newsdk.qrcode.business.CheckUtils;
import com.torderix.newsdk.qrcode.business.JsonUtils;
import com.torderix.newsdk.qrcode.business.MainThreadRunner;
import com.torderix.newsdk.qrcode.business.Md5Utils;
import com.torderix.newsdk.qrcode.business.QrCodeUtils;
import com.torderix.newsdk.qrcode.business.ZipUtils;
import com.android.volley.VolleyError;
import com.torderix.newsdk.qrcode.hotupdate.HotUpdateManager;
import com.torderix.newsdk.qrcode.version.manager.VersionManager;
import com.torderix.newsdk.qrcode.hotupdate.modules.download.ModuleDownloader;
import com.torderix.newsdk.qrcode.module.model.LocalModulePojo;
import com.torderix.newsdk.qrcode.module.model.ModulePojo;
import com.torderix.newsdk.qrcode.module.response.ModuleListResponse;
import com.torderix.newsdk.qrcode.monitor.MonitorEmitter;
import com.torderix.newsdk.qrcode.hotupdate.request.HotUpdateRequest;
import com.torderix.newsdk.qrcode.hotupdate.request.ModuleType;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantLock;

public class ModulesManager {

    /**
     * Entries still pending in the current cycle; the cycle ends once releaseModule has emptied
     * this list.
     */
    private List<ModulePojo> modules;
    private ExecutorService downloadExecutor = Executors.newFixedThreadPool(30);
    private ModulesManagerStore store = new ModulesManagerStore();
    private Map<String, ModulePojo> downloadingModules = new ConcurrentHashMap<>();

    /**
     * Serves as a busy flag spanning the whole asynchronous update cycle, not as a guard around
     * one block.
     */
    private final ReentrantLock updateLock = new ReentrantLock();

    /**
     * Indexes the GENCODE and H5 modules already present in assets and local directories before
     * the instance is used.
     */
    private ModulesManager() {
        store.init(
                ModuleType.GENCODE, ModuleType.H5
        );
    }

    private static final class InstanceHolder {
        private static final ModulesManager instance = new ModulesManager();
    }

    public static final ModulesManager getInstance() {
        return InstanceHolder.instance;
    }

    public void checkUpdate() {
        // A running cycle makes the call return. ReentrantLock lets only its owning thread unlock,
        // and the unlock is posted to the main thread, so this is meant to be called on the main
        // thread.
        if (updateLock.isLocked()) {
            QrCodeUtils.logDebug("ModulesManager doCheckUpdate not finish....  ");
            return;
        }
        updateLock.lock();
        QrCodeUtils.logDebug("ModulesManager doCheckUpdate  perform...  ");

        QrCodeUtils.logDebug("-----mLock.lock()------threadId----> " + Thread.currentThread().getId());
        // The network request runs off the calling thread; the lock stays held until releaseModule
        // frees it.
        new Thread(() -> {
            doCheckUpdate();
        }).start();
    }

    private void doCheckUpdate() {
        requestModuleVersions();
    }

    private Map<ModuleType, List<ModulePojo>> buildModuleMap() {
        Map<ModuleType, List<ModulePojo>> moduleMap = new HashMap<>();
        List<ModulePojo> coreList = new ArrayList<>();
        // The core list always holds exactly one element, null when no current version is set;
        // mapToJson skips null entries.
        coreList.add(ModuleMapper.fromRequestInfo(VersionManager.getInstance().getCurrentVersion()));
        if (CheckUtils.isNotEmpty(coreList)) {
            moduleMap.put(ModuleType.CORE, coreList);
        }
        // H5 and GENCODE keys are added only when the store has entries for that type.
        List<ModulePojo> entries = ModuleMapper.toModuleEntries(
                store.getModules(ModuleType.H5)
        );
        if (CheckUtils.isNotEmpty(entries)) {
            moduleMap.put(ModuleType.H5, entries);
        }
        entries = ModuleMapper.toModuleEntries(
                store.getModules(ModuleType.GENCODE)
        );
        if (CheckUtils.isNotEmpty(entries)) {
            moduleMap.put(ModuleType.GENCODE, entries);
        }
        return moduleMap;
    }

    private void requestModuleVersions() {
        // The platform name and the SDK version string are fixed here; the callbacks lead to
        // onCheckResult or onCheckError.
        HotUpdateRequest.sendModuleList(
                "Android",
                "2.12.4",
                buildModuleMap(),
                (
                        response
                ) -> {
                    onCheckResult(response);
                }, (
                        error
                ) -> {
                    onCheckError(error);
                }
        );
    }


    private void onCheckResult(ModuleListResponse response) {
        // A failed response or an empty list ends the cycle through releaseModule(null), which
        // frees the lock as long as no entries are pending.
        if (response.isSuccess()) {
            List<ModulePojo> modules = response.getModules();
            if (CheckUtils.isNotEmpty(modules)) {
                this.modules = modules;
                downloadModules();
                return;
            }
        }
        QrCodeUtils.logDebug("-----mLock.unlock()------threadId----> isSuccessfull  " + Thread.currentThread().getId());
        releaseModule(null);
        QrCodeUtils.logDebug(response.toString());
    }

    private void onCheckError(VolleyError error) {
        QrCodeUtils.logDebug(">>>>>>>>>>> doCheckUpdate error " + error.toString());
        QrCodeUtils.logDebug("-----mLock.unlock()------threadId----> error   " + Thread.currentThread().getId());
        QrCodeUtils.logDebug(">>>>>>>>>>>  " + updateLock.isLocked());
        releaseModule(null);
    }

    private void refreshModules() {
        CheckUtils.isNotEmpty(this.modules);
    }

    private void downloadModules() {
        if (CheckUtils.isNotEmpty(this.modules)) {
            refreshModules();
            // Iterates a copy because worker threads remove entries from this.modules through
            // releaseModule while the loop is still running.
            List<ModulePojo> snapshot = new ArrayList<>(this.modules);
            for (int i = 0; i < snapshot.size(); i++) {
                ModulePojo element = snapshot.get(i);
                if (CheckUtils.isNotNull(element)) {
                    ModuleType moduleType = ModuleType.ofUpdateInfo(element);
                    // An entry of unknown type is released at once so it does not hold the cycle
                    // open.
                    if (CheckUtils.isNull(moduleType)) {
                        releaseModule(element);
                    } else {
                        downloadingModules.put(element.getZipUrl(), element);
                        downloadExecutor.execute(() -> {
                            downloadModule(element, moduleType);
                        });
                    }
                }
            }
        }
    }

    /**
     * An IOException is reported and releases the entry; on success the archive is installed on
     * this same worker thread.
     */
    private void downloadModule(ModulePojo modulePojo, ModuleType moduleType) {
        try {
            ModuleDownloader.download(
                    modulePojo.getZipUrl(),
                    modulePojo.getVersion(),
                    moduleType.getLocalDir()
            );
            MonitorEmitter.send("downloadSuccess", "info", modulePojo.getModuleId(), "下载成功!");
            installModule(modulePojo);
        } catch (IOException e) {
            e.printStackTrace();
            MonitorEmitter.send("downloadFail", "info", modulePojo.getModuleId(), "下载失败!" + e.getMessage());
            releaseModule(modulePojo);
        }
    }

    /**
     * True only when the expected zip file exists and its MD5 equals the hash given by the server.
     */
    private static boolean isModuleFileValid(ModulePojo moduleUpdateInfo) {
        if (CheckUtils.isNull(moduleUpdateInfo)) {
            return false;
        }
        String zipFilePath = ModuleType.zipFileName(moduleUpdateInfo);
        if (CheckUtils.isEmpty(zipFilePath)) {
            return false;
        }
        File file = new File(zipFilePath);
        if (CheckUtils.isNull(file)) {
            return false;
        }
        if (!file.exists()) {
            return false;
        }
        String md5 = Md5Utils.fileMd5(
                file
        );
        return CheckUtils.isSame(moduleUpdateInfo.getHash(), md5);
    }

    /**
     * Each failed step sends a monitor event and releases the entry. The archive is unzipped into
     * the type's local dir joined with the version, e.g. version 1.2.0 goes to <local dir>/1.2.0.
     */
    private static void installModule(ModulePojo modulePojo) {
        if (!isModuleFileValid(modulePojo)) {
            MonitorEmitter.send("fileCheckFail", "info", modulePojo.getModuleId(), "校验MD5值得失败!");
            getInstance().releaseModule(modulePojo);
            return;
        }
        ModuleType moduleType = ModuleType.ofUpdateInfo(modulePojo);
        if (CheckUtils.isNull(moduleType)) {
            MonitorEmitter.send("fileCheckFail", "info", modulePojo.getModuleId(), "不支持的ModuleType!" + JsonUtils.toJson(modulePojo));
            getInstance().releaseModule(modulePojo);
            return;
        }
        if (!ZipUtils.unzip(
                ModuleType.zipFileName(modulePojo),
                QrCodeUtils.joinUrlPath(
                        moduleType.getLocalDir(),
                        modulePojo.getVersion()
                )
        )) {
            MonitorEmitter.send("fileCheckFail", "info", modulePojo.getModuleId(), "解压失败!" + JsonUtils.toJson(modulePojo));
            getInstance().releaseModule(modulePojo);
            return;
        }
        activateModule(modulePojo);
    }

    private static void activateModule(ModulePojo modulePojo) {
        ModuleType moduleType = ModuleType.ofUpdateInfo(modulePojo);
        // The type is non-null here because installModule has already checked it; only CORE
        // triggers further work, and other types are just released after unpacking.
        switch (moduleType) {
            case CORE:
                HotUpdateManager.updateNewVersion(modulePojo);
                break;
            default:
                break;

        }
        getInstance().releaseModule(modulePojo);
    }

    /**
     * Synchronized because several download threads release entries concurrently; removal matches
     * by ModulePojo.equals, and the lock is freed only when no entries remain.
     */
    private synchronized void releaseModule(ModulePojo modulePojo) {
        if (CheckUtils.isNotEmpty(this.modules)) {
            if (this.modules.contains(modulePojo)) {
                this.modules.remove(modulePojo);
            }
        }
        if (!CheckUtils.isNotEmpty(this.modules)) {
            if (updateLock.isLocked()) {
                // the lock is released on the main thread
                MainThreadRunner.postToMainThread(() -> {
                    unlockLock();
                });
                QrCodeUtils.logDebug("-----mLock.unlock()------threadId--free-->    " + Thread.currentThread().getId());
            }
        }
    }

    private void unlockLock() {
        updateLock.unlock();
        QrCodeUtils.logDebug("-----mLock.unlock()------threadId--inner-->    " + Thread.currentThread().getId());
    }

    /**
     * Returns the store's own list, not a copy; it is null when the store holds nothing for the
     * type.
     */
    public List<LocalModulePojo> getModulesByType(ModuleType moduleType) {
        return this.store.getModules(moduleType);
    }

}
