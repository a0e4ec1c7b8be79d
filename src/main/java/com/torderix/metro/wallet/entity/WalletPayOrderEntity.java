/*
 * Holds an account id and an int charge type for a pay order. It has a no-argument constructor
 * with setters, plus a constructor that fills both fields at once.
 */
package com.torderix.metro.wallet.entity;

public class WalletPayOrderEntity {
    private String account_id;
    private int charge_type;

    public WalletPayOrderEntity() {
    }

    public WalletPayOrderEntity(String account_id, int charge_type) {
        this.account_id = account_id;
        this.charge_type = charge_type;
    }

    public String getAccountId() {
        return account_id;
    }

    public void setAccountId(String account_id) {
        this.account_id = account_id;
    }

    public int getChargeType() {
        return charge_type;
    }

    public void setChargeType(int charge_type) {
        this.charge_type = charge_type;
    }
}
