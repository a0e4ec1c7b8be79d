package com.torderix.metro.base.webview.common;

/**
 * The location a page gets: the city and coordinates, and whether location is on.
 */
public class LocationCityH5Entity {
    /**
     * There are no getters: the fields reach the page only as the JSON built from this object.
     */
    private String cityName;
    private double latitude;
    private double longitude;
    /**
     * Whether location is on for the app.
     */
    private boolean open;

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
}
