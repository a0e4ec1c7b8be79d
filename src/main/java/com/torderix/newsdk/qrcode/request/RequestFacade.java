/*
 * Static entry points that forward to the RequestManager singleton, so every header method throws
 * until RequestManager.init has run. buildUploadHeaders forwards to
 * RequestManager.buildRequestHeaders, and buildRequestHeaders forwards to
 * RequestManager.buildUploadHeaders, with the arguments in the same order. mapToJson turns a null
 * map into "{}" and otherwise defers to JsonUtils.
 */
package com.torderix.newsdk.qrcode.request;

import com.torderix.newsdk.qrcode.business.JsonUtils;

import java.util.Map;

public abstract class RequestFacade {
    public static Map<String, String> buildUploadHeaders(String fileNumber, String fileSize, String bizTag) {
        return RequestManager.getInstance().buildRequestHeaders(fileNumber, fileSize, bizTag);
    }

    public static Map<String, String> buildRequestHeaders(String uploadTime, String bizTag, String nonce) {
        return RequestManager.getInstance().buildUploadHeaders(uploadTime, bizTag, nonce);
    }

    public static Map<String, String> buildTokenHeaders(String jsonBody) {
        return RequestManager.getInstance().buildTokenHeaders(jsonBody);
    }

    public static Map<String, String> buildSessionHeaders(String random, String encryptedBody) {
        return RequestManager.getInstance().buildSessionHeaders(random, encryptedBody);
    }

    public static String mapToJson(Map<String, String> map) {
        if (map == null) {
            return "{}";
        }
        return JsonUtils.toJson(map);
    }
}
