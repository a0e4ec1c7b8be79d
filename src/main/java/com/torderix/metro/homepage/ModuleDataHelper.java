/*
 * Holds the module type keys used by the home page and an ordered table that maps each key to a
 * number from 0 to 6.
 */
package com.torderix.metro.homepage;

import java.util.LinkedHashMap;

public class ModuleDataHelper {
    public static final String MENU_MODULE      = "module_menu";
    public static final String TOP_MENU_MODULE  = "module_menu_top";
    public static final String NEWS_MODULE      = "module_news";
    public static final String TRAVEL_MODULE    = "module_travel";
    public static final String AD_MODULE_FIRST  = "module_ad_top";
    public static final String AD_MODULE_SECOND = "module_ad_bottom";
    public static final String NOTICE_MODULE    = "module_notice";

    /**
     * Returns a new LinkedHashMap on each call, so callers may change it freely; iteration follows
     * insertion order, with the notice module first and the news module last.
     */
    public static LinkedHashMap<String, Integer> getWuxiModuleTypes() {
        LinkedHashMap<String, Integer> wuxiData = new LinkedHashMap<>();
        wuxiData.put(NOTICE_MODULE, 0);
        wuxiData.put(TOP_MENU_MODULE, 1);
        wuxiData.put(MENU_MODULE, 2);
        wuxiData.put(TRAVEL_MODULE, 3);
        wuxiData.put(AD_MODULE_FIRST, 4);
        wuxiData.put(AD_MODULE_SECOND, 5);
        wuxiData.put(NEWS_MODULE, 6);
        return wuxiData;
    }

}
