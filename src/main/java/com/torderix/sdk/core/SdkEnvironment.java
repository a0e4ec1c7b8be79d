package com.torderix.sdk.core;

import android.content.Context;

import androidx.annotation.NonNull;

import com.torderix.qrcode.AuthSdk;
import com.torderix.qrcode.sdk.callback.AuthCallback2;
import com.torderix.qrcode.sdk.callback.AuthRequester;
import com.torderix.qrcode.sdk.callback.ObjectCallback;
import com.torderix.qrcode2.QrCodeController;
import com.torderix.qrcode2.QrCodeRuleController;
import com.torderix.sdk.error.DataHelper2;
import com.torderix.sdk.support.SdkUtils;

/**
 * The YI code engine's entry for its hosts (the YX SDK, the web bridge, the app's foreground and
 * background hooks): settings (host, debug, language), init, and the engine's jobs — session auth,
 * code, rule sync, city list, log upload and cache clearing — handed to the controllers with the
 * auth requester the app registered.
 */
public class SdkEnvironment {
    private static final SdkEnvironment INSTANCE = new SdkEnvironment();

    /**
     * volatile because the settings are read from request threads without locking.
     */
    private volatile boolean debug;
    private volatile boolean bilingual;
    private volatile String hostUrl = "";

    public static SdkEnvironment getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the engine once; the platform public key goes where the engine keeps it, the host is
     * the one set before (setHostUrl).
     */
    public boolean init(Context context, String appId, String appSecret, String appPublicKey) {
        // appSecret is not passed on. The host is read here, so setHostUrl must come before init.
        return AuthSdk.init(context.getApplicationContext(), appId, appPublicKey, hostUrl);
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isDebugEnabled() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
        // Keeps the engine's debug switch in step with this one.
        AuthSdk.setDebugEnabled(debug);
    }

    public void setBilingual(boolean bilingual) {
        this.bilingual = bilingual;
    }

    /** The environment the city SDKs are started in: the SDK's build flavour. */
    public String getEnvironment() {
        return AppConfig.appFlavor;
    }

    public String getHostUrl() {
        return hostUrl;
    }

    public void setHostUrl(String hostUrl) {
        this.hostUrl = hostUrl == null ? "" : hostUrl;
    }

    public void setAuthRequester(AuthRequester authRequester) {
        AppConfig.getInstance().setAuthRequester(authRequester);
    }

    public void requestQrCode(String userId, String cardId, String serviceScope, String longitude, String latitude,
                              @NonNull ObjectCallback callback) {
        // Always uses the requester registered through setAuthRequester, which is null if none was
        // set.
        QrCodeController.getInstance().getQrCode(userId, cardId, serviceScope, longitude, latitude,
                AppConfig.getInstance().getAuthRequester(), callback);
    }

    public void syncQrCodeRule(String userId, String cityId, AuthRequester authRequester, AuthCallback2 callback) {
        // A null requester falls back to the registered one.
        QrCodeRuleController.getInstance().synQrCodeRule(userId, cityId,
                authRequester == null ? AppConfig.getInstance().getAuthRequester() : authRequester, callback);
    }

    public void uploadLog(String userId) {
        SdkUtils.uploadLog(AuthSdk.getAppContext());
    }



    /** Drops everything the engine stored (auths, rules, user); the server asked for it (AuthSdk.handleErrorCode). */
    public void clearAllCache() {
        // Does the same as clearCache.
        DataHelper2.clearAll();
    }

    public void clearCache() {
        DataHelper2.clearAll();
    }

}
