/*
 * Caches ride-code validation data per user in one SharedPreferences file through SPUtil, storing
 * results as Gson JSON strings. Save methods write the result plus timestamps, and the getters
 * read them back. getValidate also enforces a one-day age limit, based on a shared cache time that
 * both validate and trip-validate saves refresh. The file also stores the app version code, which
 * isAppUpdate compares with the running version.
 */
package com.torderix.metro.ridecodebysdk.data;

import android.content.Context;
import android.text.TextUtils;

import com.torderix.metro.network.exception.ApiException;
import com.torderix.metro.ridecodebysdk.entity.TripValidateResult;
import com.torderix.metro.ridecodebysdk.entity.ValidateResult;
import com.torderix.metro.tools.CommonUtil;
import com.torderix.metro.tools.SPUtil;
import com.google.gson.Gson;
import com.lansalix.metrolib.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Caches validate and trip-validate results per user in one SharedPreferences file; each key
 * is a base name with the user id appended.
 */
public class RideCodeDataHelper {
    /**
     * Per-user keys are a base name with the user id appended, so "validate" plus "42" becomes
     * "validate42". The version and cache-time keys carry no suffix, so one value is shared by all
     * users.
     */
    private static final String SP_FILE_NAME_RIDECODE = "ride_code_file";

    private static final String SP_KEY_VALIDATE = "validate";
    private static final String SP_KEY_VALIDATE_TIME = "validate_time";
    private static final String SP_KEY_VALIDATE_ERR = "validate_err";
    private static final String SP_KEY_TRIP_VALIDATE = "tripvalidate";
    private static final String SP_KEY_TRIP_VALIDATE_TIME = "tripvalidate_time";
    private static final String SP_KEY_VERSION = "sdk_version";
    private static final String SP_KEY_CACHE_DATE = "cache_time";

    /**
     * Saving always refreshes the shared cache time, so a save for any user restarts the
     * one-day window used by getValidate for every user.
     */
    public static void saveValidate(Context context, ValidateResult result, String
            userId, boolean isSaveTime) {
        String cached = new Gson().toJson(result);
        saveCacheTime(context);
        SPUtil.put(context, SP_FILE_NAME_RIDECODE, SP_KEY_VALIDATE + userId, cached);
        // When isSaveTime is false the previous per-user validate time is kept, so
        // getValidateTime can be older than the stored result.
        if (isSaveTime) {
            SPUtil.put(context, SP_FILE_NAME_RIDECODE, SP_KEY_VALIDATE_TIME + userId, System.currentTimeMillis());
        }
    }

    /**
     * A null error is stored as an empty string, which getValidateErr then reads back as null.
     * This lets a save with null wipe an earlier error.
     */
    public static void saveValidateErr(Context context, ApiException err, String userId) {
        String errCache = "";
        if (err != null) {
            errCache = new Gson().toJson(err);
        }
        SPUtil.put(context, SP_FILE_NAME_RIDECODE, SP_KEY_VALIDATE_ERR + userId, errCache);
    }

    public static ApiException getValidateErr(Context context, String userId) {
        String errCache = SPUtil.getString(context, SP_FILE_NAME_RIDECODE, SP_KEY_VALIDATE_ERR + userId, "");
        if (!TextUtils.isEmpty(errCache)) {
            // Gson's fromJson throws JsonSyntaxException if the stored text is not valid JSON, and
            // nothing here catches it.
            return new Gson().fromJson(errCache, ApiException.class);
        }
        return null;
    }

    public static void saveTripValidate(Context context, TripValidateResult result, String userId) {
        String cached = new Gson().toJson(result);
        // This also refreshes the shared cache time, so a trip-validate save extends the one-day
        // window that getValidate checks.
        saveCacheTime(context);
        SPUtil.put(context, SP_FILE_NAME_RIDECODE, SP_KEY_TRIP_VALIDATE + userId, cached);
        SPUtil.put(context, SP_FILE_NAME_RIDECODE, SP_KEY_TRIP_VALIDATE_TIME + userId, System.currentTimeMillis());
    }

    public static void clear(Context context) {
        SPUtil.clear(context, SP_FILE_NAME_RIDECODE);
    }

