/*
 * Persists adverts and popup bookkeeping through SPUtil, using Gson for structured values.
 * Adverts, default images, refresh times and closed spaces live in a store per city named
 * "<cityId>_bwtadvert_sp". Popup show records share one store keyed by city, and the log upload
 * time has its own store. Readers parse a new object on every call, so getSplash and
 * getPopUpAdvert can trim the list they return without changing what is stored. Popup selection
 * joins cached adverts with the show records and skips any advert already recorded for its city
 * and space.
 */
package com.torderix.metro.bwtadui.data;

import android.content.Context;
import android.text.TextUtils;

import com.torderix.metro.bwtadui.api.entity.AdvertInfo;
import com.torderix.metro.bwtadui.api.entity.AdvertInfoResult;
import com.torderix.metro.bwtadui.api.entity.TodayPopUp;
import com.torderix.metro.tools.SPUtil;
import com.torderix.metro.tools.TimeUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 新的SPUTIL.
 */

public class BwtAdvertSpUtil {
    //总文件.
    private static final String AD_SP_FILENAME = "bwtadvert_sp";
    //都加上城市ID.

    private static final String AD_SP_KEY_ADVERT = "bwtad_advert";


    /**
     * Comma-separated adspace codes closed by the user, kept in the city's store.
     */
    private static final String AD_SP_KEY_SPACE_CLOSE_LIST = "bwtad_space_close_list";


    /**
     * Serialises the whole result, including cacheTime and updateInterval, under
     * "bwtad_advert_<code>" in the city's store. A null result writes nothing and returns false.
     */
    public static boolean saveAdvertByCityAndSpaceId(Context context, String cityId, String advertSpaceId, AdvertInfoResult advertInfos) {
        if (advertInfos == null) {
            return false;
        }
        Gson gson = new Gson();
        String json = gson.toJson(advertInfos);
        return put(context, cityId + "_" + AD_SP_FILENAME, AD_SP_KEY_ADVERT + "_" + advertSpaceId, json);
    }

    /**
     * An empty URL is not stored and returns false, so any earlier default stays in place.
     */
    public static boolean saveAdvertDefaultByCityAndSpaceId(Context context, String cityId, String advertSpaceId, String dreulUrl) {
        if (TextUtils.isEmpty(dreulUrl)) {
            return false;
        }
        String key = "default_" + advertSpaceId + "_" + cityId;
        return put(context, cityId + "_" + AD_SP_FILENAME, key, dreulUrl);
    }


    public static String getAdvertDefaultByCityAndSpaceId(Context context, String cityId, String advertSpaceId) {

        String key = "default_" + advertSpaceId + "_" + cityId;
        return SPUtil.getString(context, cityId + "_" + AD_SP_FILENAME, key);
    }

