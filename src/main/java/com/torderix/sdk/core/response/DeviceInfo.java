/*
 * A plain bean: each identifier is null until its setter runs, and nothing here checks the values.
 */
package com.torderix.sdk.core.response;

/**
 * The device identifiers the SDK keeps (DataHelper2.saveDeviceInfo / getDeviceInfo): IMEI, IMSI, MAC.
 */
public class DeviceInfo {
    private String imei;
    private String imsi;
    private String mac;

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }
}
