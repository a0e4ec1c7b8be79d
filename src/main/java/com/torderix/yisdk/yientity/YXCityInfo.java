/*
 * Gson-mapped bean for a city, with its country and province codes and names, a service scope and
 * the list of services offered there. The getters return the stored fields unchanged, except
 * getServiceList, which substitutes a one-entry placeholder list when no services were supplied.
 */
package com.torderix.yisdk.yientity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class YXCityInfo {
    @SerializedName("city_id")
    private String cityCode;
    @SerializedName("city_name")
    private String cityName;
    @SerializedName("country_code")
    private String countryCode;
    @SerializedName("country_name")
    private String countryName;
    /**
     * Accepts either "provice_code" or "provice_id" from JSON; if both keys appear, Gson keeps the
     * value read last.
     */
    @SerializedName(value = "provice_code", alternate = "provice_id")
    private String proviceCode;
    @SerializedName("provice_name")
    private String proviceName;
    @SerializedName("service_list")
    private List<ServiceListInfo> serviceList;
    @SerializedName("service_scope")
    private String serviceScope;

    public YXCityInfo() {
    }

    public String getCityCode() {
        return this.cityCode;
    }

    public String getCityName() {
        return this.cityName;
    }

    public String getCountryCode() {
        return this.countryCode;
    }

    public String getCountryName() {
        return this.countryName;
    }

    public String getProviceCode() {
        return this.proviceCode;
    }

    public String getProviceName() {
        return this.proviceName;
    }

    public List<ServiceListInfo> getServiceList() {

        // A null or empty list, whether from JSON or from setServiceList, is replaced by a new
        // list holding one entry with the city's current serviceScope and status "01"; e.g. scope
        // "A" with no services yields [{serviceScope "A", status "01"}]. The replacement is stored
        // in the field, so a later setServiceScope does not update that entry, while
        // setServiceList replaces the whole list.
        if (serviceList == null || serviceList.isEmpty()) {
            serviceList = new ArrayList<>();
            ServiceListInfo serviceListInfo = new ServiceListInfo();
            serviceListInfo.setServiceScope(serviceScope);
            serviceListInfo.setStatus("01");
            serviceList.add(serviceListInfo);
        }

        return this.serviceList;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setProviceCode(String proviceCode) {
        this.proviceCode = proviceCode;
    }

    public void setProviceName(String proviceName) {
        this.proviceName = proviceName;
    }

    public void setServiceList(List<ServiceListInfo> serviceList) {
        this.serviceList = serviceList;
    }

    public void setServiceScope(String serviceScope) {
        this.serviceScope = serviceScope;
    }
}
