/*
 * Builds an in-memory index of locally installed modules for each UpdateType. For each type,
 * initModules runs loadInstalled, which reads the module bundled in the app assets and then every
 * subdirectory of the type's storage directory. Each module's package.json is parsed into a
 * LocalModule tagged with its path and type. moduleListMap holds all versions found for a type,
 * kept sorted by VersionUtils.compareVersion, and moduleMap holds the module currently chosen for
 * that type. addModules merges a batch and makes the last entry after sorting the current one
 * through addModule. The methods that change or read the index are synchronized on the store.
 */
package com.torderix.module;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torderix.sdk.core.hotupdate.module.pojo.LocalModule;
import com.torderix.sdk.hotupdate.net.UpdateType;
import com.torderix.sdk.hotupdate.util.VersionUtils;
import com.torderix.newsdk.qrcode.business.AppContextHolder;
import com.torderix.newsdk.qrcode.business.JsonUtils;
import com.torderix.sdk.support.ObjectUtils;
import com.torderix.sdk.support.SdkUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@SuppressWarnings("unused")
public class ModuleStore {
    /**
     * The single current module for each type, replaced on every addModule call.
     */
    private final Map<UpdateType, LocalModule> moduleMap = new ConcurrentHashMap<>();
    /**
     * All known modules for each type, with duplicates removed by equals and sorted ascending by
     * compareVersion.
     */
    private final Map<UpdateType, List<LocalModule>> moduleListMap = new ConcurrentHashMap<>();

    ModuleStore() {

    }

    private static int compareVersions(LocalModule a1, LocalModule a2) {
        return VersionUtils.compareVersion(a1.getVersion(), a2.getVersion());
    }

    private static LocalModule loadModule(@NonNull UpdateType type, @Nullable String[] list,@NonNull String dir, @NonNull String dirname) {
        // The directory listing is checked only for null; its entries are not used to locate
        // package.json.
        if (list == null || !ObjectUtils.allNotEmpty(dir, dirname)) {
            return null;
        }
        if (!dir.endsWith("/")) {
            dir = dir + "/";
        }
        String packageFileName = "package.json";
        String json;
        // Asset modules are read by their relative dirname, for example dirname/package.json from
        // the assets root; installed modules are read from the absolute directory path.
        if (VersionUtils.isAssetPath(dir)) {
            json = readAsset(ObjectUtils.concat(dirname, "/", packageFileName));
        } else {
            json = SdkUtils.readFileAsString(ObjectUtils.concat(dir, "/", packageFileName));
        }
        // Path and type are set only when parsing gives a non-empty object; otherwise the empty
        // result goes back to the caller unchanged.
        LocalModule pojo = JsonUtils.fromJson(json, LocalModule.class);
        if (ObjectUtils.isNotEmpty(pojo)) {
            pojo.setPath(dir);
            pojo.setModuleType(type);
        }
        return pojo;
    }

