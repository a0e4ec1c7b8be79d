/*
 * Stores home-page state in SharedPreferences through SPUtil: guide flags, the pay-password check
 * result and its time, Wi-Fi entry state, the app open date, and per-city announcement lists with
 * their cache times. Setters that go through the private put helper always write to the home-page
 * file, while getters name their file explicitly. Per-city entries add "_" and the city ID to a
 * base key. A cached city list is read from a second file. A six-character status string, kept in
 * a third file, records which guide modules have been shown, one position per module.
 */
package com.torderix.metro.homepage.common.api.data;

import android.content.Context;
import android.text.TextUtils;

import com.torderix.metro.city.entity.SupportCityInfo;
import com.torderix.metro.homepage.common.api.entity.AnnouncementInfo;
import com.torderix.metro.tools.SPUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class BwtHomePageSpUtil {

    private static final String HP_SP_FILENAME = "bwt_hp_sp";// 首页用的sp文件
    private static final String HP_SP_KEY_GUIDE = "bwt_hp_changecity_guide";
    private static final String APP_OPEN_DATE = "app_open_date";
    private static final String HP_SP_KEY_WX_GUIDE = "bwt_hp_wx_guide";
    private static final String HP_SP_KEY_PAY_PASSWORD_STATUS_CHECK_TIME = "bwt_hp_check_password_status_time";
    private static final String HP_SP_KEY_PAY_PASSWORD_STATUS = "bwt_hp_pay_password_status";
    private static final String HP_SP_KEY_WIFI_LOCATION = "bwt_hp_wifi_location";
    private static final String HP_SP_KEY_WIFI_Y = "bwt_hp_wifi_y";
    private static final String HP_SP_KEY_NOTICE = "bwt_hp_notice";
    private static final String HP_SP_KEY_TIME_CACHE_ANN = "bwt_hp_time_cache_ann";

    /**
     * KEY_CITY_LIST is read from SP_FILE_NAME rather than HP_SP_FILENAME, so getCachedCityList
     * uses a different file from the other accessors.
     */
    private static final String KEY_CITY_LIST = "city_list";

    private static final String SP_FILE_NAME = "city_module";

    /**
     * 南昌引导模块
     */
    private static final String KEY_NC_GUIDE_USERINFO = "guide_nc_userinfo";
    private static final String KEY_NC_GUIDE_BANKCARD = "guide_nc_bankcard";
    /**
     * Each guide key has a fixed position in the status string: station 0, time 1, live 2, mine 3,
     * user info 4, bank card 5. Callers pass the public keys to saveNCGuideStatus and
     * getNCGuideStatus.
     */
    public static final String KEY_NC_GUIDE_STATION = "guide_nc_station";
    public static final String KEY_NC_GUIDE_TIME = "guide_nc_time";
    public static final String KEY_NC_GUIDE_LIVE = "guide_nc_live";
    public static final String KEY_NC_GUIDE_MINE = "guide_nc_mine";


    /**
     * The guide status string is kept under a single key in its own preferences file, apart from
     * the home-page file.
     */
    private static final String SP_FILE_NAME_NC_GUIDE = "sp_nanchang_guide";
    private static final String KEY_NC_GUIDE = "key_nanchang_guide";

    public static void setHpPayPasswordStatusCheckTime(Context context, long time) {
        put(context, HP_SP_KEY_PAY_PASSWORD_STATUS_CHECK_TIME, time);
    }

    public static long getHpPayPasswordStatusCheckTime(Context context) {
        // Defaults to 0 when no check time has been stored.
        return SPUtil.getLong(context, HP_SP_FILENAME, HP_SP_KEY_PAY_PASSWORD_STATUS_CHECK_TIME, 0);
    }

    public static void setHpPayPasswordStatus(Context context, boolean status) {
        put(context, HP_SP_KEY_PAY_PASSWORD_STATUS, status);
    }

    public static boolean getHpSpKeyPayPasswordStatus(Context context) {
        return SPUtil.getBoolean(context, HP_SP_FILENAME, HP_SP_KEY_PAY_PASSWORD_STATUS, false);
    }

    /**
     * 获取缓存的城市列表
     */
    public static List<SupportCityInfo> getCachedCityList(Context context) {
        // When the stored string is missing or empty this returns null rather than an empty list,
        // so callers must handle null.
        String cityJson = SPUtil.getString(context, SP_FILE_NAME, KEY_CITY_LIST, null);
        if (TextUtils.isEmpty(cityJson)) {
            return null;
        }
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // SupportCityInfo objects instead of generic maps.
        return new Gson().fromJson(cityJson, new TypeToken<List<SupportCityInfo>>() {
        }.getType());
    }


    public static void setAppOpenDate(Context context, String currentDate) {
        put(context, APP_OPEN_DATE, currentDate);
    }

    public static String getAppOpenDate(Context context) {
        return SPUtil.getString(context, HP_SP_FILENAME, APP_OPEN_DATE);
    }

    public static void setHpShowGuide(Context context, boolean show) {
        put(context, HP_SP_KEY_GUIDE, show);
    }

    public static boolean showHpGuide(Context context) {
        // Defaults to true, so the guide counts as showable until setHpShowGuide(context, false)
        // is stored. showHpWxGuide uses the same default.
        return SPUtil.getBoolean(context, HP_SP_FILENAME, HP_SP_KEY_GUIDE, true);
    }

    public static void setHpSpKeyWxGuide(Context context, boolean show) {
        put(context, HP_SP_KEY_WX_GUIDE, show);
    }

    public static boolean showHpWxGuide(Context context) {
        return SPUtil.getBoolean(context, HP_SP_FILENAME, HP_SP_KEY_WX_GUIDE, true);
    }

    public static void setHpWifiLocation(Context context, boolean location) {
        put(context, HP_SP_KEY_WIFI_LOCATION, location);
    }

    public static boolean getHpWifiLocation(Context context) {
        return SPUtil.getBoolean(context, HP_SP_FILENAME, HP_SP_KEY_WIFI_LOCATION, false);
    }

    public static void setHpWifiY(Context context, int y) {
        put(context, HP_SP_KEY_WIFI_Y, y);
    }

    public static int getHpWifiY(Context context) {
        // Falls back to 600 when no value has been stored.
        return SPUtil.getInt(context, HP_SP_FILENAME, HP_SP_KEY_WIFI_Y, 600);
    }


    public static List<AnnouncementInfo> getNoticeByCity(Context context, String cityId) {
        // The key is the base key plus "_" and the city ID. For example, city "12" reads
        // "bwt_hp_notice_12", so each city keeps its own list.
        String announcementJson = SPUtil.getString(context, HP_SP_FILENAME, HP_SP_KEY_NOTICE + "_" + cityId);
        if (!TextUtils.isEmpty(announcementJson)) {
            return new Gson().fromJson(announcementJson, new TypeToken<List<AnnouncementInfo>>() {
            }.getType());
        }
        // A missing or empty entry gives a new empty list, unlike getCachedCityList, which returns
        // null.
        return new ArrayList<>();
    }

    public static long getNoticeTimeCache(Context context, String cityId) {
        return SPUtil.getLong(context, HP_SP_FILENAME, HP_SP_KEY_TIME_CACHE_ANN + "_" + cityId);
    }

    public static boolean saveNoticeByCity(Context context, String cityId, List<AnnouncementInfo> list) {
        // The list is stored as Gson JSON text and is read back with the matching TypeToken in
        // getNoticeByCity.
        String data = new Gson().toJson(list);
        return put(context, HP_SP_KEY_NOTICE + "_" + cityId, data);
    }

    public static boolean saveNoticeTimeCache(Context context, String cityId, long currentTime) {
        return put(context, HP_SP_KEY_TIME_CACHE_ANN + "_" + cityId, currentTime);
    }

    private static boolean put(Context context, String key, Object value) {
        // Every write through this helper goes to HP_SP_FILENAME, and the boolean returned is
        // whatever SPUtil.put reports.
        return SPUtil.put(context, HP_SP_FILENAME, key, value);
    }


    /************************************  南昌专用数据 存储  ***************************************/
    // 每个引导模块占状态串中的一位，"1" 表示已显示
    public static void saveNCGuideStatus(Context context, String keyModule) {
        // Reads the six-character status string, which defaults to "000000" when nothing is
        // stored.
        StringBuilder stringBuilder = new StringBuilder(SPUtil.getString(context, SP_FILE_NAME_NC_GUIDE, KEY_NC_GUIDE, "000000"));
        // If the stored value has any other length, the call returns without changing or writing
        // anything.
        if (stringBuilder.length() != 6) return;

        // A matching key sets one position to "1". For example, "000000" with KEY_NC_GUIDE_LIVE
        // becomes "001000". An unknown key changes nothing, but the string is still written back.
        if (keyModule.equals(KEY_NC_GUIDE_STATION)) {
            stringBuilder.replace(0, 1, "1");
        }
        if (keyModule.equals(KEY_NC_GUIDE_TIME)) {
            stringBuilder.replace(1, 2, "1");
        }
        if (keyModule.equals(KEY_NC_GUIDE_LIVE)) {
            stringBuilder.replace(2, 3, "1");
        }
        if (keyModule.equals(KEY_NC_GUIDE_MINE)) {
            stringBuilder.replace(3, 4, "1");
        }
        if (keyModule.equals(KEY_NC_GUIDE_USERINFO)) {
            stringBuilder.replace(4, 5, "1");
        }
        if (keyModule.equals(KEY_NC_GUIDE_BANKCARD)) {
            stringBuilder.replace(5, 6, "1");
        }
        SPUtil.put(context, SP_FILE_NAME_NC_GUIDE, KEY_NC_GUIDE, stringBuilder.toString());
    }

    public static boolean getNCGuideStatus(Context context, String keyModule) {
        String guideStatus = SPUtil.getString(context, SP_FILE_NAME_NC_GUIDE, KEY_NC_GUIDE, "000000");
        // If the stored string has the wrong length, every module reports true.
        if (guideStatus.length() != 6) return true;

        if (keyModule.equals(KEY_NC_GUIDE_STATION)) {
            // Returns true while the module's position is still "0". With "001000", live returns
            // false and station returns true.
            return guideStatus.substring(0, 1).equals("0") ? true : false;
        }
        if (keyModule.equals(KEY_NC_GUIDE_TIME)) {
            return guideStatus.substring(1, 2).equals("0") ? true : false;
        }
        if (keyModule.equals(KEY_NC_GUIDE_LIVE)) {
            return guideStatus.substring(2, 3).equals("0") ? true : false;
        }
        if (keyModule.equals(KEY_NC_GUIDE_MINE)) {
            return guideStatus.substring(3, 4).equals("0") ? true : false;
        }
        if (keyModule.equals(KEY_NC_GUIDE_USERINFO)) {
            return guideStatus.substring(4, 5).equals("0") ? true : false;
        }
        if (keyModule.equals(KEY_NC_GUIDE_BANKCARD)) {
            return guideStatus.substring(5, 6).equals("0") ? true : false;
        }
        // A key that matches none of the six modules returns false.
        return false;
    }

    /**
     * 标记南昌引导已全部显示
     *
     * @param context
     */
    public static void setNcGuideShowed(Context context) {
        // Writes "1" in all six positions. After that, isShowNCGuide returns false and
        // getNCGuideStatus returns false for every known key.
        SPUtil.put(context, SP_FILE_NAME_NC_GUIDE, KEY_NC_GUIDE, "111111");
    }

    /**
     * 是否显示南昌引导
     *
     * @return
     */
    public static boolean isShowNCGuide(Context context) {
        String guideStatus = SPUtil.getString(context, SP_FILE_NAME_NC_GUIDE, KEY_NC_GUIDE, "000000");
        // Returns true as long as any position is still "0". This includes the case where nothing
        // has been stored and the default "000000" applies.
        if (guideStatus.contains("0")) {
            return true;
        }
        return false;
    }

    public static String getNCNextGuideName(int index) {
        String nextGuideKey;
        // Maps an index to the key one position further along in the status string: 0 gives time,
        // 1 live, 2 mine and 3 user info. Any other index, including negative ones and 4 or above,
        // gives bank card. The station key is never returned.
        switch (index) {
            case 0:
                nextGuideKey = KEY_NC_GUIDE_TIME;
                break;

            case 1:
                nextGuideKey = KEY_NC_GUIDE_LIVE;
                break;

            case 2:
                nextGuideKey = KEY_NC_GUIDE_MINE;
                break;

            case 3:
                nextGuideKey = KEY_NC_GUIDE_USERINFO;
                break;

            default:
                nextGuideKey = KEY_NC_GUIDE_BANKCARD;
                break;
        }
        return nextGuideKey;
    }
}
