package com.torderix.yisdk.jsbridge.core;

import com.torderix.yisdk.jsbridge.dispatch.JsCallback;
import com.torderix.yisdk.jsbridge.view.BwtWebView;

import java.util.Map;

/**
 * Events the native side sends to a YX page on its own: a page listens for an event by a bridge
 * call whose callback id is kept under the event's name (WebPageController.putExtra); each event
 * answers that id again, and is dropped when the page does not listen for it.
 */
public class JsEventDispatcher {
    private final BwtWebView webView;
    private final Map<String, String> listeners;

    public JsEventDispatcher(BwtWebView webView, Map<String, String> listeners) {
        this.webView = webView;
        // Kept by reference, not copied, so events a page registers later are seen here.
        this.listeners = listeners;
    }

    public boolean hasListener(String event) {
        return listeners.containsKey(event);
    }

    private void notify(String event) {
        // Null data reaches the page as an empty object.
        send(event, null);
    }

    /** Sends the event with its data to the page when it listens for it. */
    public void send(String event, Object data) {
        String callbackId = listeners.get(event);
        if (callbackId != null) {
            // A new JsCallback is made for each event with the same id, so one registration
            // answers every later event of that name.
            new JsCallback(callbackId, webView).success(data);
        }
    }

    public void sendError(String event, String errCode, String msg) {
        String callbackId = listeners.get(event);
        if (callbackId != null) {
            // Sent as a failure (code 0) on the listener's id; nothing is sent when no listener
            // exists.
            new JsCallback(callbackId, webView).fail(errCode, msg);
        }
    }

    public void notifyForeground() {
        notify("OnForeground");
    }

    public void notifyBackground() {
        notify("OnBackground");
    }

    public void notifyPageResume() {
        notify("OnPageResume");
    }

    public void notifyPagePause() {
        notify("OnPagePause");
    }
}
