package com.lansalix.metrolib.smartcard.result;

import com.lansalix.metrolib.model.CommonWsResult;
import com.lansalix.metrolib.model.SmartCardInvoiceModel;

import java.util.List;

/**
 * A page of top-up records of a card.
 */
public class TopUpPayWsResult extends CommonWsResult {
    /** The server's "code" ("00" when it did the work). */
    private String code;
    /**
     * One page only. It is named list, unlike data in the other answers, and is null when the
     * answer has none.
     */
    private List<SmartCardInvoiceModel> list;

    public List<SmartCardInvoiceModel> getList() {
        return list;
    }

    public void setList(List<SmartCardInvoiceModel> list) {
        this.list = list;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
