/*
 * Loads a JSON object of string keys and string values from an app asset and turns it into a map
 * from activity class name to value. readAdvertSpaceIdConfigFile opens the asset and hands the
 * stream to the private parser. getRouterMap then resolves each key as a router URL into the
 * activity class it routes to. A missing asset or a parse error gives null from the reader and an
 * empty map from getRouterMap.
 */
package com.torderix.metro.bwtadui.utils;

import android.content.Context;
import android.content.res.AssetManager;

import com.torderix.router.Router;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class CheckFileUtil {
    /**
     * 获取对应的class与自定义spaceId
     */
    public static Map<String, String> getRouterMap(Context context, String spaceMapFileName) {
        Map<String, String> map = readAdvertSpaceIdConfigFile(context, spaceMapFileName);
        Map<String, String> routerMap = new HashMap<>();
        if (map != null && !map.isEmpty()) {
            // Keys that route to the same activity class overwrite each other, and the last one in
            // HashMap iteration order wins.
            for (String md5 : map.keySet()) {
                routerMap.put(Router.getInstance().buildWithUrl(md5).getRouteClass().activityClass, map.get(md5));
            }
        }
        return routerMap;
    }

    public static Map<String, String> readAdvertSpaceIdConfigFile(Context context, String spaceMapFileName) {
        AssetManager assetManager = context.getAssets();
        try {
            InputStream inputStream = assetManager.open(spaceMapFileName);
            // The parser closes the stream after reading it; if open fails, there is nothing to
            // close.
            return readAdvertSpaceIdConfigFromInputStream(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 从 Asset 中读取配置信息.
     *
     * @return 配置文件
     */
    private static Map<String, String> readAdvertSpaceIdConfigFromInputStream(InputStream inputStream) {
        try {
            // The buffer is sized from available() and filled in a single read, so the whole asset
            // is expected to arrive at once.
            int length = inputStream.available();
            byte[] buffer = new byte[length];
            inputStream.read(buffer);
            inputStream.close();
            // Bytes are decoded with the platform default charset, which is UTF-8 on Android.
            String scenicConfigJson = new String(buffer);
            Gson gson = new Gson();
            // The TypeToken keeps the Map<String, String> generic type so Gson builds string
            // values. A JSON null body returns null.
            return gson.fromJson(scenicConfigJson, new TypeToken<Map<String, String>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
