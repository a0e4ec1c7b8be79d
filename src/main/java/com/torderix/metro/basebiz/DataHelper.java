/*
 * Wraps SharedPreferences for shared business data. This covers user profile updates, the token
 * refresh time, update times, device info, location, cached home-page modules per city and page,
 * and the per-version data-wipe flags that CommBizModule reads. Module data and its save time live
 * in separate files, and both are keyed by the current user's id, so each user reads only their
 * own cache. Writes through put commit synchronously, while the module-date and bicycle clear
 * helpers apply in the background.
 */
package com.torderix.metro.basebiz;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.torderix.metro.basebiz.api.entity.ModuleInfo;
import com.torderix.metro.basebiz.api.entity.ModuleResult;
import com.torderix.metro.basebiz.api.entity.RefreshUserResultInfo;
import com.torderix.metro.basebiz.api.entity.UserDeviceInfo;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.model.BwtUserInfo;
import com.google.gson.Gson;

import java.util.HashSet;
import java.util.Set;

/**
 * 公共数据存储
 */

public class DataHelper {

    /**
     * Holds the token refresh time, update times, device info and the set of module file names;
     * clear wipes all of them together.
     */
    private static final String SP_FILE_NAME = "comm_biz";
    private static final String SP_FILE_NAME_CACHE_DATE = "comm_biz_module_cache";
    /**
     * Holds one boolean per version code string, plus the last recorded version under
     * SP_KEY_CURRENT_CACHE_VERSION.
     */
    private static final String SP_FILE_IS_CLEAR_CACHE = "comm_biz_cache_version";
    private static final String SP_FILE_NAME_MODULE = "comm_biz_module";
    private static final String SP_KEY_CURRENT_CACHE_VERSION = "current_cache_version";

    private static final String SP_KEY_NAME_MODULE = "module_filename";
    private static final String SP_KEY_NAME_DEVICEINFO = "device_info";


    /**
     * 更新用户信息
     */
    public static boolean updateUserInfo(Context context, RefreshUserResultInfo userResp) {
        // Returns false without saving when the user id or phone is empty. Server flags equal to 1
        // become true, and any other value becomes false.
        RefreshUserResultInfo.UserInfo userInfoResp = userResp.getUser();
        if (TextUtils.isEmpty(userInfoResp.getUser_id()) || TextUtils.isEmpty(userInfoResp.getMobile_phone())) {
            return false;
        }

        BwtUserInfo userInfo = new BwtUserInfo();
        userInfo.setUserId(userInfoResp.getUser_id());
        userInfo.setRegDate(userInfoResp.getReg_date());
        userInfo.setMobile(userInfoResp.getMobile_phone());
        userInfo.setIdType(userInfoResp.getId_type());
        userInfo.setIdNo(userInfoResp.getId_no());
        userInfo.setSex(userInfoResp.getSex());
        userInfo.setBirthday(userInfoResp.getBirthday());
        userInfo.setUserName(userInfoResp.getUser_name());
        userInfo.setImagePath(userInfoResp.getUser_image_path());
        userInfo.setProfession(userInfoResp.getProfession());
        userInfo.setCityId(userInfoResp.getCity_id());
        userInfo.setCityName(userInfoResp.getCity());
        userInfo.setNickname(userInfoResp.getNickname());
        userInfo.setRealNameAuth(userInfoResp.getReal_name_auth() == 1);
        userInfo.setRealNameChk(userInfoResp.getReal_name_chk() == 1);
        userInfo.setRealNameOpen(userInfoResp.getReal_name_open() == 1);
        userInfo.setRealNameReg(userInfoResp.getReal_name_reg() == 1);

        //步行里程信息
        if (userResp.getStep_info() != null) {
            // Left unset when the response has no step info.
            userInfo.setSubwayMeter(userResp.getStep_info().getSubway_meter());
            userInfo.setSumDistance(userResp.getStep_info().getSum_distance());
            userInfo.setStepNumber(userResp.getStep_info().getStep_number());
            userInfo.setSumDistanceHistory(userResp.getStep_info().getSum_distance_history());
        }

        userInfo.setShareId(userResp.getShareId());
        //智能卡---计次,余额
        userInfo.setCouponNum(userResp.getCoupon_num());
        userInfo.setUserMeter(userResp.getRemain_card());
        userInfo.setUserMoney(userResp.getRemain_charge());
        // Only pay type 2 marks the card as intelligent-fee.
        userInfo.setIntelligentFee(userResp.getPay_type() == 2 ? true : false);

        return UserManager.getInstance(context).updateOrSaveUserInfo(userInfo);
    }

