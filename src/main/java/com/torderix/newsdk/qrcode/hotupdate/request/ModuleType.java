/*
 * Maps server module ids to local module kinds and derives on-disk locations for their packages.
 * Each constant holds a code, a directory name, the id matched against ModulePojo.getModuleId and
 * an entry file name; ofUpdateInfo resolves a module to its constant, and zipFileName and
 * resolvePath build paths under that constant's local directory.
 */
package com.torderix.newsdk.qrcode.hotupdate.request;

import android.Manifest;

import com.torderix.newsdk.qrcode.business.AppContextHolder;
import com.torderix.newsdk.qrcode.business.CheckUtils;
import com.torderix.newsdk.qrcode.business.QrCodeUtils;
import com.torderix.newsdk.qrcode.module.model.ModulePojo;

/**
 * @description：存储到本地的信息
 */
public enum ModuleType {
    CORE("CORE", "core", "3", "core.html"),
    GENCODE("gencode", "gencode", "2", ""),
    H5("H5", "H5", "1", "index.html");

    private String code;
    private String dirName;
    private String typeId;
    private String entryFile;

    ModuleType(String code, String dirName, String typeId, String entryFile) {
        this.code = code;
        this.dirName = dirName;
        this.typeId = typeId;
        this.entryFile = entryFile;
    }

    public String getCode() {
        return code;
    }

    public String getDirName() {
        return dirName;
    }

    public String getTypeId() {
        return typeId;
    }

    public String getLocalDir() {
        // Joins the app's external files directory for the type named by the
        // WRITE_EXTERNAL_STORAGE permission string with this constant's directory name.
        return QrCodeUtils.joinUrlPath(AppContextHolder.getContext().getApplicationContext().
                getExternalFilesDir(Manifest.permission.WRITE_EXTERNAL_STORAGE).getAbsolutePath(), dirName);
    }

    /**
     * Returns null for a null module or an id matching no constant; for example id "3" gives CORE
     * and "2" gives GENCODE.
     */
    public static ModuleType ofUpdateInfo(ModulePojo moudle) {
        if (CheckUtils.isNull(moudle)) {
            return null;
        }
        String typeId = moudle.getModuleId();
        if (CheckUtils.isEqual(CORE.typeId, typeId)) {
            return CORE;
        } else if (CheckUtils.isEqual(GENCODE.typeId, typeId)) {
            return GENCODE;
        } else if (CheckUtils.isEqual(H5.typeId, typeId)) {
            return H5;
        }
        return null;
    }

    /**
     * Returns null when the module type is unknown or its version is empty, otherwise concatenates
     * local directory, version and ".zip".
     */
    public static String zipFileName(ModulePojo moudle) {
        ModuleType moduleType = ofUpdateInfo(moudle);
        if (CheckUtils.isNull(moduleType)) {
            return null;
        }

        String version = moudle.getVersion();
        if (CheckUtils.isEmpty(version)) {
            return null;
        }

        return CheckUtils.concat(moduleType.getLocalDir(), version, ".zip");
    }

    public static String resolvePath(ModulePojo moudle) {
        ModuleType moduleType = ofUpdateInfo(moudle);
        if (CheckUtils.isNull(moduleType)) {
            return null;
        }

        String version = moudle.getVersion();
        if (CheckUtils.isEmpty(version)) {
            return null;
        }

        return CheckUtils.concat(new String[]{moduleType.getLocalDir(), version});
    }
}
