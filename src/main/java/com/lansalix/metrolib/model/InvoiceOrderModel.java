/*
 * Bean for one invoice row. The status stays an int and becomes display text only in
 * getOrderStatusShow, which compares it with the MetroTripConstant invoice codes. Amounts use
 * BigDecimal, and the remaining fields are plain strings or ints set by whoever builds the row.
 */
package com.lansalix.metrolib.model;

import com.lansalix.metrolib.constant.MetroTripConstant;

import java.math.BigDecimal;

/**
 * One invoice (order) of the user: number, amount in yuan, time, status and where to see it.
 */
public class InvoiceOrderModel implements MetroTripConstant {
    private String orderId;
    /**
     * BigDecimal keeps amounts exact: 0.10 plus 0.20 is exactly 0.30, where doubles would give
     * 0.30000000000000004.
     */
    private BigDecimal orderAmount;
    private String invoiceTimeShow;
    /**
     * An unset status stays 0 and shows as failed unless one of the invoice constants is 0.
     */
    private int orderStatus;
    private String jpgUrl;
    private String invoicUrl;
    private String invoiceOperId;
    private int ticketType;
    private String title;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public BigDecimal getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(BigDecimal orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getInvoiceTimeShow() {
        return invoiceTimeShow;
    }

    public void setInvoiceTimeShow(String invoiceTimeShow) {
        this.invoiceTimeShow = invoiceTimeShow;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    /** The status as shown: invoicing, invoiced, or failed for any other status. */
    public String getOrderStatusShow() {
        // Invoicing is checked first, then success; every other code, known or not, falls through
        // to failed.
        if (orderStatus == INVOICE_STATUS_INVOICING) {
            return "开票中";
        }
        if (orderStatus == INVOICE_STATUS_SUCCESS) {
            return "已开票";
        }
        return "开票失败";
    }

    public void setJpgUrl(String jpgUrl) {
        this.jpgUrl = jpgUrl;
    }

    public String getInvoicUrl() {
        return invoicUrl;
    }

    public void setInvoicUrl(String invoicUrl) {
        this.invoicUrl = invoicUrl;
    }

    public void setInvoiceOperId(String invoiceOperId) {
        this.invoiceOperId = invoiceOperId;
    }

    public int getTicketType() {
        return ticketType;
    }

    public void setTicketType(int ticketType) {
        this.ticketType = ticketType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
