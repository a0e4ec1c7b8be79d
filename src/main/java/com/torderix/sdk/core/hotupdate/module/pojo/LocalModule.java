/*
 * A plain holder for a locally stored module's version, hash, publish time, path and type. Only
 * path and moduleType have setters in this class; toString prints all five fields.
 */
package com.torderix.sdk.core.hotupdate.module.pojo;

import com.torderix.sdk.hotupdate.net.UpdateType;

/**
 * 功能描述：模块信息模型
 */

public class LocalModule {

    private String version;//版本号

    /**
     * An ordinary String field, separate from Object.hashCode().
     */
    private String hashCode;

    private String publishDate;//发布时间

    private String path;//路径

    private UpdateType moduleType;//模块类型

    public String getVersion() {
        return version;
    }

    public void setModuleType(UpdateType moduleType) {
        this.moduleType = moduleType;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public UpdateType getModuleType() {
        return moduleType;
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