    private static String readAsset(String path) {
        try (java.io.InputStream in = AppContextHolder.getContext().getAssets().open(path)) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads the whole asset in 4 KB chunks until read returns end of stream, then decodes
            // it as UTF-8.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (java.io.IOException e) {
            // A missing or unreadable asset gives null, which leads loadModule to no module.
            return null;
        }
    }

    private static final void logStore(String message) {
        SdkUtils.logDebug("{ModulesManagerStore}" + "  " + message);
    }

    private static int compareModuleVersions(LocalModule a1, LocalModule a2) {
        return VersionUtils.compareVersion(a1.getVersion(), a2.getVersion());
    }

    /**
     * 加载已安装模块
     */
    private void loadInstalled(@NonNull UpdateType type) {
        if (ObjectUtils.isEmpty(type)) {
            return;
        }
        // The asset module is added first and the storage modules after it, so addModules then
        // makes the highest version across both sources current.
        addModule(type, loadAssetModule(type));
        List<LocalModule> _list = loadLocalModule(type);
        addModules(type, _list);
    }

    @Nullable
    private static List<LocalModule> scanDirectory(@NonNull UpdateType type,
                                                   @Nullable String[] listDirs, @NonNull String dir,
                                                   @NonNull String dirname) {
        if (!(listDirs != null && !ObjectUtils.isEmpty(dir))) {
            return null;
        }
        if (!dir.endsWith("/")) {
            dir += "/";
        }
        List<LocalModule> list = new ArrayList<>();

        for (String itemDir : listDirs) {
            if (ObjectUtils.isNotEmpty(itemDir)) {
                File pojo = new File(SdkUtils.joinPath(dir, itemDir));
                if (ObjectUtils.isNotEmpty(pojo) && pojo.isDirectory()) {
                    LocalModule _pack = loadModule(type, pojo.list(), pojo.getAbsolutePath(), dirname);
                    // An empty loadModule result is still added to the list; addModules later
                    // skips it.
                    list.add(_pack);
                }
            }
        }
        return list;
    }

    /**
     * Asset加载模块
     */
    @Nullable
    private static LocalModule loadAssetModule(@NonNull UpdateType type) {
        String[] list;
        try {
            Context context = AppContextHolder.getInstance().getApplicationContext();
            list = context.getAssets().list(type.getDirName());
        } catch (IOException e) {
            e.printStackTrace();
            list = null;
        }
        // No module is returned when the asset folder is missing or empty, and addModule then
        // ignores the null.
        if (list == null || list.length == 0) {
            return null;
        }
        String dir = "file:///android_asset/";
        dir = dir.concat(type.getDirName());
        return loadModule(type, list, dir, type.getDirName());
    }

    /**
     * 加载已安装模块
     */
    @Nullable
    private static List<LocalModule> loadLocalModule(@NonNull UpdateType type) {
        String dir = type.getStorageDir();
        if (ObjectUtils.isEmpty(dir)) {
            return null;
        }
        File rootDir = new File(dir);
        // If the storage directory does not exist or is a plain file, the result is null, and
        // addModules ignores it.
        if (rootDir.exists() && rootDir.isDirectory()) {
            return scanDirectory(type, rootDir.list(), dir, type.getDirName());
        }
        return null;
    }


    /**
     * 获取某类型的模块列表
     */
    synchronized
    List<LocalModule> getModuleList(@NonNull UpdateType type) {
        // Returns the stored list itself, not a copy, so callers see later additions and sorting;
        // the result is null for a type that has never been added.
        return moduleListMap.get(type);
    }

    synchronized void addModule(@NonNull UpdateType type, @NonNull LocalModule pojo) {
        // Null arguments are ignored. Otherwise the list is created lazily, the module is added
        // and the list re-sorted if it is new, and the module always becomes the current one for
        // its type, whether or not it is the highest version.
        if (!ObjectUtils.areNotNull(type, pojo)) {
            return;
        }
        List<LocalModule> _list = moduleListMap.get(type);
        if (ObjectUtils.isEmpty(_list)) {
            _list = new ArrayList<>();
            moduleListMap.put(type, _list);
        }
        if (!_list.contains(pojo)) {
            _list.add(pojo);
            Collections.sort(_list, (left, right) -> compareModuleVersions(left, right));
        }
        // 替换当前模块
        moduleMap.put(type, pojo);

    }


    synchronized void addModules(@NonNull UpdateType type, List<LocalModule> pojoList) {
        if (ObjectUtils.isNotEmpty(pojoList)) {
            List<LocalModule> _list = moduleListMap.get(type);
            if (ObjectUtils.isEmpty(_list)) {
                _list = new ArrayList<>();
                moduleListMap.put(type, _list);
            }
            // Null entries, such as scanDirectory's failed parses, are skipped, and modules
            // already in the list are not added twice.
            for (int i = 0; i < pojoList.size(); i++) {
                LocalModule vbean = pojoList.get(i);
                if (!ObjectUtils.isNotEmpty(vbean)) {
                    continue;
                }
                if (!_list.contains(vbean)) {
                    _list.add(vbean);
                }
            }
            // After the ascending sort, the last element compares greatest, so the highest version
            // becomes current. For example, versions 1.0, 1.2 and 1.1 end with 1.2 current.
            Collections.sort(_list, (left, right) -> compareVersions(left, right));
            // 更新到某一个版本
            addModule(type, _list.get(_list.size() - 1));
        }
    }


    /**
     * Runs loadInstalled for each type in the order given, then logs the resulting lists as JSON;
     * with no types, nothing is loaded or logged.
     */
    synchronized void initModules(@NonNull UpdateType... types) {
        if (types != null && types.length != 0) {
            for (UpdateType type : types) {
                loadInstalled(type);
            }
            logStore("[init]  moduleListMap: " + JsonUtils.toJson(moduleListMap));
        }
    }
}
