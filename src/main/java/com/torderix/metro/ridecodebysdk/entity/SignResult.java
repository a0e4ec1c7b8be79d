/*
 * Holds signing data: an auth string, a signature algorithm name and a response signature. Each
 * field is mapped to a snake_case JSON key through Gson's SerializedName.
 */
package com.torderix.metro.ridecodebysdk.entity;

import com.google.gson.annotations.SerializedName;

public class SignResult {
    /**
     * Fields are package-private, so code in the same package can read and write them without the
     * accessors.
     */
    @SerializedName(value = "auth_str")
    String authStr;
    //签名算法
    @SerializedName(value = "sign_algorithms")
    String signAlgorithms;
    //响应签名
    @SerializedName(value = "response_sign")
    String responseSign;

    public String getAuthStr() {
        return authStr;
    }

    public void setAuthStr(String authStr) {
        this.authStr = authStr;
    }

    public String getSignAlgorithms() {
        return signAlgorithms;
    }

    public void setSignAlgorithms(String signAlgorithms) {
        this.signAlgorithms = signAlgorithms;
    }

    public String getResponseSign() {
        return responseSign;
    }

    public void setResponseSign(String responseSign) {
        this.responseSign = responseSign;
    }
}
