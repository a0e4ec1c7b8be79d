package com.torderix.metro.network.exception;

/**
 * Thrown by the interceptors when the device has no connection.
 */
public class NoNetworkException extends ApiException {

    /**
     * Carries only a message. The code and api stay null.
     */
    public NoNetworkException(String message) {
        super(message);
    }
}
