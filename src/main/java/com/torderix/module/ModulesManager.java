/*
 * Checks the server for module updates and installs them. doCheckUpdate claims the updating flag
 * and starts a thread that sends the local versions through HotUpdateApi: the loaded core version
 * plus the H5 and GENCODE lists from ModuleStore. When the response lists modules, they become
 * pendingModules, and downloadPending queues each one on a 30-thread pool. Each download is
 * extracted, checked by MD5 and target path, and unzipped to storageDir/version; CORE modules are
 * then handed to HotUpdate. The failure branches and the install step call removeFinished, which
 * clears the updating flag once nothing is pending, so the next check can run.
 */
package com.torderix.module;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torderix.sdk.hotupdate.HotUpdate;
import com.torderix.sdk.core.hotupdate.module.pojo.LocalModule;
import com.torderix.sdk.core.hotupdate.module.pojo.ModuleInfo2;
import com.torderix.sdk.core.hotupdate.module.download.ModuleArchive;
import com.torderix.sdk.core.hotupdate.module.response.ModuleListResponse;
import com.torderix.sdk.core.hotupdate.monitor.MonitorEmitter;
import com.torderix.sdk.hotupdate.net.HotUpdateApi;
import com.torderix.sdk.hotupdate.net.UpdateType;
import com.torderix.sdk.core.hotupdate.manager.VersionManager;
import com.android.volley.VolleyError;
import com.torderix.newsdk.qrcode.business.Md5Utils;
import com.torderix.sdk.core.RuntimeFlags;
import com.torderix.newsdk.qrcode.business.JsonUtils;
import com.torderix.sdk.support.ObjectUtils;
import com.torderix.sdk.support.SdkUtils;
import com.torderix.sdk.support.ThreadUtil;
import com.torderix.newsdk.qrcode.business.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Description: 模块管理类
 **/
@SuppressWarnings("unused")
public class ModulesManager {
    /**
     * Runs one unzipModule task per pending module, with up to 30 running at the same time.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(30);
    private ModuleStore moduleStore = new ModuleStore();
    /**
     * Records each queued module by its zip URL.
     */
    private Map<String, ModuleInfo2> downloadingModules = new ConcurrentHashMap<>();
    /**
     * Set by doCheckUpdate and reset only by unlockInner once the pending list is empty, so a
     * second check waits until the current round finishes.
     */
    private final AtomicBoolean updating = new AtomicBoolean(false);
    /**
     * The modules from the latest successful check. Workers remove entries from it through
     * synchronized removeFinished.
     */
    private List<ModuleInfo2> pendingModules;


    public static final ModulesManager getInstance() {
        return InstanceHolder.instance;
    }

    private static final class InstanceHolder {
        private static final ModulesManager instance = new ModulesManager();
    }

    private ModulesManager() {
        // Loads the installed GENCODE and H5 modules once, when the singleton is created, so
        // buildModuleMap can report them.
        moduleStore.initModules(UpdateType.GENCODE, UpdateType.H5);
    }

    private void unzipModule(ModuleInfo2 item, UpdateType type) {
        try {
            // Extract failures jump to the catch block, which reports downloadFail and frees the
            // module's pending slot without verifying it.
            ModuleArchive.extract(item.getZipUrl(), item.getVersion(), type.getStorageDir());
            RuntimeFlags.reportEvent("downloadSuccess", "info", item.getModuleId(), "下载成功!");
            verifyAndUnzip(item);
        } catch (IOException e) {
            e.printStackTrace();
            RuntimeFlags.reportEvent("downloadFail", "info", item.getModuleId(), "下载失败!" + e.getMessage());
            removeFinished(item);
        }
    }

    private void onCheckSuccess(@NonNull ModuleListResponse response) {
        // An unsuccessful response or one without modules calls removeFinished(null), which
        // releases the updating flag when nothing is pending.
        if (!response.isSuccess()) {
            SdkUtils.logDebug("-----mLock.unlock()------threadId---->" + " isSuccessfull  " + Thread.currentThread().getId());
            removeFinished(null);
            SdkUtils.logDebug(response.toString());
            return;
        }
        List<ModuleInfo2> _modules = response.getModules();
        if (ObjectUtils.isNotEmpty(_modules)) {
            // Replaces the pending list with the server's modules before queuing them.
            pendingModules = _modules;
            downloadPending();
            return;
        }
        SdkUtils.logDebug("-----mLock.unlock()------threadId---->" + " isSuccessfull  " + Thread.currentThread().getId());
        removeFinished(null);
        SdkUtils.logDebug(response.toString());

    }

