/*
 * Bundles a list of ModuleGroupV3 with a cachedTime value. The no-argument constructor leaves
 * cachedTime at 0 and groups null; the two-argument constructor stores both as passed.
 */
package com.torderix.metro.basebiz.api.entity;

import java.util.List;

public class ModuleResultV3 {

    private long cachedTime;
    private List<ModuleGroupV3> groups;

    public ModuleResultV3() { }

    public ModuleResultV3(long cachedTime, List<ModuleGroupV3> groups){
        this.cachedTime = cachedTime;
        this.groups = groups;
    }


    public long getCachedTime() {
        return cachedTime;
    }

    public void setCachedTime(long cachedTime) {
        this.cachedTime = cachedTime;
    }

    public List<ModuleGroupV3> getGroups() {
        return groups;
    }

    public void setGroups(List<ModuleGroupV3> groups) {
        this.groups = groups;
    }
}
