/*
 * Describes an app linked to a city, with package, scheme and link fields for Android and iOS, and
 * turns a JSON string into that object through parseJson. No field carries @SerializedName, so
 * Gson matches JSON keys to the field names exactly, with their spelling and case as written.
 */
package com.torderix.metro.city.entity;

import com.torderix.metro.tools.StringUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class SupportCityDesc {

    private String androidBundelID;
    private String androidUrl;
    private String appDesc;
    private String appName;
    private String androidScheme;
    private String iOSScheme;
    private String iOSBundelID;

    public String getAndroidBundelID() {
        return androidBundelID;
    }

    public void setAndroidBundelID(String androidBundelID) {
        this.androidBundelID = androidBundelID;
    }

    public String getAndroidUrl() {
        return androidUrl;
    }

    public void setAndroidUrl(String androidUrl) {
        this.androidUrl = androidUrl;
    }

    public String getAppDesc() {
        return appDesc;
    }

    public void setAppDesc(String appDesc) {
        this.appDesc = appDesc;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAndroidScheme() {
        return androidScheme;
    }

    public void setAndroidScheme(String androidScheme) {
        this.androidScheme = androidScheme;
    }

    public String getiOSScheme() {
        return iOSScheme;
    }

    public void setiOSScheme(String iOSScheme) {
        this.iOSScheme = iOSScheme;
    }

    public String getiOSBundelID() {
        return iOSBundelID;
    }

    public void setiOSBundelID(String iOSBundelID) {
        this.iOSBundelID = iOSBundelID;
    }

    /**
     * Returns null both for empty input and for JSON that Gson rejects with a syntax error, so
     * callers must null-check the result. Keys absent from valid JSON leave their fields null.
     */
    public static SupportCityDesc parseJson(String descJson) {
        if (StringUtil.isEmpty(descJson)) {
            return null;
        }
        Gson gson = new Gson();
        SupportCityDesc cityDesc;
        try {
            cityDesc = gson.fromJson(descJson, SupportCityDesc.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            cityDesc = null;
        }
        return cityDesc;
    }

}
