/*
 * Static entry points that forward each header request to the HeaderManager instance, so every
 * call except toJson throws until HeaderManager.init has run.
 */
package com.torderix.sdk.header;

import com.torderix.newsdk.qrcode.business.JsonUtils;

import java.util.Map;

/**
 * 请求头
 */
public abstract class HeaderUtils {

    //Map转json字符串
    public static String toJson(Map<String, String> headers) {
      // A null map serializes as an empty JSON object instead of failing.
      return headers == null ? "{}" : JsonUtils.toJson(headers);
    }

    /**
     * 基础的请求头
     */
    public static Map<String, String> getBaseHeaders(String timestamp) {
        // Session headers signed over an empty message, with the timestamp used as the request id.
        return getSessionHeaders(timestamp, "");
    }

    public static Map<String, String> getSessionHeaders(String timestamp, String data) {
        return HeaderManager.getInstance().buildSessionHeaders(timestamp, data);
    }

    /**
     * The nonce is also the value signed into the upload signature.
     */
    public static Map<String, String> getUploadHeaders(String nonce, String sequence, String fileMd5) {
        return HeaderManager.getInstance().buildUploadHeaders(nonce, sequence, fileMd5);
    }

    public static Map<String, String> getLogHeaders(String nonce) {
        return HeaderManager.getInstance().buildLogHeaders(nonce);
    }

    public static Map<String, String> getSignedHeaders(String nonce, String body) {
        return HeaderManager.getInstance().buildSignedHeaders(nonce, body);
    }

    public static Map<String, String> getBizHeaders(String nonce, String sequence, String body) {
        return HeaderManager.getInstance().buildBizHeaders(nonce, sequence, body);
    }

    public static Map<String, String> getEncryptedHeaders(String timestamp, String data) {
        return HeaderManager.getInstance().buildEncryptedHeaders(timestamp, data);
    }

}
