package com.torderix.newsdk.qrcode.module.response;

import com.torderix.newsdk.qrcode.business.json.annotation.JsonField;

public class BaseResponse2 {
    @JsonField(value = "code")
    private String code;

    public boolean isSuccess() {
        return "200".equals(code);
    }
}
