/*
 * Ends with "=", so the user id is appended right after it.
 */
package com.lansalix.metrolib.constant;

/**
 * description :  参数常量，专门用于传入网页某固定参数的常量
 */
public interface IUrlParamsConstant {

    String STIG_PARAMS_INVOICE_USER_ID ="invoiceuserid=";
}
