package com.torderix.metro.reactnative.entity;

/**
 * A location handed to RN pages as JSON.
 */
public class JsLocation {
    private double latitude;
    private double longitude;
    private String city;

    /**
     * No getters; these fields reach RN pages only through JSON serialization.
     */
    public JsLocation(double latitude, double longitude, String city) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
    }
}
