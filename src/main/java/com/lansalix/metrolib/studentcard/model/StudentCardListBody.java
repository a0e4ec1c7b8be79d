/*
 * Holds a list of student card entries. Each entry carries its identity, validity and status
 * fields plus a list of deadline items, and derives from its violation status whether the loss
 * option is hidden.
 */
package com.lansalix.metrolib.studentcard.model;

import java.util.ArrayList;
import java.util.List;

public class StudentCardListBody {
    /**
     * Starts as an empty list, so the getter gives a non-null list until a setter call replaces
     * it.
     */
    private List<StudentCardItem> studCardNews = new ArrayList<>();


    public List<StudentCardItem> getStudCardNews() {
        return studCardNews;
    }



    public void setStudCardNews(List<StudentCardItem> studCardNews) {
        this.studCardNews = studCardNews;
    }


    /**
     * This is a non-static inner class, so each item keeps a reference to an enclosing
     * StudentCardListBody and cannot be constructed without one.
     */
    public  class StudentCardItem{

        /**
         * 学生卡号
         */
        private String studCardNo ;

        /**
         * 用户名
         */
        private String studName ;

        /**
         * 身份证号码
         */
        private String idCardNo ;

        /**
         * 学生工作证有效期
         */
        private String cardExpiryDate ;

        private String cardStatus ;

        private String violationStatus;


        /**
         * Starts empty rather than null, matching the outer list.
         */
        private List<DeadlineItem> deadlineList = new ArrayList<>();


        public List<DeadlineItem> getDeadlineList() {
            return deadlineList;
        }

        /**
         * Returns true unless violationStatus is exactly "1". For example, "1" gives false (option
         * shown), while "0", "2" or null all give true (option hidden). The constant-first equals
         * avoids a NullPointerException when the status was never set.
         */
        public boolean isHideLossOpt() {
            return !"1".equals(violationStatus);
        }

        public void setDeadlineList(List<DeadlineItem> deadlineList) {
            this.deadlineList = deadlineList;
        }

        public String getStudCardNo() {
            return studCardNo;
        }

        public void setStudCardNo(String studCardNo) {
            this.studCardNo = studCardNo;
        }

        public String getStudName() {
            return studName;
        }

        public void setStudName(String studName) {
            this.studName = studName;
        }

        public String getIdCardNo() {
            return idCardNo;
        }

        public void setIdCardNo(String idCardNo) {
            this.idCardNo = idCardNo;
        }

        public String getCardExpiryDate() {
            return cardExpiryDate;
        }

        public void setCardExpiryDate(String cardExpiryDate) {
            this.cardExpiryDate = cardExpiryDate;
        }

        public String getCardStatus() {
            return cardStatus;
        }

        public void setCardStatus(String cardStatus) {
            this.cardStatus = cardStatus;
        }

        public String getViolationStatus() {
            return violationStatus;
        }

        public void setViolationStatus(String violationStatus) {
            this.violationStatus = violationStatus;
        }

        /**
         * Declared after the other accessors but behaves as an ordinary field; it is null until
         * set.
         */
        private String recordId ;

        public String getRecordId() {
            return recordId;
        }

        public void setRecordId(String recordId) {
            this.recordId = recordId;
        }
    }




}
