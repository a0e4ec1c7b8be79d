/*
 * Gson fills the annotated fields from their JSON keys; duration has no annotation, so its key is
 * the field name itself. needRefresh, chargeSequences and duration also have setters, so a cached
 * result can be changed after parsing, while the other fields are read-only.
 */
package com.torderix.metro.ridecodebysdk.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of app/qrcode/preValidate, parsed with Gson and cached by RideCodeDataHelper. Duration is
 * in hours and kept as the server's string; refresh time is in seconds.
 */
public class ValidateResult {
    /**
     * These keys must match the server's JSON exactly; renaming a Java field is harmless, but
     * changing a key is not.
     */
    @SerializedName(value = "balance")
    private String balance;
    @SerializedName(value = "times")
    private String times;
    @SerializedName(value = "icon_url")
    private String iconUrl;
    @SerializedName(value = "pay_type")
    private String payType;
    /**
     * A missing refresh_time stays 0, and the two booleans stay false when absent.
     */
    @SerializedName(value = "refresh_time")
    private int refreshTime;
    @SerializedName(value = "need_refresh")
    private boolean needRefresh;
    @SerializedName(value = "trip_validate_res")
    private boolean tripValidateRes;
    /**
     * Null when the response has no chargeSequences object.
     */
    @SerializedName(value = "chargeSequences")
    private ChargeSequences chargeSequences;
    private String duration;

    public String getBalance() {
        return balance;
    }

    public String getTimes() {
        return times;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getPayType() {
        return payType;
    }

    public int getRefreshTime() {
        return refreshTime;
    }

    public boolean isNeedRefresh() {
        return needRefresh;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    public boolean isTripValidateRes() {
        return tripValidateRes;
    }

    public ChargeSequences getChargeSequences() {
        return chargeSequences;
    }

    public void setChargeSequences(ChargeSequences chargeSequences) {
        this.chargeSequences = chargeSequences;
    }

    /**
     * Hours; an empty or non-numeric duration counts as 0, so the cached result is not valid.
     */
    public double getDuration() {
        // parseDouble trims surrounding blanks, so " 2 " gives 2.0, and it accepts "NaN", which is
        // returned as NaN rather than 0.
        if (TextUtils.isEmpty(duration)) {
            return 0;
        }
        try {
            return Double.parseDouble(duration);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    /**
     * Its three fields are strings as the server sends them, each with a setter.
     */
    public static class ChargeSequences {
        @SerializedName(value = "account_id")
        private String accountId;
        @SerializedName(value = "charge_type")
        private String chargeType;
        @SerializedName(value = "charge_name")
        private String chargeName;

        public String getAccountId() {
            return accountId;
        }

        public void setAccountId(String accountId) {
            this.accountId = accountId;
        }

        public String getChargeType() {
            return chargeType;
        }

        public void setChargeType(String chargeType) {
            this.chargeType = chargeType;
        }

        public String getChargeName() {
            return chargeName;
        }

        public void setChargeName(String chargeName) {
            this.chargeName = chargeName;
        }
    }
}
