package com.torderix.jsbridge.bridge;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Answers one BWTJSBridge call: the port the page gave in its URL identifies the call, and the
 * answer goes back as {code, msg, result} to the page's BWTJSBridge.onComplete(port, answer).
 * Code 1 is success, 0 a failure of the API, -1 a native (page load) error.
 */
public class Callback {
    /**
     * The port is quoted as a string and the answer is inserted as an object literal, e.g. port 12
     * on success gives javascript:BWTJSBridge.onComplete('12',{"code":1,"msg":"","result":{}});
     */
    private static final String JS_CALLBACK = "javascript:BWTJSBridge.onComplete('%s',%s);";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final String mPort;
    private final WeakReference<WebView> mWebViewRef;

    public Callback(String port, WebView webView) {
        this.mPort = port;
        // Held weakly so a pending answer does not keep the page's WebView alive; once it is
        // collected the answer is dropped.
        this.mWebViewRef = new WeakReference<>(webView);
    }

    public String getPort() {
        return mPort;
    }

    public void applySuccess() {
        apply(1, "", null);
    }

    public void applySuccess(Map<String, ?> result) {
        apply(1, "", result == null ? null : new JSONObject(result));
    }

    public void applyFail(String msg) {
        apply(0, msg, null);
    }

    public void applyNativeError(String url, String description) {
        JSONObject result = new JSONObject();
        try {
            result.put("url", url);
        } catch (Exception ignored) {
        }
        // The failing url goes in result, the description in msg.
        apply(-1, description, result);
    }

    private void apply(int code, String msg, JSONObject result) {
        final JSONObject answer = new JSONObject();
        try {
            answer.put("code", code);
            // msg and result are always present, as "" and {} when missing, so the page can read
            // them without checks.
            answer.put("msg", msg == null ? "" : msg);
            answer.put("result", result == null ? new JSONObject() : result);
        } catch (Exception ignored) {
        }
        final String js = String.format(JS_CALLBACK, mPort, answer.toString());
        // API methods answer from worker threads too; a WebView is only touched on the main thread.
        Runnable load = new Runnable() {
            @Override
            public void run() {
                WebView webView = mWebViewRef.get();
                if (webView != null) {
                    webView.loadUrl(js);
                }
            }
        };
        // On the main thread the answer is loaded at once, before apply returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            load.run();
        } else {
            MAIN.post(load);
        }
    }
}
