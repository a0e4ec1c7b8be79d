package com.torderix.metro.basebiz.api.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The modules of one page as cached per city (DataHelper), with the time they were fetched.
 */
public class ModuleResult implements Serializable {
    /**
     * Saved together with the modules so the cache's age can be checked against it.
     */
    private long cacheTime;
    /** Never null: a page with no modules cached gets an empty list, which callers fill with defaults. */
    private List<ModuleInfo> moduleInfos = new ArrayList<>();

    public long getCacheTime() {
        return cacheTime;
    }

    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    public List<ModuleInfo> getModuleInfos() {
        return moduleInfos;
    }

    public void setModuleInfos(List<ModuleInfo> moduleInfos) {
        this.moduleInfos = moduleInfos;
    }
}
