/*
 * A Parcelable holder for the values of a parking payment, passed between Android components. Its
 * amount, business type, service, trade number, product, timeout, merchant and notify fields match
 * parameters of PayApi.toCreateParkPay. getCallBack merges two callback fields into one value.
 * writeToParcel and the Parcel constructor must handle the fields in exactly the same order.
 */
package torderix.com.bwtonpay.api.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 停车订单实体
 */
public class ParkOrderEntity implements Parcelable {
    private String amount;
    private String businessType;
    private String serviceId;
    private String bizTradeNo;
    private String productName;
    private String freeMoney;
    private String timeoutExpress;
    private String merchantId;
    private String notifyUrl;
    /*取值时只有callBackUrl为空的时候才采用callBack字段*/
    private String callBack;
    private String callBackUrl;
    private String ticketOrderId;


    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getBizTradeNo() {
        return bizTradeNo;
    }

    public void setBizTradeNo(String bizTradeNo) {
        this.bizTradeNo = bizTradeNo;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getFreeMoney() {
        return freeMoney;
    }

    public void setFreeMoney(String freeMoney) {
        this.freeMoney = freeMoney;
    }

    public String getTimeoutExpress() {
        return timeoutExpress;
    }

    public void setTimeoutExpress(String timeoutExpress) {
        this.timeoutExpress = timeoutExpress;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getTicketOrderId() {
        return ticketOrderId;
    }

    public void setTicketOrderId(String ticketOrderId) {
        this.ticketOrderId = ticketOrderId;
    }

    /**
     * Returns callBackUrl unless it is null or empty, otherwise callBack. For example, callBackUrl
     * "a" and callBack "b" give "a"; callBackUrl null and callBack "b" give "b".
     */
    public String getCallBack() {
        return TextUtils.isEmpty(callBackUrl)?callBack:callBackUrl;
    }

    public void setCallBack(String callBack) {
        this.callBack = callBack;
    }

    /**
     * Returns the raw field, without the fallback that getCallBack applies.
     */
    public String getCallBackUrl() {
        return callBackUrl;
    }

    public void setCallBackUrl(String callBackUrl) {
        this.callBackUrl = callBackUrl;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order sets the wire format. ticketOrderId is written eighth, after
        // timeoutExpress, not in declaration order. Any new field must go at the same position
        // here and in the Parcel constructor, or every later field would be read into the wrong
        // slot.
        dest.writeString(this.amount);
        dest.writeString(this.businessType);
        dest.writeString(this.serviceId);
        dest.writeString(this.bizTradeNo);
        dest.writeString(this.productName);
        dest.writeString(this.freeMoney);
        dest.writeString(this.timeoutExpress);
        dest.writeString(ticketOrderId);
        dest.writeString(this.merchantId);
        dest.writeString(this.notifyUrl);
        dest.writeString(this.callBack);
        dest.writeString(this.callBackUrl);
    }

    /**
     * The no-argument constructor lets callers fill the entity through setters.
     */
    public ParkOrderEntity() {
    }

    /**
     * Reads the strings back in the same order writeToParcel wrote them.
     */
    protected ParkOrderEntity(Parcel in) {
        this.amount = in.readString();
        this.businessType = in.readString();
        this.serviceId = in.readString();
        this.bizTradeNo = in.readString();
        this.productName = in.readString();
        this.freeMoney = in.readString();
        this.timeoutExpress = in.readString();
        this.ticketOrderId = in.readString();
        this.merchantId = in.readString();
        this.notifyUrl = in.readString();
        this.callBack = in.readString();
        this.callBackUrl = in.readString();
    }

    /**
     * Android looks up this field by the name CREATOR to rebuild instances and arrays from a
     * Parcel.
     */
    public static final Creator<ParkOrderEntity> CREATOR = new Creator<ParkOrderEntity>() {
        @Override
        public ParkOrderEntity createFromParcel(Parcel source) {
            return new ParkOrderEntity(source);
        }

        @Override
        public ParkOrderEntity[] newArray(int size) {
            return new ParkOrderEntity[size];
        }
    };
}
