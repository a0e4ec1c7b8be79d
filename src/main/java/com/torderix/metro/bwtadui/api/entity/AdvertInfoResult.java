/*
 * Groups a list of AdvertInfo with a cache time and an update interval, both held as long, which
 * is wider than the int update interval of AdvertInfo.
 */
package com.torderix.metro.bwtadui.api.entity;

import java.util.List;

public class  AdvertInfoResult {


    private long cacheTime;
    private long updateInterval;
    private List<AdvertInfo> advertInfos;


    public long getCacheTime() {
        return cacheTime;
    }

    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    public long getUpdateInterval() {
        return updateInterval;
    }
    public void setUpdateInterval(long updateInterval) {
        this.updateInterval = updateInterval;
    }


    /**
     * Returns the stored list itself and is null until set.
     */
    public List<AdvertInfo> getAdvertInfos() {
        return advertInfos;
    }

    public void setAdvertInfos(List<AdvertInfo> advertInfos) {
        this.advertInfos = advertInfos;
    }
}