    /**
     * Returns null when nothing is stored for the space. Otherwise it returns a freshly parsed
     * object that callers may change freely.
     */
    private static AdvertInfoResult getAdvertByCityAndSpaceId(Context context, String cityId, String advertSpaceId) {
        String json = SPUtil.getString(context, cityId + "_" + AD_SP_FILENAME, AD_SP_KEY_ADVERT + "_" + advertSpaceId);
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            AdvertInfoResult result = gson.fromJson(json, new TypeToken<AdvertInfoResult>() {
            }.getType());
            return result;
        }
        return null;
    }


    //---存储key-----
    /**
     * 0：刷新时间，所有广告位的缓存时间.
     */
    public static boolean saveCacheAllBannerTime(Context context, String cityId) {
        long time = System.currentTimeMillis();
        String key = "all_cache_time";
        return put(context, cityId + "_" + AD_SP_FILENAME, key, time);
    }

    public static long getCacheAllBannerTime(Context context, String cityId) {
        String key = "all_cache_time";
        return SPUtil.getLong(context, cityId + "_" + AD_SP_FILENAME, key);
    }

    /**
     * 1：刷新时间，启动页刷新
     */
    public static boolean saveCacheSplashBannerTime(Context context, String cityId) {
        long time = System.currentTimeMillis();
        String key = "splash_cache_time";
        return put(context, cityId + "_" + AD_SP_FILENAME, key, time);
    }

    public static long getCacheSplashBannerTime(Context context, String cityId) {
        String key = "splash_cache_time";
        return SPUtil.getLong(context, cityId + "_" + AD_SP_FILENAME, key);
    }

    /**
     * 1：刷新间隔，启动页刷新
     */
    public static boolean saveIntervalSplashBannerTime(Context context, String cityId, int updateInterval) {
        // Stored as the caller gives it; no unit conversion happens here.
        String key = "splash_interval_time";
        return put(context, cityId + "_" + AD_SP_FILENAME, key, updateInterval);
    }

    public static int getIntervalSplashBannerTime(Context context, String cityId) {
        String key = "splash_interval_time";
        return SPUtil.getInt(context, cityId + "_" + AD_SP_FILENAME, key);
    }


    /**
     * 启动页 提供跟弹屏广告一样维护的方式.
     */
    public static boolean addSplash(Context context, String cityId, String adSpaceCode, AdvertInfo advertInfo) {
        // Moves the advert to the front of the space's cached list and restamps cacheTime. An
        // advert without an id is ignored and the call returns false.
        if (advertInfo != null && (!TextUtils.isEmpty(advertInfo.getAdvertisementId()))) {
            AdvertInfoResult result = getAdvertByCityAndSpaceId(context, cityId, adSpaceCode);
            if (result != null && result.getAdvertInfos() != null && (result != null && (!result.getAdvertInfos().isEmpty()))) {
                List<AdvertInfo> advertInfos = result.getAdvertInfos();
                int index = -1;
                int currIndex = 0;
                // The loop does not stop at a match, so with duplicate ids the last matching entry
                // is the one removed.
                for (AdvertInfo info : result.getAdvertInfos()) {
                    if (advertInfo.getAdvertisementId().equals(info.getAdvertisementId())) {
                        index = currIndex;

                    }
                    currIndex++;
                }
                if (index > -1) {
                    advertInfos.remove(index);
                }
                // For example, [A,B,C,D,E] plus F becomes [F,A,B,C,D,E], and dropping index 5
                // leaves [F,A,B,C,D]. Re-adding C instead gives [C,A,B,D,E].
                result.getAdvertInfos().add(0, advertInfo);
                if (result.getAdvertInfos().size() > 5) {//最多5个数据.
                    result.getAdvertInfos().remove(5);
                }
                long updateTime = System.currentTimeMillis();
                result.setCacheTime(updateTime);
                return saveAdvertByCityAndSpaceId(context, cityId, adSpaceCode, result);
            } else {
                // No usable cache: start a new list holding only this advert, with updateInterval
                // left at its default.
                AdvertInfoResult result1 = new AdvertInfoResult();
                long updateTime = System.currentTimeMillis();
                result1.setCacheTime(updateTime);
                List<AdvertInfo> resultList = new ArrayList<>();
                resultList.add(advertInfo);
                result1.setAdvertInfos(resultList);
                return saveAdvertByCityAndSpaceId(context, cityId, adSpaceCode, result1);
            }
        }
        return false;
    }


    /**
     * Returns the stored result cut down to the first effective, unexpired advert in stored order.
     * Returns null when nothing is cached or no advert qualifies.
     */
    public static AdvertInfoResult getSplash(Context context, int cityId, String adSpaceCode) {
        AdvertInfoResult advertInfoResult = getAdvertByCityAndSpaceId(context, cityId + "", adSpaceCode);
        if (advertInfoResult != null && advertInfoResult.getAdvertInfos() != null && (advertInfoResult.getAdvertInfos() != null && (!advertInfoResult.getAdvertInfos().isEmpty()))) {
            AdvertInfo effectAdvert = getEffectSplashAdvertInfo(advertInfoResult.getAdvertInfos());
            if (effectAdvert == null) {
                return null;
            }
            // Only the parsed copy changes; the stored list keeps all its adverts.
            advertInfoResult.getAdvertInfos().clear();
            advertInfoResult.getAdvertInfos().add(effectAdvert);
            return advertInfoResult;
        }
        return null;
    }

    /**
     * 返回结果集合.1个弹屏
     */
    public static AdvertInfoResult getPopUpAdvert(Context context, int cityId, String adSpaceCode) {
        // Returns null only when nothing is cached. Otherwise the list holds exactly one slot,
        // which is null when no advert is unshown, effective and unexpired, so callers must test
        // get(0).
        AdvertInfoResult advertInfoResult = getAdvertByCityAndSpaceId(context, cityId + "", adSpaceCode);
        if (advertInfoResult != null) {
            AdvertInfo effectAdvert = getEffectPopUpAdvertInfo(context, advertInfoResult.getAdvertInfos());
            //过滤，只返回一个.
            if (advertInfoResult.getAdvertInfos() == null) {
                advertInfoResult.setAdvertInfos(new ArrayList<AdvertInfo>());
            }
            advertInfoResult.getAdvertInfos().clear();
            advertInfoResult.getAdvertInfos().add(effectAdvert);
            return advertInfoResult;
        }
        return null;
    }


    /**
     * Keeps only effective, unexpired adverts. Returns null when nothing is cached, and returns
     * the stored result unchanged when its list is null or empty.
     */
    public static AdvertInfoResult getEffectBannerAdvertInfo(Context context, int cityId, String adSpaceCode) {
        AdvertInfoResult advertInfoResult = getAdvertByCityAndSpaceId(context, cityId + "", adSpaceCode);
        if (advertInfoResult != null && advertInfoResult.getAdvertInfos() != null && (advertInfoResult.getAdvertInfos() != null && (!advertInfoResult.getAdvertInfos().isEmpty()))) {
            List<AdvertInfo> infos = advertInfoResult.getAdvertInfos();
            List<AdvertInfo> effectAdvert = new ArrayList<>();
            for (AdvertInfo info : infos) {
                if (info.isEffect() && (!info.ixExpiry())) {
                    effectAdvert.add(info);
                }
            }
            advertInfoResult.setAdvertInfos(effectAdvert);
        }
        return advertInfoResult;
    }

    /**
     * 获取第一个有效物料.
     */

    private static AdvertInfo getEffectSplashAdvertInfo(List<AdvertInfo> infos) {
        // Expects a non-null list; getSplash checks this before calling.
        for (AdvertInfo info : infos) {
            boolean isEffect = info.isEffect();
            boolean isExpiry = info.ixExpiry();
            if (isEffect && (!isExpiry)) {
                return info;
            }
        }
        return null;
    }

    private static AdvertInfo getEffectPopUpAdvertInfo(Context context, List<AdvertInfo> infos) {
        if (infos != null && !infos.isEmpty()) {
            for (AdvertInfo info : infos) {
                // The show record is looked up with the advert's own city id and space code, as
                // filled in by convert, not with the arguments given to getPopUpAdvert.
                boolean isShow = isPopUpShow(context, info.getCityId(), info.getAdspaceCode(), info.getAdvertisementId());
                if (!isShow && info.isEffect() && (!info.ixExpiry())) {
                    return info;
                }
            }
        }
        return null;
    }

