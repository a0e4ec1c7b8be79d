/*
 * Loads the JavaScript sources of the newest GENCODE module into memory and serves them by name.
 * On the first getInstance call, the constructor asks ModulesManager for the GENCODE modules and
 * picks the highest version. applyModule then reads every .js file of that module, either from the
 * app assets or from a directory on disk, depending on the module path. Each file's text passes
 * through QrCodeUtils.buildAuthKey and a marker check before it is stored in jsSources under the
 * file name up to its first dot, which is the key getGenQrcodeSrc looks up. loadLatestModule,
 * applyModule and getGenQrcodeSrc are synchronized on the instance, so loading and lookup do not
 * interleave on jsSources.
 */
package com.torderix.newsdk.qrcode.jsmanage;

import com.torderix.newsdk.qrcode.business.AppContextHolder;
import com.torderix.newsdk.qrcode.business.CheckUtils;
import com.torderix.newsdk.qrcode.business.QrCodeUtils;
import com.torderix.newsdk.qrcode.function.TriMapper;
import com.torderix.newsdk.qrcode.modules.ModulesManager;
import com.torderix.newsdk.qrcode.module.model.LocalModulePojo;
import com.torderix.newsdk.qrcode.hotupdate.request.ModuleType;
import com.torderix.newsdk.qrcode.hotupdate.util.VersionComparator;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GenQrCodeJsManage {

    private TriMapper<ModuleType, String, String, String> assetSrcResolver = (type, dirName, fileName) -> {
        return resolveAssetPath(type, dirName, fileName);
    };

    private TriMapper<ModuleType, String, String, String> fileSrcResolver = (type, dirName, fileName) -> {
        return resolveFilePath(type, dirName, fileName);
    };

    /**
     * Runs when the holder class first initialises, so the newest module's scripts are already
     * loaded when getInstance hands out the instance.
     */
    private GenQrCodeJsManage() {
        loadLatestModule();
    }

    private static final class InstanceHolder {
        private static final GenQrCodeJsManage instance = new GenQrCodeJsManage();
    }

    public static final GenQrCodeJsManage getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Version of the module applied last, and whether jsSources held any entry right after that
     * apply.
     */
    private String currentVersion;
    private boolean isSetuped;

    /**
     * Keyed by script file name up to its first dot; entries from earlier applies stay unless a
     * later module has a file with the same key.
     */
    private Map<String, String> jsSources = new HashMap<>();

    public synchronized void loadLatestModule() {
        List<LocalModulePojo> localModulePojoList = ModulesManager.getInstance().getModulesByType(ModuleType.GENCODE);
        if (CheckUtils.isNotEmpty(localModulePojoList)) {
            // Sorts ascending with VersionComparator, in place on the list the store holds, so the
            // last element is the highest version.
            Collections.sort(localModulePojoList, (o1, o2) -> {
                return VersionComparator.compareVersions(o1.getVersion(), o2.getVersion());
            });
            LocalModulePojo localModulePojo = localModulePojoList.get(localModulePojoList.size() - 1);
            applyModule(localModulePojo);
        }
    }

    public synchronized void applyModule(LocalModulePojo localModulePojo) {
        if (CheckUtils.isNotNull(localModulePojo)) {
            if (VersionComparator.isAssetUrl(localModulePojo.getPath())) {
                loadJsFiles(localModulePojo, assetSrcResolver);
            } else {
                loadJsFiles(localModulePojo, fileSrcResolver);
            }
            updateState(localModulePojo);
        }
    }

    public void updateState(LocalModulePojo localModulePojo) {
        // Reflects the whole map, including entries left by earlier modules, not only files read
        // from this module.
        isSetuped = !jsSources.isEmpty();
        currentVersion = localModulePojo.getVersion();
        logInfo(String.format("updateState:[currentVersion:%s, isSetuped:%s ]", currentVersion, isSetuped));
        if (isSetuped) {
            logInfo(String.format("当前使用版本是:[type:%s, currentVersion:%s ]", ModuleType.GENCODE.getCode(), currentVersion));
        }
    }

    private static String resolveAssetPath(ModuleType moduleType, String dirName, String fileName) {
        return CheckUtils.readAsset(CheckUtils.concat(moduleType.getDirName(), "/", fileName));
    }

    private static String resolveFilePath(ModuleType moduleType, String dirName, String fileName) {
        return QrCodeUtils.readFileAsString(CheckUtils.concat(dirName, "/", fileName));
    }

    private void loadJsFiles(LocalModulePojo localModulePojo, TriMapper<ModuleType, String, String, String> jsSrcResolver) {
        // Asset modules list their type's asset directory; other modules list their path on disk.
        // File.list returns null when the path is not a readable directory, and that is turned
        // into an empty array so nothing is loaded.
        boolean isAsset = VersionComparator.isAssetUrl(localModulePojo.getPath());
        String dirName = isAsset ? localModulePojo.getModuleType().getDirName() : localModulePojo.getPath();
        String[] jsDirs = isAsset
                ? CheckUtils.listAssets(AppContextHolder.getContext().getApplicationContext(), dirName)
                : new File(dirName).list();
        if (jsDirs == null) {
            jsDirs = new String[0];
        }
        for (String jsDir : jsDirs) {
            if (!CheckUtils.isEmpty(jsDir)
                    && jsDir.endsWith(".js")
            ) {
                QrCodeUtils.logDebug(jsDir);
                // The key is the text before the first dot: "gen.js" gives "gen", while "v1.2.js"
                // gives "v1", so files sharing that prefix overwrite one another.
                String key = jsDir.split("\\.")[0];
                String value = jsSrcResolver.map(
                        localModulePojo.getModuleType(),
                        dirName,
                        jsDir
                );
                // Validation and storage both use the text returned by buildAuthKey, not the raw
                // file text.
                value = QrCodeUtils.buildAuthKey(value);
                if (CheckUtils.allNotEmpty(new String[]{key, value})
                        && isValidSrc(value)
                ) {
                    jsSources.put(
                            key,
                            value
                    );
                }
            }
        }
    }

    private boolean isValidSrc(String source) {
        boolean isEmpty = CheckUtils.isEmpty(source);
        if (isEmpty) {
            return false;
        }
        // Both markers must be found after the first character; a source missing either one is
        // rejected.
        if (source.indexOf("BWT") > 0
                && source.indexOf("createCode(") > 0
        ) {

        } else {
            return false;
        }
        return true;
    }

    /**
     * The argument is a key as built in loadJsFiles; an empty key, an unknown key or a stored
     * value failing the marker check all give null.
     */
    public synchronized String getGenQrcodeSrc(String criterionTypeAndVersion) {
        logInfo(String.format("getGenQrcodeSrc: [criterionTypeAndVersion : %s]", criterionTypeAndVersion));
        if (CheckUtils.isEmpty(criterionTypeAndVersion)) {
            return null;
        }
        String content = jsSources.get(criterionTypeAndVersion);
        if (!isValidSrc(content)) {
            return null;
        }
        logInfo(String.format("getGenQrcodeSrc: [content : %s]", content));
        return content;
    }

    private static final void logInfo(String msg) {
        QrCodeUtils.logDebug("{GenQrCodeJsManage}  " + msg);
    }

}
