/*
 * Carries the payment account chosen for an order, with Gson mapping each field from its
 * snake_case key, and derives usability from bindStatus.
 */
package com.torderix.metro.wallet.api.entity;

import com.google.gson.annotations.SerializedName;

public class PayOrderResult {

    /**
     * Kept as a String, unlike the long externalId in the account list entity, so the id passes
     * through without numeric parsing.
     */
    @SerializedName("account_id")
    private String accountId;

    @SerializedName("charge_type")
    private int chargeType;

    @SerializedName("charge_name")
    private String chargeName;

    @SerializedName("bind_status")
    private int bindStatus;

    @SerializedName("abate_desc")
    private String abateDesc;

    public String getAbateDesc() {
        return abateDesc;
    }

    public void setAbateDesc(String abateDesc) {
        this.abateDesc = abateDesc;
    }

    /**
     * Same check as AccountListEntityResult.isAbleToUse: false only when bindStatus is 105, so an
     * absent bind_status, left at 0, counts as usable.
     */
    public boolean isAbleToUse(){
        return bindStatus != 105;
    }
    public int getBindStatus() {
        return bindStatus;
    }

    public void setBindStatus(int bindStatus) {
        this.bindStatus = bindStatus;
    }

    
    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public int getChargeType() {
        return chargeType;
    }

    public void setChargeType(int chargeType) {
        this.chargeType = chargeType;
    }

    public String getChargeName() {
        return chargeName;
    }

    public void setChargeName(String chargeName) {
        this.chargeName = chargeName;
    }
}
