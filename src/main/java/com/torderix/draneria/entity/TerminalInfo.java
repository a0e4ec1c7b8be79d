/*
 * Plain holder of terminal and device details: identifiers, device name and token, kernel and
 * system versions, location and network address. Every field is a string with a matching getter
 * and setter, no defaults and no validation, so unset values read null.
 */
package com.torderix.draneria.entity;

public class TerminalInfo {
    /**
     * Field names keep snake_case, and each getter and setter keeps the same underscore, for
     * example getAndroid_id.
     */
    public String android_id;
    public String device_name;
    public String device_token;
    /**
     * idfa, imei, imsi and meid are independent optional strings; setting one does not fill any
     * other.
     */
    public String idfa;
    public String imei;
    public String imsi;
    public String kernel_version;
    /**
     * Latitude and longitude are stored as text, not numbers; nothing here parses or range-checks
     * them.
     */
    public String latitude;
    public String longitude;
    public String mac_address;
    public String meid;
    /**
     * remote_ip is a plain string; no address format is enforced.
     */
    public String remote_ip;
    /**
     * system and system_version are separate fields, so the name and the version are set
     * independently.
     */
    public String system;
    public String system_version;

    public String getAndroid_id() {
        return android_id;
    }

    public String getDevice_name() {
        return device_name;
    }

    public String getDevice_token() {
        return device_token;
    }

    public String getIdfa() {
        return idfa;
    }

    public String getImei() {
        return imei;
    }

    public String getImsi() {
        return imsi;
    }

    public String getKernel_version() {
        return kernel_version;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getMac_address() {
        return mac_address;
    }

    public String getMeid() {
        return meid;
    }

    public String getRemote_ip() {
        return remote_ip;
    }

    public String getSystem() {
        return system;
    }

    public String getSystem_version() {
        return system_version;
    }

    public void setAndroid_id(String android_id) {
        this.android_id = android_id;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public void setDevice_token(String device_token) {
        this.device_token = device_token;
    }

    public void setIdfa(String idfa) {
        this.idfa = idfa;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setKernel_version(String kernel_version) {
        this.kernel_version = kernel_version;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setMac_address(String mac_address) {
        this.mac_address = mac_address;
    }

    public void setMeid(String meid) {
        this.meid = meid;
    }

    public void setRemote_ip(String remote_ip) {
        this.remote_ip = remote_ip;
    }

    public void setSystem(String system) {
        this.system = system;
    }

    public void setSystem_version(String system_version) {
        this.system_version = system_version;
    }
}