//    ----文件2空间中弹屏去重, 存储 CityId_AdSpaceCode-物料ID
    private static final String AD_SP_FILENAME_POPUP_SHOW_LIST = "bwtad_popup_show_list";


    /**
     * Appends the id to a comma-separated list per city and space. The duplicate check compares
     * whole ids, so an id is added only once.
     */
    public static void addPopupShow(Context context, String cityId, String adSpaceCode, String advertisementId) {
        // An empty id records nothing.
        if (TextUtils.isEmpty(advertisementId))
            return;

        //        判断是否存储.
        String content = SPUtil.getString(context, AD_SP_FILENAME_POPUP_SHOW_LIST, cityId + "_" + adSpaceCode);
        if (TextUtils.isEmpty(content)) {
            content = String.valueOf(advertisementId);
        } else {
            if (!Arrays.asList(content.split(",")).contains(advertisementId)) {
                content += "," + advertisementId;
            }
        }
        put(context, AD_SP_FILENAME_POPUP_SHOW_LIST, cityId + "_" + adSpaceCode, content);

    }
//    当天的弹屏记录, 存储 cityId当前日期下所有的页面ClassName(因为同一个页面有多个弹屏)

    public static boolean addPopUpShowPage(Context context, String cityId, String className) {

        // Every call appends one record with no duplicate check. Records from earlier days stay
        // stored, and isTodayShowPopup filters them by date.
        String currDate = TimeUtil.getCurrDate("yyyy-MM-dd");
        TodayPopUp todayPopUp = new TodayPopUp(currDate, className);
        List<TodayPopUp> todayPopUps = getTodayPopUp(context, cityId);

        if (todayPopUps == null) {
            todayPopUps = new ArrayList<>();
        }
        todayPopUps.add(todayPopUp);

        Gson gson = new Gson();
        return put(context, AD_SP_FILENAME_POPUP_SHOW_LIST, cityId + "_todayshow", gson.toJson(todayPopUps));
    }

    /**
     * Returns null when nothing is stored for the city.
     */
    public static List<TodayPopUp> getTodayPopUp(Context context, String cityId) {
        String todayPopUpStr = SPUtil.getString(context, AD_SP_FILENAME_POPUP_SHOW_LIST, cityId + "_todayshow");
        List<TodayPopUp> todayPopUps = null;

        if (TextUtils.isEmpty(todayPopUpStr)) {
            return null;
        }

        Gson gson = new Gson();
        todayPopUps = gson.fromJson(todayPopUpStr, new TypeToken<List<TodayPopUp>>() {
        }.getType());
        return todayPopUps;
    }

    public static boolean isTodayShowPopup(Context context, String cityId, String className) {

        // A missing page name counts as already shown, so getPopupAdvert then shows an advert only
        // when its displayType is true.
        if (TextUtils.isEmpty(className)) {
            return true;
        }

        List<TodayPopUp> list = getTodayPopUp(context, cityId);

        // No records at all means the page has not shown a popup today.
        if (list == null) {
            return false;
        }

        boolean isShow = false;

        String currDate = TimeUtil.getCurrDate("yyyy-MM-dd");

        for (TodayPopUp todayPopUp : list) {

            // Dates compare as "yyyy-MM-dd" strings, so a record matches only on the same calendar
            // day.
            if (className.equals(todayPopUp.getClassName()) && currDate.equals(todayPopUp.getDate())) {
                isShow = true;
                break;
            }
        }
        return isShow;
    }

    public static boolean isPopUpShow(Context context, String cityId, String adSpaceCode, String advertisementId) {

        //        判断是否存储.
        String content = SPUtil.getString(context, AD_SP_FILENAME_POPUP_SHOW_LIST, cityId + "_" + adSpaceCode);
        // No record for this city and space means nothing has been shown there.
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        // Compares whole ids: id "12" does not match a stored "123".
        if (Arrays.asList(content.split(",")).contains(advertisementId)) {
            return true;
        }
        return false;
    }

    /**
     * 文件3态中关闭的定义.-BANNER滚动中关闭
     */
    //    在广告位的维度上作废， 存储 cityId  广告位CODE(多个CODE一直延续)


    public static void addCloseSpaceCode(Context context, int cityId, String adSpaceCode) {

        // Codes build up for the city until clearSpaceIdClose removes the whole list.
        if (TextUtils.isEmpty(adSpaceCode))
            return;

        //        判断是否存储.
        String key = AD_SP_KEY_SPACE_CLOSE_LIST;
        String content = SPUtil.getString(context, cityId + "_" + AD_SP_FILENAME, key);
        if (TextUtils.isEmpty(content)) {
            content = String.valueOf(adSpaceCode);
        } else {
            if (!content.contains(String.valueOf(adSpaceCode))) {
                content += "," + adSpaceCode;
            }
        }
        put(context, cityId + "_" + AD_SP_FILENAME, key, content);
    }

    public static boolean isSpaceIdClose(Context context, int cityId, String adSpaceCode) {
        //        判断是否存储.
        String key = AD_SP_KEY_SPACE_CLOSE_LIST;
        String content = SPUtil.getString(context, cityId + "_" + AD_SP_FILENAME, key);
        // No stored codes means every space is open.
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        if (content.contains(adSpaceCode)) {
            return true;
        }
        return false;
    }


    /**
     * Removes the city's whole closed list, which reopens every space at once.
     */
    public static boolean clearSpaceIdClose(Context context, int cityId) {
        String key = AD_SP_KEY_SPACE_CLOSE_LIST;
        return SPUtil.remove(context, cityId + "_" + AD_SP_FILENAME, key);
    }


    /*
    ==========广告上传日志=========
     */
    private static final String AD_SP_FILENAME_UPDATELOGS_CACHETIME = "bwtad_update_adlogs_cachetime";

    /**
     * Kept in its own store, so it is shared across all cities.
     */
    public static boolean saveUpdateAdvertsCacheTime(Context context, long time) {
        String key = "cachetime";
        return put(context, AD_SP_FILENAME_UPDATELOGS_CACHETIME, key, time);
    }

    public static long getUploadCacheTime(Context context) {
        String key = "cachetime";
        return SPUtil.getLong(context, AD_SP_FILENAME_UPDATELOGS_CACHETIME, key);
    }

    /**
     * Every write goes through here, and SPUtil.put handles the value's type.
     */
    private static boolean put(Context context, String fileName, String key, Object object) {
        return SPUtil.put(context, fileName, key, object);
    }


}
