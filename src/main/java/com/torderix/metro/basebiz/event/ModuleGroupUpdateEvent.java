/*
 * Event carrying the module groups for one page URL plus an isCache flag; every field is public
 * and mutable, and the list is stored by reference.
 */
package com.torderix.metro.basebiz.event;

import com.torderix.metro.basebiz.api.entity.ModuleGroupV3;

import java.util.List;

public class ModuleGroupUpdateEvent {
    public boolean isCache = false;
    public String pageUrl;
    public List<ModuleGroupV3> moduleGroups;

    public ModuleGroupUpdateEvent(boolean isCache,String pageUrl, List<ModuleGroupV3> moduleGroups) {
        this.isCache = isCache;
        this.pageUrl = pageUrl;
        this.moduleGroups = moduleGroups;
    }
}
