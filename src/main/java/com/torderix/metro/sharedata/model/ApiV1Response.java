package com.torderix.metro.sharedata.model;

/**
 * Answer of the "v1" services (student cards): {"success": true, "msg": "...", "body": ...}.
 */
public class ApiV1Response<T> {
    private boolean success;
    private String msg;
    private T body;

    public boolean getSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public T getBody() {
        return body;
    }

    /** A failed answer standing for an error that kept the request from being answered. */
    public static <T> ApiV1Response<T> Error(Throwable e) {
        // Only success and msg are set, so body stays null; check success before reading the body.
        ApiV1Response<T> response = new ApiV1Response<>();
        response.success = false;
        // This is null when the throwable carries no message.
        response.msg = e.getMessage();
        return response;
    }
}
