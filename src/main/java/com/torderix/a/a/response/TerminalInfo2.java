/*
 * Gson model of device facts: each private field carries the JSON key it is written under, and the
 * getters and setters pair one to one with the fields with no checks or conversion, so what a
 * caller sets is exactly what gets serialized.
 */
package com.torderix.a.a.response;

import com.google.gson.annotations.SerializedName;

/**
 * The device facts the older SDK half stores and sends with its log uploads (DataHelper2.getTerminalInfo).
 */
public class TerminalInfo2 {
    /**
     * Gson uses the annotated key, not the Java field name, so renaming a field keeps the JSON as
     * it is, while changing the annotation string changes the key.
     */
    @SerializedName("imei")
    private String imei;
    @SerializedName("platform")
    private String platform;
    @SerializedName("device_id")
    private String deviceId;
    @SerializedName("imsi")
    private String imsi;
    /**
     * A separate key from device_id; setting one leaves the other as it was.
     */
    @SerializedName("device_identifier")
    private String deviceIdentifier;
    @SerializedName("mac_address")
    private String macAddress;
    @SerializedName("os_version")
    private String osVersion;
    @SerializedName("brand")
    private String brand;
    @SerializedName("unique_id")
    private String uniqueId;
    @SerializedName("kernel_version")
    private String kernelVersion;
    @SerializedName("ip_address")
    private String ipAddress;
    /**
     * Coordinates are held as strings, so they go out as JSON strings, not numbers, in whatever
     * form the caller wrote them.
     */
    @SerializedName("longitude")
    private String longitude;
    @SerializedName("latitude")
    private String latitude;

    /**
     * Fields never set stay null, and a Gson with default settings leaves null fields out of the
     * JSON.
     */
    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getDeviceIdentifier() {
        return deviceIdentifier;
    }

    public void setDeviceIdentifier(String deviceIdentifier) {
        this.deviceIdentifier = deviceIdentifier;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getKernelVersion() {
        return kernelVersion;
    }

    public void setKernelVersion(String kernelVersion) {
        this.kernelVersion = kernelVersion;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }
}
