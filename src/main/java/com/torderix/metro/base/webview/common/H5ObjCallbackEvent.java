/*
 * Immutable event describing a call made from H5: a tag for filtering, the function name, its
 * parameter string and the web view id. Receivers can compare currentId with their own web view to
 * skip events meant for another one.
 */
package com.torderix.metro.base.webview.common;

/**
 * H5调用方法的回调事件
 */
public class H5ObjCallbackEvent {
    private String tag; // tag用于过滤
    private String functionName; // h5调用的方法名
    private String param; //参数
    private long currentId;// 当前的webviewId

    public H5ObjCallbackEvent(String tag, String functionName, String param, long currentId) {
        this.tag = tag;
        this.functionName = functionName;
        this.param = param;
        this.currentId = currentId;
    }

    public String getTag() {
        return tag;
    }

    public String getFunctionName() {
        return functionName;
    }

    public String getParam() {
        return param;
    }

    public long getCurrentId() {
        return currentId;
    }
}
