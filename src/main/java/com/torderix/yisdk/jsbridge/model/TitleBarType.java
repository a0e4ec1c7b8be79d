/*
 * Title bar styles a page can request; PageConfig defaults to TITLEBAR.
 */
package com.torderix.yisdk.jsbridge.model;

public enum TitleBarType {
    /**
     * 无标题栏
     */
    NOBAR,
    TITLEBAR,
    SEACHBAR
}
