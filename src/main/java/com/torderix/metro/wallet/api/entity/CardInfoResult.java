/*
 * Holds the account balance and the list of rechargeable cards, each with id, name, price and ride
 * count; the list stays null when never filled, and RechargeActivity.setCard treats a null card
 * list as empty.
 */
package com.torderix.metro.wallet.api.entity;

import java.util.List;

/**
 * app/pay/getFreCardInfo: the ride-count cards that can be recharged and the user's balance in the account (fen).
 */
public class CardInfoResult {
    private int balance;
    private List<CardInfo> card_info;

    public int getBalance() {
        return balance;
    }

    public List<CardInfo> getCard_info() {
        return card_info;
    }

    public static class CardInfo {
        private String card_id;
        private String card_name;
        /**
         * RechargeActivity sends card_price as the cashier amount and card_count as the ride
         * frequency.
         */
        private int card_price;
        private int card_count;

        public String getCard_id() {
            return card_id;
        }

        public String getCard_name() {
            return card_name;
        }

        public int getCard_price() {
            return card_price;
        }

        public int getCard_count() {
            return card_count;
        }
    }
}
