package com.torderix.metro.basebiz.api.entity;

/**
 * A renewed session token (app/user/token/update).
 */
public class UserTokenResult {
    /**
     * Null when the answer has no "token" key.
     */
    private String token;

    public String getToken() {
        return token;
    }
}
