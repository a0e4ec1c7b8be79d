package com.torderix.sdk.core.hotupdate.module.response;

import com.torderix.sdk.core.support.json.annotation.JsonField;

public class BaseResponse2 {
    @JsonField(value = "code")
    private String code;


    public boolean isSuccess() {
        return "200".equals(code);
    }
}
