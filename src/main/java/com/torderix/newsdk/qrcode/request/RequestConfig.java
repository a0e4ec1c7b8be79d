/*
 * Holds the settings that RequestManager reads when it signs requests and builds headers, and it
 * is assembled once through the nested Builder. build() runs applyDefaults before it copies every
 * Builder field into a new RequestConfig, so a config made by build() always has positive
 * timeouts. After construction only token, userId and appKey can change. RequestManager.setToken,
 * setUserId and setAppKey change them through the setters here. Every other field keeps the value
 * the Builder held.
 */
package com.torderix.newsdk.qrcode.request;

import android.content.Context;

import java.util.concurrent.TimeUnit;

public class RequestConfig {
    private String appId;
    private String token;
    private String privateKey;
    private String sdkVersion;
    private String userId;
    private String appKey;
    private String aesKey;
    private Context context;
    private String signType;
    private boolean logEnabled;
    private long connectTimeout;
    private TimeUnit connectTimeoutUnit;
    private long readTimeout;
    private TimeUnit readTimeoutUnit;
    private String channel;
    private String secret;
    private int retryCount;

    /**
     * Copies every Builder field as it is and applies no defaults itself. A config created here
     * directly, rather than through build(), can therefore carry zero timeouts and null units.
     */
    public RequestConfig(Builder builder) {
        this.context = builder.context;
        this.appId = builder.appId;
        this.privateKey = builder.privateKey;
        this.sdkVersion = builder.sdkVersion;
        this.signType = builder.signType;
        this.logEnabled = builder.logEnabled;
        this.connectTimeout = builder.connectTimeout;
        this.connectTimeoutUnit = builder.connectTimeoutUnit;
        this.readTimeout = builder.readTimeout;
        this.readTimeoutUnit = builder.readTimeoutUnit;
        this.channel = builder.channel;
        this.aesKey = builder.aesKey;
        this.token = builder.token;
        this.userId = builder.userId;
        this.appKey = builder.appKey;
        this.secret = builder.secret;
        this.retryCount = builder.retryCount;
    }

    public String getAppId() {
        return appId;
    }

    public String getToken() {
        return token;
    }

    public String getPrivateKey() {
        return privateKey;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getUserId() {
        return userId;
    }

    public String getAppKey() {
        return appKey;
    }

    /**
     * This field is mutable, unlike most, so RequestManager.setToken can change it on the config
     * already in use without rebuilding.
     */
    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAesKey() {
        return aesKey;
    }

    /**
     * Collects values through chained setters that each return this. Only appId, privateKey,
     * sdkVersion, aesKey, logEnabled, signType and channel have setters. The other fields reach
     * the config at Java defaults (null, false or 0), except the timeouts, which applyDefaults
     * fills.
     */
    public static class Builder {
        private String appId;
        private String token;
        private String privateKey;
        private String sdkVersion;
        private String userId;
        private String appKey;
        private String aesKey;
        private Context context;
        private String signType;
        private boolean logEnabled;
        private long connectTimeout;
        private TimeUnit connectTimeoutUnit;
        private long readTimeout;
        private TimeUnit readTimeoutUnit;
        private String channel;
        private String secret;
        private int retryCount;

        /**
         * Keeps the application context rather than the one passed in, so the config does not hold
         * a shorter-lived Context such as an Activity. A null context throws NullPointerException
         * here.
         */
        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setPrivateKey(String privateKey) {
            this.privateKey = privateKey;
            return this;
        }

        public Builder setSdkVersion(String sdkVersion) {
            this.sdkVersion = sdkVersion;
            return this;
        }

        public Builder setAesKey(String aesKey) {
            this.aesKey = aesKey;
            return this;
        }

        public Builder setLogEnabled(boolean flag) {
            this.logEnabled = flag;
            return this;
        }

        public Builder setSignType(String signType) {
            this.signType = signType;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public RequestConfig build() {
            applyDefaults();
            return new RequestConfig(this);
        }

        /**
         * A timeout of zero or less becomes 30, and its unit is set to SECONDS at the same time so
         * that value and unit stay consistent. For example, readTimeout 0 becomes 30 SECONDS,
         * while a positive value and its unit are left alone.
         */
        private void applyDefaults() {
            if (this.connectTimeout <= 0) {
                this.connectTimeout = 30;
                this.connectTimeoutUnit = TimeUnit.SECONDS;
            }
            if (this.readTimeout <= 0) {
                this.readTimeout = 30;
                this.readTimeoutUnit = TimeUnit.SECONDS;
            }
        }
    }
}
