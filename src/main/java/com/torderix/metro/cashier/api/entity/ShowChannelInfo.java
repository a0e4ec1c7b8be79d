/*
 * Holds the display and payment details of one channel chosen at the cashier. PayUtil reads its
 * payChannel code to pick the payment path. Beyond plain getters and setters, it carries the flags
 * canPay and authType. authType is read through needSendSMSCode, so that getter's name, not the
 * field's, tells callers what the flag means.
 */
package com.torderix.metro.cashier.api.entity;

public class ShowChannelInfo {
    /**
     * 渠道名称
     */
    private String name;
    /**
     * 渠道编号
     */
    private int payChannel;
    /**
     * 支付渠道子列表，如河南通
     */
    private String payChannelSub;
    /**
     * 渠道logo展示地址
     */
    private String logoUrl;
    /**
     * 余额支付必填信息
     */
    private int balance;
    /**
     * 用户绑定的id
     * 余额支付
     */
    private String bindCardId;
    /**
     * No method here interprets cardType; it is stored and returned unchanged.
     */
    private int cardType;

    /**
     * Defaults to false, so a channel counts as not payable until setCanPay(true) is called; it is
     * a boolean here, whereas ParkPayListData keeps can_pay as an int.
     */
    private boolean canPay;
    private String notSupportDesc;
    private String discountDesc;
    private String cardNo;
    //是否需要风控认证 true表示需要短信验证码， false表示无需短信验证码直接支付
    private boolean authType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * PayUtil copies this code once and switches on it, so only the codes handled there lead to a
     * payment call; any other value ends in an immediate FAIL callback.
     */
    public int getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(int payChannel) {
        this.payChannel = payChannel;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public boolean getCanPay() {
        return canPay;
    }

    public void setCanPay(boolean canPay) {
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

    public String getPayChannelSub() {
        return payChannelSub;
    }

    public void setPayChannelSub(String payChannelSub) {
        this.payChannelSub = payChannelSub;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public String getBindCardId() {
        return bindCardId;
    }

    public void setBindCardId(String bindCardId) {
        this.bindCardId = bindCardId;
    }

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    /**
     * 是否需要后台发送短信验证码
     * 如果是true，自己发送短信验证码接口， 用户输入验证码之后，传提交订单接口
     * 如果是false， 用户不输入短信验证码可以支付
     */
    public boolean needSendSMSCode() {
        // Returns authType directly; it defaults to false, so no SMS step is asked for unless
        // setAuthType(true) was called. ParkPayListResponse encodes the same choice as an int,
        // where 0 means no SMS.
        return authType;
    }

    /**
     * Shares its name with ParkPayListResponse.setAuthType but takes a boolean rather than an int
     * code.
     */
    public void setAuthType(boolean authType) {
        this.authType = authType;
    }

    /**
     * 如果是绑卡失败，bindCardId为原请求时带的cardNo
     * 如果有bindCardId则为空串
     */
    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }
}
