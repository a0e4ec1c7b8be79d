/*
 * Holds the display data for one bottom tab: names, target, icon sources, fallback drawable ids,
 * colors and a big-tab flag. The eight-argument constructor serves tabs built from server modules
 * and leaves the drawable ids at 0 until MainTabManager.getTabs copies them in. The config
 * constructor fills both the icon strings and the ids from drawable resources.
 */
package com.torderix.metro.tabindicator;

import android.content.Context;

import com.lansalix.metrolib.utils.LogUtils;

public class TabBean {
    private String switchName;
    private String routerName;
    private String routerUrl;
    private String iconSel;
    private String iconUnsel;
    /**
     * Drawable resource ids used as fallbacks, kept apart from the iconSel and iconUnsel strings.
     */
    private int defaultIconSel;
    private int defaultIconUnsel;
    /**
     * Color strings; tabs built by saveTabModule carry them with a leading '#'.
     */
    private String colorSel;
    private String colorUnsel;
    private boolean isBig;

    public TabBean() {
    }

    public TabBean(String switchName, String routerName, String routerUrl, String iconSel, String iconUnsel, String colorSel, String colorUnsel, boolean isBig) {
        this.switchName = switchName;
        this.routerName = routerName;
        this.routerUrl = routerUrl;
        this.iconSel = iconSel;
        this.iconUnsel = iconUnsel;
        this.colorSel = colorSel;
        this.colorUnsel = colorUnsel;
        this.isBig = isBig;
    }

    public TabBean(Context context, TabConfig.TabData tabData, int defaultIconSel,int defaultIconUnsel) {
        this(tabData.getSwicthName(), tabData.getRouterName(), tabData.getRouterUrl(), String.format("res://%1$s/%2$s", context.getPackageName(), defaultIconSel), String.format("res://%1$s/%2$s", context.getPackageName(), defaultIconUnsel), tabData.getColorSel(), tabData.getColorUnsel(),tabData.isBig());
        this.defaultIconSel = defaultIconSel;
        this.defaultIconUnsel = defaultIconUnsel;
    }


    public String getSwitchName() {
        return switchName;
    }

    public void setSwitchName(String switchName) {
        this.switchName = switchName;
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

    public String getIconSel() {
        // Logs at error level on every call, as does getIconUnsel.
        LogUtils.e("TabBean：getIconSel = "+iconSel);
        return iconSel;
    }

    public void setIconSel(String iconSel) {
        this.iconSel = iconSel;
    }

    public String getIconUnsel() {
        LogUtils.e("TabBean：getIconUnsel = "+iconUnsel);
        return iconUnsel;
    }

    public void setIconUnsel(String iconUnsel) {
        this.iconUnsel = iconUnsel;
    }

    public int getDefaultIconSel() {
        return defaultIconSel;
    }

    public void setDefaultIconSel(int defaultIconSel) {
        this.defaultIconSel = defaultIconSel;
    }

    public int getDefaultIconUnsel() {
        return defaultIconUnsel;
    }

    public void setDefaultIconUnsel(int defaultIconUnsel) {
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
