/*
 * Wraps a city-list result: a change time read from the "chg_time" key, plus two lists. The lists
 * carry no @SerializedName, so Gson binds them only to JSON keys spelled supportCityInfos and
 * downloadCityInfos.
 */
package com.torderix.metro.city.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SupportCityResult {

    /**
     * A long primitive, so it stays 0 when the key is missing.
     */
    @SerializedName("chg_time")
    private long chgTime;
    private List<SupportCityInfo> supportCityInfos;

    private List<DownloadCityInfo> downloadCityInfos;

    public long getChgTime() {
        return chgTime;
    }

    public void setChgTime(long chgTime) {
        this.chgTime = chgTime;
    }

    public List<SupportCityInfo> getSupportCityInfos() {
        return supportCityInfos;
    }

    public void setSupportCityInfos(List<SupportCityInfo> supportCityInfos) {
        this.supportCityInfos = supportCityInfos;
    }

    public List<DownloadCityInfo> getDownloadCityInfos() {
        return downloadCityInfos;
    }

    public void setDownloadCityInfos(List<DownloadCityInfo> downloadCityInfos) {
        this.downloadCityInfos = downloadCityInfos;
    }
}
