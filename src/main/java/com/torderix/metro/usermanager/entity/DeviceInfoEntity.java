/*
 * Holds nine device and app values, every one as a String, with setters only. There are no getters
 * or constructor arguments, so a new instance has every field null until each is set.
 */
package com.torderix.metro.usermanager.entity;

/**
 * The device fields sent with a login by code.
 */
public class DeviceInfoEntity {
    private String imei;
    private String imsi;
    private String macAddress;
    private String netType;
    /**
     * Coordinates are text, so no numeric range or precision is checked here; the same holds for
     * versionCode.
     */
    private String longitude;
    private String latitude;
    private String appName;
    private String version;
    private String versionCode;

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }
}