    public static ValidateResult getValidate(Context context, String userId) {
        // The age check uses the shared cache time, not the per-user validate time.
        if (isCacheOverOneDay(context)) {
            LogUtils.e("STIG->RideCoeDataHelper---getValidate---超出一天，返回NULL");
            return null;
        }
        String cached = SPUtil.getString(context, SP_FILE_NAME_RIDECODE, SP_KEY_VALIDATE + userId, "");
        if (TextUtils.isEmpty(cached)) {
            LogUtils.e("STIG->RideCoeDataHelper---getValidate---返回NULL");
            return null;
        }
        // Gson fills the object first. Malformed stored text throws JsonSyntaxException out of
        // this method.
        ValidateResult result = new Gson().fromJson(cached, ValidateResult.class);
        try {
            // The JSON is parsed a second time so that "duration" is passed to setDuration as a
            // string. JSONObject.getString also turns a number such as 30 into "30".
            JSONObject jsonObj = new JSONObject(cached);
            String duration = jsonObj.getString("duration");
            result.setDuration(duration);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.e("STIG->RideCoeDataHelper---getValidate---返回结果");
        return result;
    }

    public static TripValidateResult getTripValidate(Context context, String userId) {
        // Unlike getValidate, this applies no age check, so a trip result of any age is returned.
        String cached = SPUtil.getString(context, SP_FILE_NAME_RIDECODE, SP_KEY_TRIP_VALIDATE + userId, "");
        if (TextUtils.isEmpty(cached)) {
            return null;
        }
        return new Gson().fromJson(cached, TripValidateResult.class);
    }

    /**
     * Returns 0 when nothing has been saved for this user.
     */
    public static long getValidateTime(Context context, String userId) {
        return SPUtil.getLong(context, SP_FILE_NAME_RIDECODE, SP_KEY_VALIDATE_TIME + userId, 0L);
    }

    public static long getTripValidateTime(Context context, String userId) {
        // Returns 0 when no trip result has been saved for this user.
        return SPUtil.getLong(context, SP_FILE_NAME_RIDECODE, SP_KEY_TRIP_VALIDATE_TIME + userId, 0L);
    }

    public static void saveAppVersion(Context context) {
        // Stored under one unsuffixed key, so the recorded version is shared by every user.
        SPUtil.put(context, SP_FILE_NAME_RIDECODE, SP_KEY_VERSION, CommonUtil.getVersionCode(context));
    }

    /**
     * Returns true only when both values are non-zero and differ. For example, stored 12 and
     * current 13 gives true, stored 13 and current 13 gives false, and a stored 0 gives false.
     */
    public static boolean isAppUpdate(Context context) {
        int currentVersion = CommonUtil.getVersionCode(context);
        if (currentVersion == 0) return false;
        int lastAppVersion = SPUtil.getInt(context, SP_FILE_NAME_RIDECODE, SP_KEY_VERSION);
        if (lastAppVersion == 0) return false;
        return !(currentVersion == lastAppVersion);
    }

    private static void saveCacheTime(Context context) {
        SPUtil.put(context, SP_FILE_NAME_RIDECODE, SP_KEY_CACHE_DATE, System.currentTimeMillis());
    }

    /**
     * 是否超过一天
     * 返回false表示：不超过一天
     */
    private static boolean isCacheOverOneDay(Context context) {
        // A time of 0 means nothing has been saved yet and counts as expired. The window is
        // 86,400,000 ms, so a save at T is still fresh at T+86,400,000 and expired 1 ms later.
        long lastCacheTime = SPUtil.getLong(context, SP_FILE_NAME_RIDECODE, SP_KEY_CACHE_DATE, 0L);
        // A cache time later than now gives a negative difference, which also counts as fresh.
        if (lastCacheTime != 0L
                && System.currentTimeMillis() - lastCacheTime <= 1000 * 60 * 60 * 24) {
            //当前时间与上次缓存时间差不超过一天，返回false，表示没有超过一天
            LogUtils.e("STIG--->RideCodeDataHelper---isCacheOverOneDay---没有超一天：返回false");
            return false;
        }
        LogUtils.e("STIG--->RideCodeDataHelper---isCacheOverOneDay---超出一天：返回true");
        return true;
    }
}
