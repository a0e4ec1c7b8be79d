package com.lansalix.metrolib.smartcard.model;

import java.util.List;

/**
 * The discount scale of a card, as the server answers it.
 */
public class SmartCartDiscountModel {
    private String code;
    private String msg;
    /**
     * The steps in the server's order. Null, not empty, when the answer has no data.
     */
    private List<DiscountModel> data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<DiscountModel> getData() {
        return data;
    }

    public void setData(List<DiscountModel> data) {
        this.data = data;
    }
}
