package com.torderix.yisdk.yientity;

import com.torderix.sdk.support.json.bind.annotation.JsonName;

/**
 * JSON-bound entry of a city's service list; every field is kept as a string, including status
 * flags.
 */
public class ServiceListInfo {
    @JsonName(name = "card_desc")
    private String cardDesc;
    @JsonName(name = "card_en_name")
    private String cardEnName;
    @JsonName(name = "card_id")
    private String cardId;
    @JsonName(name = "card_name")
    private String cardName;
    @JsonName(name = "card_status")
    private String cardStatus;
    @JsonName(name = "logo_url")
    private String logoUrl;
    @JsonName(name = "need_register")
    private String needRegister;
    @JsonName(name = "open_status")
    private String openStatus;
    @JsonName(name = "service_scope")
    private String serviceScope;
    /**
     * Has no JsonName, so it binds under its own field name; getServiceList in YXCityInfo fills it
     * with "01" for the placeholder entry.
     */
    private String status;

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
