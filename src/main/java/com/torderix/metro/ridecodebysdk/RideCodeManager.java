/*
 * Holds process-wide static settings for the ride-code feature: two credential sets (one for the
 * ride SDK, one suffixed YiSDK), the card and service IDs, the application type, debug and secure
 * flags, and the QR display mode. RideCodeModule's initSDK and initYiiSDK write the credentials
 * and IDs through the setters, and other code reads them through the getters. Nothing is checked
 * or synchronized, so each field holds whatever was last written, and fields without an
 * initializer stay null or false until set.
 */
package com.torderix.metro.ridecodebysdk;

public class RideCodeManager {

    /**
     * YiSDK credentials, written only by RideCodeModule.initYiiSDK after it has rejected empty
     * values, so they are either null or non-empty.
     */
    private static String appIdYiSDK;
    private static String appKeyYiSDK;
    private static String platPublicKeyYiSDK;

    /**
     * Ride SDK credentials, rewritten each time RideCodeModule.initSDK succeeds, which happens on
     * startup, login, logout and app update.
     */
    private static String appId;
    private static String appKey;
    private static String platPublicKey;
    /**
     * Stays "1" until setApplicationType is called.
     */
    private static String mApplicationType = "1";
    ;

    private static boolean mDebugMode;
    /**
     * Starts true and is only stored and returned here.
     */
    private static boolean FLAG_SECURE = true;

    /**
     * Starts as mode_small (1), so isDisplayModeNormal returns false until the mode is set to
     * mode_normal (0).
     */
    private static int qrCodeDisplayMode = DISPLAYMODE.mode_small;

    private static boolean FLAG_BULETOOTH = false;

    /**
     * Copied by initSDK from the config keys sdkCardId and sdkServiceId without checks, so both
     * may be null even after a successful initSDK.
     */
    private static String cardId;
    private static String serviceId;


    public static String getCardId() {
        return cardId;
    }

    public static void setCardId(String cardId) {
        RideCodeManager.cardId = cardId;
    }

    public static String getServiceId() {
        return serviceId;
    }

    public static void setServiceId(String serviceId) {
        RideCodeManager.serviceId = serviceId;
    }

    public static boolean isDebugMode() {
        return mDebugMode;
    }

    public static void setDebugMode(boolean debugMode) {
        mDebugMode = debugMode;
    }

    public static boolean isFlagSecure() {
        return FLAG_SECURE;
    }

    public static void setFlagSecure(boolean flagSecure) {
        FLAG_SECURE = flagSecure;
    }

    public static int getQrCodeDisplayMode() {
        return qrCodeDisplayMode;
    }

    /**
     * Any value other than mode_normal counts as not normal, including ints outside DISPLAYMODE.
     */
    public static boolean isDisplayModeNormal() {
        return qrCodeDisplayMode == DISPLAYMODE.mode_normal;
    }

    /**
     * The value is stored as given and is not checked against DISPLAYMODE.
     */
    public static void setQrCodeDisplayMode(int qrCodeDisplayMode) {
        RideCodeManager.qrCodeDisplayMode = qrCodeDisplayMode;
    }

    public static boolean isFlagBuletooth() {
        return FLAG_BULETOOTH;
    }

    public static void setFlagBuletooth(boolean FLAG_BULETOOTH) {
        RideCodeManager.FLAG_BULETOOTH = FLAG_BULETOOTH;
    }

    /**
     * The fields are static but not final, so isDisplayModeNormal compares against whatever
     * mode_normal holds at the time of the call.
     */
    public static final class DISPLAYMODE {
        // 正常屏亮度扫码展示
        public static int mode_normal = 0;
        //非正常屏亮度展示
        public static int mode_small = 1;
    }

    public static String getAppId() {
        return appId;
    }

    public static void setAppId(String appId) {
        RideCodeManager.appId = appId;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static void setAppKey(String appKey) {
        RideCodeManager.appKey = appKey;
    }

    public static String getPlatPublicKey() {
        return platPublicKey;
    }

    public static void setPlatPublicKey(String platPublicKey) {
        RideCodeManager.platPublicKey = platPublicKey;
    }

    public static String getApplicationType() {
        return mApplicationType;
    }

    public static void setApplicationType(String mApplicationType) {
        RideCodeManager.mApplicationType = mApplicationType;
    }

    public static String getAppIdYiSDK() {
        return appIdYiSDK;
    }

    public static void setAppIdYiSDK(String appIdYiSDK) {
        RideCodeManager.appIdYiSDK = appIdYiSDK;
    }

    public static String getAppKeyYiSDK() {
        return appKeyYiSDK;
    }

    public static void setAppKeyYiSDK(String appKeyYiSDK) {
        RideCodeManager.appKeyYiSDK = appKeyYiSDK;
    }

    public static String getPlatPublicKeyYiSDK() {
        return platPublicKeyYiSDK;
    }

    public static void setPlatPublicKeyYiSDK(String platPublicKeyYiSDK) {
        RideCodeManager.platPublicKeyYiSDK = platPublicKeyYiSDK;
    }
}
