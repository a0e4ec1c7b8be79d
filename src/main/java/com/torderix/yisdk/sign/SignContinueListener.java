package com.torderix.yisdk.sign;

/**
 * Told when a pay-channel signing handed to WeChat comes back, so the city SDK can go on.
 */
public interface SignContinueListener {
    /**
     * Runs at most once per registration, because SignListenerHolder clears the listener before
     * calling it.
     */
    void onSignContinue();
}
