/*
 * Generic envelope for one answer of the "micro" services, written as a mutable bean so a JSON
 * mapper can fill it. The success flag and the numeric code are stored independently, and the
 * payload's type is chosen by the caller through T.
 */
package com.torderix.metro.sharedata.model;

/**
 * Answer of the "micro" services: {"success": true, "code": 200, "message": "...", "data": ...}.
 */
public class ApiResponse<T> {
    private boolean success;
    private int code;
    private String message;
    private T data;

    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
