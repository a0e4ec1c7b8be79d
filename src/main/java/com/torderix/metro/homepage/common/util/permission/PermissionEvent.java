package com.torderix.metro.homepage.common.util.permission;

import com.torderix.metro.basebiz.api.entity.ModuleInfo;

/**
 * Posted by a module cell whose target needs a permission first (key "scan": the camera).
 */
public class PermissionEvent {
    /**
     * key picks the permission ("scan" for the camera). content is the module cell that posted the
     * event.
     */
    public final String key;
    public final ModuleInfo content;

    public PermissionEvent(String key, ModuleInfo content) {
        this.key = key;
        this.content = content;
    }
}
