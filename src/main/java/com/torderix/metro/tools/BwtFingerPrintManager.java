package com.torderix.metro.tools;

import android.content.Context;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

/**
 * Fingerprint login support: the app's switch (bwtconfig fingerprintEnable, or a route
 * parameter) and the device's sensor with enrolled fingerprints. Devices without a sensor report
 * it unavailable.
 */
public class BwtFingerPrintManager {

    public interface AuthenticateCallback {
        void onSucceeded();

        /** One finger did not match; the sensor keeps listening. */
        void onFailed();

        /** The sensor stopped (locked out, cancelled or unusable). */
        void onError(int errorCode, CharSequence message);
    }

    /** Error code reported when the device cannot use fingerprints at all. */
    public static final int ERROR_NOT_AVAILABLE = -1;

    /**
     * Process-wide; it holds only the application context, so no activity is kept alive.
     */
    private static BwtFingerPrintManager sInstance;
    private final Context mContext;
    /**
     * Not persisted here, so every new process starts with it off until enableFingerPrint(true).
     */
    private boolean mEnabled;
    private CancellationSignal mCancellationSignal;

    private BwtFingerPrintManager(Context context) {
        mContext = context.getApplicationContext();
    }

    /** The shared manager (spelled so by its callers). */
    public static synchronized BwtFingerPrintManager getInstence(Context context) {
        // Synchronized so concurrent first calls create one manager. Only the first call's context
        // is used.
        if (sInstance == null) {
            sInstance = new BwtFingerPrintManager(context);
        }
        return sInstance;
    }

    public void enableFingerPrint(boolean enable) {
        mEnabled = enable;
    }

    public boolean isFingerPrintEnabled() {
        return mEnabled;
    }

    /** The app allows it and the device has a sensor with at least one enrolled finger. */
    @SuppressWarnings("deprecation")
    public boolean isFingerPrintAvailable() {
        if (!mEnabled) {
            return false;
        }
        FingerprintManagerCompat fm = FingerprintManagerCompat.from(mContext);
        return fm.isHardwareDetected() && fm.hasEnrolledFingerprints();
    }

    /** Starts listening; an unavailable sensor reports {@link #ERROR_NOT_AVAILABLE} at once. */
    @SuppressWarnings("deprecation")
    public void authenticate(final AuthenticateCallback callback) {
        // Cancels a running request first, so only one listens; that request's error is silenced
        // by the signal check below.
        cancel();
        if (!isFingerPrintAvailable()) {
            // Reported synchronously on the caller's thread, before any sensor work.
            callback.onError(ERROR_NOT_AVAILABLE, "fingerprint not available");
            return;
        }
        // Each request has its own signal. The callback checks the one it started with, so
        // cancelling an older request never silences a newer one.
        final CancellationSignal signal = new CancellationSignal();
        mCancellationSignal = signal;
        // a cancelled request reports nothing more
        FingerprintManagerCompat.from(mContext).authenticate(null, 0, signal,
                new FingerprintManagerCompat.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                        callback.onSucceeded();
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        // One non-matching finger; this can fire several times in one request.
                        callback.onFailed();
                    }

                    @Override
                    public void onAuthenticationError(int errMsgId, CharSequence errString) {
                        // A cancelled request still gets an error from the platform; that one is
                        // dropped here.
                        if (!signal.isCanceled()) {
                            callback.onError(errMsgId, errString);
                        }
                    }
                }, null);
    }

    public void cancel() {
        if (mCancellationSignal != null) {
            mCancellationSignal.cancel();
            // Cleared so a second cancel() does nothing.
            mCancellationSignal = null;
        }
    }
}
