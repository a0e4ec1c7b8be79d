/*
 * Plain mutable holder for three device identifier strings. Each field starts as null and changes
 * only through its setter, with no validation or formatting of the values.
 */
package com.torderix.newsdk.qrcode.entity;

/**
 * 用户设备标识
 *
 */
public class UserDeviceInfo {

    private String IMEI;

    private String IMSI;

    private String MAC;

    /**
     * 构造函数
     */
    public UserDeviceInfo() {
    }

    public String getIMEI() {
        return this.IMEI;
    }

    public void setIMEI(String value) {
        this.IMEI = value;
    }

    public String getIMSI() {
        return this.IMSI;
    }

    public void setIMSI(String value) {
        this.IMSI = value;
    }

    public String getMAC() {
        return this.MAC;
    }

    public void setMAC(String value) {
        this.MAC = value;
    }
}
