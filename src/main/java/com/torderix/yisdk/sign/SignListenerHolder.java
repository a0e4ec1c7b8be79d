package com.torderix.yisdk.sign;

/**
 * Keeps the listener of the pay-channel signing under way (one at a time, the latest wins); the
 * WeChat answer that ends the signing (WeChatHandler) hands it on once.
 */
public class SignListenerHolder {
    private static SignContinueListener sListener;

    /**
     * Replaces any listener still waiting; the replaced one is never called.
     */
    public static synchronized void setListener(SignContinueListener listener) {
        sListener = listener;
    }

    public static void signContinue() {
        SignContinueListener listener;
        // Take and clear under the lock, so two answers cannot both run the same listener.
        synchronized (SignListenerHolder.class) {
            listener = sListener;
            sListener = null;
        }
        if (listener != null) {
            // Called outside the lock, so the listener can register a new one without deadlocking.
            listener.onSignContinue();
        }
    }
}
