package com.torderix.yisdk.jsbridge.model;

import com.torderix.lib.core.thirdparty.json.annotations.JsonKey;

public class CashierResult {
    @JsonKey(name = "success")
    private Boolean success;
    /**
     * The JSON key differs from the field name: qrcodeImg is mapped to qdQrcodeImg.
     */
    @JsonKey(name = "qdQrcodeImg")
    private String qrcodeImg;

    @JsonKey(name = "inOut")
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
