/*
 * Builds JSON POST requests whose responses are decoded into a class the caller gives, optionally
 * after a signature check. newRequest logs the call, constructs the request and fixes its retry
 * policy. Volley then calls getHeaders, and later parseNetworkError or parseNetworkResponse.
 * parseNetworkResponse turns a failed signature or an unparsable body into an ApiErrorResponse for
 * the error listener. The headers map given at creation is kept by reference, so later changes the
 * caller makes to it are sent too.
 */
package com.torderix.newsdk.qrcode.request2;

import com.torderix.newsdk.qrcode.business.CheckUtils;
import com.torderix.newsdk.qrcode.business.JsonUtils;
import com.torderix.newsdk.qrcode.business.QrCodeUtils;
import com.torderix.newsdk.qrcode.business.SignatureChecker;
import com.google.gson.JsonSyntaxException;
import com.torderix.newsdk.qrcode.cache.ErrorCode;
import com.torderix.newsdk.qrcode.entity.helper.RequestInfoWrapper;
import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.android.volley.Request;
import com.android.volley.NetworkResponse;
import com.android.volley.DefaultRetryPolicy;
import com.torderix.newsdk.qrcode.volley.toolbox.BytesRequest;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class RequestBuilder<T> extends BytesRequest<T> {

    private final Class<T> clazz;
    private final RequestInfoWrapper requestInfo;
    /**
     * When true, parseNetworkResponse rejects any response that SignatureChecker.verify does not
     * accept for this requestInfo.
     */
    private final boolean verifySign;
    private Map<String, String> headers;

    /**
     * 创建请求
     */
    public static final <R> Request<R> newRequest(String url, Class<R> clazz, Map<String, String> headers, String json,
                                                     Response.Listener<R> successListener,
                                                     Response.ErrorListener errorListener,
                                                     boolean verifySign, RequestInfoWrapper requestInfo) {

        log("\n-------->>>: \n" + url);
        // Bodies are logged for every URL except those containing the log-upload path, so uploaded
        // log content is not written back into the log.
        if (CheckUtils.isNotBlank(url) && !url.contains("appsdk/log/upload")) {
            log("reqestBody: " + json);
        }
        log("headers:    " + JsonUtils.toJson(headers));
        log("");

        // The retry policy set next gives a 10000 ms timeout, zero retries and a backoff
        // multiplier of 1.0, so a timed-out request fails once instead of being resent.
        Request<R> request = new RequestBuilder<>(url, clazz, headers, json, successListener, errorListener,
                verifySign, requestInfo);
        //设置超时时间
        request.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                1.0F));
        return request;
    }

    private RequestBuilder(String url, Class<T> clazz, Map<String, String> headers, String json,
                           Response.Listener<T> successListener, Response.ErrorListener errorListener,
                           boolean verifySign, RequestInfoWrapper requestInfo) {

        super(Request.Method.POST, url, json, successListener, errorListener);

        this.verifySign = verifySign;
        this.requestInfo = requestInfo;
        this.clazz = clazz;
        this.headers = headers;
    }

    @Override
    public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
        // A null map falls back to the base request's headers; otherwise the caller's map is sent
        // exactly as given.
        return headers == null ? super.getHeaders() : headers;
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
            // Any response with a body and a status from 500 to 999 is replaced by the fixed
            // server-error code and message, and the server's body is dropped. For example, 503 is
            // mapped here and 404 is not.
            if (500 <= volleyError.networkResponse.statusCode && volleyError.networkResponse.statusCode < 1000) {
                return new ApiErrorResponse(ErrorCode.SERVER_ERROR.getCode(), ErrorCode.SERVER_ERROR.getMessage() + "!");
            } else {
                try {
                    String e = new String(volleyError.networkResponse.data,
                            HttpHeaderParser.parseCharset(volleyError.networkResponse.headers));
                } catch (UnsupportedEncodingException uee) {
                    String json = new String(volleyError.networkResponse.data);
                }

                NetworkResponse response = new NetworkResponse(volleyError.networkResponse.data);
            }
        }

        // Responses without a body, and all statuses outside 500 to 999, reach the error listener
        // as the base class builds them.
        return super.parseNetworkError(volleyError);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Response<T> result;

        try {
            // The body is decoded with the charset named in the response headers (UTF-8 if none is named).
            String e = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            // The signature is checked against the raw bytes and headers rather than the decoded
            // string, so the chosen charset does not affect verification.
            if (verifySign && !SignatureChecker.verify(response.headers, response.data, requestInfo)) {
                log("\n<<<--------: check failed\n" + e);
                // ApiErrorResponse is a VolleyError and so a checked exception. Throwing it here
                // lets the catch below turn it into Response.error with code 0002.
                throw new ApiErrorResponse("0002", "验签失败 !");
            }

            log("\n<<<--------: check success\n" + e);
            // A JsonSyntaxException from parsing lands in the 9999 branch below; other runtime
            // exceptions are not caught here.
            result = Response.success(JsonUtils.fromJson(e, clazz), HttpHeaderParser.parseCacheHeaders(response));
        } catch (ApiErrorResponse apiErrorResponse) {
            log("parseNetworkResponse1: " + apiErrorResponse.getMessage());
            result = Response.error(apiErrorResponse);
        } catch (UnsupportedEncodingException e) {
            log("parseNetworkResponse2: " + e.getMessage());
            result = Response.error(new ApiErrorResponse("9999", "本地数据解析失败",
                    "LUnsupportedEncodingException"));
        } catch (JsonSyntaxException e) {
            log("parseNetworkResponse3: " + e.getMessage());
            result = Response.error(new ApiErrorResponse("9999", "本地数据解析失败",
                    "JsonSyntaxException"));
        }
        return result;
    }

    private static void log(String msg) {
        // A fixed tag prefix separates these lines from the variant builder's log lines.
        QrCodeUtils.logDebug(" {BWTRequest} " + msg);
    }

}
