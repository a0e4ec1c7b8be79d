/*
 * Plain holder describing a module stored on the device: its version, hash, publish date, path and
 * module type. Only path and module type have setters, and only version, path and module type have
 * getters; toString prints all five fields.
 */
package com.torderix.newsdk.qrcode.module.model;

import com.torderix.newsdk.qrcode.hotupdate.request.ModuleType;

public class LocalModulePojo {
    private String version;
    private String hashCode;
    private String publishDate;
    private String path;
    private ModuleType moduleType;

    public String getVersion() {
        return version;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public ModuleType getModuleType() {
        return moduleType;
    }

    public void setModuleType(ModuleType moduleType) {
        this.moduleType = moduleType;
    }

    @Override
    public String toString() {
        return "LocalModulePojo{" +
                "version='" + version + '\'' +
                ", hashCode='" + hashCode + '\'' +
                ", publishDate='" + publishDate + '\'' +
                ", path='" + path + '\'' +
                ", moduleType=" + moduleType +
                '}';
    }
}
