package com.torderix.metro.network.exception;

/**
 * Thrown by the response interceptors when the body carries the 9999 failure code.
 */
public class ResponseFailException extends ApiException {

    /**
     * api names the request whose body carried the failure code.
     */
    public ResponseFailException(String message, String api) {
        super(message);
        setApi(api);
    }
}
