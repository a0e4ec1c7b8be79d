/*
 * Holder for a text message and a payload of any type, filled only through setters; it declares no
 * getters.
 */
package com.torderix.yisdk.jsbridge.model;

public class JsNotifyData {
    private String text;
    private Object payload;

    public void setPayload(Object payload) {
        this.payload = payload;
    }

    public void setText(String text) {
        this.text = text;
    }
}
