/*
 * Event reporting a success flag and module result for a page URL; the constructor always replaces
 * the initializer's ModuleResult with its argument, even when that argument is null.
 */
package com.torderix.metro.basebiz.event;

import com.torderix.metro.basebiz.api.entity.ModuleResult;

public class ModuleParamsEvent {
    public boolean success;
    public String pageUrl;
    public ModuleResult moduleResult = new ModuleResult();

    public ModuleParamsEvent(boolean success, String pageUrl, ModuleResult moduleResult) {
        this.success = success;
        this.pageUrl = pageUrl;
        this.moduleResult = moduleResult;
    }
}
