package com.torderix.metro.authid.entity;

import com.google.gson.annotations.SerializedName;

/**
 * The kind of a bank card number (101 debit, 102 credit; see ApiConstants.BANK_CARD_TYPE_*).
 */
public class BankCardTypeResult {
    /**
     * Gson fills this from account_type; it stays 0 when the field is absent.
     */
    @SerializedName("account_type")
    private int accountType;

    public int getAccountType() {
        return accountType;
    }
}
