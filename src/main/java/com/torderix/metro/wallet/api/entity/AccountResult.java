/*
 * Gson fills the list from the JSON key accounts, and each entry's three fields from the
 * snake_case keys named in @SerializedName. Absent keys leave the defaults: null for the list, 0
 * and false for an entry.
 */
package com.torderix.metro.wallet.api.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * app/account/getAccountInfo: the user's accounts (type 1 ride-count account, type 2 money account), balances in fen.
 */
public class AccountResult {
    @SerializedName("accounts")
    private List<Accounts> accounts;

    public List<Accounts> getAccounts() {
        return accounts;
    }

    public static class Accounts {
        @SerializedName("account_type")
        private int accountType;
        /**
         * An int count of fen: 1050 is 10.50.
         */
        @SerializedName("balance")
        private int balance;
        @SerializedName("default_account")
        private boolean defaultAccount;

        public int getAccountType() {
            return accountType;
        }

        public int getBalance() {
            return balance;
        }

        public boolean isDefaultAccount() {
            return defaultAccount;
        }
    }
}
