package com.torderix.newsdk.qrcode.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Envelope of every ride-code backend answer: errcode, errmsg, success; subclasses add the
 * "result" payload. isSuccessfull() means errcode "0000", isSuccess() the "success" flag.
 */
public class BaseResponse {
    @SerializedName("errcode")
    private String errcode;
    @SerializedName("errmsg")
    private String errmsg;
    /**
     * A missing "success" key leaves the primitive at false.
     */
    @SerializedName("success")
    private boolean success;

    public String getErrcode() {
        return errcode;
    }

    public void setErrcode(String errcode) {
        this.errcode = errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Only the exact string "0000" counts, and a missing errcode is false. This is independent of
     * isSuccess(), so the two can disagree.
     */
    public boolean isSuccessfull() {
        return "0000".equals(errcode);
    }
}
