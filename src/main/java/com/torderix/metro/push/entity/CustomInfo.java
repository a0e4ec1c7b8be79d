package com.torderix.metro.push.entity;

/**
 * The customInfo of a push payload without router_url: an in-station (inOut 0) or out-station
 * advert for a trip, opened when forwarAd is set.
 */
public class CustomInfo {
    /**
     * There are no setters, so values come only from the parsed payload. Missing fields stay
     * false, 0 or null.
     */
    private boolean forwarAd;
    private int inOut;
    private String tripNo;
    private String stationId;
    private String stationNo;
    private String cityId;

    public boolean isForwarAd() {
        return forwarAd;
    }

    public int getInOut() {
        return inOut;
    }

    public String getTripNo() {
        return tripNo;
    }

    public String getStationId() {
        return stationId;
    }

    public String getStationNo() {
        return stationNo;
    }

    public String getCityId() {
        return cityId;
    }
}
