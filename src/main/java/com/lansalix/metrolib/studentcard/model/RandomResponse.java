/*
 * A plain data holder for three strings returned together: a mac, a session number and an order
 * number. toString prints all three.
 */
package com.lansalix.metrolib.studentcard.model;

public class RandomResponse {
    private String mac;
    private String sessionNo;
    private String orderNo;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getSessionNo() {
        return sessionNo;
    }

    public void setSessionNo(String sessionNo) {
        this.sessionNo = sessionNo;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }


    @Override
    public String toString() {
        return "LossRandomResponse{" +
                "mac='" + mac + '\'' +
                ", sessionNo='" + sessionNo + '\'' +
                ", orderNo='" + orderNo + '\'' +
                '}';
    }
}
