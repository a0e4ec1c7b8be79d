package com.torderix.metro.network;

import com.google.gson.Gson;

import java.util.Map;

/**
 * Base of the API classes: their Retrofit services (through HttpReqManager), the JSON body of a
 * request and its signature headers.
 */
public class BaseApi {

    /**
     * One shared Gson instance. Gson is thread-safe, so these helpers can be called from any
     * thread.
     */
    private static final Gson GSON = new Gson();

    protected static <T> T getService(Class<T> service) {
        return HttpReqManager.getInstance().getService(service);
    }

    protected static <T> T getService(Class<T> service, String baseUrl) {
        return HttpReqManager.getInstance().getService(service, baseUrl);
    }

    /**
     * For calls that set every header themselves; the app's headers are not added.
     */
    protected static <T> T getNoneHeaderService(Class<T> service) {
        return HttpReqManager.getInstance().getNoneHeaderService(service);
    }

    /**
     * Answers from this service are not signature-checked.
     */
    protected static <T> T getNoneSignService(Class<T> service) {
        return HttpReqManager.getInstance().getNoneSignService(service);
    }

    protected static <T> T getStigNoneSignService(Class<T> service, String baseUrl) {
        return HttpReqManager.getInstance().getStigNoneSignService(service, baseUrl);
    }

    /**
     * The JSON text of a request's parameters (null values are left out).
     */
    public static String mapToJson(Map<String, ?> map) {
        return GSON.toJson(map);
    }

    /**
     * Gives the same output as mapToJson, for maps that hold only strings.
     */
    public static String strMapToJson(Map<String, String> map) {
        return GSON.toJson(map);
    }

    /**
     * The headers that sign the body: "signature", and "random" (the body's AES key, RSA-encrypted)
     * when aesKey is given.
     */
    public static Map<String, String> getHeaderMap(String json, String aesKey) {
        // json must be exactly the body text that is sent, since the signature covers that text.
        return HttpReqManager.getInstance().genSignAndEncryptInfo(json, aesKey);
    }
}
