/*
 * Serializable holder for an invoice reply: top-level code, msg and result strings plus a nested
 * InvoiceInfo under data. InvoiceInfo carries its own return code and message, two order numbers,
 * a QR URL, an int timestamp and a sign string, each set and read through plain accessors with no
 * checks.
 */
package com.lansalix.metrolib.smartcard.model;

import java.io.Serializable;

public class MakeOutInvoiceModel implements Serializable{


    private String code;
    /**
     * Stays null until setData is called, so callers reading getData must allow for that.
     */
    private InvoiceInfo data;
    private String msg;
    private String result;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public InvoiceInfo getData() {
        return data;
    }

    public void setData(InvoiceInfo data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /**
     * Must itself be Serializable, since Java serialization of a MakeOutInvoiceModel with a
     * non-null data field writes this object too and would otherwise throw
     * NotSerializableException.
     */
    public static class InvoiceInfo implements Serializable {

        private String RetCode;
        private String RetMsg;
        private String clientTradeNo;
        private String DPOrderNo;
        private String QRUrl;
        /**
         * Held as an int, so only values up to 2147483647 fit; the other fields are strings.
         */
        private int Timestamp;
        private String Sign;

        public String getRetCode() {
            return RetCode;
        }

        public void setRetCode(String RetCode) {
            this.RetCode = RetCode;
        }

        public String getRetMsg() {
            return RetMsg;
        }

        public void setRetMsg(String RetMsg) {
            this.RetMsg = RetMsg;
        }

        public String getClientTradeNo() {
            return clientTradeNo;
        }

        public void setClientTradeNo(String clientTradeNo) {
            this.clientTradeNo = clientTradeNo;
        }

        public String getDPOrderNo() {
            return DPOrderNo;
        }

        public void setDPOrderNo(String DPOrderNo) {
            this.DPOrderNo = DPOrderNo;
        }

        public String getQRUrl() {
            return QRUrl;
        }

        public void setQRUrl(String QRUrl) {
            this.QRUrl = QRUrl;
        }

        public int getTimestamp() {
            return Timestamp;
        }

        public void setTimestamp(int Timestamp) {
            this.Timestamp = Timestamp;
        }

        public String getSign() {
            return Sign;
        }

        public void setSign(String Sign) {
            this.Sign = Sign;
        }
    }
}
