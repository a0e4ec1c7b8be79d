/*
 * Reads text from streams and turns a JSON asset into a string map. readConfigFile opens an asset
 * by path and hands the stream to readConfigFromInputStream. That method reads the stream whole,
 * parses a JSON object and copies each key with its value as a string. If either step fails, the
 * result is null.
 */
package com.lansalix.metrolib.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class StreamUtil {
    /**
     * 将输入流转换为String型
     */
    public static String stremToString(InputStream inputStream) {
        // Line separators are dropped, because readLine strips them and nothing adds them back, so
        // "a\nb" comes back as "ab". Any failure is logged and returns an empty string, the same
        // result as an empty stream.
        try {
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(inputStream, "UTF-8"));
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            reader.close();
            return builder.toString();
        } catch (Exception e) {
            LogUtils.e("StreamUtil", e.toString());
            return "";
        }
    }

    /**
     * read Config File
     */
    public static Map<String, String> readConfigFile(Context context, String configPath) {
        AssetManager am = context.getAssets();
        Map<String, String> map = null;
        try {
            InputStream fin = am.open(configPath);
            map = readConfigFromInputStream(fin);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return map;
    }

    private static Map<String, String> readConfigFromInputStream(InputStream in) {

        try {
            // The buffer is sized from available() and filled with a single read call. The bytes
            // are then decoded with the platform default charset, which is UTF-8 on Android.
            int length = in.available();
            byte[] buffer = new byte[length];
            in.read(buffer);
            in.close();
            String result = new String(buffer);
            Map<String, String> config = new HashMap<String, String>();
            JSONObject json = new JSONObject(result);
            for (Iterator it = json.keys(); it.hasNext(); ) {
                String key = (String) it.next();
                // getString turns non-string values into text, so the number 3 becomes "3" and a
                // nested object becomes its JSON text.
                config.put(key, json.getString(key));
            }
            return config;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
