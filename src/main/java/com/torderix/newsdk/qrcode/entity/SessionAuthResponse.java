/*
 * Gson response wrapper that adds the session auth result, read from the JSON key "result", to the
 * fields inherited from BaseResponse.
 */
package com.torderix.newsdk.qrcode.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 获取二维码授权密钥响应实体
 *
 */

public class SessionAuthResponse extends BaseResponse {


    @SerializedName(value = "result")
    SessionAuthResult sessionAuthResult;

    public SessionAuthResult getSessionAuthResult() {
        return sessionAuthResult;
    }

    public void setSessionAuthResult(SessionAuthResult sessionAuthResult) {
        this.sessionAuthResult = sessionAuthResult;
    }
}
