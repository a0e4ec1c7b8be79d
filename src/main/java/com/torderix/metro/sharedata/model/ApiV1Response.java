package com.torderix.metro.sharedata.model;

/**
 * Envelope of the v1 card services: {"success": true, "msg": "...", "body": ...}.
 */
public class ApiV1Response<T> {

    private boolean success;
    private String msg;
    private T body;

    /**
     * A failed answer standing for a request that did not complete: its message is the error's.
     */
    public static <T> ApiV1Response<T> Error(Throwable e) {
        ApiV1Response<T> response = new ApiV1Response<>();
        response.success = false;
        response.msg = e == null ? null : e.getMessage();
        return response;
    }

    public boolean getSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public T getBody() {
        return body;
    }
}
