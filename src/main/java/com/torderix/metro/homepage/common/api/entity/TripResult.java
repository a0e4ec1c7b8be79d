/*
 * Holds a trip reply with two strings. Gson maps trip_no and oper_status to camelCase fields, and
 * both stay null when absent.
 */
package com.torderix.metro.homepage.common.api.entity;

import com.google.gson.annotations.SerializedName;

public class TripResult {

    @SerializedName("trip_no")
    private String tripNo;

    @SerializedName("oper_status")
    private String operStatus;

    public String getTripNo() {
        return tripNo;
    }

    public void setTripNo(String tripNo) {
        this.tripNo = tripNo;
    }

    public String getOperStatus() {
        return operStatus;
    }

    public void setOperStatus(String operStatus) {
        this.operStatus = operStatus;
    }
}
