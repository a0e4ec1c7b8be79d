package com.torderix.metro.uikit.dialog;

import android.content.Context;

import com.torderix.metro.tools.BwtFingerPrintManager;

/**
 * Base of the fingerprint dialogs. A subclass shows the states; this class listens to the sensor
 * and keeps {@link #mStatus}: 1 listening, 2 a finger did not match, 3 verified (then
 * {@link #requestFromService()} runs), 4 the sensor failed or is not available. Subclasses use
 * 5 and 6 for the server's answer.
 */
public abstract class BwtFingerPrintDialog extends BaseDialog {

    public enum DialogType {
        /** Turn fingerprint login on (verify, then bind the device). */
        ENABLE,
        /** Turn it off. */
        DISABLE,
        /** Log in with a fingerprint. */
        LOGIN
    }

    protected DialogType mType;
    protected int mStatus;

    public BwtFingerPrintDialog(Context context, DialogType type) {
        super(context);
        mType = type;
    }

    protected void startListening() {
        // 0 until listening starts; a later stopListening leaves the status as it was.
        mStatus = 1;
        BwtFingerPrintManager.getInstence(getContext()).authenticate(new BwtFingerPrintManager.AuthenticateCallback() {
            @Override
            public void onSucceeded() {
                // Set before requestFromService so the subclass sees 3 while it sends the request.
                mStatus = 3;
                requestFromService();
            }

            @Override
            public void onFailed() {
                // A finger that did not match ends no session here; the status goes back to 1 only
                // through another startListening.
                mStatus = 2;
                showFailed();
            }

            @Override
            public void onError(int errorCode, CharSequence message) {
                // errorCode and message are dropped; subclasses only see status 4.
                mStatus = 4;
                showError();
            }
        });
    }

    protected void stopListening() {
        // Cancels the sensor session without touching mStatus.
        BwtFingerPrintManager.getInstence(getContext()).cancel();
    }

    protected abstract void showSucceeded();

    protected abstract void showFailed();

    protected abstract void showError();

    /** Runs once the finger is verified. */
    protected abstract void requestFromService();
}
