/*
 * Holds four signing inputs as strings: user id, timestamp, nonce and random. They can be set one
 * by one, or parsed from a JSON string by the second constructor.
 */
package com.torderix.a.a.response;

import com.torderix.sdk.support.ObjectUtils;
import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class SignedParams {
    @SerializedName("user_id")
    private String userId;
    @SerializedName("timestamp")
    private String timestamp;
    @SerializedName("nonce")
    private String nonce;
    @SerializedName("random")
    private String random;

    public SignedParams(){

    }

    /**
     * Null or empty input leaves all four fields null. The fields are assigned only after all four
     * reads succeed, so text that is not JSON or lacks one of the keys throws before any setter
     * runs and leaves the object all null.
     */
    public SignedParams(String params){
        if(ObjectUtils.isNotEmpty(params)){
            try {
                JSONObject jsonObject = new JSONObject(params);
                String userId = jsonObject.getString("user_id");
                String timestamp = jsonObject.getString("timestamp");
                String nonce = jsonObject.getString("nonce");
                String random = jsonObject.getString("random");
                this.setUserId(userId);
                this.setTimestamp(timestamp);
                this.setNonce(nonce);
                this.setRandom(random);
            } catch (JSONException e) {
                // The error is only printed and the constructor returns normally, so callers must
                // check the getters for null.
                e.printStackTrace();
            }

        }
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getNonce() {
        return nonce;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public String getRandom() {
        return random;
    }

    public void setRandom(String random) {
        this.random = random;
    }
}
