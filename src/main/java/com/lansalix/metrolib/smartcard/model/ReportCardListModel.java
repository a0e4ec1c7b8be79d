package com.lansalix.metrolib.smartcard.model;

import java.util.List;

/**
 * The failed top-up reports a user has made, as the server answers them.
 */
public class ReportCardListModel {
    /**
     * These fields have no setters, so only whatever builds the object from the answer fills them.
     */
    private String code;
    private String msg;
    /**
     * Null when the answer carries no data object. Check it before calling getRecordList.
     */
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<RecordList> recordList;

        public List<RecordList> getRecordList() {
            return recordList;
        }

        public static class RecordList {
            private String cardNo;
            private String orderNo;
            /**
             * Kept as the server's text; it is not parsed to a date here.
             */
            private String createTime;
            private String describes;
            private String handlingSuggestion;

            public String getCardNo() {
                return cardNo;
            }

            public String getOrderNo() {
                return orderNo;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getDescribes() {
                return describes;
            }

            public String getHandlingSuggestion() {
                return handlingSuggestion;
            }
        }
    }
}