    //token refresh time
    public static boolean saveRefreshTokenTime(Context context) {
        // Stores the current time that needRefreshToken measures against.
        return context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE).edit().putLong("token_refresh", System.currentTimeMillis()).commit();
    }

    public static boolean needRefreshToken(Context context) {
        long lastTime = context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE).getLong("token_refresh", 0);
        // abs counts a clock moved backwards as elapsed time too. A missing timestamp reads as 0,
        // so a user who never refreshed always qualifies. Three days is 259,200,000 ms, which fits
        // in an int.
        long time = Math.abs(lastTime - System.currentTimeMillis());
        return time >= 3 * 24 * 60 * 60 * 1000;
    }

    //save update time
    public static boolean saveUpdateTime(Context context, String key, long date) {
        return context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE).edit().putLong(key, date).commit();
    }

    public static long getUpdateTime(Context context, String key) {
        return context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE).getLong(key, 0);
    }

    public static boolean clear(Context context) {
        return context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE).edit().clear().commit();
    }

    /**
     * 清除主页模块缓存
     */
    public static void clearModuleCache(Context context) {
        // Clears only the cache-date file, in the background. The per-city module files keep their
        // JSON, but getModuleByCityAndPageUrl then reports a cache time of 0.
        context.getSharedPreferences(SP_FILE_NAME_CACHE_DATE, Context.MODE_PRIVATE).edit().clear().apply();
    }

    /**
     * 清除共享单车token
     */
    public static void clearBicycleToken(Context context) {
        context.getSharedPreferences("bicycle_sp", Context.MODE_PRIVATE).edit().clear().apply();
    }

    /**
     * City 3 gives "comm_biz_module_3".
     */
    private static String getModuleFileName(int cityId) {
        return SP_FILE_NAME_MODULE + '_' + cityId;
    }


    /**
     * 保存主页数据
     */
    public static boolean saveModuleByCityAndPageUrl(Context context, int cityId, String pageUrl, ModuleResult moduleInfoResp) {
        // For city 3, page "p" and user "u", the JSON goes under key "p_u" in comm_biz_module_3
        // and the save time under "3_p_u" in the cache-date file. The file name is also added to
        // the name set.
        String json = new Gson().toJson(moduleInfoResp);
        saveModuleFileName(context, cityId);
        saveModuleCacheDate(context, cityId, pageUrl);
        return put(context, getModuleFileName(cityId), pageUrl + "_" + UserManager.getInstance(context).getUserInfo().getUserId(), json);
    }

    /**
     * 保存主页数据缓存时间
     */
    public static boolean saveModuleCacheDate(Context context, int cityId, String pageUrl) {
        return put(context, SP_FILE_NAME_CACHE_DATE, cityId + "_" + pageUrl + "_" + UserManager.getInstance(context).getUserInfo().getUserId(), System.currentTimeMillis());
    }

    /**
     * 查询主页单条数据缓存时间
     */
    public static long getModuleCacheDate(Context context, int cityId, String pageUrl) {
        // Returns 0 when no save time exists for this city, page and user.
        return context.getSharedPreferences(SP_FILE_NAME_CACHE_DATE, Context.MODE_PRIVATE).getLong(cityId + "_" + pageUrl + "_" + UserManager.getInstance(context).getUserInfo().getUserId(), 0);
    }


    /**
     * Adds the city's file name to the stored set only if it is absent, so repeated saves for one
     * city skip the write.
     */
    private static void saveModuleFileName(Context context, int cityId) {
        SharedPreferences sp = getSp(context, SP_FILE_NAME);
        SharedPreferences.Editor editor = sp.edit();
        // copy, the set returned by getStringSet must not be modified
        Set<String> moduleFileName = new HashSet<String>(sp.getStringSet(SP_KEY_NAME_MODULE, new HashSet<String>()));
        if (!moduleFileName.contains(getModuleFileName(cityId))) {
            moduleFileName.add(getModuleFileName(cityId));
            editor.putStringSet(SP_KEY_NAME_MODULE, moduleFileName);
            editor.apply();
        }
    }

    /**
     * 通过城市id获取pageUrl对应的模块数据缓存
     */
    public static ModuleResult getModuleByCityAndPageUrl(Context context, int cityId, String pageUrl) {
        // Never returns null: no context, no entry or a parse that yields null each give an empty
        // ModuleResult.
        if (context == null) {
            return new ModuleResult();
        }

        SharedPreferences sp = context.getSharedPreferences(getModuleFileName(cityId), Context.MODE_PRIVATE);

        String json = sp.getString(pageUrl + "_" + UserManager.getInstance(context).getUserInfo().getUserId(), "");


        if (!TextUtils.isEmpty(json)) {
            ModuleResult moduleInfoResp = new Gson().fromJson(json, ModuleResult.class);
            if (moduleInfoResp == null) {
                moduleInfoResp = new ModuleResult();
            }
            // Attaches the stored save time, or 0 when none was saved.
            moduleInfoResp.setCacheTime(getModuleCacheDate(context, cityId, pageUrl));
            return moduleInfoResp;
        } else {
            return new ModuleResult();
        }
    }

    /**
     * Returns the first cached module whose code equals moduleCode, or a new empty ModuleInfo when
     * there is no cache or no match; moduleCode must not be null.
     */
    public static ModuleInfo getModuleByCity(Context context, int cityId, String pageUrl, String moduleCode) {
        SharedPreferences sp = context.getSharedPreferences(getModuleFileName(cityId), Context.MODE_PRIVATE);
        String json = sp.getString(pageUrl + "_" + UserManager.getInstance(context).getUserInfo().getUserId(), "");
        ModuleInfo module = new ModuleInfo();
        if (!TextUtils.isEmpty(json)) {
            ModuleResult moduleInfoResp = new Gson().fromJson(json, ModuleResult.class);
            if (moduleInfoResp != null && moduleInfoResp.getModuleInfos() != null) {
                for (ModuleInfo info : moduleInfoResp.getModuleInfos()) {
                    if (moduleCode.equals(info.getModule_code())) {
                        module = info;
                        break;
                    }
                }
            }
        }
        return module;
    }

    public static void saveDeviceInfo(Context context, UserDeviceInfo deviceInfo) {
        put(context, SP_FILE_NAME, SP_KEY_NAME_DEVICEINFO, new Gson().toJson(deviceInfo));
    }

    public static UserDeviceInfo getDeviceInfo(Context context) {
        String deviceInfoStr = getSp(context, SP_FILE_NAME).getString(SP_KEY_NAME_DEVICEINFO, "");
        if (TextUtils.isEmpty(deviceInfoStr)) {
            return null;
        }
        // Null when nothing was saved.
        return new Gson().fromJson(deviceInfoStr, UserDeviceInfo.class);
    }

    /**
     * Returns longitude then latitude from the torderix_location file, each an empty string when
     * absent.
     */
    public static String[] getLocation(Context context) {
        return new String[]{getSp(context, "torderix_location").getString("lng", ""),
                getSp(context, "torderix_location").getString("lat", "")};
    }

    /**
     * Marks this version as checked, so isClearCache returns true for it, and stores it as the
     * last recorded version; the two writes commit separately.
     */
    public static void saveIsCache(Context context, int currentCacheVersion) {
        put(context, SP_FILE_IS_CLEAR_CACHE, currentCacheVersion + "", true);
        put(context, SP_FILE_IS_CLEAR_CACHE, SP_KEY_CURRENT_CACHE_VERSION, currentCacheVersion);
    }

    /**
     * Versions never saved read false.
     */
    public static boolean isClearCache(Context context, String currentVersion) {
        return getSp(context, SP_FILE_IS_CLEAR_CACHE).getBoolean(currentVersion, false);
    }

    public static int getLastCurrentVersion(Context context) {
        return getSp(context, SP_FILE_IS_CLEAR_CACHE).getInt(SP_KEY_CURRENT_CACHE_VERSION, 0);
    }


    /**
     * Picks the typed setter from the value's runtime type. A null value stores a null string,
     * which removes the key. Any other type writes nothing, yet commit still runs and its result
     * is returned.
     */
    public static boolean put(Context context, String fileName, String key, Object value) {
        SharedPreferences.Editor editor = getSp(context, fileName).edit();
        if (value == null) {
            editor.putString(key, null);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        }
        return editor.commit();
    }

    private static SharedPreferences getSp(Context context, String spName) {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

}
