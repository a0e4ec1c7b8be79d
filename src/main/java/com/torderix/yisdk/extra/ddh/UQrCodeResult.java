/*
 * Gson-mapped response wrapping a UQrCodeRes.
 */
package com.torderix.yisdk.extra.ddh;

import com.google.gson.annotations.SerializedName;
import com.torderix.a.a.response.BaseResponse2;

public class UQrCodeResult extends BaseResponse2 {
    /**
     * Gson maps the "result" JSON object here; the field is package-private, so other packages
     * reach it only through getUQrCodeRes.
     */
    @SerializedName("result")
    UQrCodeRes mUQrCodeRes;

    public UQrCodeRes getUQrCodeRes() {
        return this.mUQrCodeRes;
    }

    public void setUQrCodeRes(UQrCodeRes uQrCodeRes) {
        this.mUQrCodeRes = uQrCodeRes;
    }
}
