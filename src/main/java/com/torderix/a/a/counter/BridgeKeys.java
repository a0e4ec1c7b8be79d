/*
 * Holds the JSON key names shared by requests sent to the web page and by the replies it posts
 * back, and copies the reply fields into a string map. CoreExecutor fills a fresh map with
 * putResultFields for each incoming message, then reads the tag, success flag, result and error
 * entries from it.
 */
package com.torderix.a.a.counter;

import com.torderix.sdk.support.ObjectUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BridgeKeys {

    //方法tag key
    public static String TAG = "tag";
    public static String METHOD_NAME = "methodName";
    //请求参数key
    public static String USER_ID = "userId";
    public static String CARD_ID = "cardId";
    public static String SERVICE_SCOPE = "serviceScope";
    public static String LNG = "lng";
    public static String LAT = "lat";
    //请求结果key
    public static String IS_SUCCESS = "isSuccess";//返回成功或者失败标示 String类型
    public static String RESULT = "result";//返回结果数据,JSON串
    public static String ERROR_CODE = "errorCode";//返回错误码
    public static String ERROR_MSG = "errorMsg";//返回错误信息

    /**
     * Returns null both when the key is absent and when getString throws, so callers cannot tell
     * the two cases apart; the exception is only printed.
     */
    private static String getStringIfPresent(JSONObject jsonObject, String key) {
        String result = null;
        try {
            result = jsonObject.has(key) ? jsonObject.getString(key) : null;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void putResultFields(Map<String, String> map, JSONObject jsonObject) {
        if (!ObjectUtils.isNotNull(map, jsonObject)) {
            return;
        }

        //只从jsonObject将对应元素提出到map
        map.put(TAG, getStringIfPresent(jsonObject, TAG));
        map.put(ERROR_CODE, getStringIfPresent(jsonObject, ERROR_CODE));
        map.put(ERROR_MSG, getStringIfPresent(jsonObject, ERROR_MSG));
        map.put(IS_SUCCESS, getStringIfPresent(jsonObject, IS_SUCCESS));
        map.put(RESULT, getStringIfPresent(jsonObject, RESULT));

    }

}
