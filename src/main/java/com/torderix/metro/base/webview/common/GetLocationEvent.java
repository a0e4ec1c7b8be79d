/*
 * Empty event object; its type alone signals the location request.
 */
package com.torderix.metro.base.webview.common;

/**
 * 获取定位的事件
 */
public class GetLocationEvent {
    public GetLocationEvent() {
    }
}
