package com.torderix.qrcode.sdk.callback;

/**
 * Outcome of a QR code rule sync: synced, failed, or the sync needs a session auth first.
 */
public interface AuthListener {

    void onSuccess();

    void onFailure(String errorCode, String errorMsg);

    void onNeedSessionAuth();
}
