package com.torderix.yisdk.jsbridge.dispatch;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.torderix.yisdk.jsbridge.view.BwtWebView;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Map;

/**
 * Answers one BWTJSBridge call of a YX page: the callback id is the port of the call's URL, and
 * the answer goes to the page's BWTJSBridge.onComplete(id, {code, msg, errCode, result}); code 1
 * is success, 0 failure. The API modules answer in several forms (success / succeed /
 * callSuccess / sendSuccess / successWithData / sendResult, fail / callError / sendError /
 * sendErrorMessage / failWithUrl, done); they all come here.
 */
public class JsCallback {
    private static final String JS_CALLBACK = "javascript:BWTJSBridge.onComplete('%s',%s);";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final String mCallbackId;
    /**
     * Held weakly so a pending answer does not keep a closed page's WebView alive; once it is
     * collected, the answer is dropped.
     */
    private final WeakReference<WebView> mWebViewRef;

    public JsCallback(String callbackId, BwtWebView webView) {
        this.mCallbackId = callbackId;
        this.mWebViewRef = new WeakReference<WebView>(webView);
    }

    public String getCallbackId() {
        return mCallbackId;
    }

    public void success() {
        // Success always carries an empty msg and errCode, and result is at least {}.
        answer(1, "", "", null);
    }

    public void success(Object data) {
        answer(1, "", "", data);
    }

    public void succeed() {
        success();
    }

    public void succeed(Object data) {
        success(data);
    }

    public void callSuccess() {
        success();
    }

    public void callSuccess(Object data) {
        success(data);
    }

    public void sendSuccess() {
        success();
    }

    public void successWithData(Object data) {
        success(data);
    }

    public void sendResult(Object data) {
        success(data);
    }

    public void done() {
        success();
    }

    public void fail(String msg) {
        // Without an error code, errCode goes out as "".
        answer(0, msg, "", null);
    }

    public void fail(String errCode, String msg) {
        answer(0, msg, errCode, null);
    }

    public void callError(String msg) {
        fail(msg);
    }

    public void sendErrorMessage(String msg) {
        fail(msg);
    }

    public void sendError(String errCode, String msg) {
        fail(errCode, msg);
    }

    public void failWithUrl(String url, String msg) {
        // The url is returned as result {"url": ...} alongside the failure message.
        JSONObject result = new JSONObject();
        try {
            result.put("url", url);
        } catch (Exception ignored) {
        }
        answer(0, msg, "", result);
    }

    /**
     * Maps, collections and model objects become JSON; a string holding a JSON object or array is
     * passed as JSON, any other value as itself.
     */
    private static Object toJson(Object data) {
        // Null becomes {}, so the page always gets an object in result.
        if (data == null) {
            return new JSONObject();
        }
        if (data instanceof Map) {
            return new JSONObject((Map<?, ?>) data);
        }
        if (data instanceof Collection) {
            return new JSONArray((Collection<?>) data);
        }
        if (data instanceof String) {
            // Leading blanks are trimmed before the check. A string that starts with "{" or "["
            // but does not parse goes out as the original text.
            String text = ((String) data).trim();
            try {
                if (text.startsWith("{")) {
                    return new JSONObject(text);
                }
                if (text.startsWith("[")) {
                    return new JSONArray(text);
                }
            } catch (Exception ignored) {
                // not JSON: passed as the string itself
            }
            return data;
        }
        // JSON values and primitives are sent as they are.
        if (data instanceof Number || data instanceof Boolean || data instanceof JSONObject || data instanceof JSONArray) {
            return data;
        }
        // A model object (QrCodeResp and the like) goes out as its fields.
        try {
            // Gson writes the object's fields by name. When its output is not a JSON object, the
            // exception is caught and the object itself is sent.
            return new JSONObject(new Gson().toJson(data));
        } catch (Exception e) {
            return data;
        }
    }

    private void answer(int code, String msg, String errCode, Object data) {
        JSONObject answer = new JSONObject();
        try {
            // If a put fails, the answer built so far is still sent.
            answer.put("code", code);
            answer.put("msg", msg == null ? "" : msg);
            answer.put("errCode", errCode == null ? "" : errCode);
            answer.put("result", toJson(data));
        } catch (Exception ignored) {
        }
        // The answer's JSON is placed in the script as a script object literal, not as a quoted
        // string.
        final String js = String.format(JS_CALLBACK, mCallbackId, answer.toString());
        Runnable load = new Runnable() {
            @Override
            public void run() {
                // The WebView may be gone by the time a posted answer runs.
                WebView webView = mWebViewRef.get();
                if (webView != null) {
                    webView.loadUrl(js);
                }
            }
        };
        // SDK callbacks answer from their own threads; a WebView is only touched on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            load.run();
        } else {
            MAIN.post(load);
        }
    }
}
