package com.torderix.newsdk.qrcode.hotupdate.request;

import android.content.Context;

import com.torderix.newsdk.qrcode.RideSdkCore;
import com.torderix.newsdk.qrcode.business.JsonUtils;
import com.torderix.newsdk.qrcode.modules.ModuleMapper;
import com.torderix.newsdk.qrcode.module.model.ModulePojo;
import com.torderix.newsdk.qrcode.module.response.BaseResponse2;
import com.torderix.newsdk.qrcode.module.response.ModuleListResponse;
import com.torderix.newsdk.qrcode.hotupdate.request.model.RequestBody2;
import com.torderix.newsdk.qrcode.http.Callbacks;
import com.torderix.newsdk.qrcode.http.NetRequest;
import com.torderix.newsdk.qrcode.network.RequestBuilder;
import com.torderix.newsdk.qrcode.network.RequestQueue;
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
                            Callbacks.SuccessListener<BaseResponse2> success,
                            Callbacks.ErrorListener error) {
        ArrayList<RequestBody2> pojos = new ArrayList<>();
        pojos.add(body);
        sendBatch(pojos, success, error);
    }

    public static void sendBatch(ArrayList<RequestBody2> pojos,
                                 Callbacks.SuccessListener<BaseResponse2> success,
                                 Callbacks.ErrorListener error) {
        String body = JsonUtils.toJson(pojos);
        request(HotUpdateUrls.monitorUrl, BaseResponse2.class, null,
                body, success, error);
    }

    public static void sendModuleList(String clientInfo, String appVersion,
                                      Map<ModuleType, List<ModulePojo>> moduleList,
                                      Callbacks.SuccessListener<ModuleListResponse> success,
                                      Callbacks.ErrorListener error) {
        Map<String, String> query = new HashMap<>();
        query.put("clientInfo", clientInfo);
        query.put("appVersion", appVersion);
        query.put("moduleList", ModuleMapper.mapToJson(moduleList));

        request(HotUpdateUrls.updateUrl, ModuleListResponse.class, query,
                JsonUtils.toJson(query), success, error);
    }

    public static <R> void request(String url, Class<R> responseClass,
                                   Map<String, String> query, String body,
                                   Callbacks.SuccessListener<R> success, Callbacks.ErrorListener error) {
        NetRequest request = RequestBuilder.build(url, responseClass, query,
                body, success, error, false, null);

        RequestQueue.getInstance()
                .init(appContext().getApplicationContext())
                .add(request);
    }
}
