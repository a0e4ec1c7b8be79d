package com.lansalix.metrolib.smartcard.result;

import com.lansalix.metrolib.model.CommonWsResult;

/**
 * Answer to closing an unpaid or failed top-up order.
 */
public class ClosePayOrderResult extends CommonWsResult {
    /** The server's "code" ("00" when it did the work). */
    private String code;

    /**
     * Only the code is carried. Compare it with "00" to know whether the order was closed.
     */
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
