/*
 * Gson model of one payment channel option, mapped from snake_case JSON through @SerializedName.
 * It follows the same flag rules as BindCardInfo but carries a payChannelSub string and an int
 * balance instead of a card id and card number.
 */
package com.torderix.metro.cashier.api.entity;

import com.google.gson.annotations.SerializedName;

public class ChannelInfo {

    @SerializedName("name")
    private String name;
    @SerializedName("pay_channel")
    private int payChannel;
    @SerializedName("pay_channel_sub")
    private String payChannelSub;
    @SerializedName("logo_url")
    private String logoUrl;
    /**
     * An int, so a missing key reads as 0; this class fixes no unit for it.
     */
    @SerializedName("balance")
    private int balance;
    @SerializedName("can_pay")
    private int canPay;
    /**
     * Stays 1 when the JSON omits auth_type, because Gson runs the implicit no-arg constructor
     * first; needSendSMSCode then returns true.
     */
    @SerializedName("auth_type")
    private int authType = 1;
    @SerializedName("not_support_desc")
    private String notSupportDesc;
    @SerializedName("discount_desc")
    private String discountDesc;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(int payChannel) {
        this.payChannel = payChannel;
    }

    public String getPayChannelSub() {
        return payChannelSub;
    }

    public void setPayChannelSub(String payChannelSub) {
        this.payChannelSub = payChannelSub;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    /**
     * True only for the value 1, so a 0 from a missing key reads as not payable.
     */
    public boolean getCanPay() {
        return canPay == 1;
    }

    public void setCanPay(int canPay) {
        this.canPay = canPay;
    }

    public String getNotSupportDesc() {
        return notSupportDesc;
    }

    public void setNotSupportDesc(String notSupportDesc) {
        this.notSupportDesc = notSupportDesc;
    }

    public String getDiscountDesc() {
        return discountDesc;
    }

    public void setDiscountDesc(String discountDesc) {
        this.discountDesc = discountDesc;
    }

    public boolean needSendSMSCode(){
        return authType == 1;
    }

    public void setAuthType(int authType) {
        this.authType = authType;
    }

}
