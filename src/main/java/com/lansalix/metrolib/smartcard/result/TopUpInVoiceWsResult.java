package com.lansalix.metrolib.smartcard.result;

import com.lansalix.metrolib.model.CommonWsResult;
import com.lansalix.metrolib.model.SmartCardInvoiceModel;

import java.util.List;

/**
 * The top-ups of a card that can still be invoiced.
 */
public class TopUpInVoiceWsResult extends CommonWsResult {
    /** The server's "code" ("00" when it did the work). */
    private String code;
    /**
     * Null, not empty, when the answer has no data. It is empty when no top-up is left to invoice.
     */
    private List<SmartCardInvoiceModel> data;

    public List<SmartCardInvoiceModel> getData() {
        return data;
    }

    public void setData(List<SmartCardInvoiceModel> data) {
        this.data = data;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
