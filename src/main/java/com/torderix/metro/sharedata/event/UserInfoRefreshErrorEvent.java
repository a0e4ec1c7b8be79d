package com.torderix.metro.sharedata.event;

/**
 * Refreshing the user from the server failed with the server's code and message.
 */
public class UserInfoRefreshErrorEvent {
    public String code;
    public String message;

    /**
     * Both values are stored unchecked, so either one can be null.
     */
    public UserInfoRefreshErrorEvent(String code, String message) {
        this.code = code;
        this.message = message;
    }
}
