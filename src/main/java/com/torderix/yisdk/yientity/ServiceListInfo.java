/*
 * Gson-mapped bean for one card service entry: each SerializedName maps a snake_case JSON key to
 * the camelCase field, and every field is a String, so numeric or flag values arrive as text.
 * Values reach it only through Gson or the setters, and YXCityInfo holds a list of these entries.
 */
package com.torderix.yisdk.yientity;

import com.google.gson.annotations.SerializedName;

public class ServiceListInfo {
    @SerializedName("card_desc")
    private String cardDesc;
    @SerializedName("card_en_name")
    private String cardEnName;
    @SerializedName("card_id")
    private String cardId;
    @SerializedName("card_name")
    private String cardName;
    @SerializedName("card_status")
    private String cardStatus;
    @SerializedName("logo_url")
    private String logoUrl;
    @SerializedName("need_register")
    private String needRegister;
    @SerializedName("open_status")
    private String openStatus;
    /**
     * The same key also exists at city level in YXCityInfo; getServiceList copies the city's value
     * into this field when it builds its placeholder entry.
     */
    @SerializedName("service_scope")
    private String serviceScope;
    /**
     * Has no SerializedName, so it binds under its own field name; getServiceList in YXCityInfo fills it
     * with "01" for the placeholder entry.
     */
    private String status;

    /**
     * Gson can use this no-argument constructor when creating instances, so fields absent from the
     * JSON stay null.
     */
    public ServiceListInfo() {
    }

    public String getCardDesc() {
        return this.cardDesc;
    }

    public String getCardEnName() {
        return this.cardEnName;
    }

    public String getCardId() {
        return this.cardId;
    }

    public String getCardName() {
        return this.cardName;
    }

    public String getCardStatus() {
        return this.cardStatus;
    }

    public String getLogoUrl() {
        return this.logoUrl;
    }

    public String getNeedRegister() {
        return this.needRegister;
    }

    public String getOpenStatus() {
        return this.openStatus;
    }

    public String getServiceScope() {
        return this.serviceScope;
    }

    public String getStatus() {
        return this.status;
    }

    public void setCardDesc(String cardDesc) {
        this.cardDesc = cardDesc;
    }

    public void setCardEnName(String cardEnName) {
        this.cardEnName = cardEnName;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public void setCardStatus(String cardStatus) {
        this.cardStatus = cardStatus;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setNeedRegister(String needRegister) {
        this.needRegister = needRegister;
    }

    public void setOpenStatus(String openStatus) {
        this.openStatus = openStatus;
    }

    public void setServiceScope(String serviceScope) {
        this.serviceScope = serviceScope;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
