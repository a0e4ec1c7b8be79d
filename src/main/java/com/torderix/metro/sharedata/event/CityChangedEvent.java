package com.torderix.metro.sharedata.event;

/**
 * The current city changed. extra is what the poster hands on with it (a city code, a route URL
 * or a JS callback name).
 */
public class CityChangedEvent {
    public int cityId;
    public String cityName;
    /**
     * Its meaning depends on the poster, so read it only where the poster is known.
     */
    public String extra;

    public CityChangedEvent(int cityId, String cityName, String extra) {
        this.cityId = cityId;
        this.cityName = cityName;
        this.extra = extra;
    }
}
