package com.torderix.metro.mine.changchun.helpcenter.model;

import java.math.BigDecimal;

/**
 * A trip a feedback can refer to (stations, exit time, fare in yuan).
 */
public class FeedBackTripModel {
    private String tripId;
    private String inStationCode;
    private String inStationName;
    private String outStationCode;
    private String outStationName;
    private String outTimeShow;
    private BigDecimal payCost;

    public String getTripId() {
        return tripId;
    }

    public void setTripId(String tripId) {
        this.tripId = tripId;
    }

    public String getInStationCode() {
        return inStationCode;
    }

    public void setInStationCode(String inStationCode) {
        this.inStationCode = inStationCode;
    }

    public String getInStationName() {
        return inStationName;
    }

    public void setInStationName(String inStationName) {
        this.inStationName = inStationName;
    }

    public void setOutStationCode(String outStationCode) {
        this.outStationCode = outStationCode;
    }

    public String getOutStationName() {
        return outStationName;
    }

    public void setOutStationName(String outStationName) {
        this.outStationName = outStationName;
    }

    public String getOutTimeShow() {
        return outTimeShow;
    }

    public void setOutTimeShow(String outTimeShow) {
        this.outTimeShow = outTimeShow;
    }

    public BigDecimal getPayCost() {
        return payCost;
    }

    public void setPayCost(BigDecimal payCost) {
        this.payCost = payCost;
    }
}
