package com.torderix.yisdk.webview.common.entity;

/**
 * A notice the native side posts to the YX page (bwtNoticeToH5): the notice type, its result code
 * and message, and the data it carries.
 */
public class NoticeH5Result {
    /**
     * WebViewHelper sets this to "0000" on success and to the SDK's code on failure.
     */
    public String type;
    public String code;
    public String msg;
    public Object data;

    /**
     * For notices with no payload; data stays null.
     */
    public NoticeH5Result(String type, String code, String msg) {
        this(type, code, msg, null);
    }

    public NoticeH5Result(String type, String code, String msg, Object data) {
        this.type = type;
        this.code = code;
        this.msg = msg;
        this.data = data;
    }
}
