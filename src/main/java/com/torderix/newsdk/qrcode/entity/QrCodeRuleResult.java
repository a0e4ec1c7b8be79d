package com.torderix.newsdk.qrcode.entity;

import com.torderix.newsdk.qrcode.business.json.annotation.JsonField;

import java.util.List;

/**
 * Rule sync payload. createTimeStamp defaults to the construction time but has a setter, so a
 * cached copy can restore its original time.
 */
public class QrCodeRuleResult {

    private long createTimeStamp;
    @JsonField("rule_refresh_time")
    private String ruleRefreshTime;
    @JsonField("force_refresh_time")
    private String forceRefreshTime;
    @JsonField("refresh_period")
    private int refreshPeriod;
    @JsonField("rule_list")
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

    /**
     * Lets a restored object keep its first creation time instead of the time it was deserialized.
     */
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

    public List<RuleInfo> getRuleInfos() {
        return ruleInfos;
    }

    public void setRuleInfos(List<RuleInfo> ruleInfos) {
        this.ruleInfos = ruleInfos;
    }


    /**
     * This is a non-static inner class, so every instance needs an enclosing QrCodeRuleResult. Any
     * JSON or reflection code that builds these must supply that outer instance.
     */
    public class RuleInfo {

        @JsonField("rule_type")
        private String ruleType;
        @JsonField("expires_in")
        private int expiresIn;
        @JsonField("terminal_time")
        private String terminalTime;
        @JsonField("max_gen_count")
        private int maxGenCount;
        @JsonField("service_scope")
        private String serviceScope;
        @JsonField("forward_time_offset")
        private long forwardTimeOffset;
        @JsonField("backward_time_offset")
        private long backwardTimeOffset;
        @JsonField("voucher_scan_interval")
        private int voucherScanInterval;
        @JsonField("payment_limit")
        private int paymentLimit;
        @JsonField("custom_data")
        private String customData;
        @JsonField("city_id")
        private String cityId;
        @JsonField("criterion_script")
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
         * This int overload widens to long; the long overload further down sets the same field.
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

        /**
         * Overloads the int setter above; both write the same long field, and a caller's argument
         * type decides which one runs.
         */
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
