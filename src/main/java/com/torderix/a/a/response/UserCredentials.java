/*
 * Holds a user's credential payload read by Gson: an SM2 user id, a business user id, voucher
 * numbers, a public and a private secret, user data and an int length field. Every member has a
 * getter and no setter, so values come only from deserialization.
 */
package com.torderix.a.a.response;

import com.google.gson.annotations.SerializedName;

public class UserCredentials {
    @SerializedName("sm2_userid")
    private String sm2UserId;

    @SerializedName("biz_user_id")
    private String bizUserId;

    @SerializedName("voucher_no_list")
    private String[] voucherNoList;

    @SerializedName("public_secret")
    private String publicSecret;

    @SerializedName("private_secret")
    private String privateSecret;

    /**
     * These two keys are camelCase, unlike the snake_case keys above, so the JSON must spell them
     * exactly this way.
     */
    @SerializedName("userData")
    private String userData;

    @SerializedName("userData5Length")
    private int userData5Length;


    public String getUserData(){
        return this.userData;
    }

    public String getSm2UserId() {
        return sm2UserId;
    }

    public String getBizUserId() {
        return bizUserId;
    }

    /**
     * Returns the parsed array itself, so writes by a caller change this object. It is null when
     * voucher_no_list is absent.
     */
    public String[] getVoucherNoList() {
        return voucherNoList;
    }

    public String getPublicSecret(){
        return this.publicSecret;
    }

    public String getPrivateSecret(){
        return this.privateSecret;
    }

    public int getUserData5Length(){
        return this.userData5Length;
    }
}
