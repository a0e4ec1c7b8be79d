/*
 * Mutable result holder, either built empty and filled by setters or filled at once by the
 * four-argument constructor. resultCode and isSuccess are stored separately, so nothing here ties
 * a code to success.
 */
package com.lansalix.metrolib.model;

/**
 * The common part of a web-service answer: whether it succeeded, a result code, the server's
 * message and the raw text.
 */
public class CommonWsResult {
    private int resultCode;
    /**
     * Bean accessors are isSuccess() and setSuccess(), without the "is" in the setter name.
     */
    private boolean isSuccess;
    private String remark;
    /**
     * Keeps the unparsed answer text, so callers can read fields this class does not model.
     */
    private String originalContent;

    /**
     * Leaves resultCode 0, isSuccess false and both strings null.
     */
    public CommonWsResult() {
    }

    public CommonWsResult(int resultCode, boolean isSuccess, String remark, String originalContent) {
        this.resultCode = resultCode;
        this.isSuccess = isSuccess;
        this.remark = remark;
        this.originalContent = originalContent;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getOriginalContent() {
        return originalContent;
    }

    public void setOriginalContent(String originalContent) {
        this.originalContent = originalContent;
    }
}
