/*
 * Holds a notice reply: a list of AnnouncementInfo entries read from the key rows, and a long read
 * from ann_chg.
 */
package com.torderix.metro.homepage.common.api.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class NoticeResult implements Serializable {

    @SerializedName("rows")
    private List<AnnouncementInfo> announcements;

    @SerializedName("ann_chg")
    private long annChg;

    /**
     * The list is exposed as getList/setList rather than by the field name, and the setter stores
     * the given list itself.
     */
    public List<AnnouncementInfo> getList() {
        return announcements;
    }

    public void setList(List<AnnouncementInfo> list) {
        this.announcements = list;
    }

    public long getAnnChg() {
        return annChg;
    }

    public void setAnnChg(long annChg) {
        this.annChg = annChg;
    }
}
