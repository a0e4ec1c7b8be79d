package com.lansalix.metrolib.smartcard.result;

import com.lansalix.metrolib.model.CommonWsResult;

/**
 * Answer to asking whether a top-up order was paid.
 */
public class PayOrderQueryResult extends CommonWsResult {
    /** The server's "code" ("00" when it did the work). */
    private String code;
    /**
     * The server's raw text; it is not parsed here. Null when absent.
     */
    private String data;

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
