/*
 * Keeps seven process-wide string values, each in its own StringBuffer with a synchronized static
 * getter and setter. Setters clear the buffer, then append; getters return a new String snapshot,
 * so callers never share a buffer. Every method locks the StringCache class, so no setter can
 * interleave with another access.
 */
package com.torderix.sdk.error;

/**
 * string缓存
 */
public class StringCache {

    /**
     * Each buffer starts empty, so a getter called before its setter returns "" rather than null.
     */
    private static final StringBuffer userId = new StringBuffer();
    private static final StringBuffer cityId = new StringBuffer();
    private static final StringBuffer serviceScope = new StringBuffer();
    private static final StringBuffer deviceId = new StringBuffer();
    private static final StringBuffer appVersion = new StringBuffer();
    private static final StringBuffer channel = new StringBuffer();
    private static final StringBuffer sessionTag = new StringBuffer();

    public static synchronized String getUserIdValue(){

        return userId.toString();
    }
    /**
     * Passing null stores the four characters "null", because StringBuffer.append(String) writes
     * that for a null argument.
     */
    public static synchronized void setUserIdValue(String val) {
        userId.delete(0, userId.length());
        userId.append(val);
    }

    public static synchronized String getCityIdValue() {
        return cityId.toString();
    }
    public static synchronized void setCityIdValue(String val) {
        cityId.delete(0, cityId.length());
        cityId.append(val);
    }

    public static synchronized String getServiceScopeValue() {

        return serviceScope.toString();
    }

    public static synchronized void setServiceScopeValue(String val) {
        serviceScope.delete(0, serviceScope.length());
        serviceScope.append(val);
    }
    public static synchronized String  getDeviceIdValue() {
        return deviceId.toString();
    }
    public static synchronized void setDeviceIdValue(String val) {
        deviceId.delete(0, deviceId.length());
        deviceId.append(val);
    }
    public static synchronized String getAppVersionValue() {
        return appVersion.toString();
    }
    public static synchronized void setAppVersionValue(String val) {
        appVersion.delete(0, appVersion.length());
        appVersion.append(val);
    }

    public static synchronized String getChannelValue() {
        return channel.toString();
    }

    public static synchronized void setChannelValue(String val) {
        channel.delete(0, channel.length());
        channel.append(val);
    }

    public static synchronized String getSessionTagValue() {
        return sessionTag.toString();
    }

    public static synchronized void setSessionTagValue(String val) {
        sessionTag.delete(0, sessionTag.length());
        sessionTag.append(val);
    }
}
