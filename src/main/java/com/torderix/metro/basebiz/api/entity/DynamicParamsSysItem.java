/*
 * Carries the sys block of DynamicParamsResult: an interval, two upgrade flags and three text
 * fields for upgrade content, download URL and size, all stored exactly as given with no
 * validation.
 */
package com.torderix.metro.basebiz.api.entity;

public class DynamicParamsSysItem {
    private long interval_time;
    private boolean is_upgrade;
    /**
     * is_forced_upgrade is stored separately from is_upgrade; nothing here makes one imply the
     * other.
     */
    private boolean is_forced_upgrade;
    private String upgrade_content;
    private String download_url;
    private String update_size;

    public long getInterval_time() {
        return interval_time;
    }

    public void setInterval_time(long interval_time) {
        this.interval_time = interval_time;
    }

    public boolean is_upgrade() {
        return is_upgrade;
    }

    public void setIs_upgrade(boolean is_upgrade) {
        this.is_upgrade = is_upgrade;
    }

    public boolean is_forced_upgrade() {
        return is_forced_upgrade;
    }

    public void setIs_forced_upgrade(boolean is_forced_upgrade) {
        this.is_forced_upgrade = is_forced_upgrade;
    }

    public String getUpgrade_content() {
        return upgrade_content;
    }

    public void setUpgrade_content(String upgrade_content) {
        this.upgrade_content = upgrade_content;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    /**
     * The size is kept as a String, so any unit or formatting in it passes through untouched
     * instead of being parsed.
     */
    public String getUpdate_size() {
        return update_size;
    }

    public void setUpdate_size(String update_size) {
        this.update_size = update_size;
    }
}
