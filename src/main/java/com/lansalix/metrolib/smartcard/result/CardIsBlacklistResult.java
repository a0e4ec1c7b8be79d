package com.lansalix.metrolib.smartcard.result;

import com.lansalix.metrolib.model.CommonWsResult;

/**
 * Answer to whether a card is blacklisted.
 */
public class CardIsBlacklistResult extends CommonWsResult {
    /** The server's "code" ("00" when it did the work). */
    private String code;
    /** Whether the card is on the blacklist. */
    private boolean blacklist;

    /**
     * Reads false both when the card is not listed and when the answer had no blacklist field, so
     * check code first.
     */
    public boolean isBlacklist() {
        return blacklist;
    }

    public void setBlacklist(boolean blacklist) {
        this.blacklist = blacklist;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
