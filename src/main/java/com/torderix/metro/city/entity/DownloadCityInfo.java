/*
 * Holds one city entry of the download list, which Gson fills from snake_case JSON keys through
 * the @SerializedName annotations and which DataUtil saves and reloads as a JSON list. Apart from
 * plain getters and setters, toString is its only logic.
 */
package com.torderix.metro.city.entity;

import com.google.gson.annotations.SerializedName;

public class DownloadCityInfo {

    /**
     * Each annotation names the JSON key Gson reads and writes for the field below it. Renaming
     * the Java field keeps the JSON format, but changing the string changes which key is matched.
     */
    @SerializedName("city_id")
    private int cityId;
    @SerializedName("city_code")
    private String cityCode;
    @SerializedName("city_name")
    private String cityName;
    @SerializedName("city_pinyin")
    private String cityPinyin;
    @SerializedName("city_pyabbr")
    private String cityPyabbr;
    @SerializedName("city_sort")
    private int citySort;
    @SerializedName("beta_status")
    private int betaStatus;
    @SerializedName("city_desc")
    private String cityDesc;
    /**
     * Kept as an int here, while SupportCityInfo declares the same "is_show" key as a boolean.
     * This class therefore expects a JSON number for this key.
     */
    @SerializedName("is_show")
    private int isShow;
    @SerializedName("route_url")
    private String routeUrl;
    @SerializedName("city_type")
    private int cityType;

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityPinyin() {
        return cityPinyin;
    }

    public void setCityPinyin(String cityPinyin) {
        this.cityPinyin = cityPinyin;
    }

    public String getCityPyabbr() {
        return cityPyabbr;
    }

    public void setCityPyabbr(String cityPyabbr) {
        this.cityPyabbr = cityPyabbr;
    }

    public int getCitySort() {
        return citySort;
    }

    public void setCitySort(int citySort) {
        this.citySort = citySort;
    }

    public int getBetaStatus() {
        return betaStatus;
    }

    public void setBetaStatus(int betaStatus) {
        this.betaStatus = betaStatus;
    }

    public String getCityDesc() {
        return cityDesc;
    }

    public void setCityDesc(String cityDesc) {
        this.cityDesc = cityDesc;
    }

    public int getIsShow() {
        return isShow;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }

    public String getRouteUrl() {
        return routeUrl;
    }

    public void setRouteUrl(String routeUrl) {
        this.routeUrl = routeUrl;
    }

    public int getCityType() {
        return cityType;
    }

    public void setCityType(int cityType) {
        this.cityType = cityType;
    }

    /**
     * Builds a one-line debug text of all eleven fields. String values are wrapped in single
     * quotes except routeUrl, which is unquoted and printed under the label routerUrl; a null
     * string prints as null.
     */
    @Override
    public String toString() {
        return "SupportCityInfo{" +
                "cityId=" + cityId +
                ", cityCode='" + cityCode + '\'' +
                ", cityName='" + cityName + '\'' +
                ", cityPinyin='" + cityPinyin + '\'' +
                ", cityPyabbr='" + cityPyabbr + '\'' +
                ", citySort=" + citySort +
                ", betaStatus=" + betaStatus +
                ", cityDesc='" + cityDesc + '\'' +
                ", isShow=" + isShow +
                ", routerUrl=" + routeUrl +
                ", cityType=" + cityType +
                '}';
    }
}
