/*
 * Sends signed requests through the Volley request queue to the two hot-update endpoints and
 * reports results through the supplied listeners. requestUpdate wraps one log record in a list and
 * goes through requestBatchUpdate. requestBatchUpdate posts the JSON list to the monitor URL,
 * expecting BaseResponse2. requestListUpdate builds a parameter map, serializes it to JSON and
 * posts it to the update URL, expecting ModuleListResponse. Both paths end in sendRequest.
 */
package com.torderix.sdk.hotupdate.net;

import android.content.Context;

import com.torderix.sdk.hotupdate.net.log.LogRecord2;
import com.torderix.sdk.core.hotupdate.module.pojo.ModuleInfo2;
import com.torderix.sdk.core.hotupdate.module.response.BaseResponse2;
import com.torderix.sdk.core.hotupdate.module.response.ModuleListResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.torderix.module.ModuleUtils;
import com.torderix.qrcode.AuthSdk;
import com.torderix.request.RequestManager;
import com.torderix.request.SignedRequest;
import com.torderix.sdk.header.HeaderUtils;
import com.torderix.newsdk.qrcode.business.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HotUpdateApi extends HeaderUtils {

    /**
     * AuthSdk must already hold an application context, since sendRequest dereferences this result
     * without a check.
     */
    private static Context getContext() {
        return AuthSdk.getAppContext();
    }

    /**
     * A batch of one; the JSON body is therefore always an array, even for a single record.
     */
    public static void requestUpdate(LogRecord2 logRecord, Response.Listener<BaseResponse2> successListener, Response.ErrorListener errorListener) {
        final ArrayList<LogRecord2> request = new ArrayList<>();
        request.add(logRecord);
        requestBatchUpdate(request, successListener, errorListener);
    }

    public static <R> void sendRequest(
            String url,
            Class<R> responseType,
            Map<String, String> paramsMap,
            String parameters,
            Response.Listener<R> successListener,
            Response.ErrorListener errorListener) {
        //报文请求
        Request request = SignedRequest.create(
                url, responseType, paramsMap, parameters,
                successListener,
                errorListener,
                false,
                null);
        // Only enqueues the request; success or failure reaches the listeners later from the
        // queue.
        RequestManager.getInstance().getRequestQueue(getContext().getApplicationContext()).add(request);
    }

    public static void requestListUpdate(
            String userId,
            String appVersion,
            Map<UpdateType, List<ModuleInfo2>> map,
            Response.Listener<ModuleListResponse> successListener,
            Response.ErrorListener errorListener) {

        // The same map is passed both as the form parameters and, serialized, as the JSON body;
        // the clientInfo entry carries the userId.
        Map<String, String> params = new HashMap<String, String>();
        params.put("clientInfo", userId);
        params.put("appVersion", appVersion);
        params.put("moduleList", ModuleUtils.toJson(map));
        final String json = JsonUtils.toJson(params);
        sendRequest(HotUpdateUrls.updateUrl, ModuleListResponse.class, params, json, successListener, errorListener);
    }

    public static void requestBatchUpdate(ArrayList<LogRecord2> records, Response.Listener<BaseResponse2> successListener, Response.ErrorListener errorListener) {
        // The monitor call passes null parameters, so only the JSON body carries data.
        final String json = JsonUtils.toJson(records);
        sendRequest(HotUpdateUrls.monitorUrl, BaseResponse2.class, null, json, successListener, errorListener);
    }
}
