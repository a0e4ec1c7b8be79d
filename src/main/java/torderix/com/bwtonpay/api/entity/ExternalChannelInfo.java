/*
 * Describes one external payment method with its binding, channel, payability and authorization
 * status, and supplies a fallback message for an unusable method.
 */
package torderix.com.bwtonpay.api.entity;

import android.text.TextUtils;

public class ExternalChannelInfo {

    private String name;
    private String external_id;
    private int bind_status;
    private int pay_channel;
    private int can_pay;
    private String not_support_desc;
    private boolean auth_status;
    private String logo_url;

    /**
     * False only when bind_status equals 105; every other value, including the default 0, gives
     * true.
     */
    public boolean isAbleToUse(){
        return bind_status!=105? true:false;
    }

    public int getBindStatus() {
        return bind_status;
    }

    public void setBindStatus(int bind_status) {
        this.bind_status = bind_status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExternalId() {
        return external_id;
    }

    public void setExternalId(String external_id) {
        this.external_id = external_id;
    }

    public int getPayChannel() {
        return pay_channel;
    }

    public void setPayChannel(int pay_channel) {
        this.pay_channel = pay_channel;
    }

    public int getCanPay() {
        return can_pay;
    }

    public void setCanPay(int can_pay) {
        this.can_pay = can_pay;
    }

    /**
     * When not_support_desc is null or empty, this returns a fixed message saying the bank card is
     * no longer valid and another payment method should be chosen.
     */
    public String getNotSupportDesc() {
        if (TextUtils.isEmpty(not_support_desc)) {
            return "该银行卡已失效，请选择其他支付方式";
        }

        return not_support_desc;
    }

    public void setNotSupportDesc(String not_support_desc) {
        this.not_support_desc = not_support_desc;
    }

    public boolean isAuthStatus() {
        return auth_status;
    }

    public void setAuthStatus(boolean authStatus) {
        this.auth_status = authStatus;
    }

    public String getLogo_url() {
        return logo_url;
    }

    public void setLogo_url(String logo_url) {
        this.logo_url = logo_url;
    }
}
