package com.torderix.metro.network.exception;

/**
 * Thrown by the interceptors when the response body is empty.
 */
public class ResponseEmptyException extends ApiException {

    /**
     * Carries only a message. The code and api stay null.
     */
    public ResponseEmptyException(String message) {
        super(message);
    }
}
