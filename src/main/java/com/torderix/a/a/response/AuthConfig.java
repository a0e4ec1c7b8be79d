/*
 * Holds one certificate-and-rule entry from the cert_list payload, which Gson reads from
 * snake_case keys. The cert number, cert info, sign algorithms, criterion type and version, auth
 * expiry and QR code format have getters only, so their values come only from deserialization. The
 * rule-side fields also have setters, matching the fields of RuleListData.RuleEntry one for one,
 * plus userSecret and syncTime. Two local millisecond values, syncTime and timestamp, sit beside
 * the payload data.
 */
package com.torderix.a.a.response;

import com.google.gson.annotations.SerializedName;

/**
 * 鉴权参数
 */
public class AuthConfig {

    @SerializedName("rule_type")
    private String ruleType;

    @SerializedName("criterion_type")
    private String criterionType;

    @SerializedName("criterion_version")
    private String criterionVersion;

    @SerializedName("sign_algorithms")
    private String signAlgorithms;

    @SerializedName("user_secret")
    private String userSecret;

    @SerializedName("service_scope")
    private String serviceScope;

    @SerializedName("cert_no")
    private String certNo;

    @SerializedName("auth_expire_time")
    private String authExpireTime;

    @SerializedName("cert_info")
    private String certInfo;

    @SerializedName("expires_in")
    private int expiresIn;

    @SerializedName("terminal_time")
    private String terminalTime;

    @SerializedName("max_gen_count")
    private int maxGenCount;

    @SerializedName("voucher_scan_interval")
    private int voucherScanInterval;

    @SerializedName("payment_limit")
    private int paymentLimit;

    /**
     * The two time offsets are long, unlike the int counts and limits, so values outside the int
     * range still parse.
     */
    @SerializedName("forward_time_offset")
    private long forwardTimeOffset;

    @SerializedName("backward_time_offset")
    private long backwardTimeOffset;

    @SerializedName("custom_data")
    private String customData;

    @SerializedName("city_id")
    private String cityId;

    @SerializedName("criterion_script")
    private String criterionScript;

    @SerializedName("qrcode_format")
    private String qrcodeFormat;

    /**
     * Has no SerializedName, so Gson can match it only by the Java field name. Otherwise it holds
     * whatever setSyncTime last stored, and zero by default.
     */
    private long syncTime;

    /**
     * Creation time in milliseconds from the field initializer. refreshTimestamp moves it to the
     * current time, and getTimestamp reads it.
     */
    private long timestamp = System.currentTimeMillis();

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * This setter and the ones below replace a stored rule value in place after parsing, with no
     * checks on the new value.
     */
    public void setRuleType(String ruleType) {
        this.ruleType = ruleType;
    }


    public void setExpiresIn(int expiresIn) {
        this.expiresIn = expiresIn;
    }

    public void setSyncTime(long syncTime) {
        this.syncTime = syncTime;
    }

    /**
     * Overwrites the creation stamp with the current clock, so getTimestamp then reports the last
     * refresh instead of the construction time.
     */
    public void refreshTimestamp() {
        this.timestamp = System.currentTimeMillis();
    }

    /**
     * The user secret has both a setter and a getter, while the cert number and cert info have
     * getters only.
     */
    public void setUserSecret(String userSecret) {
        this.userSecret = userSecret;
    }

    public void setMaxGenCount(int maxGenCount) {
        this.maxGenCount = maxGenCount;
    }

    public void setForwardTimeOffset(long forwardTimeOffset) {
        this.forwardTimeOffset = forwardTimeOffset;
    }

    public long getSyncTime() {
        return syncTime;
    }

    public void setServiceScope(String serviceScope) {
        this.serviceScope = serviceScope;
    }

    public void setVoucherScanInterval(int voucherScanInterval) {
        this.voucherScanInterval = voucherScanInterval;
    }

    public void setBackwardTimeOffset(long backwardTimeOffset) {
        this.backwardTimeOffset = backwardTimeOffset;
    }

    public String getRuleType() {
        return ruleType;
    }

    public void setTerminalTime(String terminalTime) {
        this.terminalTime = terminalTime;
    }

    public void setPaymentLimit(int paymentLimit) {
        this.paymentLimit = paymentLimit;
    }

    public String getCriterionType() {
        return criterionType;
    }

    public void setCustomData(String customData) {
        this.customData = customData;
    }

    public String getCriterionVersion() {
        return criterionVersion;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getSignAlgorithms() {
        return signAlgorithms;
    }

    public void setCriterionScript(String criterionScript) {
        this.criterionScript = criterionScript;
    }

    public String getUserSecret() {
        return userSecret;
    }

    public String getServiceScope() {
        return serviceScope;
    }

    public String getCertNo() {
        return certNo;
    }

    public String getAuthExpireTime() {
        return authExpireTime;
    }

    public String getCertInfo() {
        return certInfo;
    }

    public int getExpiresIn() {
        return expiresIn;
    }

    public String getTerminalTime() {
        return terminalTime;
    }

    public int getMaxGenCount() {
        return maxGenCount;
    }

    public int getPaymentLimit() {
        return paymentLimit;
    }

    public String getCustomData() {
        return customData;
    }

    public long getForwardTimeOffset() {
        return forwardTimeOffset;
    }

    public long getBackwardTimeOffset() {
        return backwardTimeOffset;
    }

    public String getCityId() {
        return cityId;
    }

    public String getCriterionScript() {
        return criterionScript;
    }

    public String getQrcodeFormat() {
        return qrcodeFormat;
    }
}