    private void onCheckError(@NonNull VolleyError e) {
        SdkUtils.logDebug(">>>>>>>>>>> doCheckUpdate error " + e.toString());
        SdkUtils.logDebug("-----mLock.unlock()------threadId---->" + " error   " + Thread.currentThread().getId());
        SdkUtils.logDebug(">>>>>>>>>>>  " + updating.get());
        // A network error ends the round the same way an empty response does.
        removeFinished(null);
    }

    private static boolean verifyMd5(@Nullable ModuleInfo2 pojo) {
        if (ObjectUtils.isEmpty(pojo)) {
            return false;
        }
        // Checks the zip at the path UpdateType.buildZipName gives; a missing name or file fails
        // before any hashing.
        String path = UpdateType.buildZipName(pojo);
        if (ObjectUtils.isEmpty(path)) {
            return false;
        }
        File zipFile = new File(path);
        if (ObjectUtils.isEmpty(zipFile) || !zipFile.exists()) {
            return false;
        }
        String computeMd5 = Md5Utils.fileMd5(zipFile);
        // The module's expected hash must equal the MD5 computed from the file for installation to
        // continue.
        return ObjectUtils.isEqual(pojo.getHash(), computeMd5);
    }

    private static void verifyAndUnzip(@Nullable ModuleInfo2 pojo) {
        // Four gates (hash, known type, target path, unzip) each report fileCheckFail and remove
        // the module from the pending list when they fail.
        boolean success = verifyMd5(pojo);
        if (!success) {
            RuntimeFlags.reportEvent("fileCheckFail", "info", pojo.getModuleId(), "校验MD5值得失败!");
            ModulesManager.getInstance().removeFinished(pojo);
            return;
        }
        UpdateType type = UpdateType.fromPojo(pojo);
        if (ObjectUtils.isEmpty(type)) {
            RuntimeFlags.reportEvent("fileCheckFail", "info", pojo.getModuleId(), "不支持的ModuleType!" +
                    JsonUtils.toJson(pojo));
            ModulesManager.getInstance().removeFinished(pojo);
            return;
        }

        if (!isInStorageDir(type, pojo.getVersion())) {
            RuntimeFlags.reportEvent("fileCheckFail", "info", pojo.getModuleId(), "解压失败!" +
                    JsonUtils.toJson(pojo));
            ModulesManager.getInstance().removeFinished(pojo);
            return;
        }
        String zipFileName = UpdateType.buildZipName(pojo);
        //解压成功标志
        success = ZipUtils.unzip(zipFileName,
                SdkUtils.joinPath(type.getStorageDir(), pojo.getVersion()));
        // Only a successful unzip goes on to installCoreModule, which also removes the module from
        // the pending list.
        if (success) {
            installCoreModule(pojo);
        } else {
            RuntimeFlags.reportEvent("fileCheckFail", "info", pojo.getModuleId(), "解压失败!" +
                    JsonUtils.toJson(pojo));
            ModulesManager.getInstance().removeFinished(pojo);
        }

    }

    private static boolean isInStorageDir(@NonNull UpdateType type, String version) {
        try {
            String basePath = new File(type.getStorageDir()).getCanonicalPath();
            String targetPath = new File(SdkUtils.joinPath(type.getStorageDir(), version)).getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            // Both paths are made canonical before comparing. For example, base /data/m with
            // version 1.2 gives /data/m/1.2, which passes. A version that resolves outside the
            // base, such as one using .., fails, and so does one that resolves to the base itself,
            // because the target must be longer than the prefix.
            return targetPath.startsWith(prefix) && targetPath.length() > prefix.length();
        } catch (IOException e) {
            return false;
        }
    }

    @NonNull
    private Map<UpdateType, List<ModuleInfo2>> buildModuleMap() {
        Map<UpdateType, List<ModuleInfo2>> maps = new HashMap<>();
        List<ModuleInfo2> lists = new ArrayList<>();
        lists.add(ModuleUtils.toModuleItemFromLoad(VersionManager.getInstance().getLoadedVersion()));
        // This list always holds one element, null when no version is loaded, so CORE is always
        // present in the map.
        if (ObjectUtils.isNotEmpty(lists)) {
            maps.put(UpdateType.CORE, lists);
        }
        List<ModuleInfo2> _h5Modules = ModuleUtils.toModuleItems(moduleStore.getModuleList(UpdateType.H5));
        if (ObjectUtils.isNotEmpty(_h5Modules)) {
            maps.put(UpdateType.H5, _h5Modules);
        }
        List<ModuleInfo2> _codeModules = ModuleUtils.toModuleItems(moduleStore.getModuleList(UpdateType.GENCODE));
        if (ObjectUtils.isNotEmpty(_codeModules)) {
            maps.put(UpdateType.GENCODE, _codeModules);
        }
        return maps;
    }

