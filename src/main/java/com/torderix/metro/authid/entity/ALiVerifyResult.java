/*
 * Holds a verification URL and business number parsed by Gson from the JSON keys "url" and
 * "biz_no"; the getters and setters only read and write these two fields.
 */
package com.torderix.metro.authid.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 阿里云生成人脸认证URL
 */
public class ALiVerifyResult {

    @SerializedName("url")
    private String aLiVerifyUrl;

    @SerializedName("biz_no")
    private String aLiVerifyBizNo;

    public String getaLiVerifyUrl() {
        return aLiVerifyUrl;
    }

    public void setaLiVerifyUrl(String aLiVerifyUrl) {
        this.aLiVerifyUrl = aLiVerifyUrl;
    }

    public String getaLiVerifyBizNo() {
        return aLiVerifyBizNo;
    }

    public void setaLiVerifyBizNo(String aLiVerifyBizNo) {
        this.aLiVerifyBizNo = aLiVerifyBizNo;
    }
}
