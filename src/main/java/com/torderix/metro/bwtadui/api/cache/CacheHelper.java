/*
 * Keeps three kinds of ad state in static fields: per-city JSON advert lists in a
 * SharedPreferences file, an in-memory map from ad space code to converted adverts, and the list
 * of ad space ids. The space-id list is also persisted, loaded lazily, and replaced by built-in
 * defaults when empty. The persisted advert lists are keyed by an MD5 over the current city and
 * the id array. As a result, the same ids read different entries after a city change.
 */
package com.torderix.metro.bwtadui.api.cache;

import android.content.Context;
import android.text.TextUtils;

import com.torderix.metro.bwtadui.api.entity.AdvertInfo;
import com.torderix.metro.bwtadui.api.entity.AdvertInfoResponse;
import com.torderix.metro.bwtadui.data.BwtAdvertDataHelper;
import com.torderix.metro.sharedata.CityManager;
import com.torderix.metro.tools.SPUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hjy.encryption.Hash;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 广告缓存帮助类
 */
public class CacheHelper {

    private static final String AD_CACHE_FILE_NAME = "bwt_ad_v3_cache";
    private static final String AD_CACHE_KEY_PREFIX = "ad_v3_cache_prefix_";
    private static final String AD_CACHE_KEY_SPACE_ID = "ad_v3_cache_space_ids";
    private static final Gson sGson = new Gson();
    /**
     * In-memory copy of the persisted space ids; empty means not yet loaded or none stored.
     */
    private static final List<String> sAdSpaceIds = new ArrayList<>();
    /**
     * Returned when no space ids are stored; setDefaultIds replaces the array reference.
     */
    private static String[] sDefaultIds = {
            "MSX_BN_00001",
            "MSX_BN_00002",
    };
    /**
     * Rebuilt wholesale by saveAdToMap and read by getAdListFromMap.
     */
    private static final Map<String, List<AdvertInfo>> sCacheAdMap = new HashMap<>();

    /**
     * 通过广告空间Id存储广告数据
     */
    public static boolean saveAdCacheBySpaceId(Context context, String[] adSpaceIds, List<AdvertInfoResponse> ads) {
        // Null ids write nothing and return false.
        if (adSpaceIds == null) return false;
        String adsStr = sGson.toJson(ads);
        return SPUtil.put(context, AD_CACHE_FILE_NAME, generateAdCacheKey(adSpaceIds), adsStr);
    }

    /**
     * 通过广告空间Id获取广告数据
     */
    public static List<AdvertInfoResponse> getAdCacheBySpaceId(Context context, String[] adSpaceIds) {
        if (adSpaceIds == null) return null;
        String adsStr = SPUtil.getString(context, AD_CACHE_FILE_NAME, generateAdCacheKey(adSpaceIds));
        // A missing or empty stored string yields null rather than an empty list.
        if (TextUtils.isEmpty(adsStr)) return null;
        Type type = new TypeToken<List<AdvertInfoResponse>>() {
        }.getType();
        return sGson.fromJson(adsStr, type);
    }

    public static void setDefaultIds(String[] defaultIds) {
        sDefaultIds = defaultIds;
    }

    /**
     * 根据广告空间Id数组生成唯一的key值
     */
    private static String generateAdCacheKey(String[] adSpaceIds) {
        // Order matters: ["A","B"] and ["B","A"] serialize differently and so hash to different
        // keys.
        String adSpaceIdsStr = sGson.toJson(adSpaceIds);
        return Hash.getMD5(AD_CACHE_KEY_PREFIX + CityManager.getCurrCityId() + "_" + adSpaceIdsStr);
    }

    /**
     * 通过AdSpaceCode 相同的广告空间 获取广告集合
     */
    public static List<AdvertInfo> getAdListFromMap(String adSpaceCode) {
        return sCacheAdMap.get(adSpaceCode);
    }

    /**
     * 根据具体的广告集合封装成 相同的广告空间下的广告集合
     */
    public static void saveAdToMap(List<AdvertInfoResponse> adverts) {
        // Clearing first drops codes absent from the new response; null input leaves the map
        // empty, and a repeated space code keeps the last list.
        sCacheAdMap.clear();
        if (adverts == null) return;
        for (AdvertInfoResponse response : adverts) {
            List<AdvertInfo> infoList = BwtAdvertDataHelper.convert(response);
            sCacheAdMap.put(response.getAdspaceCode(), infoList);
        }
    }

    public static String[] getAdSpaceIds(Context context) {
        String[] adSpaceIds;
        // Preferences are read only while the list is empty, so an empty or missing stored list is
        // re-read on every call.
        if (sAdSpaceIds.size() < 1) {
            String adSpaceIdsStr = SPUtil.getString(context, AD_CACHE_FILE_NAME, AD_CACHE_KEY_SPACE_ID);
            List<String> adSpaceList = sGson.fromJson(adSpaceIdsStr, new TypeToken<List<String>>() {
            }.getType());
            if (adSpaceList != null) {
                sAdSpaceIds.addAll(adSpaceList);
            }
        }
        if (sAdSpaceIds.size() == 0) {
            adSpaceIds = sDefaultIds;
        } else {
            // Callers get a fresh array, not the backing list.
            adSpaceIds = sAdSpaceIds.toArray(new String[0]);
        }
        return adSpaceIds;
    }

    public static boolean setAdSpaceIds(Context context, List<String> spaceIds) {
        // Cleared before the null check, so null empties the memory copy but leaves the stored
        // ids, which the next getAdSpaceIds reloads.
        sAdSpaceIds.clear();
        if (spaceIds == null) return false;
        sAdSpaceIds.addAll(spaceIds);
        return SPUtil.put(context, AD_CACHE_FILE_NAME, AD_CACHE_KEY_SPACE_ID, sGson.toJson(spaceIds));
    }

}
