/*
 * Indexes the module versions present on the device, per module type. For each type, init reads
 * one module from the app assets and one per subdirectory of the type's local directory, each
 * described by its package.json. Both are merged into moduleListMap, which is kept sorted
 * ascending with VersionComparator. defaultModules holds, per type, the module last passed to
 * addModule, which after addModules is the highest version. Mutators and getModules are
 * synchronized on the store, and both maps are concurrent.
 */
package com.torderix.newsdk.qrcode.modules;

import com.torderix.newsdk.qrcode.business.AppContextHolder;
import com.torderix.newsdk.qrcode.business.CheckUtils;
import com.torderix.newsdk.qrcode.business.JsonUtils;
import com.torderix.newsdk.qrcode.business.QrCodeUtils;
import com.torderix.newsdk.qrcode.module.model.LocalModulePojo;
import com.torderix.newsdk.qrcode.hotupdate.request.ModuleType;
import com.torderix.newsdk.qrcode.hotupdate.util.VersionComparator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ModulesManagerStore {

    private final Map<ModuleType, LocalModulePojo> defaultModules =
            new ConcurrentHashMap<>();

    private final Map<ModuleType, List<LocalModulePojo>> moduleListMap =
            new ConcurrentHashMap<>();

    ModulesManagerStore() {
    }

    /**
     * Null or empty arguments do nothing; for each type the asset module is loaded first, then the
     * disk modules.
     */
    synchronized void init(ModuleType... types) {
        if (types == null || types.length == 0) {
            return;
        }
        for (ModuleType current : types) {
            loadModuleType(current);
        }
        logInfo("[init]  moduleListMap: " + JsonUtils.toJson(moduleListMap));
    }

    private void loadModuleType(ModuleType moduleType) {
        if (CheckUtils.isNull(moduleType)) {
            return;
        }
        // addModules re-sorts the combined list, so when disk modules exist the default ends on
        // the highest version from either source; otherwise it stays the asset module.
        addModule(moduleType, loadAssetModule(moduleType));
        addModules(moduleType, loadFileModule(moduleType));
    }

    private static LocalModulePojo loadAssetModule(ModuleType moduleType) {
        String[] files = null;
        try {
            // The listing only confirms that the asset directory has entries; the module itself is
            // described by the package.json in that directory.
            files = AppContextHolder.getContext().getApplicationContext().getAssets().list(moduleType.getDirName());
        } catch (IOException e) {
            files = null;
            e.printStackTrace();
        }
        if (files == null || files.length == 0) {
            return null;
        }
        // The module path is set to this asset root, which parseModuleInfo and GenQrCodeJsManage
        // test with isAssetUrl to choose between asset and file reads.
        return parseModuleInfo(moduleType, files, "file:///android_asset/".concat(moduleType.getDirName()), moduleType.getDirName());
    }

    private static List<LocalModulePojo> loadFileModule(ModuleType moduleType) {
        // Null when the local dir is empty, missing or not a directory; otherwise one entry per
        // subdirectory, which may include nulls.
        String rootPath = moduleType.getLocalDir();
        if (CheckUtils.isEmpty(rootPath)) {
            return null;
        }
        File file = new File(rootPath);
        if (!file.exists()) {
            return null;
        }
        if (!file.isDirectory()) {
            return null;
        }
        return scanModuleDirs(
                moduleType,
                file.list(),
                rootPath,
                moduleType.getDirName()
        );
    }

    /**
     * dirList is only checked for null; its entries are never read. The root gets a trailing
     * slash, e.g. "<dir>/1.2.0" becomes "<dir>/1.2.0/", and is stored as the module path. The
     * result is null when fromJson yields no model.
     */
    private static LocalModulePojo parseModuleInfo(ModuleType moduleType, String[] dirList, String root, String dirName) {
        if (dirList == null
                || !CheckUtils.allNotEmpty(new String[]{root, dirName})) {
            return null;
        }
        if (!root.endsWith("/")) {
            root = root.concat("/");
        }
        String packageString = null;
        LocalModulePojo model = null;
        if (VersionComparator.isAssetUrl(root)) {
            packageString = CheckUtils.readAsset(
                    CheckUtils.concat(
                            dirName,
                            "/",
                            "package.json"
                    )
            );
        } else {
            packageString = QrCodeUtils.readFileAsString(
                    CheckUtils.concat(
                            root,
                            "/",
                            "package.json"
                    )
            );
        }
        model = JsonUtils.fromJson(packageString, LocalModulePojo.class);
        if (CheckUtils.isNotNull(model)) {
            model.setPath(root);
            model.setModuleType(moduleType);
        }
        return model;
    }

    private static List<LocalModulePojo> scanModuleDirs(ModuleType moduleType, String[] list, String root, String dirName) {
        if (list == null || CheckUtils.isEmpty(root)) {
            return null;
        }
        if (!root.endsWith("/")) {
            root = root.concat("/");
        }
        List<LocalModulePojo> moduleList = null;
        moduleList = new ArrayList<LocalModulePojo>();
        File file = null;
        for (String current : list) {
            // Only directories are parsed and plain files are skipped; a directory without a
            // usable package.json adds a null, which addModules later skips.
            if (CheckUtils.hasText(current)) {
                file = new File(QrCodeUtils.joinUrlPath(root, current));
                if (CheckUtils.isNotNull(file)
                        && file.isDirectory()) {
                    moduleList.add(
                            parseModuleInfo(moduleType, file.list(), file.getAbsolutePath(), dirName)
                    );
                }
            }
        }
        return moduleList;
    }

    /**
     * Both arguments must be non-null. A module equal to one already listed is not added twice,
     * but it still becomes the default for its type; sorting after each insert keeps the list
     * ascending.
     */
    synchronized void addModule(ModuleType moduleType, LocalModulePojo modulePojo) {
        if (!CheckUtils.allNotNull(moduleType, modulePojo)) {
            return;
        }
        List<LocalModulePojo> modules = moduleListMap.get(moduleType);
        if (CheckUtils.isNull(modules)) {
            modules = new ArrayList<>();
            moduleListMap.put(moduleType, modules);
        }
        if (!modules.contains(modulePojo)) {
            modules.add(modulePojo);
            Collections.sort(modules, (
                    o1, o2
            ) -> {
                return compareModuleVersion(o1, o2);
            });
        }
        defaultModules.put(moduleType, modulePojo);
    }

    private static int compareModuleVersion(LocalModulePojo o1, LocalModulePojo o2) {
        return VersionComparator.compareVersions(o1.getVersion(), o2.getVersion());
    }

    /**
     * compareModuleVersionDesc compares exactly like compareModuleVersion, so the list ends
     * ascending. The last, highest element goes to addModule, which finds it already listed and
     * only makes it the default: asset 1.0.0 plus disk 1.1.0 and 1.0.5 give [1.0.0, 1.0.5, 1.1.0]
     * with default 1.1.0.
     */
    synchronized void addModules(ModuleType moduleType, List<LocalModulePojo> modulePojoList) {
        LocalModulePojo modulePojo = null;
        if (!CheckUtils.isNotEmpty(modulePojoList)) {
            return;
        }
        List<LocalModulePojo> list = moduleListMap.get(moduleType);
        if (CheckUtils.isNull(list)) {
            list = new ArrayList<>();
            moduleListMap.put(moduleType, list);
        }
        for (int i = 0; i < modulePojoList.size(); i++) {
            modulePojo = modulePojoList.get(i);
            if (CheckUtils.isNotNull(modulePojo)) {
                if (!list.contains(modulePojo)) {
                    list.add(modulePojo);
                }
            }
        }
        Collections.sort(list, (
                o1, o2
        ) -> {
            return compareModuleVersionDesc(o1, o2);
        });
        addModule(moduleType,
                list.get(list.size() - 1));
    }

    private static int compareModuleVersionDesc(LocalModulePojo o1, LocalModulePojo o2) {
        return VersionComparator.compareVersions(o1.getVersion(), o2.getVersion());
    }


    /**
     * Returns the live list, so callers see later additions and sorts; it is null for a type that
     * was never loaded.
     */
    synchronized List<LocalModulePojo> getModules(ModuleType type) {
        return moduleListMap.get(type);
    }

    private static final void logInfo(String msg) {
        QrCodeUtils.logDebug("{ModulesManagerStore}  " + msg);
    }
}
