/*
 * Holder of a biz_trade_no and a product_name, whose snake_case field names match their JSON keys
 * directly.
 */
package com.torderix.metro.cashier.api.entity;

public class ParkCreateOrderEntity {
    private String biz_trade_no;

    public String getBiz_trade_no() {
        return biz_trade_no;
    }
    public void setBiz_trade_no(String biz_trade_no) {
        this.biz_trade_no = biz_trade_no;
    }
    public String getProduct_name() {
        return product_name;
    }
    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }
    /**
     * Declared after its accessors; field order in Java has no effect on them.
     */
    private String product_name;
}
