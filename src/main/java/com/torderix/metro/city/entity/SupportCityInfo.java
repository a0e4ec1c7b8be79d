/*
 * Holds one supported city as read from the bundled open_cities.json asset or from the cached
 * list, with Gson binding snake_case keys to fields through @SerializedName. DataUtil stores lists
 * of it as JSON and reads them back. Its fields match DownloadCityInfo, except that is_show is a
 * boolean here.
 */
package com.torderix.metro.city.entity;

import com.google.gson.annotations.SerializedName;

public class SupportCityInfo {

    /**
     * Gson uses the annotated key both when parsing and when DataUtil calls toJson, so the cached
     * JSON keeps the same snake_case keys as the asset input.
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
     * Gson reads a JSON boolean into this field. The accessor pair is isShow and setShow rather
     * than getIsShow, so code written against DownloadCityInfo's int version does not carry over.
     */
    @SerializedName("is_show")
    private boolean isShow;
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

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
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
     * Prints every field for debugging. String values are quoted except routeUrl, which appears
     * under the label routerUrl.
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
