/*
 * A plain holder of five string values, location included, with a getter and setter for each.
 * SetRealNamePresenter fills a new one for every request.
 */
package com.torderix.metro.authid.entity;

/**
 * The device fields sent with a card binding or real-name request.
 */
public class SafeAttrEntity {
    /**
     * Longitude and latitude are held as text, not as numbers.
     */
    private String longitude;
    private String latitude;
    /**
     * In the presenter that fills them, device_name takes the phone model, device_sim_number the
     * SIM number and full_device_number the card's ICCID.
     */
    private String device_name;
    private String device_sim_number;
    private String full_device_number;

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public String getDevice_sim_number() {
        return device_sim_number;
    }

    public void setDevice_sim_number(String device_sim_number) {
        this.device_sim_number = device_sim_number;
    }

    public String getFull_device_number() {
        return full_device_number;
    }

    public void setFull_device_number(String full_device_number) {
        this.full_device_number = full_device_number;
    }
}
