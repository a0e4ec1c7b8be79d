package com.torderix.yisdk.webview.common.model;

/**
 * The page's title for the top bar.
 */
public class TitleAction extends BaseAction {
    /**
     * Kept as the page sent it; nothing checks for null or empty.
     */
    public String title;

    public TitleAction(String title) {
        this.title = title;
    }
}
