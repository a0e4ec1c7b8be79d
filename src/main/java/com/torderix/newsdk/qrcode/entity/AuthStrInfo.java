package com.torderix.newsdk.qrcode.entity;

import org.json.JSONObject;

/**
 * The auth string the app's backend signs for a session auth, read as a JSON object with
 * user_id, timestamp, nonce and random. Text that does not parse leaves every value null.
 */
public class AuthStrInfo {
    private String userId;
    private String timestamp;
    private String nonce;
    private String random;

    public AuthStrInfo(String authStr) {
        try {
            // Text that fails to parse is caught here, and every value stays null.
            JSONObject o = new JSONObject(authStr);
            // A missing key gives null; a number or other non-string value comes back as its text
            // form.
            userId = o.optString("user_id", null);
            timestamp = o.optString("timestamp", null);
            nonce = o.optString("nonce", null);
            random = o.optString("random", null);
        } catch (Exception ignored) {
        }
    }

    public String getUserId() {
        return userId;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getNonce() {
        return nonce;
    }

    public String getRandom() {
        return random;
    }
}
