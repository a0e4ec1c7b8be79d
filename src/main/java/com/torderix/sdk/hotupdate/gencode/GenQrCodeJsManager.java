/*
 * Keeps an in-memory table of QR-code generator scripts, keyed by file-name stem and filled from
 * the newest installed GENCODE module. Building the singleton runs init, which sorts the modules
 * by version and passes the newest one to onItemSelected. That method lists the module's .js
 * files, either from the app assets or from its folder on disk, and decrypts each one with the app
 * key. It keeps the scripts that pass isValidScript, then calls updateState to record the version.
 * getGenQrcodeSrc later looks scripts up by key, and loading and lookup share scriptMap under the
 * instance lock.
 */
package com.torderix.sdk.hotupdate.gencode;

import com.torderix.module.ModulesManager;
import com.torderix.sdk.core.hotupdate.module.pojo.LocalModule;
import com.torderix.qrcode.callback.Functions.Function3;
import com.torderix.sdk.hotupdate.util.VersionUtils;
import com.torderix.sdk.hotupdate.net.UpdateType;
import com.torderix.newsdk.qrcode.business.AppContextHolder;
import com.torderix.sdk.support.ObjectUtils;
import com.torderix.sdk.support.SdkUtils;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GenQrCodeJsManager {

    private String currentVersion;
    private Map<String, String> scriptMap;
    private boolean isSetup;

    /**
     * Chosen for asset modules: it returns the normalized path built from the module type's
     * directory name and the file name, and it ignores dirName.
     */
    private Function3<UpdateType, String, String, String> assetHandler = (updateType, dirName, fileName) -> buildFilePath(updateType, dirName, fileName);

    /**
     * Chosen for downloaded modules: it returns the text of the file at dirName/fileName.
     */
    private Function3<UpdateType, String, String, String> fileHandler = (updateType, dirName, fileName) -> SdkUtils.readFileAsString(ObjectUtils.join(dirName, "/", fileName));

    /**
     * Ascending version order, so after sorting the newest module is the last element.
     */
    private static int compareItems(LocalModule o1, LocalModule o2) {
        return VersionUtils.compareVersion(o1.getVersion(), o2.getVersion());
    }

    /**
     * The map must exist before init, because init fills it through loadScripts.
     */
    private GenQrCodeJsManager() {
        this.scriptMap = new HashMap<>();
        this.init();
    }

    /**
     * The holder class is initialized on the first call only, so construction and the initial
     * script load happen lazily and only once.
     */
    public static final GenQrCodeJsManager getInstance() {
        return GenQrCodeJsManager.InstanceHolder.instance;
    }

    private static String buildAssetPath(UpdateType updateType, String dirName, String fileName) {
        return ObjectUtils.normalize(ObjectUtils.join(dirName, "/", fileName));
    }

    private void loadScripts(LocalModule item, Function3<UpdateType, String, String, String> handle) {
        // A bundled module is listed in the assets; a downloaded one in its own folder.
        boolean inAssets = VersionUtils.isAssetPath(item.getPath());
        String dirName = inAssets ? item.getModuleType().getDirName() : item.getPath();
        // File.list returns null when the path is not a readable directory; the null check below
        // then skips the module.
        String[] assets = inAssets ? ObjectUtils.listAssets(AppContextHolder.getInstance().getApplicationContext(), dirName) : new File(dirName).list();
        if (assets == null) {
            return;
        }

        for (String fileName : assets) {
            if (!ObjectUtils.isEmpty(fileName) && fileName.endsWith(".js")) {
                SdkUtils.logDebug(fileName);
                // The key is the text before the first dot, so "ab.v2.js" is stored under "ab".
                String key = fileName.split("\\.")[0];
                String value = SdkUtils.decryptWithAppKey(handle.apply(item.getModuleType(), dirName, fileName));
                // A duplicate key overwrites the earlier script; the map is never cleared here, so
                // keys from earlier loads stay.
                if (ObjectUtils.isNotEmpty(new String[]{key, value}) && this.isValidScript(value)) {
                    this.scriptMap.put(key, value);
                }
            }
        }

    }

    private static String buildFilePath(UpdateType updateType, String dirName, String fileName) {
        return ObjectUtils.normalize(ObjectUtils.join(updateType.getDirName(), "/", fileName));
    }

    /**
     * Both markers must occur at an index above 0, so a script that starts with "BWT" fails the
     * check.
     */
    private boolean isValidScript(String gencodeJsContent) {
        return !ObjectUtils.isEmpty(gencodeJsContent) && gencodeJsContent.indexOf("BWT") > 0 && gencodeJsContent.indexOf("createCode(") > 0;
    }

    private static final void logMessage(String message) {
        SdkUtils.logDebug("{GenQrCodeJsManage}  " + message);
    }

    /**
     * Re-checks validity on lookup, so an unknown key and an invalid entry both yield null.
     */
    public synchronized String getGenQrcodeSrc(String criterionTypeAndVersion) {
        logMessage(String.format("getGenQrcodeSrc: [criterionTypeAndVersion : %s]", criterionTypeAndVersion));
        if (ObjectUtils.isEmpty(criterionTypeAndVersion)) {
            return null;
        } else {
            String content = this.scriptMap.get(criterionTypeAndVersion);
            if (!this.isValidScript(content)) {
                return null;
            } else {
                logMessage(String.format("getGenQrcodeSrc: [content : %s]", content));
                return content;
            }
        }
    }

    public synchronized void onItemSelected(LocalModule select) {
        if (!ObjectUtils.isEmpty(select)) {
            // The handler is picked from the same asset-path test that loadScripts uses to choose
            // its directory.
            this.loadScripts(select, VersionUtils.isAssetPath(select.getPath()) ? this.assetHandler : this.fileHandler);
            // Runs after loading so isSetup reflects whether this load, or any earlier one, filled
            // the map.
            this.updateState(select);
        }
    }

    public synchronized void init() {
        List<LocalModule> items = ModulesManager.getInstance().getModules(UpdateType.GENCODE);
        if (ObjectUtils.isNotEmpty(items)) {
            // Sorts the list returned by ModulesManager in place.
            Collections.sort(items, (o1, o2) -> compareItems(o1, o2));
            LocalModule latest = items.get(items.size() - 1);
            this.onItemSelected(latest);
        }
    }

    /**
     * isSetup is true whenever the map holds at least one script, even if the entries came from an
     * earlier module; this method is not synchronized.
     */
    public void updateState(LocalModule currentItem) {
        this.isSetup = !this.scriptMap.isEmpty();
        this.currentVersion = currentItem.getVersion();
        logMessage(String.format("updateState:[currentVersion:%s, isSetuped:%s ]", this.currentVersion, this.isSetup));
        if (this.isSetup) {
            logMessage(String.format("当前使用版本是:[type:%s, currentVersion:%s ]", UpdateType.GENCODE.getName(), this.currentVersion));
        }
    }

    private static final class InstanceHolder {
        private static final GenQrCodeJsManager instance = new GenQrCodeJsManager();

        private InstanceHolder() {
        }
    }
}
