/*
 * Describes one module entry from the module list response, bound from JSON by Gson using the
 * field names. VersionManager.toVersionInfo turns such an entry into a VersionInfo through a path
 * built from it. Only moduleId, name and version have setters; the rest are filled by
 * deserialization.
 */
package com.torderix.sdk.core.hotupdate.module.pojo;

import com.google.gson.annotations.SerializedName;

public class ModuleInfo2 {

    private String moduleId;//模块编号
    private String name;//模块名称
    private String desc;//模块描述
    private String type;//模块类型
    private String version;//模块版本
    /**
     * Gson reads this field from the JSON key zipHash, not from hash.
     */
    @SerializedName(value = "zipHash")
    private String hash;//模块Hash
    private String zipUrl;//模块下载地址
    private String publishTime;//发布时间
    /**
     * The force-update and online-URL flags are kept as raw strings, not booleans, so callers must
     * compare the text themselves.
     */
    private String isForceUpdate;//是否强制更新
    private String isUseOnlineUrl;//是否使用线上地址
    private String onlineUrl;//线上地址


    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getVersion() {
        return version;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHash() {
        return hash;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getZipUrl() {
        return zipUrl;
    }

    @Override
    public String toString() {
        return "ModulePojo{" +
                "moduleId='" + moduleId + '\'' +
                ", name='" + name + '\'' +
                ", desc='" + desc + '\'' +
                ", type='" + type + '\'' +
                ", version='" + version + '\'' +
                ", hash='" + hash + '\'' +
                ", zipUrl='" + zipUrl + '\'' +
                ", publishTime='" + publishTime + '\'' +
                ", isForceUpdate='" + isForceUpdate + '\'' +
                ", isUseOnlineUrl='" + isUseOnlineUrl + '\'' +
                ", onlineUrl='" + onlineUrl + '\'' +
                '}';
    }
}
