package com.lansalix.metrolib.smartcard.result;

import com.lansalix.metrolib.model.CommonWsResult;

/**
 * Answer to placing a top-up payment order.
 */
public class UpPayOrderResult extends CommonWsResult {
    /** The server's "code" ("00" when it did the work). */
    private String code;
    /** The order as JSON text (tn and orderno for UnionPay). */
    private String data;

    /**
     * JSON text that still has to be parsed to reach tn and orderno.
     */
    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
