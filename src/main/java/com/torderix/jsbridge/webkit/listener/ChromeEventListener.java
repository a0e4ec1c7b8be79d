/*
 * Receiver for console messages and JavaScript confirm prompts; each return value tells WebView
 * whether it was handled.
 */
package com.torderix.jsbridge.webkit.listener;

import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebView;

public interface ChromeEventListener {
    boolean handleConsoleMessage(ConsoleMessage consoleMessage);

    boolean handleJsConfirm(WebView view, String url, String message, JsResult result);
}
