/*
 * Holds the result of an auth reply: refresh times, a refresh period and the cert_list of CertInfo
 * entries, plus a creation stamp that the constructor sets and that has no setter.
 */
package com.torderix.newsdk.qrcode.entity;

import com.torderix.newsdk.qrcode.business.CheckUtils;
import com.torderix.newsdk.qrcode.business.JsonUtils;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class QrCodeAuthResult {
    private long createTimeStamp;
    @SerializedName("rule_refresh_time")
    private String ruleRefreshTime;
    @SerializedName("auth_refresh_time")
    private String authRefreshTime;
    @SerializedName("refresh_period")
    private int refreshPeriod;
    @SerializedName("cert_list")
    private List<CertInfo> certList;

    public QrCodeAuthResult() {
        createTimeStamp = System.currentTimeMillis();
    }

    public long getCreateTimeStamp() {
        return createTimeStamp;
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

    public int getRefreshPeriod() {
        return refreshPeriod;
    }

    public void setRefreshPeriod(int refreshPeriod) {
        this.refreshPeriod = refreshPeriod;
    }

    /**
     * Each call turns the list into JSON and parses it back, replacing certList with new CertInfo
     * objects, so an element returned by an earlier call no longer belongs to the list and later
     * edits to it are not kept.
     */
    public List<CertInfo> getCertList() {
        // Re-parse through JSON so the list holds real CertInfo instances
        certList = CheckUtils.parseArray(JsonUtils.toJson(certList),CertInfo[].class);
        return certList;
    }

    public void setCertList(List<CertInfo> certList) {
        this.certList = certList;
    }
}