    private static void installCoreModule(ModuleInfo2 pojo) {
        UpdateType type = UpdateType.fromPojo(pojo);
        // Only CORE modules are passed to HotUpdate.updateNewVersion; other types end with their
        // unzipped files left in the storage directory.
        switch (type) {
            case CORE:
                HotUpdate.updateNewVersion(pojo);
                break;
            default:
                break;
        }
        ModulesManager.getInstance().removeFinished(pojo);
    }

    /**
     * 检测版本
     */
    private void checkUpdate() {
        // Sends the hard-coded platform and version strings along with the local version map; the
        // two lambdas handle the success and error results.
        HotUpdateApi.requestListUpdate("Android", "2.0.0", buildModuleMap(),
                r -> onCheckSuccess(r), e -> onCheckError(e));
    }

    private synchronized void removeFinished(ModuleInfo2 pojo) {
        if (ObjectUtils.isNotEmpty(pendingModules)) {
            // Removes by equality; null or unknown items leave the list unchanged but still reach
            // the unlock check below.
            if (pendingModules.contains(pojo)) {
                pendingModules.remove(pojo);
            }
        }
        if (!ObjectUtils.isNotEmpty(pendingModules) && updating.get()) {
            // Once the list is empty and a round is active, the flag is cleared on another thread
            // via ThreadUtil.
            ThreadUtil.execute(this::unlockInner);
            SdkUtils.logDebug("-----mLock.unlock()------threadId--free-->" + "    " + Thread.currentThread().getId());
        }
    }


    private void clearPending() {
        if (ObjectUtils.isNotEmpty(pendingModules)) {
            return;
        }
    }

    private synchronized void downloadPending() {
        if (ObjectUtils.isNotEmpty(pendingModules)) {
            clearPending();
            // Holding the monitor keeps the workers' removeFinished calls waiting until every item
            // is queued. Because removeFinished shrinks the list, i-- revisits the same index:
            // with [A, B] and A rejected, A is removed at i=0, i becomes -1 and then 0, and B is
            // read next.
            for (int i = 0; i < pendingModules.size(); i++) {
                ModuleInfo2 item = pendingModules.get(i);
                if (!ObjectUtils.isNotEmpty(item)) {
                    continue;
                }
                UpdateType type = UpdateType.fromPojo(item);
                if (ObjectUtils.isEmpty(type)) {
                    removeFinished(item);
                    i--;
                    continue;
                }
                if (!isInStorageDir(type, item.getVersion())) {
                    RuntimeFlags.reportEvent("downloadFail", "info", item.getModuleId(), "下载失败!");
                    removeFinished(item);
                    i--;
                    continue;
                }
                downloadingModules.put(item.getZipUrl(), item);
                // The type found in this loop is captured for the worker, which extracts, verifies
                // and installs the module.
                executor.execute(() -> unzipModule(item, type));
            }

        }
    }

    private void unlockInner() {
        // Clears the round flag so a later doCheckUpdate call can claim it.
        updating.set(false);
        SdkUtils.logDebug("-----mLock.unlock()------threadId--inner-->" + "    " + Thread.currentThread().getId());
    }

    private void runCheck() {
        checkUpdate();
    }

    public List<LocalModule> getModules(UpdateType type) {
        return moduleStore.getModuleList(type);
    }

    /**
     * 不允许重复调用 需要枷锁
     */
    public void doCheckUpdate() {
        // compareAndSet from false to true lets exactly one caller start a round; any caller that
        // finds it already true returns immediately.
        boolean locked = !updating.compareAndSet(false, true);
        if (locked) {
            SdkUtils.logDebug("ModulesManager doCheckUpdate not finish....  ");
            return;
        }
        SdkUtils.logDebug("ModulesManager doCheckUpdate  perform...  ");
        SdkUtils.logDebug("-----mLock.lock()------threadId---->" + " " + Thread.currentThread().getId());
        // Runs the network check on a new thread, so doCheckUpdate returns as soon as the round is
        // claimed.
        new Thread(this::runCheck).start();
    }
}
