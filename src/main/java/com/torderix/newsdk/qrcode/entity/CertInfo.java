/*
 * Carries one certificate entry as Gson fills it: each annotated field takes the snake_case JSON
 * key in its annotation, while createTimeStamp and clockSyncSegment have none and so use their
 * Java names. The no-argument constructor stamps the current time, and because Gson calls it when
 * one exists, a freshly parsed entry is stamped at parse time unless the JSON also holds
 * createTimeStamp. The fields are plain get and set pairs with no checks, so a missing int or long
 * key stays 0 and a missing string stays null.
 */
package com.torderix.newsdk.qrcode.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Certificate entry parsed from the cert_list of an auth response. Each SerializedName name must match
 * the server field exactly, or the field keeps its default of null or 0.
 */
public class CertInfo {

    @SerializedName("line_id")
    private String lineId;
    @SerializedName("line_name")
    private String lineName;
    @SerializedName("station_id")
    private String stationId;
    @SerializedName("station_name")
    private String stationName;
    @SerializedName("criterion_type")
    private String criterionType;
    @SerializedName("criterion_version")
    private String criterionVersion;
    @SerializedName("criterion_script")
    private String criterionScript;
    /**
     * Serialized like every other field, so JSON built from this object, such as the round trip in
     * QrCodeAuthResult.getCertList, includes it under user_secret.
     */
    @SerializedName("user_secret")
    private String userSecret;
    @SerializedName("service_scope")
    private String serviceScope;
    @SerializedName("cert_no")
    private String certNo;
    @SerializedName("auth_expire_time")
    private String authExpireTime;
    /**
     * Its accessors are getCertInfo and setCertInfo, and JSON uses cert_info; the value is a
     * string, not a CertInfo.
     */
    @SerializedName("cert_info")
    private String certInfoStr;
    /**
     * Parsed as an int: a quoted number such as "30" is accepted, but 1.5 or a value past int
     * range makes the parse fail.
     */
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
    @SerializedName("custom_data")
    private String customData;
    /**
     * Both offsets are long and use the same JSON names as QrCodeRuleResult.RuleInfo, so the same
     * JSON fragment parses into either type.
     */
    @SerializedName("forward_time_offset")
    private long forwardTimeOffset;
    @SerializedName("backward_time_offset")
    private long backwardTimeOffset;
    @SerializedName("city_id")
    private String cityId;
    @SerializedName("qrcode_format")
    private String qrcodeFormat;
    @SerializedName("direction")
    private String direction;
    @SerializedName("sign_algorithms")
    private String signAlgorithms;
    @SerializedName("rule_type")
    private String ruleType;
    @SerializedName("voucher_type")
    private String voucherType;

    /**
     * Milliseconds from System.currentTimeMillis, set by the constructor and by
     * updateCreateTimeStamp.
     */
    private long createTimeStamp;//创建或更新的时间
    /**
     * The constructor leaves it at 0; it changes only when setClockSyncSegment is called or the
     * JSON carries clockSyncSegment.
     */
    private long clockSyncSegment;//时钟同步间隔


    public CertInfo() {
        createTimeStamp = System.currentTimeMillis();
    }

    /**
     * There is no setter, so outside Gson only the constructor and updateCreateTimeStamp change
     * this value.
     */
    public long getCreateTimeStamp() {
        return createTimeStamp;
    }

    /**
     * Moves the stamp to now without touching any other field, so the stamp can mark the last
     * change rather than the parse.
     */
    public void updateCreateTimeStamp() {
        createTimeStamp = System.currentTimeMillis();
    }

    public String getVoucherType() {
        return voucherType;
    }

    public void setVoucherType(String voucherType) {
        this.voucherType = voucherType;
    }

    public String getLineId() {
        return lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public String getLineName() {
        return lineName;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public String getStationId() {
        return stationId;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public long getClockSyncSegment() {
        return clockSyncSegment;
    }

    public void setClockSyncSegment(long clockSyncSegment) {
        this.clockSyncSegment = clockSyncSegment;
    }

    public String getRuleType() {
        return ruleType;
    }

    public void setRuleType(String ruleType) {
        this.ruleType = ruleType;
    }


    public String getCriterionType() {
        return criterionType;
    }

    public void setCriterionType(String criterionType) {
        this.criterionType = criterionType;
    }

    public String getCriterionVersion() {
        return criterionVersion;
    }

    public void setCriterionVersion(String criterionVersion) {
        this.criterionVersion = criterionVersion;
    }

    public String getSignAlgorithms() {
        return signAlgorithms;
    }

    public void setSignAlgorithms(String signAlgorithms) {
        this.signAlgorithms = signAlgorithms;
    }

    public String getUserSecret() {
        return userSecret;
    }

    public void setUserSecret(String userSecret) {
        this.userSecret = userSecret;
    }

    public String getServiceScope() {
        return serviceScope;
    }

    public void setServiceScope(String serviceScope) {
        this.serviceScope = serviceScope;
    }

    public String getCertNo() {
        return certNo;
    }

    public void setCertNo(String certNo) {
        this.certNo = certNo;
    }

    public String getAuthExpireTime() {
        return authExpireTime;
    }

    public void setAuthExpireTime(String authExpireTime) {
        this.authExpireTime = authExpireTime;
    }

    public String getCertInfo() {
        return certInfoStr;
    }

    public void setCertInfo(String certInfoStr) {
        this.certInfoStr = certInfoStr;
    }

    public int getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(int expiresIn) {
        this.expiresIn = expiresIn;
    }

    public String getTerminalTime() {
        return terminalTime;
    }

    public void setTerminalTime(String terminalTime) {
        this.terminalTime = terminalTime;
    }

    public int getMaxGenCount() {
        return maxGenCount;
    }

    public void setMaxGenCount(int maxGenCount) {
        this.maxGenCount = maxGenCount;
    }

    public int getVoucherScanInterval() {
        return voucherScanInterval;
    }

    public void setVoucherScanInterval(int voucherScanInterval) {
        this.voucherScanInterval = voucherScanInterval;
    }

    public int getPaymentLimit() {
        return paymentLimit;
    }

    public void setPaymentLimit(int paymentLimit) {
        this.paymentLimit = paymentLimit;
    }

    public String getCustomData() {
        return customData;
    }

    public void setCustomData(String customData) {
        this.customData = customData;
    }

    public long getForwardTimeOffset() {
        return forwardTimeOffset;
    }

    /**
     * Takes a long only; RuleInfo also has an int overload, which this class lacks.
     */
    public void setForwardTimeOffset(long forwardTimeOffset) {
        this.forwardTimeOffset = forwardTimeOffset;
    }

    public long getBackwardTimeOffset() {
        return backwardTimeOffset;
    }

    public void setBackwardTimeOffset(long backwardTimeOffset) {
        this.backwardTimeOffset = backwardTimeOffset;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCriterionScript() {
        return criterionScript;
    }

    public void setCriterionScript(String criterionScript) {
        this.criterionScript = criterionScript;
    }

    public String getQrcodeFormat() {
        return qrcodeFormat;
    }

    public void setQrcodeFormat(String qrcodeFormat) {
        this.qrcodeFormat = qrcodeFormat;
    }
}
