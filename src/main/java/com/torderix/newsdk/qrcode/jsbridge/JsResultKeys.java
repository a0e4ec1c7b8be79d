/*
 * Holds the string keys used in result maps sent to H5, and copies result fields from a JSON
 * object into such a map. fillResult reads five fields through getStringOrNull, which turns a
 * missing key or a read error into null.
 */
package com.torderix.newsdk.qrcode.jsbridge;

import com.torderix.newsdk.qrcode.business.CheckUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsResultKeys {

    public static String tagKey = "tag";
    public static String methodNameKey = "methodName";
    public static String userIdKey = "userId";
    public static String cardIdKey = "cardId";
    public static String lngKey = "lng";
    public static String latKey = "lat";

    public static String isSuccessKey = "isSuccess";
    public static String resultKey = "result";
    public static String errorCodeKey = "errorCode";
    public static String errorMsgKey = "errorMsg";

    public static void fillResult(Map<String, String> map, JSONObject jsonObject) {
        // If either argument is null, the map is left untouched.
        if (!CheckUtils.allNotNull(map, jsonObject)) {
            return;
        }
        // When both arguments are non-null, all five keys are written, so a field absent from the
        // JSON overwrites any earlier map value with null.
        map.put(tagKey, getStringOrNull(jsonObject, tagKey));
        map.put(errorCodeKey, getStringOrNull(jsonObject, errorCodeKey));
        map.put(errorMsgKey, getStringOrNull(jsonObject, errorMsgKey));
        map.put(isSuccessKey, getStringOrNull(jsonObject, isSuccessKey));
        map.put(resultKey, getStringOrNull(jsonObject, resultKey));
    }


    private static String getStringOrNull(JSONObject jsonObject, String key) {
        try {
            // The has check avoids the JSONException that getString throws for a missing key; any
            // other JSONException is printed and also yields null.
            return jsonObject.has(key) ? jsonObject.getString(key) : null;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
