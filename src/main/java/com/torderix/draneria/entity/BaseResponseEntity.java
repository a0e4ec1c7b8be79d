/*
 * Generic response envelope holding a result code, a description and a typed data payload, with
 * success decided from the code.
 */
package com.torderix.draneria.entity;

public class BaseResponseEntity<T> {

    public String resultCode;
    public String resultDesc;
    public T resultData;

    public String getResultCode() {
        return resultCode;
    }

    public T getResultData() {
        return resultData;
    }

    public String getResultDesc() {
        return resultDesc;
    }

    public boolean isSuccessful(){
        // Exact match on "0000"; a null code gives false rather than throwing.
        return "0000".equals(this.resultCode);
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultData(T resultData) {
        this.resultData = resultData;
    }

    public void setResultDesc(String resultDesc) {
        this.resultDesc = resultDesc;
    }
}
