/*
 * Holds one smart card recharge record for invoicing: card number, type and state, recharge time
 * and amount, invoice status, order number, balances before and after, payment method and
 * operation time. Every value is a String, and no accessor parses or converts it. Most fields are
 * private behind getters and setters, but the two balance fields are also public and can be
 * written directly.
 */
package com.lansalix.metrolib.model;

public class SmartCardInvoiceModel {
    /**
     * 发票开票记录ID
     */
    private String invoiceOrderId;
    /**
     * 卡号
     */
    private String cardNo;
    /**
     * 卡类型
     */
    private String cardType;
    /**
     * 发票状态 100未开票 1开票中 2开票完成
     */
    private String status;
    /**
     * 充值时间
     */
    private String rechargeTime;
    /**
     * 卡状态
     */
    private String cardState;
    /**
     * 充值金额
     */
    private String rechargePrice;
    /**
     * 订单号
     */
    private String orderNo;

    /**
     * Public and also wrapped by getBeforeBALANCE and setBeforeBALANCE, so writes can bypass the
     * setters; the same applies to afterBALANCE.
     */
    public String beforeBALANCE;
    public String afterBALANCE;

    private String statusName2;

    private String paymentmethodName;

    private String opertime;

    /**
     * Holds a second status text next to the raw status code; nothing here derives one from the
     * other.
     */
    public String getStatusName2() {
        return statusName2;
    }

    public void setStatusName2(String statusName2) {
        this.statusName2 = statusName2;
    }

    /**
     * The accessor names use a capital M while the field is paymentmethodName; the pair still
     * reads and writes that one field.
     */
    public String getPaymentMethodName() {
        return paymentmethodName;
    }

    public void setPaymentMethodName(String paymentmethodName) {
        this.paymentmethodName = paymentmethodName;
    }

    public String getOpertime() {
        return opertime;
    }

    public void setOpertime(String opertime) {
        this.opertime = opertime;
    }

    public String getBeforeBALANCE() {
        return beforeBALANCE;
    }

    public void setBeforeBALANCE(String beforeBALANCE) {
        this.beforeBALANCE = beforeBALANCE;
    }

    public String getAfterBALANCE() {
        return afterBALANCE;
    }

    public void setAfterBALANCE(String afterBALANCE) {
        this.afterBALANCE = afterBALANCE;
    }

    /**
     * setOrderNo and setOrderno both write the same orderNo field, so either spelling has the same
     * effect.
     */
    public void setOrderNo(String orderNo) { this.orderNo=orderNo; }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderno(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getInvoiceOrderId() {
        return invoiceOrderId;
    }

    public void setInvoiceOrderId(String invoiceOrderId) {
        this.invoiceOrderId = invoiceOrderId;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getRechargeTime() {
        return rechargeTime;
    }

    public void setRechargeTime(String rechargeTime) {
        this.rechargeTime = rechargeTime;
    }

    public String getCardState() {
        return cardState;
    }

    public void setCardState(String cardState) {
        this.cardState = cardState;
    }

    public String getRechargePrice() {
        return rechargePrice;
    }

    public void setRechargePrice(String rechargePrice) {
        this.rechargePrice = rechargePrice;
    }

}
