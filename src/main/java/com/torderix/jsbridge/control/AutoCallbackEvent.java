/*
 * Turns native happenings (lifecycle, results, hardware state, navigation bar clicks) into success
 * answers on the ports the page registered. It keeps the port map it is given, not a copy, so
 * ports its owner adds to that map later count for later events. Each event is keyed by its fixed
 * name, and the click events that carry an index wrap it in a one-entry map before sending.
 */
package com.torderix.jsbridge.control;

import android.webkit.WebView;

import com.torderix.jsbridge.bridge.Callback;

import java.util.HashMap;
import java.util.Map;

/**
 * Events the native side sends to a page on its own: each goes to the port the page registered
 * for it (WebControl.addPort) and is dropped when the page registered none.
 */
public class AutoCallbackEvent {
    private final WebView mWebView;
    private final HashMap<String, String> mPortMap;

    public AutoCallbackEvent(WebView webView, HashMap<String, String> portMap) {
        this.mWebView = webView;
        this.mPortMap = portMap;
    }

    /**
     * True when the page has a port for the event name, such as "OnClickBack".
     */
    public boolean isRegist(String event) {
        return mPortMap.containsKey(event);
    }

    private void send(String event, Map<String, Object> data) {
        String port = mPortMap.get(event);
        if (port != null) {
            // A fresh Callback per event; null data still arrives as an empty result object, since
            // Callback turns a null result into {}.
            new Callback(port, mWebView).applySuccess(data);
        }
    }

    public void onForeground() {
        send("OnForeground", null);
    }

    public void onBackground() {
        send("OnBackground", null);
    }

    public void onPageResume() {
        send("OnPageResume", null);
    }

    public void onPagePause() {
        send("OnPagePause", null);
    }

    public void onCameraResult(Map<String, Object> data) {
        send("OnCameraResult", data);
    }

    public void onAlbumResult(Map<String, Object> data) {
        send("OnAlbumResult", data);
    }

    public void onScanCode(Map<String, Object> data) {
        send("OnScanCode", data);
    }

    public void onScreenShoot() {
        send("OnScreenShoot", null);
    }

    public void onBluetoothStateChange(Map<String, Object> data) {
        send("OnBluetoothStateChange", data);
    }

    public void onNetChanged(Map<String, Object> data) {
        send("OnNetChanged", data);
    }

    public void onNFCStateChange(Map<String, Object> data) {
        send("OnNFCStateChange", data);
    }

    /**
     * Example: onClickNbTitle(0) sends {"index":0} on the OnClickNbTitle port.
     */
    public void onClickNbTitle(int index) {
        Map<String, Object> data = new HashMap<>();
        data.put("index", index);
        send("OnClickNbTitle", data);
    }

    public void onClickNbBack() {
        send("OnClickNbBack", null);
    }

    public void onClickBack() {
        send("OnClickBack", null);
    }

    public void onClickNbLeft(int index) {
        Map<String, Object> data = new HashMap<>();
        data.put("index", index);
        send("OnClickNbLeft", data);
    }

    public void onClickNbRight(int index) {
        Map<String, Object> data = new HashMap<>();
        data.put("index", index);
        send("OnClickNbRight", data);
    }

    /**
     * The success flag and message travel together in one result.
     */
    public void onShareResult(boolean success, String msg) {
        Map<String, Object> data = new HashMap<>();
        data.put("success", success);
        data.put("msg", msg);
        send("OnShareResult", data);
    }
}
