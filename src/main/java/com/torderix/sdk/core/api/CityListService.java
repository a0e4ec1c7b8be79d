/*
 * Each public call collects its fields into a string map and hands it to post, which turns the map
 * into JSON; upload turns its SlotRecord into JSON itself. Both paths meet in send, which builds
 * the URL from the current host and signs that exact JSON. It then queues a SignedRequest on the
 * shared Volley queue. Calls return at once, and the parsed answer or the error arrives later
 * through the listeners passed in. The host is read on every request, so a later setHostUrl
 * changes where the next call goes.
 */
package com.torderix.sdk.core.api;

import com.android.volley.Request;
import com.android.volley.Response;
import com.torderix.a.a.c.sign.SignHelper;
import com.torderix.a.a.response.AccessResponse;
import com.torderix.a.a.response.BaseResponse2;
import com.torderix.a.a.response.CityListResponse2;
import com.torderix.a.a.response.QrcodeResponse;
import com.torderix.a.a.response.RuleConfigResponse;
import com.torderix.a.a.response.RuleListResponse;
import com.torderix.a.a.response.SlotRecord;
import com.torderix.newsdk.qrcode.business.JsonUtils;
import com.torderix.qrcode.AuthSdk;
import com.torderix.request.RequestManager;
import com.torderix.request.SignedRequest;
import com.torderix.sdk.core.SdkEnvironment;
import com.torderix.sdk.header.HeaderUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The YI code platform's endpoints, under the host set through SdkEnvironment.setHostUrl: session
 * auth, code auth (certificates), rule list, online code, city list and log upload. Each posts a
 * JSON body with the SDK's signed headers and hands the parsed answer or the Volley error on.
 */
public class CityListService {

    public static void requestSessionAuth(String authStrinfo, String sdkAppId, String nonce, String sessionInfo,
                                          String randomToken, Response.Listener<AccessResponse> onResponse,
                                          Response.ErrorListener onError) {
        Map<String, String> body = new HashMap<>();
        body.put("auth_str", authStrinfo);
        body.put("appid", sdkAppId);
        body.put("nonce", nonce);
        body.put("session_info", sessionInfo);
        body.put("random", randomToken);
        // The body's keys are the server's field names, and the path is relative to the host.
        post("appsdk/yx/session_auth", AccessResponse.class, body, onResponse, onError);
    }

    public static void fetchQrCodeAuth(String userId, String cityId, String nonce,
                                       Response.Listener<RuleConfigResponse> onResponse, Response.ErrorListener onError) {
        Map<String, String> body = new HashMap<>();
        body.put("user_id", userId);
        body.put("city_id", cityId);
        body.put("nonce", nonce);
        post("appsdk/yx/qrcode_auth", RuleConfigResponse.class, body, onResponse, onError);
    }

    public static void fetchQrCodeRules(String userId, String cityId,
                                        Response.Listener<RuleListResponse> onResponse, Response.ErrorListener onError) {
        Map<String, String> body = new HashMap<>();
        body.put("user_id", userId);
        body.put("city_id", cityId);
        post("appsdk/yx/qrcode_rule", RuleListResponse.class, body, onResponse, onError);
    }

    public static void requestRideQrCode(String userId, String cardId, String serviceScope, String longitude,
                                         String latitude, Response.Listener<QrcodeResponse> onResponse,
                                         Response.ErrorListener onError) {
        Map<String, String> body = new HashMap<>();
        body.put("user_id", userId);
        body.put("city_id", cardId);
        body.put("service_scope", serviceScope);
        body.put("longitude", longitude);
        body.put("latitude", latitude);
        post("appsdk/yx/qrcode_get", QrcodeResponse.class, body, onResponse, onError);
    }

    public static void requestCityList(String versionName, Response.Listener<CityListResponse2> onResponse,
                                       Response.ErrorListener onError) {
        Map<String, String> body = new HashMap<>();
        body.put("version", versionName);
        post("appsdk/yx/city_list", CityListResponse2.class, body, onResponse, onError);
    }

    public static void upload(SlotRecord params, Response.Listener<BaseResponse2> onResponse,
                              Response.ErrorListener onError) {
        // The SlotRecord is serialised as it is, so its own field names make up the upload body
        // instead of keys chosen here.
        String json = JsonUtils.toJson(params);
        send("appsdk/log/upload", BaseResponse2.class, json, onResponse, onError);
    }

    private static <T> void post(String path, Class<T> type, Map<String, String> body,
                                 Response.Listener<T> onResponse, Response.ErrorListener onError) {
        // Every map-based endpoint ends here: the map becomes one JSON string, and that string is
        // both signed and sent.
        send(path, type, JsonUtils.toJson(body), onResponse, onError);
    }

    private static <T> void send(String path, Class<T> type, String json, Response.Listener<T> onResponse,
                                 Response.ErrorListener onError) {
        // The path is appended without a separator, so the host given to setHostUrl must end in
        // one. While no host is set, the url is just the path, for example "appsdk/yx/city_list".
        String url = SdkEnvironment.getInstance().getHostUrl() + path;
        // A fresh nonce is made for each request. The headers are signed over the same JSON string
        // that goes out as the body, so HashMap key order cannot make the signature and the body
        // differ.
        Map<String, String> headers = HeaderUtils.getSignedHeaders(SignHelper.generateNonce(), json);
        Request<T> request = SignedRequest.create(url, type, headers, json, onResponse, onError, false, null);
        // The request is only queued here; nothing waits for the network.
        RequestManager.getInstance().getRequestQueue(AuthSdk.getAppContext()).add(request);
    }
}
