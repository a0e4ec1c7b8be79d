/*
 * Gson-mapped bean for a user's secret material: a public and a private secret, an sm2 user id,
 * user data with a separately stored length, a business user id and an array of voucher numbers.
 * Each field maps to the JSON key named in its annotation. Some Java names differ from their keys;
 * for example, userDataLen is read from "userData5Length" and bizUserId from "biz_user_id".
 */
package com.torderix.newsdk.qrcode.entity;

import com.google.gson.annotations.SerializedName;

public class UserSecret {

    /**
     * 用户公钥
     */
    @SerializedName(value = "public_secret")
    private String publicSecret;

    /**
     * 用户密钥
     */
    @SerializedName(value = "private_secret")
    private String privateSecret;

    /**
     * sm2用户标识
     */
    @SerializedName(value = "sm2_userid")
    private String sm2Userid;

    /**
     * 用户数据
     */
    @SerializedName(value = "userData")
    private String userData;

    /**
     * 用户数据长度
     */
    @SerializedName(value = "userData5Length")
    private int userDataLen;


    /**
     * 业务用户id
     */
    @SerializedName(value = "biz_user_id")
    private String bizUserId;

    /**
     * 凭证号列表
     */
    @SerializedName(value = "voucher_no_list")
    private String[] voucherNoList;


    public String getSm2Userid() {
        return sm2Userid;
    }

    public String getUserData() {
        return userData;
    }

    public void setUserData(String userData) {
        this.userData = userData;
    }

    public void setSm2Userid(String sm2Userid) {
        this.sm2Userid = sm2Userid;
    }

    public String getBizUserId() {
        return bizUserId;
    }

    public void setBizUserId(String bizUserId) {
        this.bizUserId = bizUserId;
    }

    /**
     * Returns the array itself, so a caller that writes into it changes this object. It stays null
     * when the JSON has no voucher_no_list key.
     */
    public String[] getVoucherNoList() {
        return voucherNoList;
    }

    public void setVoucherNoList(String[] voucherNoList) {
        this.voucherNoList = voucherNoList;
    }

    public String getPublicSecret() {
        return publicSecret;
    }

    public void setPublicSecret(String publicSecret) {
        this.publicSecret = publicSecret;
    }

    public String getPrivateSecret() {
        return privateSecret;
    }

    public void setPrivateSecret(String privateSecret) {
        this.privateSecret = privateSecret;
    }

    /**
     * The length is its own field and is not computed from userData, so nothing here keeps the two
     * consistent.
     */
    public int getUserDataLen() {
        return userDataLen;
    }

    public void setUserDataLen(int userDataLen) {
        this.userDataLen = userDataLen;
    }
}
