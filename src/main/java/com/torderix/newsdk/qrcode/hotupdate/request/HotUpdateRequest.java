/*
 * Sends hot-update traffic through the SDK request queue: monitoring records are serialized as a
 * JSON array and posted to the monitor URL, and module lists go to the update URL. Every public
 * entry point ends in request, which builds a request and adds it to the shared queue, with
 * results delivered through the given Volley listeners.
 */
package com.torderix.newsdk.qrcode.hotupdate.request;

import android.content.Context;

import com.torderix.newsdk.qrcode.RideSdkCore;
import com.torderix.newsdk.qrcode.business.JsonUtils;
import com.torderix.newsdk.qrcode.modules.ModuleMapper;
import com.torderix.newsdk.qrcode.module.model.ModulePojo;
import com.torderix.newsdk.qrcode.module.response.BaseResponse2;
import com.torderix.newsdk.qrcode.module.response.ModuleListResponse;
import com.torderix.newsdk.qrcode.hotupdate.request.model.RequestBody2;
import com.android.volley.Response;
import com.android.volley.Request;
import com.torderix.newsdk.qrcode.request2.RequestBuilder;
import com.torderix.newsdk.qrcode.request2.RequestQueue;
import com.torderix.newsdk.qrcode.request.RequestFacade;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description：动态管理的请求接口
 */
public class HotUpdateRequest extends RequestFacade {

    private static Context appContext() {
        return RideSdkCore.getInstance().getContext();
    }

    public static void send(RequestBody2 body,
                            Response.Listener<BaseResponse2> success,
                            Response.ErrorListener error) {
        // Wraps a single record in a one-element list so the server always receives the same JSON
        // array shape as sendBatch.
        ArrayList<RequestBody2> pojos = new ArrayList<>();
        pojos.add(body);
        sendBatch(pojos, success, error);
    }

    public static void sendBatch(ArrayList<RequestBody2> pojos,
                                 Response.Listener<BaseResponse2> success,
                                 Response.ErrorListener error) {
        String body = JsonUtils.toJson(pojos);
        request(HotUpdateUrls.monitorUrl, BaseResponse2.class, null,
                body, success, error);
    }

    public static void sendModuleList(String clientInfo, String appVersion,
                                      Map<ModuleType, List<ModulePojo>> moduleList,
                                      Response.Listener<ModuleListResponse> success,
                                      Response.ErrorListener error) {
        // The same three-entry map serves as query parameters and, serialized by JsonUtils, as the
        // request body; moduleList is itself a JSON string nested inside it.
        Map<String, String> query = new HashMap<>();
        query.put("clientInfo", clientInfo);
        query.put("appVersion", appVersion);
        query.put("moduleList", ModuleMapper.mapToJson(moduleList));

        request(HotUpdateUrls.updateUrl, ModuleListResponse.class, query,
                JsonUtils.toJson(query), success, error);
    }

    /**
     * The type parameter ties the response class to the success listener, so a caller passing
     * ModuleListResponse.class must supply a Listener<ModuleListResponse>.
     */
    public static <R> void request(String url, Class<R> responseClass,
                                   Map<String, String> query, String body,
                                   Response.Listener<R> success, Response.ErrorListener error) {
        Request request = RequestBuilder.newRequest(url, responseClass, query,
                body, success, error, false, null);

        // The queue is initialized with the application context on every call before the request
        // is added.
        RequestQueue.getInstance()
                .init(appContext().getApplicationContext())
                .add(request);
    }
}
