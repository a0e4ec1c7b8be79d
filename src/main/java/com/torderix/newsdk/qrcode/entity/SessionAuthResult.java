/*
 * Gson-mapped session authorization result holding the SDK's access key pair and app id, expiry
 * and refresh settings, two refresh times and a list of CertInfo entries. The no-arg constructor
 * stamps the local creation time. hasQrCodeAuthResult decides whether the QR-code part is filled
 * in. genQrCodeAuthResult uses that test to build a QrCodeAuthResult from the refresh period, both
 * refresh times and the cert list, leaving out the keys, app id and access expiry.
 */
package com.torderix.newsdk.qrcode.entity;

import com.torderix.newsdk.qrcode.business.CheckUtils;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * sdk授权公私钥及二维码授权信息
 *
 */
public class SessionAuthResult {

    /**
     * 公钥
     */
    @SerializedName(value = "access_public_secret")
    private String accessPublicSecret;

    /**
     * 私钥
     */
    @SerializedName(value = "access_private_secret")
    private String accessPrivateSecret;


    /**
     * 授权id
     */
    @SerializedName(value = "access_app_id")
    private String accessAppId;

    /**
     * 到期时间
     */
    @SerializedName(value = "access_expires_in")
    private int accessExpiresIn;

    /**
     * 刷新周期
     */
    @SerializedName(value = "refresh_period")
    private int refreshPeriod;

    /**
     * 二维码规则最后修改时间
     */
    @SerializedName(value = "rule_refresh_time")
    private String ruleRefreshTime;

    /**
     * 二维码授权信息 最后修改时间
     */
    @SerializedName(value = "auth_refresh_time")
    private String authRefreshTime;

    /**
     * 二维码认证信息列表集合
     */
    @SerializedName(value = "cert_list")
    private List<CertInfo> certList;


    /**
     * Local creation time in epoch milliseconds. It is not transient and has no SerializedName, so
     * Gson reads and writes it under its own field name.
     */
    private long createTimeStamp;

    /**
     * Gson builds the object through this no-arg constructor when one exists, so an object read
     * from JSON keeps the stored createTimeStamp when the JSON has one, and otherwise gets the
     * time it was parsed.
     */
    public SessionAuthResult() {
        this.createTimeStamp = System.currentTimeMillis();
    }

    public long getCreateTimeStamp() {
        return createTimeStamp;
    }

    public String getAccessPublicSecret() {
        return accessPublicSecret;
    }

    public void setAccessPublicSecret(String accessPublicSecret) {
        this.accessPublicSecret = accessPublicSecret;
    }

    public String getAccessPrivateSecret() {
        return accessPrivateSecret;
    }

    public void setAccessPrivateSecret(String accessPrivateSecret) {
        this.accessPrivateSecret = accessPrivateSecret;
    }

    public String getAccessAppId() {
        return accessAppId;
    }

    public void setAccessAppId(String accessAppId) {
        this.accessAppId = accessAppId;
    }

    public int getAccessExpiresIn() {
        return accessExpiresIn;
    }

    public void setAccessExpiresIn(int accessExpiresIn) {
        this.accessExpiresIn = accessExpiresIn;
    }

    public int getRefreshPeriod() {
        return refreshPeriod;
    }

    public void setRefreshPeriod(int refreshPeriod) {
        this.refreshPeriod = refreshPeriod;
    }

    public String getRuleRefreshTime() {
        return ruleRefreshTime;
    }

    public void setRuleRefreshTime(String ruleRefreshTime) {
        this.ruleRefreshTime = ruleRefreshTime;
    }

    public String getAuthRefreshTime() {
        return authRefreshTime;
    }

    public void setAuthRefreshTime(String authRefreshTime) {
        this.authRefreshTime = authRefreshTime;
    }


    public List<CertInfo> getCertList() {
        return certList;
    }

    public void setCertList(List<CertInfo> certList) {
        this.certList = certList;
    }

    /**
     * True only when CheckUtils.isNotEmpty accepts both the array of the two refresh times and the
     * cert list; the keys, app id and expiry play no part.
     */
    public boolean hasQrCodeAuthResult() {
        return CheckUtils.isNotEmpty(new String[]{authRefreshTime, ruleRefreshTime}) && CheckUtils.isNotEmpty(certList);
    }

    /**
     * Returns null whenever hasQrCodeAuthResult is false, so callers must check the result; a
     * populated refreshPeriod alone is not enough.
     */
    public QrCodeAuthResult genQrCodeAuthResult() {
        if (hasQrCodeAuthResult()) {
            QrCodeAuthResult qrCodeAuthResult = new QrCodeAuthResult();
            qrCodeAuthResult.setAuthRefreshTime(authRefreshTime);
            qrCodeAuthResult.setRefreshPeriod(refreshPeriod);
            qrCodeAuthResult.setRuleRefreshTime(ruleRefreshTime);
            qrCodeAuthResult.setCertList(certList);
            return qrCodeAuthResult;
        }
        return null;
    }

}
