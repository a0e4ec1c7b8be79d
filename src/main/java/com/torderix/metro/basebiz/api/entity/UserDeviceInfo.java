/*
 * Holds three identifier strings, IMEI, IMSI and MAC, each null until its setter is called;
 * nothing here reads them from the device.
 */
package com.torderix.metro.basebiz.api.entity;

public class UserDeviceInfo {
    private String IMEI;
    private String IMSI;
    private String MAC;

    public String getIMEI() {
        return IMEI;
    }

    public void setIMEI(String IMEI) {
        this.IMEI = IMEI;
    }

    public String getIMSI() {
        return IMSI;
    }

    public void setIMSI(String IMSI) {
        this.IMSI = IMSI;
    }

    public String getMAC() {
        return MAC;
    }

    public void setMAC(String MAC) {
        this.MAC = MAC;
    }
}
