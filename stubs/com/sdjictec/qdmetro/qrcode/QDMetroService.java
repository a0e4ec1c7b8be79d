// Stand-in for the Qingdao metro ride-code SDK (com.sdjictec.qdmetro): a private SDK no registry serves.
// The Qingdao code is made by the private SDK, absent here: start() reports onShowQrCodeError, and the
// device check is never run.
package com.sdjictec.qdmetro.qrcode;

import android.app.Activity;

import com.sdjictec.qdmetro.qrcode.listener.OnShowQrCodeListener;

public class QDMetroService {

    public interface OnCheckDeviceListener {
        void onCheckDevice(int type);
    }

    public static final int NOT_AVAILABLE = -1;

    private OnShowQrCodeListener mShowQrCodeListener;
    private OnCheckDeviceListener mCheckDeviceListener;
    private String mAuthToken;
    private String mPayChannel;
    private boolean mRunning;

    public QDMetroService(Activity activity) {
    }

    public void init(String appKey, String appId, String wxId) {
    }

    public void setOnShowQrCodeListener(OnShowQrCodeListener listener) {
        mShowQrCodeListener = listener;
    }

    public void setOnCheckDeviceListener(OnCheckDeviceListener listener) {
        mCheckDeviceListener = listener;
    }

    public void setUserInfo(String authToken) {
        mAuthToken = authToken;
    }

    public void setPayChannel(String payChannel) {
        mPayChannel = payChannel;
    }

    public void start() {
        mRunning = true;
        if (mShowQrCodeListener != null) {
            mShowQrCodeListener.onShowQrCodeError(NOT_AVAILABLE, "Qingdao ride-code service not available");
        }
    }

    public void stop() {
        mRunning = false;
    }

    public void destory() {
        mRunning = false;
        mShowQrCodeListener = null;
        mCheckDeviceListener = null;
    }
}
