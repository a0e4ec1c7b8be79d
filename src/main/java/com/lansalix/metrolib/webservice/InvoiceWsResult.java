/*
 * Carries the outcome of an invoice web-service call: the CommonWsResult fields plus the invoice
 * URL that InvoiceWsManager fills from the server's QRUrl or data value.
 */
package com.lansalix.metrolib.webservice;

import com.lansalix.metrolib.model.CommonWsResult;

public class InvoiceWsResult extends CommonWsResult {
    /**
     * Null unless set through the five-argument constructor or setInvoiceUrl.
     */
    private String invoiceUrl;

    public InvoiceWsResult() {
        super();
    }

    public InvoiceWsResult(int resultCode, boolean isSuccess, String remark,
                           String originalContent) {
        super(resultCode, isSuccess, remark, originalContent);
    }

    public InvoiceWsResult(int resultCode, boolean isSuccess, String remark,
                           String originalContent, String invoiceUrl) {
        super(resultCode, isSuccess, remark, originalContent);
        this.invoiceUrl = invoiceUrl;
    }


    public String getInvoiceUrl() {
        return invoiceUrl;
    }

    public void setInvoiceUrl(String invoiceUrl) {
        this.invoiceUrl = invoiceUrl;
    }

}
