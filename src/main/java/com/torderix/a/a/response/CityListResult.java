/*
 * Result body that holds the raw city_list as untyped objects. It also inherits the base status
 * fields.
 */
package com.torderix.a.a.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CityListResult extends BaseResponse2{
    @SerializedName("city_list")
    private List<Object> cityList;

    public List<Object> getCityList(){
        return this.cityList;
    }
}
