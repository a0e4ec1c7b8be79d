/*
 * Holds the settings for opening one web page: its URL, title, page style and screen orientation,
 * as a Serializable value with ENTITY_KEY as a fixed string name for it. The fields start at
 * about:blank, an empty title, TITLEBAR and portrait. Each constructor overrides only the fields
 * it takes and leaves the rest at those defaults.
 */
package com.torderix.jsbridge.entity;

import android.content.pm.ActivityInfo;

import java.io.Serializable;

/**
 * Serializable needs every field to be serializable; the String, enum and int fields all are.
 */
public class WebPageEntity implements Serializable {
    public static final String ENTITY_KEY = "WebPageEntity";

    //页面url
    private String pageUrl = "about:blank";
    //页面标题
    private String pageTitle = "";
    //页面类型
    private PageStyle pageStyle = PageStyle.TITLEBAR;
    //页面屏幕方向
    private int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    public WebPageEntity() {
    }


    /**
     * Orientation stays portrait and the title stays empty.
     */
    public WebPageEntity(String pageUrl, PageStyle pageStyle) {
        this.pageUrl = pageUrl;
        this.pageStyle = pageStyle;
    }

    public WebPageEntity(String pageUrl, PageStyle pageStyle, int orientation) {
        this.pageUrl = pageUrl;
        this.pageStyle = pageStyle;
        this.orientation = orientation;
    }

    /**
     * Takes a title instead of a style, so pageStyle stays TITLEBAR and orientation stays
     * portrait.
     */
    public WebPageEntity(String url, String title) {
        this.pageUrl = url;
        this.pageTitle = title;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public PageStyle getPageStyle() {
        return pageStyle;
    }

    public void setPageStyle(PageStyle pageStyle) {
        this.pageStyle = pageStyle;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

}
