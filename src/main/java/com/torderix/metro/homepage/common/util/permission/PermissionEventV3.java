package com.torderix.metro.homepage.common.util.permission;

import com.torderix.metro.basebiz.api.entity.ModuleItemV3;

/**
 * PermissionEvent for the V3 module items of the container home page.
 */
public class PermissionEventV3 {
    /**
     * Same meaning as in PermissionEvent, for a ModuleItemV3.
     */
    public final String key;
    public final ModuleItemV3 content;

    public PermissionEventV3(String key, ModuleItemV3 content) {
        this.key = key;
        this.content = content;
    }
}
