/*
 * Minimal device identity record with three optional string identifiers: IMSI, IMEI and MAC.
 */
package com.torderix.draneria.entity;

public class UserDeviceInfo {

    /**
     * The upper-case field names carry over into the getters and setters, for example getIMSI;
     * unset values read null.
     */
    public String IMSI;
    public String IMEI;
    public String MAC;

    public String getIMEI() {
        return IMEI;
    }

    public String getIMSI() {
        return IMSI;
    }

    public String getMAC() {
        return MAC;
    }

    public void setIMEI(String IMEI) {
        this.IMEI = IMEI;
    }

    public void setIMSI(String IMSI) {
        this.IMSI = IMSI;
    }

    public void setMAC(String MAC) {
        this.MAC = MAC;
    }
}
