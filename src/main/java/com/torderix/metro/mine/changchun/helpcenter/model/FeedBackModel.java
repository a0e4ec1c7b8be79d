package com.torderix.metro.mine.changchun.helpcenter.model;

import java.util.List;

/**
 * One feedback of the user with its reply, as the help center returns it.
 */
public class FeedBackModel {
    private String feedBackId;
    private String feedBackConent;
    private int status;
    private String userID;
    private String bugTimeShow;
    private String replyContent;
    private String replyTimeShow;
    private String feedBackType;
    private String feedBackTypeShow;
    private String cityId;
    private String replyOperator;
    private String bugLinkTrip;
    private String createTimeShow;
    private List<String> picList;

    public String getFeedBackId() {
        return feedBackId;
    }

    public void setFeedBackId(String feedBackId) {
        this.feedBackId = feedBackId;
    }

    public String getFeedBackConent() {
        return feedBackConent;
    }

    public void setFeedBackConent(String feedBackConent) {
        this.feedBackConent = feedBackConent;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getBugTimeShow() {
        return bugTimeShow;
    }

    public void setBugTimeShow(String bugTimeShow) {
        this.bugTimeShow = bugTimeShow;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public String getReplyTimeShow() {
        return replyTimeShow;
    }

    public void setReplyTimeShow(String replyTimeShow) {
        this.replyTimeShow = replyTimeShow;
    }

    public String getFeedBackType() {
        return feedBackType;
    }

    public void setFeedBackType(String feedBackType) {
        this.feedBackType = feedBackType;
    }

    public String getFeedBackTypeShow() {
        return feedBackTypeShow;
    }

    public void setFeedBackTypeShow(String feedBackTypeShow) {
        this.feedBackTypeShow = feedBackTypeShow;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getReplyOperator() {
        return replyOperator;
    }

    public void setReplyOperator(String replyOperator) {
        this.replyOperator = replyOperator;
    }

    public String getBugLinkTrip() {
        return bugLinkTrip;
    }

    public void setBugLinkTrip(String bugLinkTrip) {
        this.bugLinkTrip = bugLinkTrip;
    }

    public String getCreateTimeShow() {
        return createTimeShow;
    }

    public void setCreateTimeShow(String createTimeShow) {
        this.createTimeShow = createTimeShow;
    }

    public List<String> getPicList() {
        return picList;
    }

    public void setPicList(List<String> picList) {
        this.picList = picList;
    }
}
