/*
 * Describes what is needed to sign a payment channel: the channel code in payWay plus provider
 * data, either a raw wechatData string or an aliPayData object holding an agreement page address.
 * fastjson's @JSONField annotations fix the JSON key for each field, and two nested DTO classes
 * model the provider payloads.
 */
package com.torderix.draneria.entity;

import com.alibaba.fastjson.annotation.JSONField;

public class SignPayChannelEntity {

    @JSONField(name = "payWay")
    public int payWay;
    @JSONField(name = "wechatData")
    public String wechatData;
    @JSONField(name = "aliPayData")
    public AliPayDataDTO aliPayData;

    public AliPayDataDTO getAliPayData() {
        return aliPayData;
    }

    public Integer getPayWay() {
        return payWay;
    }

    public String getWechatData() {
        return wechatData;
    }

    public void setAliPayData(AliPayDataDTO aliPayData) {
        this.aliPayData = aliPayData;
    }

    public void setPayWay(Integer payWay) {
        this.payWay = payWay;
    }

    public void setWechatData(String wechatData) {
        this.wechatData = wechatData;
    }

    public static class WechatDataDTO {

        @JSONField(name = "mch_id")
        public String mchId;
        @JSONField(name = "plan_id")
        public String planId;
        @JSONField(name = "contract_code")
        public String contractCode;
        @JSONField(name = "request_serial")
        public String requestSerial;
        @JSONField(name = "contract_display_account")
        public String contractDisplayAccount;
        @JSONField(name = "notify_url")
        public String notifyUrl;
        @JSONField(name = "version")
        public String version;
        @JSONField(name = "sign")
        public String sign;
        @JSONField(name = "timestamp")
        public String timestamp;
        @JSONField(name = "return_app")
        public String returnApp;
        /**
         * appid and outerid keep their JSON spelling as field names, so their getters are getAppid
         * and getOuterid.
         */
        @JSONField(name = "appid")
        public String appid;
        @JSONField(name = "outerid")
        public String outerid;
        @JSONField(name = "verify_type")
        public String verifyType;

        public String getAppid() {
            return appid;
        }

        public String getContractCode() {
            return contractCode;
        }

        public String getContractDisplayAccount() {
            return contractDisplayAccount;
        }

        public String getMchId() {
            return mchId;
        }

        public String getNotifyUrl() {
            return notifyUrl;
        }

        public String getOuterid() {
            return outerid;
        }

        public String getPlanId() {
            return planId;
        }

        public String getRequestSerial() {
            return requestSerial;
        }

        public String getReturnApp() {
            return returnApp;
        }

        public String getSign() {
            return sign;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getVerifyType() {
            return verifyType;
        }

        public String getVersion() {
            return version;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public void setContractCode(String contractCode) {
            this.contractCode = contractCode;
        }

        public void setContractDisplayAccount(String contractDisplayAccount) {
            this.contractDisplayAccount = contractDisplayAccount;
        }

        public void setMchId(String mchId) {
            this.mchId = mchId;
        }

        public void setNotifyUrl(String notifyUrl) {
            this.notifyUrl = notifyUrl;
        }

        public void setOuterid(String outerid) {
            this.outerid = outerid;
        }

        public void setPlanId(String planId) {
            this.planId = planId;
        }

        public void setRequestSerial(String requestSerial) {
            this.requestSerial = requestSerial;
        }

        public void setReturnApp(String returnApp) {
            this.returnApp = returnApp;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public void setVerifyType(String verifyType) {
            this.verifyType = verifyType;
        }

        public void setVersion(String version) {
            this.version = version;
        }
    }

    /**
     * Single-field wrapper whose key, agreementPageUrl, matches its field name.
     */
    public static class AliPayDataDTO {

        @JSONField(name = "agreementPageUrl")
        public String agreementPageUrl;

        public String getAgreementPageUrl() {
            return agreementPageUrl;
        }

        public void setAgreementPageUrl(String agreementPageUrl) {
            this.agreementPageUrl = agreementPageUrl;
        }
    }
}
