/*
 * Plain mutable holder for a QR ride code response. It covers the code data, refresh time, icon,
 * pay type, balance, remaining rides, an error message and a nested ChargeSequences with account
 * and charge fields. There is no logic here; every member is a getter or setter pair.
 */
package com.torderix.metro.ridecodebysdk.entity;

public class QrCodeResult {

    private String inorout_notice;
    /**
     * Unset int fields stay at Java's default of 0, so a missing value reads the same as a real 0.
     */
    private int inorout;
    // 信用码二维码
    private String qrcode_data;
    // 信用码失效的时间 /单位:秒
    private int refresh_time;
    // 二维码Icon
    private String icon_url;
    // 信用码支付的情况
    private String pay_type;
    //押金信息
    private ChargeSequences chargeSequences;

    //余额
    private int balance;
    //剩余乘车次数
    private int times;
    //二维码失败的异常信息
    private String errorMsg;

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public ChargeSequences getChargeSequences() {
        return chargeSequences;
    }

    public void setChargeSequences(ChargeSequences chargeSequencesBean) {
        // The given object's reference is stored as is, so later changes to it show through this
        // result.
        this.chargeSequences = chargeSequencesBean;
    }

    public String getInorout_notice() {
        return inorout_notice;
    }

    public void setInorout_notice(String inorout_notice) {
        this.inorout_notice = inorout_notice;
    }

    public int getInorout() {
        return inorout;
    }

    public void setInorout(int inorout) {
        this.inorout = inorout;
    }

    public String getQrcode_data() {
        return qrcode_data;
    }

    public void setQrcode_data(String qrcode_data) {
        this.qrcode_data = qrcode_data;
    }

    public int getRefresh_time() {
        return refresh_time;
    }

    public void setRefresh_time(int refresh_time) {
        this.refresh_time = refresh_time;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    /**
     * Static nested class, so it can be created and deserialized without an outer QrCodeResult
     * instance.
     */
    public static class ChargeSequences {
        private String account_id;
        private String charge_type;
        // 订单的名称  押金
        private String charge_name;

        public String getAccount_id() {
            return account_id;
        }

        public void setAccount_id(String account_id) {
            this.account_id = account_id;
        }

        public String getCharge_type() {
            return charge_type;
        }

        public void setCharge_type(String charge_type) {
            this.charge_type = charge_type;
        }

        public String getCharge_name() {
            return charge_name;
        }

        public void setCharge_name(String charge_name) {
            this.charge_name = charge_name;
        }
    }
}
