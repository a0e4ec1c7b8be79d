/*
 * Immutable event for a new top-right menu: option labels, a title and the web view id. The list
 * is kept by reference, so later changes by the sender show through getOptions.
 */
package com.torderix.metro.base.webview.common;

import java.util.List;

public class RightMenuChangeEvent {
    private List<String> options; // 右上角菜单选项
    private String title;
    private long currentId;// webview获取

    public RightMenuChangeEvent(List<String> options, String title, long currentId) {
        this.options = options;
        this.title = title;
        this.currentId = currentId;
    }

    public List<String> getOptions() {
        return options;
    }

    public String getTitle() {
        return title;
    }

    public long getCurrentId() {
        return currentId;
    }
}
