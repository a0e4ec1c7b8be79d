/*
 * Plain bean with a getter and a setter for each of five string fields, none derived from another;
 * every field starts as null until the code that fills the row sets it.
 */
package com.lansalix.metrolib.model;

/**
 * One row of a list of texts (title, description, time) with its id and the raw record.
 */
public class CommItemContentModel {
    private String contentId;
    private String contentTitle;
    private String contentDesc;
    /**
     * Holds text ready for display; nothing here formats or parses a time.
     */
    private String contentTimeShow;
    /**
     * Carried along unchanged, so the row's handler can reach data not shown in the text fields.
     */
    private String extra;

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public void setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
    }

    public String getContentDesc() {
        return contentDesc;
    }

    public void setContentDesc(String contentDesc) {
        this.contentDesc = contentDesc;
    }

    public String getContentTimeShow() {
        return contentTimeShow;
    }

    public void setContentTimeShow(String contentTimeShow) {
        this.contentTimeShow = contentTimeShow;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
