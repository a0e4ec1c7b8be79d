package com.torderix.metro.network.exception;

/**
 * Thrown by the response interceptors when the server answered with a status other than 2xx.
 */
public class RequestFailException extends ApiException {

    /**
     * api names the request that got the non-2xx status.
     */
    public RequestFailException(String message, String api) {
        super(message);
        setApi(api);
    }
}
