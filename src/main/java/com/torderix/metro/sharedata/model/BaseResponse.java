package com.torderix.metro.sharedata.model;

/**
 * Envelope of the app server's answers: {"errcode": "0000", "errmsg": "...", "result": {...}}.
 * "0000" is success; any other code is an error the consumers route on (0005, 0088, ...).
 */
public class BaseResponse<T> {

    public static final String SUCCESS_CODE = "0000";

    private String errcode;
    private String errmsg;
    private T result;

    /**
     * The constant is compared first, so a null or missing errcode counts as failure instead of
     * throwing.
     */
    public boolean isSuccessfull() {
        return SUCCESS_CODE.equals(errcode);
    }

    public String getErrcode() {
        return errcode;
    }

    public void setErrcode(String errcode) {
        this.errcode = errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }
}
