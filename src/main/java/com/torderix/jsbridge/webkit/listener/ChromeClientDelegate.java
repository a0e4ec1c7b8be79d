/*
 * WebChromeClient that hands console messages and JavaScript confirm dialogs to an optional
 * ChromeEventListener. With no listener set, both return false, which leaves WebView's default
 * handling in place.
 */
package com.torderix.jsbridge.webkit.listener;

import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class ChromeClientDelegate extends WebChromeClient {

    private ChromeEventListener listener;

    public void setListener(ChromeEventListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        String message = consoleMessage.message();
        int lineNumber = consoleMessage.lineNumber();
        String soureceId = consoleMessage.sourceId();
        // Calls the three-argument onConsoleMessage overload first, so a subclass overriding it
        // still sees every message before the listener decides the return value.
        this.onConsoleMessage(message, lineNumber, soureceId);
        ConsoleMessage.MessageLevel level = consoleMessage.messageLevel();
        if (listener != null) {
            return listener.handleConsoleMessage(consoleMessage);
        }

        return false;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        if (listener != null) {
            return listener.handleJsConfirm(view, url, message, result);
        } else {
            return false;
        }
    }

}
