/*
 * Holds the result of a rule-sync reply: refresh and force-refresh times, a refresh period and a
 * rule_list that Gson fills with RuleInfo entries. The constructor stamps the creation time, and
 * setCreateTimeStamp can overwrite it later. Each of RuleInfo's twelve JSON names and types also
 * appears on a CertInfo field, so a rule entry and a certificate entry read the same keys.
 */
package com.torderix.newsdk.qrcode.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class QrCodeRuleResult {

    /**
     * Unlike the stamp in QrCodeAuthResult, this one has a setter, so a stored value can be put
     * back after construction; with no annotation, Gson maps it by its Java name.
     */
    private long createTimeStamp;
    @SerializedName("rule_refresh_time")
    private String ruleRefreshTime;
    @SerializedName("force_refresh_time")
    private String forceRefreshTime;
    @SerializedName("refresh_period")
    private int refreshPeriod;
    /**
     * Null when the reply has no rule_list, because nothing here supplies a default list.
     */
    @SerializedName("rule_list")
    private List<RuleInfo> ruleInfos;

    public QrCodeRuleResult() {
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

    public void setCreateTimeStamp(long createTimeStamp) {
        this.createTimeStamp = createTimeStamp;
    }

    public String getForceRefreshTime() {
        return forceRefreshTime;
    }

    public void setForceRefreshTime(String forceRefreshTime) {
        this.forceRefreshTime = forceRefreshTime;
    }

    public int getRefreshPeriod() {
        return refreshPeriod;
    }

    public void setRefreshPeriod(int refreshPeriod) {
        this.refreshPeriod = refreshPeriod;
    }

    /**
     * Returns the stored list as it is; unlike QrCodeAuthResult.getCertList, it makes no JSON
     * round trip, so edits to the elements stay in this object.
     */
    public List<RuleInfo> getRuleInfos() {
        return ruleInfos;
    }

    public void setRuleInfos(List<RuleInfo> ruleInfos) {
        this.ruleInfos = ruleInfos;
    }


    /**
     * A non-static inner class: Java code must create it as outer.new RuleInfo(), because each
     * instance is tied to an enclosing QrCodeRuleResult.
     */
    public class RuleInfo {

        @SerializedName("rule_type")
        private String ruleType;
        /**
         * Parsed as an int: a missing key leaves 0, and a fraction or a value past int range makes
         * the parse fail.
         */
        @SerializedName("expires_in")
        private int expiresIn;
        @SerializedName("terminal_time")
        private String terminalTime;
        @SerializedName("max_gen_count")
        private int maxGenCount;
        @SerializedName("service_scope")
        private String serviceScope;
        /**
         * Held as a long but settable through the int or the long overload below;
         * setForwardTimeOffset(300) and setForwardTimeOffset(300L) both leave 300.
         */
        @SerializedName("forward_time_offset")
        private long forwardTimeOffset;
        @SerializedName("backward_time_offset")
        private long backwardTimeOffset;
        @SerializedName("voucher_scan_interval")
        private int voucherScanInterval;
        @SerializedName("payment_limit")
        private int paymentLimit;
        @SerializedName("custom_data")
        private String customData;
        @SerializedName("city_id")
        private String cityId;
        @SerializedName("criterion_script")
        private String criterionScript;

        public String getRuleType() {
            return ruleType;
        }

        public void setRuleType(String ruleType) {
            this.ruleType = ruleType;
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

        public String getServiceScope() {
            return serviceScope;
        }

        public void setServiceScope(String serviceScope) {
            this.serviceScope = serviceScope;
        }

        public long getForwardTimeOffset() {
            return forwardTimeOffset;
        }

        /**
         * Takes an int and widens it to the long field; the long overload further down stores its
         * argument directly.
         */
        public void setForwardTimeOffset(int forwardTimeOffset) {
            this.forwardTimeOffset = forwardTimeOffset;
        }

        public long getBackwardTimeOffset() {
            return backwardTimeOffset;
        }

        public void setBackwardTimeOffset(long backwardTimeOffset) {
            this.backwardTimeOffset = backwardTimeOffset;
        }

        public void setForwardTimeOffset(long forwardTimeOffset) {
            this.forwardTimeOffset = forwardTimeOffset;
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
    }
}
