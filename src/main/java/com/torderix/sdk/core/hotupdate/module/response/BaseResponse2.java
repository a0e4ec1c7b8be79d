/*
 * Base class for JSON responses; isSuccess is true only when code is exactly the string "200".
 */
package com.torderix.sdk.core.hotupdate.module.response;

import com.google.gson.annotations.SerializedName;

public class BaseResponse2 {
    @SerializedName(value = "code")
    private String code;


    public boolean isSuccess() {
        return "200".equals(code);
    }
}
