package com.torderix.sdk.hotupdate.net;

import com.torderix.sdk.core.hotupdate.module.pojo.ModuleInfo2;
import com.torderix.newsdk.qrcode.business.AppContextHolder;
import com.torderix.sdk.support.ObjectUtils;
import com.torderix.sdk.support.SdkUtils;

/**
 * Three module kinds, each with a display name, a storage directory name, a code matched against
 * ModuleInfo2's module id, and a page name. fromPojo maps a module to its kind. buildZipName and
 * buildPath combine that kind's storage directory with the module's version, and both return null
 * for an unknown kind or a version unusable as a single path segment. getStorageDir resolves the
 * directory afresh on each call.
 */
public enum UpdateType {

    CORE("CORE", "core", "3", "core.html"),
    GENCODE("gencode", "gencode", "2", ""),
    H5("H5", "H5", "1", "index.html");

    private String code;

    private String name;

    private String dirName;

    private String page;

    /**
     * The parameter order differs from the field order, so for CORE the code is "3" and the name
     * is "CORE".
     */
    UpdateType(String name, String dirName, String code, String page) {
        this.name = name;
        this.dirName = dirName;
        this.code = code;
        this.page = page;
    }

    /**
     * For example, module id "2" gives GENCODE; a null module or any id other than "1", "2" or "3"
     * gives null.
     */
    public static UpdateType fromPojo(ModuleInfo2 moduleInfo) {
        if (ObjectUtils.isNull(moduleInfo)) {
            return null;
        }
        final String cod = moduleInfo.getModuleId();
        if (ObjectUtils.isEqual(UpdateType.CORE.code, cod)) {
            return UpdateType.CORE;
        }
        if (ObjectUtils.isEqual(UpdateType.GENCODE.code, cod)) {
            return UpdateType.GENCODE;
        }
        if (ObjectUtils.isEqual(UpdateType.H5.code, cod)) {
            return UpdateType.H5;
        }
        return null;
    }

    /*
     * 获取包名称
     */
    public static String buildZipName(ModuleInfo2 moduleInfo) {
        // For example, module id "2" with version "1.0.3" yields the concatenation of GENCODE's
        // storage directory, "1.0.3" and ".zip".
        final UpdateType type = fromPojo(moduleInfo);
        if (ObjectUtils.isNull(type)) {
            return null;
        }
        final String version = moduleInfo.getVersion();
        if (ObjectUtils.isEmpty(version) || !isPathSegment(version)) {
            return null;
        }
        return ObjectUtils.concat(type.getStorageDir(), version, ".zip");
    }

    /*
     * 获取模块路径
     */
    public static String buildPath(ModuleInfo2 moduleInfo) {
        final UpdateType type = fromPojo(moduleInfo);
        if (ObjectUtils.isNull(type)) {
            return null;
        }
        final String version = moduleInfo.getVersion();
        if (ObjectUtils.isEmpty(version) || !isPathSegment(version)) {
            return null;
        }
        return ObjectUtils.concat(type.getStorageDir(), version);
    }

    /**
     * Rejects versions that could leave the module directory: "a/b", "a\b", "." and ".." fail,
     * while "1.0.3" passes.
     */
    private static boolean isPathSegment(String version) {
        return version.indexOf('/') < 0
                && version.indexOf('\\') < 0
                && !".".equals(version)
                && !"..".equals(version);
    }

    public String getPage() {
        return page;
    }

    public String getName() {
        return name;
    }

    public String getDirName() {
        return dirName;
    }

    public String getCode() {
        return code;
    }

    /**
     * 获取各个分包的SD卡存储路径
     */
    public String getStorageDir() {
        // Requires the holder's context to be set; the result is dirName joined under the absolute
        // path that getExternalFilesDir returns for the given argument.
        return SdkUtils.joinPath(
                AppContextHolder
                        .getContext()
                        .getApplicationContext()
                        .getExternalFilesDir("android.permission.WRITE_EXTERNAL_STORAGE")
                        .getAbsolutePath(),
                dirName);
    }
}
