/*
 * Holds recharge options, a balance and the allowed amount range; the range arrives as strings and
 * is turned into ints on each read, with fixed fallbacks.
 */
package com.torderix.metro.wallet.api.entity;

import android.text.TextUtils;

import java.util.List;

public class RechargeInfoResult {

    private List<RechargeInfo> recharge_info;

    private int balance;
    private String max_amount;
    private String min_amount;

    public List<RechargeInfo> getRecharge_info() {
        return recharge_info;
    }

    public void setRecharge_info(List<RechargeInfo> recharge_info) {
        this.recharge_info = recharge_info;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    /**
     * Returns 1000 when max_amount is null, empty or not a plain integer: "500" gives 500, while
     * "500.0" or " 500" make parseInt throw and also give 1000. The fallback is worked out on
     * every call; nothing is cached.
     */
    public int getMax_amount() {
        if(TextUtils.isEmpty(max_amount)){
            return 1000;
        }
        try{
            return Integer.parseInt(max_amount);
        } catch (NumberFormatException e){
            e.printStackTrace();
            return 1000;
        }
    }

    public void setMax_amount(String max_amount) {
        this.max_amount = max_amount;
    }

    /**
     * Same scheme as getMax_amount with 10 as the fallback, so "5" gives 5 and "abc" gives 10.
     */
    public int getMin_amount() {
        if(TextUtils.isEmpty(min_amount)){
            return 10;
        }
        try{
            return Integer.parseInt(min_amount);
        } catch (NumberFormatException e){
            e.printStackTrace();
            return 10;
        }
    }

    public void setMin_amount(String min_amount) {
        this.min_amount = min_amount;
    }

    /**
     * Non-static inner class, so creating one directly needs an enclosing RechargeInfoResult
     * instance; amount and frequency stay raw strings.
     */
    public class RechargeInfo{

        private int meal_id;
        private String amount;
        private String frequency;
        private boolean other_balance;

        public int getMeal_id() {
            return meal_id;
        }

        public void setMeal_id(int meal_id) {
            this.meal_id = meal_id;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getFrequency() {
            return frequency;
        }

        public void setFrequency(String frequency) {
            this.frequency = frequency;
        }

        public boolean isOther_balance() {
            return other_balance;
        }

        public void setOther_balance(boolean other_balance) {
            this.other_balance = other_balance;
        }
    }

}
