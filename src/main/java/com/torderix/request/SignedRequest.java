/*
 * Sends a POST with a prebuilt string body, optionally checks the response signature against
 * signKey, then parses the JSON reply into responseClass. Instances come only from create, which
 * logs the call and sets the retry policy. Signature failures, unknown charsets and malformed JSON
 * all end as Response.error carrying a RequestError.
 */
package com.torderix.request;

import com.torderix.newsdk.qrcode.business.JsonUtils;
import com.torderix.sdk.support.ObjectUtils;
import com.torderix.sdk.support.SdkUtils;
import com.torderix.newsdk.qrcode.business.SignatureUtils;
import com.google.gson.JsonSyntaxException;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class SignedRequest<T> extends JsonRequest<T> {
    private static final String TAG = " {BWTRequest} ";
    private final Class<T> responseClass;
    private final boolean checkSign;
    private final String signKey;
    private Map<String, String> headers;


    private SignedRequest(String url, Class<T> responseClass,Map<String, String> headers, String requestBody,
                          Response.Listener<T> listener, Response.ErrorListener errorListener,boolean check,String key) {
        // 1 = POST
        super(1, url,requestBody, listener, errorListener);
        checkSign = check;
        signKey = key;
        this.responseClass = responseClass;
        this.headers = headers;
    }

    /**
     * Logs the URL, the body unless the URL contains the log-upload path, and the headers as JSON.
     * It then builds the request with a 10-second timeout, zero retries and a backoff multiplier
     * of 1.0, so each request is tried once.
     */
    public static final <R> Request<R> create(String url, Class<R> responseClass,Map<String, String> headers ,String requestBody,
                                                         Response.Listener<R> listener, Response.ErrorListener errorListener,boolean check,String key) {
        log("\n" + "-------->>>: " + "\n" + url);

        if (ObjectUtils.isNotEmpty(url) && !url.contains("appsdk/log/upload")) {
            log("reqestBody: " + requestBody);
        }
        log("headers:    " + JsonUtils.toJson(headers));
        log("");
        SignedRequest<R> bwtRequest = new SignedRequest<>(url, responseClass,headers,requestBody,  listener, errorListener,check,key);
        bwtRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0, 1.0f));
        return bwtRequest;
    }

    private static void log(String msg) {
        SdkUtils.logDebug(TAG + msg);
    }

    /**
     * The body is decoded before the check only so it can be logged and parsed. Verification
     * itself uses the raw response bytes and headers.
     */
    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        RequestError requestError = null;
        try {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
            // When signature checking is on, the response headers and body must match the key
            if (checkSign && !SignatureUtils.verify(response.headers, response.data, signKey)) {
                log("\n<<<--------: check failed" + "\n" + jsonString);
                // RequestError is a VolleyError and so an Exception, which means this throw is
                // caught by the first catch below and returned as Response.error with code "0002".
                throw new RequestError("0002", "验签失败 !");
            } else {
                log("\n<<<--------: check success" + "\n" + jsonString);
                return Response.success(JsonUtils.fromJson(jsonString, responseClass),
                        HttpHeaderParser.parseCacheHeaders(response));
            }
        } catch (RequestError  e) {
            log("parseNetworkResponse1: " + e.getMessage());
            requestError = e;
        } catch (UnsupportedEncodingException e) {
            log("parseNetworkResponse2: " + e.getMessage());
            requestError = new RequestError("9999", "本地数据解析失败", "LUnsupportedEncodingException");
        } catch (JsonSyntaxException e) {
            log("parseNetworkResponse3: " + e.getMessage());
            requestError = new RequestError("9999", "本地数据解析失败", "JsonSyntaxException");
        }
        return Response.error(requestError);
    }

    /**
     * A null map falls back to Volley's default headers; otherwise the given map is sent as is.
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers == null ? super.getHeaders() : headers;
    }
}
