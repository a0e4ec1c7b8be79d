// Stand-in for the Shanghai metro ride-code library (com.shmetro.library): a private SDK no registry serves.
// The code generator. It asks the app for the account data (OnOutSideGetQrCodeListener) when it has
// none; the Shanghai code itself is made by the private library, which is absent here, so once it has
// the data it reports createQrCodeError. No Bluetooth gate is driven.
package com.shmetro.library;

import android.app.Activity;

import com.shmetro.library.baen.MetroQrCodeInfo;
import com.shmetro.library.listener.OnBlueToothListener;
import com.shmetro.library.listener.OnCheckDeviceListener;
import com.shmetro.library.listener.OnOutSideGetQrCodeListener;
import com.shmetro.library.listener.OnQrCodeListener;

public class SHQRCode84 {

    public static final class Builder {
        private final SHQRCode84 mCode = new SHQRCode84();

        public Builder setOnBlueToothListener(OnBlueToothListener listener) {
            mCode.mBlueToothListener = listener;
            return this;
        }

        public Builder setOnCheckDeviceListener(OnCheckDeviceListener listener) {
            mCode.mCheckDeviceListener = listener;
            return this;
        }

        public Builder setOnOutSideGetQrCodeListener(OnOutSideGetQrCodeListener listener) {
            mCode.mOutSideListener = listener;
            return this;
        }

        public Builder setOnQrCodeListener(OnQrCodeListener listener) {
            mCode.mQrCodeListener = listener;
            return this;
        }

        public SHQRCode84 build() {
            return mCode;
        }
    }

    private OnBlueToothListener mBlueToothListener;
    private OnCheckDeviceListener mCheckDeviceListener;
    private OnOutSideGetQrCodeListener mOutSideListener;
    private OnQrCodeListener mQrCodeListener;
    private MetroQrCodeInfo mInfo;
    private boolean mRunning;

    public static Builder with() {
        return new Builder();
    }

    /** Refreshes the cloud code for a city; there is no code service to refresh here. */
    public static void cloudBomRefresh(Activity activity, String qrCodeData, int type, String mobile, int payType,
                                       String cityName) {
    }

    public void setMetroQrCodeInfo(MetroQrCodeInfo info) {
        mInfo = info;
        if (mRunning) {
            generate();
        }
    }

    public void startQRCode() {
        mRunning = true;
        generate();
    }

    public void stopQRCode() {
        mRunning = false;
    }

    public void resetAll(String cityCode) {
        mRunning = false;
        mInfo = null;
        SHQRLib.sCityCode = cityCode;
    }

    /** Whether the user holds an active card of this type in the city (1) or not (0): no card here. */
    public int getCardStatus(String cityCode, int cardType, String mobile) {
        return 0;
    }

    private void generate() {
        if (mInfo == null) {
            if (mOutSideListener != null) {
                mOutSideListener.getQrCode(SHQRLib.sPayType, true);
            }
        } else if (mQrCodeListener != null) {
            mQrCodeListener.createQrCodeError();
        }
    }
}
