/*
 * Immutable value set once by the constructor. Its fields have no getters, so they are read only
 * by reflection, as JSON serialisers do.
 */
package com.lansalix.metrolib.model;

/**
 * Where the phone is, as handed to web pages (JSON).
 */
public class LocationInfoModel {
    private final double latitude;
    private final double longitude;
    private final String city;
    private final String province;
    private final String address;
    private final String district;
    private final String poiName;
    private final String aoiName;

    /**
     * Latitude comes before longitude; swapping the two doubles still compiles and only puts the
     * point in the wrong place.
     */
    public LocationInfoModel(double latitude, double longitude, String city, String province, String address,
                             String district, String poiName, String aoiName) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
        this.province = province;
        this.address = address;
        this.district = district;
        this.poiName = poiName;
        this.aoiName = aoiName;
    }
}
