/*
 * Holds the settings that HeaderManager signs and sends with its headers. Builder supplies the
 * values fixed at setup. User id, city id and session token start null and are set later through
 * setters, which HeaderManager calls.
 */
package com.torderix.sdk.header;

import android.content.Context;

import java.util.concurrent.TimeUnit;

public class RequestConfig {

    /**
     * Application context taken from the Builder, so the config does not keep an Activity alive.
     */
    private Context context;

    private String appId;

    private String appSecret;

    private String sdkVersion;

    private String userId;
    private String buildVersion;
    private String cityId;
    private boolean debugMode;
    private String sessionToken;

    private long timeout;
    private TimeUnit timeoutUnit;
    private long interval;
    private TimeUnit intervalUnit;
    private String baseUrl;


    /**
     * Copies each Builder field, so later changes to the Builder do not affect a config already
     * built.
     */
    public RequestConfig(Builder builder) {
        this.context = builder.context;
        this.appId = builder.appId;
        this.appSecret = builder.appSecret;
        this.sdkVersion = builder.sdkVersion;
        this.buildVersion = builder.buildVersion;
        this.debugMode = builder.debugMode;

        this.timeout = builder.timeout;
        this.timeoutUnit = builder.timeoutUnit;
        this.interval = builder.interval;
        this.intervalUnit = builder.intervalUnit;
        this.baseUrl = builder.baseUrl;
    }

    public String getAppId() {
        return appId;
    }

    public void setSessionToken(String val) {
        this.sessionToken = val;
    }
    public String getAppSecret() {
        return appSecret;
    }

    /**
     * HeaderManager reads this on each header build, so a new value applies to the next request.
     */
    public void setUserId(String val) {
        this.userId = val;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setCityId(String val) {
        this.cityId = val;
    }
    public String getUserId() {
        return userId;
    }

    public String getCityId() {
        return cityId;
    }

    public static class Builder {
        private Context context;
        private String appId;
        private String appSecret;
        private String sdkVersion;
        private String buildVersion;
        private boolean debugMode;

        private long timeout;
        private TimeUnit timeoutUnit;
        private long interval;
        private TimeUnit intervalUnit;
        private String baseUrl;
        /**
         * The context must not be null; its application context is stored instead of the one
         * passed in.
         */
        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }


        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setDebugMode(boolean debug) {
            this.debugMode = debug;
            return this;
        }

        /**
         * Each call makes a new config from the current Builder values, so one Builder can produce
         * several configs.
         */
        public RequestConfig build() {
              return new RequestConfig(this);
        }

        public Builder setAppSecret(String appSecret) {
            this.appSecret = appSecret;
            return this;
        }

        public Builder setSdkVersion(String sdkVersion) {
            this.sdkVersion = sdkVersion;
            return this;
        }

        public Builder setBuildVersion(String buildVersion) {
            this.buildVersion = buildVersion;
            return this;
        }

        public Builder setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }


    }
}
