package com.torderix.yisdk.webview.common.model;

/**
 * The page asks the app to open (dredge) the ride-code service for a user; userToken carries the
 * city it is opened in, empty for the default.
 */
public class CreateUser extends BaseAction {
    public String userId;
    public String userToken;

    /**
     * Both values are kept as given; nothing checks for null or empty.
     */
    public CreateUser(String userId, String userToken) {
        this.userId = userId;
        this.userToken = userToken;
    }
}
