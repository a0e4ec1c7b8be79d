/*
 * Gson model of a cashier result, filled only through setters. Each field is written under the
 * JSON key in its @SerializedName, so qrcodeImg serializes as qdQrcodeImg.
 */
package com.torderix.yisdk.jsbridge.model;

import com.google.gson.annotations.SerializedName;

public class CashierResult {
    @SerializedName("success")
    private Boolean success;
    @SerializedName("qdQrcodeImg")
    private String qrcodeImg;

    @SerializedName("inOut")
    private String inOut;

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public void setQrcodeImg(String qrcodeImg) {
        this.qrcodeImg = qrcodeImg;
    }

    public void setInOut(String inOut) {
        this.inOut = inOut;
    }
}
