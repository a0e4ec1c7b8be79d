/*
 * Gson model of one module entry from the module list response, with every field, the flags
 * included, held as a string. Its getters expose the id, version, zip hash and zip URL.
 */
package com.torderix.newsdk.qrcode.module.model;

import com.google.gson.annotations.SerializedName;

public class ModulePojo {
    private String moduleId;

    private String name;

    private String desc;

    private String type;

    private String version;
    /**
     * The JSON field is named zipHash; this annotation maps it onto hash, which getHash returns.
     */
    @SerializedName(value = "zipHash")
    private String hash;
    private String zipUrl;
    private String publishTime;
    private String isForceUpdate;
    private String isUseOnlineUrl;
    private String onlineUrl;

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

    public String getHash() {
        return hash;
    }

    public String getZipUrl() {
        return zipUrl;
    }

    /**
     * Prints every field, including the hash and URLs, so logging this object shows them in full.
     */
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
