package com.torderix.qrcode.sdk.callback;

/**
 * Outcome of a session auth, QR auth or rule sync: success, or failure with code and message.
 */
public interface AuthCallback2 {

    void onSuccess();

    void onFail(String code, String msg);
}
