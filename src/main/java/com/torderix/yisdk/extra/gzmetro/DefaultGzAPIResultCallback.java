/*
 * Adapts metro API results to a JavaScript bridge callback. Failures become fail calls with a
 * message, and successful results are passed on either as raw JSON text or wrapped in a
 * JSONObject.
 */
package com.torderix.yisdk.extra.gzmetro;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.torderix.yisdk.jsbridge.dispatch.JsCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultGzAPIResultCallback implements GzAPIResultCallback {
    private JsCallback callback;

    public DefaultGzAPIResultCallback(@NonNull JsCallback callback) {
        this.callback = callback;
    }

    /**
     * 是否是合法的json字符串
     * @param content
     */
    public static boolean isGoodJson(String content) {
        // Empty or null text is never JSON; otherwise only an object or an array counts, so a bare
        // number or string parses but returns false and gets wrapped.
        if (TextUtils.isEmpty(content)) return false;
        // 是否是合法的json字符串
        JsonParser parser = new JsonParser();
        try {
            JsonElement element = parser.parse(content);
            return element.isJsonObject() || element.isJsonArray();
        } catch (JsonParseException e) {
            return false;
        }
    }

    @Override
    public void onFail(String message) {
        callback.fail(message);
    }

    @Override
    public void onResult(GzAPIResult gzAPIResult) {
        if (gzAPIResult == null) {
            callback.fail("GzAPIResult is null");
            return;
        }
        if (!gzAPIResult.isSuccess()) {
            // A failed result becomes text such as gz:[code:500, msg:busy], built from the
            // result's code and message.
            callback.fail(new StringBuffer("gz:[code:").append(gzAPIResult.getCode()).append(", msg:").append(gzAPIResult.getMessage()).append("]").toString());
            return;
        }
        String resultData = gzAPIResult.getData();
        // JSON object or array data is passed through as a string; anything else, including empty data, is
        // wrapped as {"result": data}.
        if (isGoodJson(resultData)) {
            callback.success(resultData);
        } else {
            // A null data value leaves the object empty, because JSONObject.put with a null value
            // removes the key instead of storing it.
            try {
                JSONObject object = new JSONObject();
                object.put("result", resultData);
                callback.success(object);
            } catch (JSONException e) {
                callback.fail("JSONException");
            }
        }
    }
}
