/*
 * Builds untyped POST requests whose response body comes back as a plain string, together with the
 * response headers serialized as JSON. newRequest first adds fixed build and language headers to
 * the caller's map, then logs the call and sets a single-attempt retry policy.
 * parseNetworkResponse wraps the decoded body and headers in a BwtVariantResponse marked
 * successful, and the listener interprets the body.
 */
package com.torderix.newsdk.qrcode.request2;

import com.torderix.newsdk.qrcode.business.CheckUtils;
import com.torderix.newsdk.qrcode.business.JsonUtils;
import com.torderix.newsdk.qrcode.business.QrCodeUtils;
import com.google.gson.JsonSyntaxException;
import com.torderix.newsdk.qrcode.entity.BwtVariantResponse;
import com.android.volley.Response;
import com.android.volley.Request;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.DefaultRetryPolicy;
import com.torderix.newsdk.qrcode.volley.toolbox.BytesRequest;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Extends the raw BytesRequest type, so listeners receive Object and must cast it to
 * BwtVariantResponse.
 */
public class RequestBuilder2 extends BytesRequest {

    private Map<String, String> headers;

    /**
     * 创建请求
     */
    public static final Request newRequest(String url, Map<String, String> headers, String json,
                                              Response.Listener successListener,
                                              Response.ErrorListener errorListener) {
        // The fixed headers are put into the caller's own map, which stays changed afterwards.
        // With a null map no headers are added, and getHeaders falls back to the base headers.
        if (CheckUtils.isNotNull(headers)) {
            headers.put("VERSIONHEADER", "TRIP2.12.4");
            headers.put("COMMITID", "93de240");
            headers.put("language", "zh");
            headers.put("buildTimeStamp", "20240104-111521");
        }

        log("\n-------->>>: \n" + url);
        if (CheckUtils.isNotBlank(url) && !url.contains("appsdk/log/upload")) {
            log("reqestBody: " + json);
        }
        log("headers:    " + JsonUtils.toJson(headers));
        log("");
        // The timeout policy matches RequestBuilder: 10000 ms and no retry.
        Request request = new RequestBuilder2(url, headers, json, successListener, errorListener);
        //设置超时时间
        request.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                1.0F));
        return request;
    }

    private RequestBuilder2(String url, Map<String, String> headers, String json,
                            Response.Listener successListener, Response.ErrorListener errorListener) {
        super(Request.Method.POST, url, json, successListener, errorListener);

        this.headers = headers;
    }

    @Override
    public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
        return headers == null ? super.getHeaders() : headers;
    }

    @Override
    protected Response parseNetworkResponse(NetworkResponse response) {
        BwtVariantResponse apiRsp = new BwtVariantResponse();
        try {
            String body = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            // Success is set before the headers are serialized. If that step throws, this object
            // is discarded and a ParseError is returned instead.
            apiRsp.setSuccess(true);
            apiRsp.setData(body);
            // Only the headers are serialized to JSON, so a JsonSyntaxException comes from here,
            // not from the body.
            apiRsp.setHeaders(JsonUtils.toJson(response.headers));
            log("<<<--------: " + body);
            return Response.success(apiRsp, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Failures become ParseError rather than ApiErrorResponse as in
            // RequestBuilder.
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

    private static void log(String msg) {
        QrCodeUtils.logDebug(" {BWTRequestVariant} " + msg);
    }

}
