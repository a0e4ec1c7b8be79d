/*
 * Holds the refund state as one int, is_refund, with plain get and set.
 */
package com.torderix.metro.wallet.api.entity;

public class RefundStatusResult {

    private int is_refund;

    public int getIs_refund() {
        return is_refund;
    }

    public void setIs_refund(int is_refund) {
        this.is_refund = is_refund;
    }
}
