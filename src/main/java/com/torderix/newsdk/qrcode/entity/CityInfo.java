/*
 * Gson fills both fields from the city_code and city_name keys of each list entry; a missing key
 * leaves its field null.
 */
package com.torderix.newsdk.qrcode.entity;

import com.google.gson.annotations.SerializedName;

/**
 * One city of the ride-code city list.
 */
public class CityInfo {
    @SerializedName("city_code")
    private String cityCode;
    @SerializedName("city_name")
    private String cityName;

    public String getCityCode() {
        return cityCode;
    }

    public String getCityName() {
        return cityName;
    }
}
