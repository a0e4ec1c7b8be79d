package com.torderix.metro.network.exception;

/**
 * Thrown by the response interceptors when the response signature does not match its body.
 */
public class SignInvalidException extends ApiException {

    /**
     * api names the request whose answer failed the check.
     */
    public SignInvalidException(String message, String api) {
        super(message);
        setApi(api);
    }
}
