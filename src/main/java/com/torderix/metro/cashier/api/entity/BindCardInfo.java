/*
 * Gson model of a bound bank card offered as a payment option, with @SerializedName mapping the
 * snake_case JSON keys to the fields. The getters turn integer flags into booleans, and authType
 * has only a setter.
 */
package com.torderix.metro.cashier.api.entity;

import com.google.gson.annotations.SerializedName;

public class BindCardInfo {
    @SerializedName("name")
    private String name;
    @SerializedName("bind_card_id")
    private String bindCardId;
    @SerializedName("logo_url")
    private String logoUrl;
    @SerializedName("card_type")
    private int cardType;
    @SerializedName("pay_channel")
    private int payChannel;
    /**
     * The flag is stored as the raw int, and getCanPay is true only for 1, so 0, 2 or a missing
     * key (read as 0) all mean not payable.
     */
    @SerializedName("can_pay")
    private int canPay;
    /**
     * The default of 1 survives when the JSON lacks auth_type, because the implicit no-arg
     * constructor runs before Gson sets fields. needSendSMSCode is therefore true by default.
     */
    @SerializedName("auth_type")
    private int authType = 1;
    @SerializedName("not_support_desc")
    private String notSupportDesc;
    @SerializedName("discount_desc")
    private String discountDesc;

    @SerializedName("card_no")
    private String cardNo;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBindCardId() {
        return bindCardId;
    }

    public void setBindCardId(String bindCardId) {
        this.bindCardId = bindCardId;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public int getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(int payChannel) {
        this.payChannel = payChannel;
    }



    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public boolean getCanPay() {
        return canPay == 1;
    }

    /**
     * The setter takes the int flag, so write 1 to make getCanPay return true.
     */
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

    /**
     * True only when authType is 1; any other value the server sends turns it off.
     */
    public boolean needSendSMSCode(){
        return authType == 1;
    }

    public void setAuthType(int authType) {
        this.authType = authType;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }
}
