package com.torderix.metro.network.exception;

/**
 * Error of an API call: the server's errcode (code) and errmsg (message), and the API it came from.
 * Joined to the SDK's com.torderix.draneria.api.ApiException, which holds the code and message.
 */
public class ApiException extends com.torderix.draneria.api.ApiException {

    /**
     * Null unless set. The response-failure subclasses set it to the failing API.
     */
    private String api;

    public ApiException() {
        super();
    }

    public ApiException(String message) {
        super(message);
    }

    /**
     * code is the server's errcode, kept as a string.
     */
    public ApiException(String code, String message) {
        super(code, message);
    }

    public String getApi() {
        return api;
    }

    public void setApi(String api) {
        this.api = api;
    }
}
