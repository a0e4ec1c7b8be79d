package com.lansalix.metrolib.smartcard.result;

/**
 * Outcome of loading a paid top-up onto the card: result 0 is success, the other codes are
 * listed on CreditForLoadTeak.
 */
public class CreditForLoadResult {
    /**
     * An unset result defaults to 0, which is the success value.
     */
    private int result;
    private String msg;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
