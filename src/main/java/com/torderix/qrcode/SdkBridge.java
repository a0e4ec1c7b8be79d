/*
 * Declares the bridge operations an implementation must provide: initialization, running a
 * Runnable tied to a device id, QR, session and typed auth requests, and clearing a cache by type.
 * Only signatures are given here, so threading, return values and how callbacks are invoked depend
 * on the implementing class.
 */
package com.torderix.qrcode;

import android.content.Context;

import androidx.annotation.NonNull;

import com.torderix.qrcode.sdk.callback.AuthCallback2;
import com.torderix.qrcode.sdk.callback.AuthRequester;
import com.torderix.qrcode.sdk.callback.ListCallback;
import com.torderix.qrcode.sdk.callback.ObjectCallback;

public interface SdkBridge {


    boolean initialize(Context context, String sdkAppId1, String sdkAppId,
                       String sdkAppSecret);


    String runAsync( String deviceId, Runnable run);

    void requestQrAuth(String sdkAppId, String qrCode, @NonNull AuthRequester authRequester, AuthCallback2 callback);

    void requestSessionAuth(String deviceId, String sdkAppId, String sdkAppSecret, String sessionInfo,
                            String authStrinfo, @NonNull ObjectCallback authStatusListener);


    void requestAuth(String type, @NonNull AuthRequester authRequester, @NonNull ListCallback authStatusListener);

    void clearCache(String type);

}
