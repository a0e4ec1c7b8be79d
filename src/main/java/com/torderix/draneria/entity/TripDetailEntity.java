/*
 * Detailed view of one trip: it extends TripEntity and adds the date, per-station times, order id,
 * refund and discount amounts, and the payment outcome.
 */
package com.torderix.draneria.entity;

public class TripDetailEntity extends TripEntity {
    public String date;
    /**
     * refundAmt and uniteDiscountAmt are ints in the same form as the inherited amountDue and
     * amountPay, and read 0 when unset.
     */
    public int refundAmt;
    public int uniteDiscountAmt;
    /**
     * station_1Time and station_2Time pair with the inherited station_1Name and station_2Name.
     */
    public String station_1Time;
    public String station_2Time;
    public String orderId;
    public String payMsg;
    /**
     * payState is a primitive int that reads 0 when unset, while payMsg holds the accompanying
     * text and may be null.
     */
    public int payState;

    public String getDate() {
        return date;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPayMsg() {
        return payMsg;
    }

    public int getPayState() {
        return payState;
    }

    public int getRefundAmt() {
        return refundAmt;
    }

    public String getStation_1Time() {
        return station_1Time;
    }

    public String getStation_2Time() {
        return station_2Time;
    }

    public int getUniteDiscountAmt() {
        return uniteDiscountAmt;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPayMsg(String payMsg) {
        this.payMsg = payMsg;
    }

    public void setPayState(int payState) {
        this.payState = payState;
    }

    public void setRefundAmt(int refundAmt) {
        this.refundAmt = refundAmt;
    }

    public void setStation_1Time(String station_1Time) {
        this.station_1Time = station_1Time;
    }

    public void setStation_2Time(String station_2Time) {
        this.station_2Time = station_2Time;
    }

    public void setUniteDiscountAmt(int uniteDiscountAmt) {
        this.uniteDiscountAmt = uniteDiscountAmt;
    }
}
