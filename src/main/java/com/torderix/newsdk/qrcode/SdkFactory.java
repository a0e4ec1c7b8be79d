/*
 * Chooses, once when the class loads, which QrCodeApi implementation the SDK uses, and gates
 * monitoring events on the same switch. isMonitorEnabled always returns false, so getSdk yields
 * FallbackSdk and sendMonitor sends nothing.
 */
package com.torderix.newsdk.qrcode;

import androidx.annotation.NonNull;

import com.torderix.newsdk.qrcode.auth.QrCodeApi;
import com.torderix.newsdk.qrcode.monitor.MonitorEmitter;

/**
 * ## *********************************************************************************************
 * ## <p>
 * ## 功能描述： SdkFactory
 * ## <p>
 * ## *********************************************************************************************
 */
public class SdkFactory {
    private static QrCodeApi sdk;
    static {
        if(isMonitorEnabled()) {
            useInitializedSdk();
        } else {
            useFallbackSdk();
        }
    }

    private static void useInitializedSdk() {
        sdk = InitializedSdk.getInstance();
    }

    private static void useFallbackSdk() {
        sdk = FallbackSdk.getInstance();
    }

    public static QrCodeApi getSdk() {
        return sdk;
    }

    public static void sendMonitor(String serviceCode, String content, @NonNull String maker, @NonNull String model) {
        //monitor
        if (isMonitorEnabled()) {
            MonitorEmitter.send(serviceCode, content, maker, model);
        }
    }

    public static boolean isMonitorEnabled() {
        return false;
    }
}
