/*
 * Caches the two city lists and the last update time through SPUtil under the file name
 * city_module, with each list serialized to a JSON string by Gson. It also loads a default
 * supported-city list from the open_cities.json asset. Each save method shares its key constant
 * with a matching getter, so a list written by saveCityList comes back from getCachedCityList. All
 * members are static and hold no state of their own.
 */
package com.torderix.metro.city.utils;

import android.content.Context;
import android.text.TextUtils;

import com.torderix.metro.city.entity.DownloadCityInfo;
import com.torderix.metro.city.entity.SupportCityInfo;
import com.torderix.metro.tools.AssetUtil;
import com.torderix.metro.tools.SPUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class DataUtil {
    private static final String SP_FILE_NAME = "city_module";
    private static final String KEY_CITY_LIST = "city_list";
    private static final String KEY_UPDATE_TIME = "update_time";
    private static final String KEY_CITY_LIST_DOWNLOAD = "download_city_list";

    /**
     * A null or empty list is stored as an empty string, which the getter turns back into null
     * rather than into an empty list.
     */
    public static void saveCityList(Context context, List<SupportCityInfo> list) {
        String json = "";
        if (list != null && !list.isEmpty()) {
            json = new Gson().toJson(list);
        }
        SPUtil.put(context, SP_FILE_NAME, KEY_CITY_LIST, json);
    }

    public static void saveDownLoadCityList(Context context, List<DownloadCityInfo> list) {
        String json = "";
        if (list != null && !list.isEmpty()) {
            json = new Gson().toJson(list);
        }
        SPUtil.put(context, SP_FILE_NAME, KEY_CITY_LIST_DOWNLOAD, json);
    }


    /**
     * 获取缓存的城市信息集合
     */
    public static List<SupportCityInfo> getCachedCityList(Context context) {
        // Returns null when nothing was saved or an empty list was saved. Malformed stored JSON is
        // not caught here, so Gson's exception reaches the caller.
        Gson gson;
        String json = SPUtil.getString(context, SP_FILE_NAME, KEY_CITY_LIST, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        } else {
            gson = new Gson();
            // The anonymous TypeToken subclass keeps the List<SupportCityInfo> element type at
            // runtime despite erasure, so Gson builds SupportCityInfo objects instead of maps.
            return gson.fromJson(json, new TypeToken<List<SupportCityInfo>>() {
            }.getType());
        }
    }

    /**
     * 获取缓存的城市信息集合
     */
    public static List<DownloadCityInfo> getCachedDownLoadCityList(Context context) {
        Gson gson;
        String json = SPUtil.getString(context, SP_FILE_NAME, KEY_CITY_LIST_DOWNLOAD, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        } else {
            gson = new Gson();
            return gson.fromJson(json, new TypeToken<List<DownloadCityInfo>>() {
            }.getType());
        }
    }

    /**
     * 读取assets中默认的城市信息集合
     */
    public static List<SupportCityInfo> readDefaultCityListFromAssets(Context context) {
        Gson gson;
        // An empty or missing read result yields null, the same as for an empty cache.
        String json = AssetUtil.readTextFromAssetFile(context, "open_cities.json");
        if (TextUtils.isEmpty(json)) {
            return null;
        } else {
            gson = new Gson();
            return gson.fromJson(json, new TypeToken<List<SupportCityInfo>>() {
            }.getType());
        }
    }

    /**
     * 获取更新城市列表的时间，如果从来没有获取过，默认为1970-01-01 00:00:00
     */
    public static long getUpdateTime(Context context) {
        // Falls back to 0L, the epoch, when saveUpdateTime has never run.
        return SPUtil.getLong(context, SP_FILE_NAME, KEY_UPDATE_TIME, 0L);
    }

    /**
     * 保存自动更新的时间
     */
    public static void saveUpdateTime(Context context, long time) {
        SPUtil.put(context, SP_FILE_NAME, KEY_UPDATE_TIME, time);
    }
}
