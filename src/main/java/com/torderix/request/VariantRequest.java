/*
 * Sends a POST with a string body and returns the reply unparsed, wrapping the decoded body and
 * the response headers in an Options object for the listener. create stamps four fixed client
 * headers onto the caller's map, logs the call and sets a single-attempt retry policy. Volley's
 * raw types are used, so the listener gets Options with no compile-time type.
 */
package com.torderix.request;

import com.torderix.a.a.response.Options;
import com.torderix.newsdk.qrcode.business.JsonUtils;
import com.torderix.sdk.support.ObjectUtils;
import com.torderix.sdk.support.SdkUtils;
import com.google.gson.JsonSyntaxException;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class VariantRequest extends JsonRequest {


    private Map<String, String> headers;


    private VariantRequest(String url,Map<String, String> headers, String requestBody,
                          Response.Listener listener, Response.ErrorListener errorListener) {

        // 1 = POST
        super(1, url,requestBody, listener, errorListener);
        this.headers = headers;

    }

    /**
     * The headers map is changed in place, so the caller's map keeps the added entries. A null map
     * gets nothing added, and getHeaders later falls back to Volley's defaults.
     */
    public static final Request create(String url, Map<String, String> headers ,String requestBody,
                                                         Response.Listener listener, Response.ErrorListener errorListener) {

        if (ObjectUtils.isNotNull(headers)) {
            headers.put("VERSIONHEADER", "YI1.14.11");
            headers.put("COMMITID", "42fe70c8");
            headers.put("language", "zh");
            headers.put("buildTimeStamp", "20231225-195857");
        }

        log("\n" + "-------->>>: " + "\n" + url);

        if (ObjectUtils.isNotEmpty(url) && !url.contains("appsdk/log/upload")) {
            log("reqestBody: " + requestBody);
        }
        log("headers:    " + JsonUtils.toJson(headers));
        log("");
        Request bwtRequest = new VariantRequest(url, headers,requestBody,  listener, errorListener);
        // A 10-second timeout, zero retries and a backoff multiplier of 1.0 allow one attempt
        // only.
        bwtRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0, 1.0f));

        return bwtRequest;
    }

    private static void log(String msg) {
        SdkUtils.logDebug(" {BWTRequestVariant} " + msg);
    }


    /**
     * A decoding or JSON failure becomes Response.error wrapping a ParseError. Otherwise the
     * result succeeds with the filled Options and the cache entry parsed from the response
     * headers.
     */
    @Override
    protected Response parseNetworkResponse(NetworkResponse response) {

        Response errorResponse = null;
        // Raw body and headers are handed to the listener without parsing
        Options options = new Options();
        try {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            // Primary value holds the body decoded with the charset from the response headers (UTF-8 if none is named);
            // secondary value holds the headers serialized as JSON.
            options.setEnabled(true);
            options.setPrimaryValue(jsonString);
            options.setSecondaryValue(JsonUtils.toJson(response.headers));
            log("<<<--------: " + jsonString);
        } catch (UnsupportedEncodingException e) {
            errorResponse = Response.error(new ParseError(e));

        } catch (JsonSyntaxException e) {
            errorResponse = Response.error(new ParseError(e));
        }

        if (errorResponse != null) {
            return errorResponse;
        }
        return Response.success(options, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers == null ? super.getHeaders() : headers;
    }


}
