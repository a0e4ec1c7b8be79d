/*
 * A Serializable notice whose read state can be set locally through setReadStatus. publishTime has
 * no setter, so it comes only from the answer.
 */
package com.torderix.metro.homepage.common.api.entity;

import java.io.Serializable;

/**
 * One notice of the home notice carousel (app/msg/announcement/query); readStatus 0 is unread.
 */
public class AnnouncementInfo implements Serializable {
    private String msgContent;
    private String publishTime;
    /**
     * Reads 0 when the answer omits it, so such a notice counts as unread.
     */
    private int readStatus;

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }
}
