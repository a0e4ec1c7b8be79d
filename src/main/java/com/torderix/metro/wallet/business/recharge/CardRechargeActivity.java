package com.torderix.metro.wallet.business.recharge;

/**
 * Ride-count card recharge (wallet/cardmeal): RechargeActivity over the cards of app/pay/getFreCardInfo.
 */
public class CardRechargeActivity extends RechargeActivity {

    @Override
    protected boolean isMoney() {
        // false makes RechargeActivity work with ride-count cards rather than a money amount.
        return false;
    }
}
