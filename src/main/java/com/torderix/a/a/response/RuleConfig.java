/*
 * Holds the rule-refresh settings: polling period, rule and auth refresh times, the certificate
 * list and an error correction level. AccessData.toRuleConfig fills it through setters, and Gson
 * can read it as the body of a RuleConfigResponse.
 */
package com.torderix.a.a.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 规则更新结构
 */
public class RuleConfig {

    /**
     *轮训时间
     */
    @SerializedName("refresh_period")
    private int refreshPeriod;

    /**
     * 规则刷新时间
     */
    @SerializedName("rule_refresh_time")
    private String ruleRefreshTime;

    /**
     * 鉴权刷新时间
     */
    @SerializedName("auth_refresh_time")
    private String authRefreshTime;

    /**
     * 参数
     */
    @SerializedName("cert_list")
    private List<AuthConfig> certList;

    /**
     * Has a getter but no setter, so only deserialization fills it. A RuleConfig built by
     * AccessData.toRuleConfig leaves it null.
     */
    @SerializedName("error_correction_level")
    private String errorCorrectionLevel;

    /**
     * Stamped again at construction and not copied from a source object, so a converted RuleConfig
     * carries its own creation time.
     */
    private long timestamp = System.currentTimeMillis();

    public long getTimestamp() {
        return timestamp;
    }


    public void setRefreshPeriod(int refreshPeriod) {
        this.refreshPeriod = refreshPeriod;
    }

    public void setRuleRefreshTime(String ruleRefreshTime) {
        this.ruleRefreshTime = ruleRefreshTime;
    }

    public void setCertList(List<AuthConfig> certList) {
        this.certList = certList;
    }

    public String getErrorCorrectionLevel() {
        return errorCorrectionLevel;
    }

    public void setAuthRefreshTime(String authRefreshTime) {
        this.authRefreshTime = authRefreshTime;
    }

    public String getRuleRefreshTime() {
        return ruleRefreshTime;
    }

    public String getAuthRefreshTime() {
        return authRefreshTime;
    }

    public List<AuthConfig> getCertList() {
        return certList;
    }
}
