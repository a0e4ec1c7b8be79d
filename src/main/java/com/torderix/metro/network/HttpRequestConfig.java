package com.torderix.metro.network;

import android.content.Context;
import android.text.TextUtils;

import com.torderix.metro.network.utils.SequenceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings of the app-server clients: where to send (baseUrl), who is asking (app, version, device,
 * city, language, session token and user) and the public key that signs requests and checks
 * answers. Built once by BaseModule.initNetwork; the session fields change as the user signs in,
 * out or moves city.
 */
public class HttpRequestConfig {

    /**
     * Holds the application context when there is one (see Builder), so an activity is not kept
     * alive.
     */
    private final Context context;
    private final String appId;
    private final String appKey;
    private final String appSecret;
    private final String version;
    private final String versionCode;
    private final String publicKey;
    private final boolean debug;
    private final String deviceId;
    private final String bundleId;
    private String baseUrl;
    private String cityId;
    private String language;
    /**
     * token and userId have no builder setters. They stay null until the user signs in.
     */
    private String token;
    private String userId;

    /**
     * Session fields are not copied from the builder; they start null.
     */
    private HttpRequestConfig(Builder builder) {
        context = builder.context;
        appId = builder.appId;
        appKey = builder.appKey;
        appSecret = builder.appSecret;
        version = builder.version;
        versionCode = builder.versionCode;
        publicKey = builder.publicKey;
        baseUrl = builder.baseUrl;
        debug = builder.debug;
        deviceId = builder.deviceId;
        bundleId = builder.bundleId;
        cityId = builder.cityId;
        language = builder.language;
    }

    /**
     * The headers every signed request carries (a fresh, changeable map each call): app, version,
     * device, city, language and session, and a new sequence number.
     */
    public Map<String, String> getDefaultHeaders() {
        // A new map on each call, so an interceptor can change it without touching other requests.
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        headers.put("Content-Type", "application/json;charset=UTF-8");
        // Every header is sent even when its value is unset; nonNull turns null or empty into "",
        // because OkHttp rejects null header values.
        headers.put("appid", nonNull(appId));
        headers.put("appkey", nonNull(appKey));
        headers.put("version", nonNull(version));
        headers.put("versionCode", nonNull(versionCode));
        headers.put("deviceId", nonNull(deviceId));
        headers.put("deviceType", "Android");
        headers.put("bundleId", nonNull(bundleId));
        headers.put("cityId", nonNull(cityId));
        headers.put("language", nonNull(language));
        headers.put("token", nonNull(token));
        headers.put("userId", nonNull(userId));
        // Generated anew on each call of this method.
        headers.put("sequence", SequenceUtil.genSequence());
        return headers;
    }

    private static String nonNull(String value) {
        return TextUtils.isEmpty(value) ? "" : value;
    }

    public Context getContext() {
        return context;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getVersion() {
        return version;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public boolean isDebug() {
        return debug;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getBundleId() {
        return bundleId;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Read by RetrofitFactory when it builds a client.
     */
    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getCityId() {
        return cityId;
    }

    /**
     * Applies to the next request, since the headers are rebuilt for every request.
     */
    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getToken() {
        return token;
    }

    /**
     * Takes effect at the next request. Set null on sign-out, and the header goes out as "".
     */
    public void setToken(String token) {
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public static class Builder {
        private final Context context;
        private String appId;
        private String appKey;
        private String appSecret;
        private String version;
        private String versionCode;
        private String publicKey;
        private String baseUrl;
        private boolean debug;
        private String deviceId;
        private String bundleId;
        private String cityId;
        private String language;

        public Builder(Context context) {
            // Keeps the application context. It falls back to the given context when
            // getApplicationContext returns null.
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setAppSecret(String appSecret) {
            this.appSecret = appSecret;
            return this;
        }

        public Builder setVersion(String version) {
            this.version = version;
            return this;
        }

        public Builder setVersionCode(String versionCode) {
            this.versionCode = versionCode;
            return this;
        }

        /**
         * With a null or empty key, requests get an empty signature and answers are taken
         * unchecked.
         */
        public Builder setPublickKey(String publicKey) {
            this.publicKey = publicKey;
            return this;
        }

        public Builder setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        /**
         * When true, every client built from this config logs full bodies.
         */
        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setBundleId(String bundleId) {
            this.bundleId = bundleId;
            return this;
        }

        public Builder setCityId(String cityId) {
            this.cityId = cityId;
            return this;
        }

        public Builder setLanguage(String language) {
            this.language = language;
            return this;
        }

        /**
         * Does no checks: unset fields stay null, and debug stays false.
         */
        public HttpRequestConfig build() {
            return new HttpRequestConfig(this);
        }
    }
}
