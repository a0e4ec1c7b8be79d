/*
 * Maps the per-city tab configuration: a TabConfig pairs a city id with its list of TabData, and
 * each TabData describes one tab. TabBean's config constructor reads the names, target, colors and
 * big flag from a TabData, with drawable ids passed in separately.
 */
package com.torderix.metro.tabindicator;

import java.util.List;

/**
 * Tab配置的映射类
 */
public class TabConfig {

    private int cityId;
    /**
     * Null until setTabs is called.
     */
    private List<TabData> tabs;

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public List<TabData> getTabs() {
        return tabs;
    }

    public void setTabs(List<TabData> tabs) {
        this.tabs = tabs;
    }

    public static class TabData {
        /**
         * TabBean's config constructor copies this value into its switchName field.
         */
        private String swicthName;
        private String routerName;
        private String routerUrl;
        /**
         * Default icon strings; the TabBean config constructor takes drawable ids as separate
         * arguments instead of reading these.
         */
        private String defaultIconSel;
        private String defaultIconUnsel;
        private String colorSel;
        private String colorUnsel;
        /**
         * Passed on as TabBean's isBig; false unless set.
         */
        private boolean isBig;

        public String getSwicthName() {
            return swicthName;
        }

        public void setSwicthName(String swicthName) {
            this.swicthName = swicthName;
        }

        public String getRouterName() {
            return routerName;
        }

        public void setRouterName(String routerName) {
            this.routerName = routerName;
        }

        public String getRouterUrl() {
            return routerUrl;
        }

        public void setRouterUrl(String routerUrl) {
            this.routerUrl = routerUrl;
        }

        public String getDefaultIconSel() {
            return defaultIconSel;
        }

        public void setDefaultIconSel(String defaultIconSel) {
            this.defaultIconSel = defaultIconSel;
        }

        public String getDefaultIconUnsel() {
            return defaultIconUnsel;
        }

        public void setDefaultIconUnsel(String defaultIconUnsel) {
            this.defaultIconUnsel = defaultIconUnsel;
        }

        public String getColorSel() {
            return colorSel;
        }

        public void setColorSel(String colorSel) {
            this.colorSel = colorSel;
        }

        public String getColorUnsel() {
            return colorUnsel;
        }

        public void setColorUnsel(String colorUnsel) {
            this.colorUnsel = colorUnsel;
        }

        public boolean isBig() {
            return isBig;
        }

        public void setBig(boolean big) {
            isBig = big;
        }
    }
}
