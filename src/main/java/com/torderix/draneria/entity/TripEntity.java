package com.torderix.draneria.entity;

/**
 * Function:行程实体类
 */
public class TripEntity {
    /**
     * amountDue and amountPay are separate ints; nothing here keeps them equal or derives one from
     * the other, and both read 0 when unset.
     */
    public int amountDue;
    public int amountPay;
    public String payMode;
    public String payTime;
    /**
     * payWay is text here, as in PayChannelEntity, unlike the int payWay in SignPayChannelEntity.
     */
    public String payWay;
    /**
     * An unset object reads 0 here, which is none of the three listed states.
     */
    public int state;  //状态 2 为完成扣款 4为扣款失败，1未扣款
    public String station_1Name;
    public String station_2Name;
    public String ticketType;
    /**
     * time and payTime are strings; no date format is parsed or enforced.
     */
    public String time;
    public String travelId;
    public int travelType;

    public int getAmountDue() {
        return amountDue;
    }

    public int getAmountPay() {
        return amountPay;
    }

    public String getPayMode() {
        return payMode;
    }

    public String getPayTime() {
        return payTime;
    }

    public String getPayWay() {
        return payWay;
    }

    public int getState() {
        return state;
    }

    public String getStation_1Name() {
        return station_1Name;
    }

    public String getStation_2Name() {
        return station_2Name;
    }

    public String getTicketType() {
        return ticketType;
    }

    public String getTime() {
        return time;
    }

    public String getTravelId() {
        return travelId;
    }

    public int getTravelType() {
        return travelType;
    }

    public void setAmountDue(int amountDue) {
        this.amountDue = amountDue;
    }

    public void setAmountPay(int amountPay) {
        this.amountPay = amountPay;
    }

    public void setPayMode(String payMode) {
        this.payMode = payMode;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public void setPayWay(String payWay) {
        this.payWay = payWay;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setStation_1Name(String station_1Name) {
        this.station_1Name = station_1Name;
    }

    public void setStation_2Name(String station_2Name) {
        this.station_2Name = station_2Name;
    }

    public void setTicketType(String ticketType) {
        this.ticketType = ticketType;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTravelId(String travelId) {
        this.travelId = travelId;
    }

    public void setTravelType(int travelType) {
        this.travelType = travelType;
    }
}
