/*
 * Holds one news entry whose four string fields Gson maps from upper-case keys through
 * @SerializedName, so the Java names can change freely while the key strings must stay as written.
 */
package com.torderix.metro.homepage.common.api.entity;

import com.google.gson.annotations.SerializedName;

public class NewsInfo {

    @SerializedName("TITLE")
    private String title;

    @SerializedName("BIG_PIC")
    private String bigPic;

    @SerializedName("GOTO")
    private String goTo;

    @SerializedName("CREATE_TIME")
    private String createTime;

    /**
     * The explicit no-argument constructor lets instances be built empty and filled through the
     * setters.
     */
    public NewsInfo() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBigPic() {
        return bigPic;
    }

    public void setBigPic(String bigPic) {
        this.bigPic = bigPic;
    }

    public String getGoTo() {
        return goTo;
    }

    public void setGoTo(String goTo) {
        this.goTo = goTo;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
