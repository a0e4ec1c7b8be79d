package com.torderix.draneria.bwtinterface;

/**
 * Function:获取发票地址
 */
public interface OnGetInvoiceUrlCallBack extends BaseCallBack {

    /**获取发票链接成功
     * @param invoiceAddress 发票链接
     */
    void success(String invoiceAddress);
}
