/*
 * Wraps one shared Gson instance for turning objects into JSON and back; parse failures are logged
 * through QrCodeUtils.logDebug with the offending text and come back as null, while formatJson
 * pretty-prints text for logs.
 */
package com.torderix.newsdk.qrcode.business;

import java.lang.reflect.Type;
import java.util.Map;

import com.google.gson.Gson;

public class JsonUtils {

    private static final Gson serializer = new Gson();

    public static String toJson(Map params) {
        return serializer.toJson(params);
    }

    public static String toJson(Object obj) {
        return serializer.toJson(obj);
    }

    /**
     * 反序列化
     */
    /** The JSON text indented for the log; the text as given when it is not JSON. */
    public static String formatJson(String json) {
        try {
            // A new pretty-printing Gson is built per call; text that does not parse is returned
            // unchanged by the catch.
            return new com.google.gson.GsonBuilder().setPrettyPrinting().create().toJson(com.google.gson.JsonParser.parseString(json));
        } catch (Exception e) {
            return json;
        }
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return serializer.fromJson(json, clazz);
        } catch (Exception e) {
            logError("fromJson<String ,Class>: " + json + "\n" + e.getMessage());
            return null;
        }
    }

    public static <T> T fromJson(String json, Type type) {
        try {
            // The Type overload serves generic targets such as a list of a class, which a Class
            // argument cannot express.
            return serializer.fromJson(json, type);
        } catch (Exception e) {
            logError("fromJson<String ,Type>: " + json + "\n" + e.getMessage());
            return null;
        }
    }

    private static void logError(String message) {
        QrCodeUtils.logDebug(" {Serializer} " + message);
    }
}
