/*
 * Wraps the city-list call: the base status fields plus a CityListResult under the result key.
 */
package com.torderix.a.a.response;

import com.google.gson.annotations.SerializedName;

public class CityListResponse2 extends BaseResponse2 {

    @SerializedName("result")
    CityListResult result;

    public CityListResult getResult(){
        return this.result;
    }

}
