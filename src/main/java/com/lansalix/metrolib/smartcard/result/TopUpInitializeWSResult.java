package com.lansalix.metrolib.smartcard.result;

import com.lansalix.metrolib.model.CommonWsResult;

/**
 * Answer to the top-up initialisation of a card.
 */
public class TopUpInitializeWSResult extends CommonWsResult {
    /** The server's "code" ("00" when it did the work). */
    private String code;
    /** Terminal number (hex) the card load is recorded under. */
    private String rechargePointCode;
    /** Highest balance (cents) a card may hold after a top-up. */
    private int balanceTop;

    /**
     * Hex text, kept exactly as the server sends it.
     */
    public String getRechargePointCode() {
        return rechargePointCode;
    }

    public void setRechargePointCode(String rechargePointCode) {
        this.rechargePointCode = rechargePointCode;
    }

    /**
     * In cents, so 100000 means 1000.00 yuan. Reads 0 when the answer lacks the field.
     */
    public int getBalanceTop() {
        return balanceTop;
    }

    public void setBalanceTop(int balanceTop) {
        this.balanceTop = balanceTop;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
