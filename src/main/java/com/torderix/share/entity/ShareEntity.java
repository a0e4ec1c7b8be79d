package com.torderix.share.entity;

/**
 * One button of the share board: the text shown, the keyword the share switch matches, and the
 * names of its normal and gray icons.
 */
public class ShareEntity {
    /**
     * All fields stay null until set, and the getters return them unchanged.
     */
    private String showword;
    private String keyword;
    private String icon;
    private String grayicon;

    public String getShowword() {
        return showword;
    }

    public void setShowword(String showword) {
        this.showword = showword;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getGrayicon() {
        return grayicon;
    }

    public void setGrayicon(String grayicon) {
        this.grayicon = grayicon;
    }
}
