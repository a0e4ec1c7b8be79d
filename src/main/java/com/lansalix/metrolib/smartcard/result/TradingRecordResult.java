/*
 * Plain holder for a list reply: result and message strings plus a list of DataBean entries, each
 * holding twelve string fields. Accessors store and return references unchanged, so no parsing,
 * range check or copy happens here.
 */
package com.lansalix.metrolib.smartcard.result;

import java.util.List;

public class TradingRecordResult {


    private String result;
    private String message;
    /**
     * Null until setData is called. The list passed in is kept as is, so later changes to it show
     * through getData.
     */
    private List<DataBean> data;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String pan;
        /**
         * Amounts are kept as text, so no numeric format is enforced; any conversion to numbers,
         * and handling of a malformed value, is left to the reader.
         */
        private String tradeMoney;
        private String balance;
        /**
         * Kept as an unparsed string; this class imposes no date format.
         */
        private String tradeDatetime;
        private String offtradeSequence;
        private String operId;
        private String equipId;
        private String equipTradeNo;
        private String tradeType;
        /**
         * The current and previous stop ids are independent strings; nothing here links them or
         * checks that either is set.
         */
        private String currStopId;
        private String lastStopId;
        private String city;

        public String getPan() {
            return pan;
        }

        public void setPan(String pan) {
            this.pan = pan;
        }

        public String getTradeMoney() {
            return tradeMoney;
        }

        public void setTradeMoney(String tradeMoney) {
            this.tradeMoney = tradeMoney;
        }

        public String getBalance() {
            return balance;
        }

        public void setBalance(String balance) {
            this.balance = balance;
        }

        public String getTradeDatetime() {
            return tradeDatetime;
        }

        public void setTradeDatetime(String tradeDatetime) {
            this.tradeDatetime = tradeDatetime;
        }

        public String getOfftradeSequence() {
            return offtradeSequence;
        }

        public void setOfftradeSequence(String offtradeSequence) {
            this.offtradeSequence = offtradeSequence;
        }

        public String getOperId() {
            return operId;
        }

        public void setOperId(String operId) {
            this.operId = operId;
        }

        public String getEquipId() {
            return equipId;
        }

        public void setEquipId(String equipId) {
            this.equipId = equipId;
        }

        public String getEquipTradeNo() {
            return equipTradeNo;
        }

        public void setEquipTradeNo(String equipTradeNo) {
            this.equipTradeNo = equipTradeNo;
        }

        public String getTradeType() {
            return tradeType;
        }

        public void setTradeType(String tradeType) {
            this.tradeType = tradeType;
        }

        public String getCurrStopId() {
            return currStopId;
        }

        public void setCurrStopId(String currStopId) {
            this.currStopId = currStopId;
        }

        public String getLastStopId() {
            return lastStopId;
        }

        public void setLastStopId(String lastStopId) {
            this.lastStopId = lastStopId;
        }

        public String getCity() {
            return city;
        }

        /**
         * Like every setter here, stores the value as given, including null.
         */
        public void setCity(String city) {
            this.city = city;
        }
    }
}
