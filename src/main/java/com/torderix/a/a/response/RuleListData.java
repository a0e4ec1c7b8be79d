/*
 * Holds a rule-list result: the rule entries plus the rule refresh time, error correction level
 * and force refresh time, all read by Gson from snake_case keys. Every member has a getter and no
 * setter, so values come only from deserialization. RuleEntry is a non-static inner class, so
 * creating one in code needs an enclosing RuleListData instance.
 */
package com.torderix.a.a.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RuleListData {
    /**
     * 规则清单
     */
    @SerializedName("rule_list")
    private List<RuleEntry> ruleList;

    /**
     * 规则刷新时间
     */
    @SerializedName("rule_refresh_time")
    private String ruleRefreshTime;

    /**
     * 纠错级别
     */
    @SerializedName("error_correction_level")
    private String errorCorrectionLevel;

    /**
     * 强制刷新时间
     */
    @SerializedName("force_refresh_time")
    private String forceRefreshTime;


    /**
     * Kept as the raw string from the payload. Nothing here checks it against the known correction
     * levels.
     */
    public String getErrorCorrectionLevel() {
        return errorCorrectionLevel;
    }

    /**
     * Both refresh times are stored as unparsed strings, so callers must do any date or time
     * comparison.
     */
    public String getRuleRefreshTime() {
        return ruleRefreshTime;
    }

    public String getForceRefreshTime() {
        return forceRefreshTime;
    }

    /**
     * Returns the parsed list itself, not a copy, and null when the payload has no rule_list key.
     */
    public List<RuleEntry> getRuleList() {
        return ruleList;
    }

    /**
     * 规则清单
     */
    public class RuleEntry {

        /**
         * 规则类型
         */
        @SerializedName("rule_type")
        private String ruleType;

        /**
         * 过期时间
         */
        @SerializedName("expires_in")
        private int expiresIn;

        /**
         * 终端时间
         */
        @SerializedName("terminal_time")
        private String terminalTime;

        /**
         * 码最大生成次数
         */
        @SerializedName("max_gen_count")
        private int maxGenCount;

        /**
         * 服务范围
         */
        @SerializedName("service_scope")
        private String serviceScope;

        /**
         * 往前偏移
         */
        @SerializedName("forward_time_offset")
        private long forwardTimeOffset;

        /**
         * 往后偏移
         */
        @SerializedName("backward_time_offset")
        private long backwardTimeOffset;

        /**
         * 券扫码间隔
         */
        @SerializedName("voucher_scan_interval")
        private int voucherScanInterval;

        /**
         * 可支付单次最大金额
         */
        @SerializedName("payment_limit")
        private int paymentLimit;

        /**
         * 自定义数据
         */
        @SerializedName("custom_data")
        private String customData;

        /**
         * 城市编码
         */
        @SerializedName("city_id")
        private String cityId;

        /**
         * 规则脚本
         */
        @SerializedName("criterion_script")
        private String criterionScript;

        /**
         * RuleEntry exposes the same rule fields that AuthConfig has setters for, so an entry's
         * values can be copied into an AuthConfig field by field.
         */
        public String getRuleType() {
            return ruleType;
        }

        /**
         * The int fields expiresIn, maxGenCount, voucherScanInterval and paymentLimit read zero
         * when their keys are absent, so zero cannot be told apart from missing.
         */
        public int getExpiresIn() {
            return expiresIn;
        }

        public String getTerminalTime() {
            return terminalTime;
        }

        public int getMaxGenCount() {
            return maxGenCount;
        }

        public String getServiceScope() {
            return serviceScope;
        }

        /**
         * Both offsets are long, matching the offset types in AuthConfig, so copying them over
         * does not narrow the values.
         */
        public long getForwardTimeOffset() {
            return forwardTimeOffset;
        }

        public long getBackwardTimeOffset() {
            return backwardTimeOffset;
        }

        public int getVoucherScanInterval() {
            return voucherScanInterval;
        }

        public int getPaymentLimit() {
            return paymentLimit;
        }

        public String getCustomData() {
            return customData;
        }

        public String getCityId() {
            return cityId;
        }

        public String getCriterionScript() {
            return criterionScript;
        }
    }
}
