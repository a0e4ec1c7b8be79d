/*
 * Holds one account entry bound from JSON by Gson, each field taken from the snake_case key in its
 * @SerializedName, and lets it cross Android component boundaries as a Parcelable. isAbleToUse
 * derives a yes or no from bindStatus. Parceling goes out through writeToParcel and comes back in
 * through CREATOR and the protected Parcel constructor, which must read values in exactly the
 * order and types they were written.
 */
package com.torderix.metro.wallet.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AccountListEntityResult implements Parcelable {

    @SerializedName("external_id")
    private long externalId;

    @SerializedName("account_name")
    private String accountName;

    @SerializedName("account_no")
    private String accountNo;

    @SerializedName("account_type_name")
    private String accountTypeName;

    @SerializedName("account_type")
    private int accountType;


    @SerializedName("bind_status")
    private int bindStatus;

    @SerializedName("logo_url")
    private String logoUrl;

    @SerializedName("external_code")
    private String externalCode;

    @SerializedName("return_info")
    private String returnInfo;

    /**
     * Boxed Integer, so it stays null when has_quick_pay is absent from the JSON instead of
     * becoming 0; unboxing the result of getHasQuickPay into an int throws NullPointerException in
     * that case.
     */
    @SerializedName("has_quick_pay")
    private Integer hasQuickPay;

    public String getReturnInfo() {
        return returnInfo;
    }

    public void setReturnInfo(String returnInfo) {
        this.returnInfo = returnInfo;
    }

    /**
     * False only when bindStatus is 105; any other value, including the 0 left when bind_status is
     * absent, gives true.
     */
    public boolean isAbleToUse() {
        return bindStatus != 105;
    }

    public int getBindStatus() {
        return bindStatus;
    }

    public void setBindStatus(int isActive) {
        this.bindStatus = isActive;
    }

    public long getExternalId() {
        return externalId;
    }

    public void setExternalId(long externalId) {
        this.externalId = externalId;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getAccountTypeName() {
        return accountTypeName;
    }

    public void setAccountTypeName(String accountTypeName) {
        this.accountTypeName = accountTypeName;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public String getExternalCode() {
        return externalCode;
    }

    public void setExternalCode(String externalCode) {
        this.externalCode = externalCode;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }


    public Integer getHasQuickPay() {
        return hasQuickPay;
    }

    public void setHasQuickPay(Integer hasQuickPay) {
        this.hasQuickPay = hasQuickPay;
    }


    /////////////////////////////////////////////////////////////////////
    // 序列化
    /////////////////////////////////////////////////////////////////////

    public static final Parcelable.Creator<AccountListEntityResult> CREATOR = new Parcelable.Creator<AccountListEntityResult>() {
        @Override
        public AccountListEntityResult createFromParcel(Parcel source) {
            return new AccountListEntityResult(source);
        }

        @Override
        public AccountListEntityResult[] newArray(int size) {
            return new AccountListEntityResult[size];
        }
    };

    /**
     * Returns 0 because no field holds a file descriptor, the only content flag Parcelable
     * defines.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format: one long, three strings, one int, then two strings. Any
        // field added or moved here must change the same way in the Parcel constructor, or every
        // later read shifts onto the wrong value.
        dest.writeLong(externalId);
        dest.writeString(accountName);
        dest.writeString(accountNo);
        dest.writeString(accountTypeName);
        dest.writeInt(accountType);
        dest.writeString(logoUrl);
        dest.writeString(externalCode);
    }

    public AccountListEntityResult() {

    }

    /**
     * Protected, so only CREATOR and subclasses build an instance from a parcel; each read mirrors
     * a write in writeToParcel, step for step.
     */
    protected AccountListEntityResult(Parcel in) {
        externalId = in.readLong();
        accountName = in.readString();
        accountNo = in.readString();
        accountTypeName = in.readString();
        accountType = in.readInt();
        logoUrl = in.readString();
        externalCode = in.readString();
    }
}
