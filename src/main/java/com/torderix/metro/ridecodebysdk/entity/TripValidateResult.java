/*
 * Holds a trip validation outcome (result flag and user id) plus a duration kept as text.
 * getDuration turns that text into an int and falls back to a default when it is empty or not a
 * number.
 */
package com.torderix.metro.ridecodebysdk.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class TripValidateResult {
    @SerializedName(value = "trip_validate_res")
    private boolean tripValidateRes;
    @SerializedName(value = "user_id")
    private String userId;

    /**
     * Gson skips static fields by default, so this value is never read from JSON. It is also
     * shared by every instance.
     */
    private static int mDefaultDuration = 5;//如果不传时间的时候返回的默认时间

    /**
     * Has no SerializedName, so Gson maps it to the JSON key "duration" by its field name.
     */
    private String duration;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isTripValidateRes() {
        return tripValidateRes;
    }

    public void setTripValidateRes(boolean tripValidateRes) {
        this.tripValidateRes = tripValidateRes;
    }

    /**
     * Worked cases: "12" gives 12, while null, "", "abc" and " 12" (the space makes parseInt
     * throw) all give the default of 5.
     */
    public int getDuration() {
        int ret;
        if (TextUtils.isEmpty(duration)) {
            ret = mDefaultDuration;
        } else {
            try {
                ret = Integer.parseInt(duration);
            } catch (Exception err) {
                ret = mDefaultDuration;
            }
        }
        return ret;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
