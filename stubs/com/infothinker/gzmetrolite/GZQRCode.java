// Stand-in for the Guangzhou metro ride-code library (com.infothinker.gzmetrolite): a private SDK no registry
// serves.
// The code generator: the Guangzhou code is made by the private library, absent here, so starting or
// refreshing it reports onQrCodeError.
package com.infothinker.gzmetrolite;

import android.app.Activity;

import org.json.JSONObject;

public class GZQRCode {

    public interface OnQrCodeListener {
        void onQrCodeError(int index, String code, String msg);

        void onQrCodeStatusChange(String qrString, String qrCodeStatus, String stationName);

        void onShowQrCode(String qrString, String status, String stationName, JSONObject json);
    }

    public static final class Builder {
        private final GZQRCode mCode = new GZQRCode();

        public Builder setOnQrCodeListener(OnQrCodeListener listener) {
            mCode.mListener = listener;
            return this;
        }

        public Builder setQrCodeInterval(int seconds) {
            mCode.mInterval = seconds;
            return this;
        }

        public GZQRCode build() {
            return mCode;
        }
    }

    private OnQrCodeListener mListener;
    private int mInterval;
    private boolean mRunning;

    public static Builder with(Activity activity) {
        return new Builder();
    }

    /** The logo drawn in the middle of the code, as Base64; the library's logo is absent here. */
    public String getLogoBase64() {
        return null;
    }

    public void startQRCode() {
        mRunning = true;
        refreshQRCode();
    }

    public void refreshQRCode() {
        if (mRunning && mListener != null) {
            mListener.onQrCodeError(0, "-1", "Guangzhou ride-code service not available");
        }
    }

    public void stopQRCode() {
        mRunning = false;
    }

    public void destroyQRCode() {
        mRunning = false;
        mListener = null;
    }
}
