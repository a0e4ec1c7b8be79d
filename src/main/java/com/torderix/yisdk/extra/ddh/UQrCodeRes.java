/*
 * Data holder for the QR code payload, filled by Gson from the "result" object of UQrCodeResult
 * and passed to IDDHGetQrCodeStart.getQrCodeContinue. Each field has a @SerializedName equal to
 * its JSON key, so renaming a Java field keeps the mapping but editing an annotation breaks it.
 * The fields are public and most also have getters and setters, so both routes reach the same
 * values.
 */
package com.torderix.yisdk.extra.ddh;

import com.google.gson.annotations.SerializedName;

public class UQrCodeRes {
    @SerializedName("accountCertCode")
    public String accountCertCode;
    @SerializedName("accountToken")
    public String accountToken;
    @SerializedName("cardType")
    public String cardType;
    @SerializedName("channelMac")
    public String channelMac;
    @SerializedName("dataMac")
    public String dataMac;
    @SerializedName("desc")
    public String desc;
    @SerializedName("factor")
    public String factor;
    /**
     * Kept as a string rather than a boolean, so a JSON true arrives here as the text "true" and
     * callers must compare strings.
     */
    @SerializedName("hideTopRightMenu")
    public String hideTopRightMenu;
    @SerializedName("metroUid")
    public String metroUid;
    @SerializedName("mobile")
    public String mobile;
    @SerializedName("processKey")
    public String processKey;
    /**
     * The only field with no getter or setter, so code reads it directly.
     */
    @SerializedName("qrcode_data")
    public String qrcode_data;
    /**
     * Stored as a string: Gson reads a JSON number such as 30 into this field as "30", so any
     * caller using it as a number must parse it first.
     */
    @SerializedName("refreshInterval")
    public String refreshInterval;
    @SerializedName("remark")
    public String remark;

    public String getAccountCertCode() {
        return this.accountCertCode;
    }

    public String getAccountToken() {
        return this.accountToken;
    }

    public String getCardType() {
        return this.cardType;
    }

    public String getChannelMac() {
        return this.channelMac;
    }

    public String getDataMac() {
        return this.dataMac;
    }

    public String getDesc() {
        return this.desc;
    }

    public String getFactor() {
        return this.factor;
    }

    public String getHideTopRightMenu() {
        return this.hideTopRightMenu;
    }

    public String getMetroUid() {
        return this.metroUid;
    }

    public String getMobile() {
        return this.mobile;
    }

    public String getProcessKey() {
        return this.processKey;
    }

    public String getRefreshInterval() {
        return this.refreshInterval;
    }

    public String getRemark() {
        return this.remark;
    }

    public void setAccountCertCode(String accountCertCode) {
        this.accountCertCode = accountCertCode;
    }

    public void setAccountToken(String accountToken) {
        this.accountToken = accountToken;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setChannelMac(String channelMac) {
        this.channelMac = channelMac;
    }

    public void setDataMac(String dataMac) {
        this.dataMac = dataMac;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setFactor(String factor) {
        this.factor = factor;
    }

    public void setHideTopRightMenu(String hideTopRightMenu) {
        this.hideTopRightMenu = hideTopRightMenu;
    }

    public void setMetroUid(String metroUid) {
        this.metroUid = metroUid;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setProcessKey(String processKey) {
        this.processKey = processKey;
    }

    public void setRefreshInterval(String refreshInterval) {
        this.refreshInterval = refreshInterval;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
