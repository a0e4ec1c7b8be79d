/*
 * Holds the thirteen string fields of a cashier order and moves them two ways. Gson fills them
 * from JSON under the snake_case names or, through alternate, the camelCase ones. Parcelable
 * writes and reads them in one fixed order, so the object can travel in an Intent or Bundle. Every
 * field is a nullable String, amounts included, so no number parsing happens here.
 */
package com.torderix.metro.cashier.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The order the cashier pays (amounts in fen, as strings): handed over as the Parcelable "cashier_data_key", or as
 * the JSON strings "orderInfo" / "params" (snake_case keys, camelCase also read).
 */
public class CashierOrderParamsEntity implements Parcelable {
    /**
     * The value is the name Gson writes, while alternate names are accepted only on read, so
     * serializing back always gives snake_case keys. When a JSON object has both forms, the one
     * appearing later wins.
     */
    @SerializedName(value = "out_trade_no", alternate = "outTradeNo")
    private String outTradeNo;
    @SerializedName(value = "trade_no", alternate = "tradeNo")
    private String tradeNo;
    @SerializedName(value = "trade_type", alternate = "tradeType")
    private String tradeType;
    @SerializedName(value = "service_id", alternate = "serviceId")
    private String serviceId;
    @SerializedName(value = "city_id", alternate = "cityId")
    private String cityId;
    @SerializedName(value = "merchant_id", alternate = "merchantId")
    private String merchantId;
    /**
     * Has no alternate, because its snake and camel forms are the same word.
     */
    @SerializedName("subject")
    private String subject;
    /**
     * Kept as a string like the other amounts, so a value such as 100 stays "100" and any
     * arithmetic needs an explicit parse.
     */
    @SerializedName(value = "total_amount", alternate = "totalAmount")
    private String totalAmount;
    @SerializedName(value = "discountable_amount", alternate = "discountableAmount")
    private String discountableAmount;
    @SerializedName(value = "trade_num", alternate = "tradeNum")
    private String tradeNum;
    @SerializedName(value = "product_id", alternate = "productId")
    private String productId;
    @SerializedName(value = "notify_url", alternate = "notifyUrl")
    private String notifyUrl;
    @SerializedName(value = "call_back_url", alternate = "callBackUrl")
    private String callBackUrl;

    /**
     * The no-argument constructor lets Gson and callers build an empty order and fill it through
     * the setters.
     */
    public CashierOrderParamsEntity() {
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public String getTradeType() {
        return tradeType;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getDiscountableAmount() {
        return discountableAmount;
    }

    public void setDiscountableAmount(String discountableAmount) {
        this.discountableAmount = discountableAmount;
    }

    public String getTradeNum() {
        return tradeNum;
    }

    public void setTradeNum(String tradeNum) {
        this.tradeNum = tradeNum;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getCallBackUrl() {
        return callBackUrl;
    }

    public void setCallBackUrl(String callBackUrl) {
        this.callBackUrl = callBackUrl;
    }

    /**
     * Reads in exactly the order writeToParcel writes. readString returns null for a null written
     * by writeString, so unset fields survive the round trip. A new field must go at the same
     * position in both methods, or every later field shifts by one.
     */
    protected CashierOrderParamsEntity(Parcel in) {
        outTradeNo = in.readString();
        tradeNo = in.readString();
        tradeType = in.readString();
        serviceId = in.readString();
        cityId = in.readString();
        merchantId = in.readString();
        subject = in.readString();
        totalAmount = in.readString();
        discountableAmount = in.readString();
        tradeNum = in.readString();
        productId = in.readString();
        notifyUrl = in.readString();
        callBackUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nulls are written too, so all thirteen slots are always present and the reader never
        // gets out of step.
        dest.writeString(outTradeNo);
        dest.writeString(tradeNo);
        dest.writeString(tradeType);
        dest.writeString(serviceId);
        dest.writeString(cityId);
        dest.writeString(merchantId);
        dest.writeString(subject);
        dest.writeString(totalAmount);
        dest.writeString(discountableAmount);
        dest.writeString(tradeNum);
        dest.writeString(productId);
        dest.writeString(notifyUrl);
        dest.writeString(callBackUrl);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by Parcelable: the framework finds this static CREATOR field by name to rebuild the
     * object from a Parcel and to make arrays of it.
     */
    public static final Creator<CashierOrderParamsEntity> CREATOR = new Creator<CashierOrderParamsEntity>() {
        @Override
        public CashierOrderParamsEntity createFromParcel(Parcel in) {
            return new CashierOrderParamsEntity(in);
        }

        @Override
        public CashierOrderParamsEntity[] newArray(int size) {
            return new CashierOrderParamsEntity[size];
        }
    };
}
