package com.torderix.metro.mine.common.business.views;

/**
 * One entry of the Mine page's menu: icon, title, red dot, and the module it opens.
 */
public interface IMenuView {

    String getIconUrl();

    String getTitle();

    boolean isShowRedDot();

    /**
     * Where the entry leads. Code and template name the module that opens it.
     */
    String getModuleUrl();

    String getModuleCode();

    String getModuleTemplate();
}
