/*
 * Gson target for a city-list reply: the JSON result object becomes cityListResult, and
 * BaseResponse supplies the other reply fields.
 */
package com.torderix.newsdk.qrcode.entity;

import com.google.gson.annotations.SerializedName;

public class CityListResponse extends BaseResponse {

    @SerializedName("result")
    CityListResult cityListResult;

    public CityListResult getCityListResult() {
        return cityListResult;
    }

    public void setCityListResult(CityListResult cityListResult) {
        this.cityListResult = cityListResult;
    }

}
