/*
 * Serializable settings for a web page: URL, title, title bar style, flags for the progress bar,
 * back button, refresh and zoom, and a load mode. Every field has a default, so an untouched
 * instance opens about:blank with a TITLEBAR title bar, all flags off and load mode 1.
 * titleBarType and loadMode are one-sided here: titleBarType can only be read and loadMode can
 * only be written.
 */
package com.torderix.yisdk.jsbridge.model;

import java.io.Serializable;

public class PageConfig implements Serializable {
    /**
     * 页面链接地址
     */
    private String url = "about:blank";
    private String title = "";
    private TitleBarType titleBarType = TitleBarType.TITLEBAR;
    /**
     * 显示加载进度条
     */
    private boolean showProgress = false;
    /**
     * 显示返回按钮
     */
    private boolean showBackButton = false;
    private boolean showRefresh = false;

    private boolean allowZoom = false;
    /**
     * 加载模式
     */
    private int loadMode = 1;

    public String getUrl() {
        return url;
    }

    public void setLoadMode(int loadMode) {
        this.loadMode = loadMode;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setShowBackButton(boolean showBackButton) {
        this.showBackButton = showBackButton;
    }

    public TitleBarType getTitleBarType() {
        return titleBarType;
    }

    public void setShowRefresh(boolean showRefresh) {
        this.showRefresh = showRefresh;
    }

    public void setAllowZoom(boolean allowZoom) {
        this.allowZoom = allowZoom;
    }

    public boolean isShowProgress() {
        return showProgress;
    }

    public boolean isShowBackButton() {
        return showBackButton;
    }

    public boolean isShowRefresh() {
        return showRefresh;
    }

    public boolean isAllowZoom() {
        return allowZoom;
    }
}
