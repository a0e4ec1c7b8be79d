/*
 * Saves and loads a per-page ModuleResultV3 as Gson JSON in one preference file. Each entry is
 * keyed by the current city, the page id and the user id, so every combination has its own entry.
 * An empty page id or a null result makes save return false and load return null, and load also
 * returns null when no entry exists.
 */
package com.torderix.metro.basebiz;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.torderix.metro.basebiz.api.entity.ModuleResultV3;
import com.torderix.metro.sharedata.CityManager;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.tools.SPUtil;
import com.google.gson.Gson;

public class CacheHelper {
    private static final String CACHE_KEY_PREFIX = "home_v3_cache_prefix_";
    private static final String CACHE_FILE_NAME = "bwt_home_module_info_v3_cache";

    private static final Gson sGson = new Gson();

    public static boolean saveCacheByPageId(@NonNull Context context, String pageId, ModuleResultV3 moduleInfoV3Resp) {
        if (TextUtils.isEmpty(pageId) || moduleInfoV3Resp == null) {
            return false;
        }
        String json = sGson.toJson(moduleInfoV3Resp);
        return SPUtil.put(context, CACHE_FILE_NAME, generateCacheKey(context, pageId), json);
    }

    public static ModuleResultV3 getCacheByPageId(Context context, String pageId) {
        if (TextUtils.isEmpty(pageId)) {
            return null;
        }
        String json = SPUtil.getString(context, CACHE_FILE_NAME, generateCacheKey(context, pageId));
        if (TextUtils.isEmpty(json)) return null;
        return sGson.fromJson(json, ModuleResultV3.class);
    }

    private static String generateCacheKey(Context context, String pageId) {
        String userId = UserManager.getInstance(context).getUserInfo().getUserId();
        // For city 1, page "home" and user "u9" the key is "home_v3_cache_prefix_1_home—u9", so a
        // change of city or user reads a different entry.
        return CACHE_KEY_PREFIX + CityManager.getCurrCityId() + '_' + pageId + '—' + userId;
    }
}
