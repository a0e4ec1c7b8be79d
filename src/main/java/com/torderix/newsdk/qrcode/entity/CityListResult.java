package com.torderix.newsdk.qrcode.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The "result" of appsdk/qrcode/region/list: the cities the ride code serves.
 */
public class CityListResult {
    /**
     * Null when the answer has no city_list key.
     */
    @SerializedName("city_list")
    private List<CityInfo> cityList;

    public List<CityInfo> getCityList() {
        return cityList;
    }
}
