/*
 * Persists the last location and the time it was saved in one private SharedPreferences file, and
 * reads them back. saveLocation converts the coordinates to strings and writes them through put;
 * getLocation parses them back with getDouble and rebuilds a TorderixLatLng. The save time is
 * stored separately as a long by saveUpdateTime. Each put call commits on its own, so one
 * saveLocation performs seven separate synchronous commits.
 */
package com.torderix.maplocation;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class DataHelper {

    private static final String SP_FILE_NAME = "torderix_location";
    private static final String SP_KEY_LNG = "lng";
    private static final String SP_KEY_LAT = "lat";
    private static final String SP_KEY_LNGE6 = "lnge6";
    private static final String SP_KEY_LATE6 = "late6";
    private static final String SP_KEY_PROVINCE = "province";
    private static final String SP_KEY_CITY = "city";
    private static final String SP_KEY_ADDRESS = "address";
    private static final String SP_KEY_CACHETIME = "cache_time";


    /**
     * 存储时间
     */
    public static boolean saveUpdateTime(Context context, long time) {
        boolean result = false;
        // A null context returns false without writing. getUpdateTime has no such check and needs
        // a non-null context.
        if (context == null) {
            Log.e("DataHelper", "saveUpdateTime fail");
            return result;
        }
        return context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE)
                .edit()
                .putLong(SP_KEY_CACHETIME, time)
                .commit();
    }

    /**
     * 获取更新时间
     */
    public static long getUpdateTime(Context context) {
        // Returns 0 when no time was ever saved. Age checks against the current time then see the
        // data as very old.
        return context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE)
                .getLong(SP_KEY_CACHETIME, 0);
    }


    /**
     * 保存经纬度
     *
     * @param location 经纬度
     */
    public static void saveLocation(Context context, TorderixLatLng location) {
        if (location == null) {
            return;
        }

        // Doubles are passed as strings because put has no Double branch; a Double would match no
        // case and nothing would be staged.
        put(context, SP_FILE_NAME, SP_KEY_LNG, String.valueOf(location.longitude));
        put(context, SP_FILE_NAME, SP_KEY_LAT, String.valueOf(location.latitude));

        // getLocation does not read these two keys back; the TorderixLatLng constructor recomputes
        // the E6 values from the plain coordinates.
        put(context, SP_FILE_NAME, SP_KEY_LNGE6, String.valueOf(location.longitudeE6));
        put(context, SP_FILE_NAME, SP_KEY_LATE6, String.valueOf(location.latitudeE6));
        // A null province, city or address reaches put's null branch. SharedPreferences treats a
        // null string as removing the key, so a later getString returns its empty default.
        put(context, SP_FILE_NAME, SP_KEY_PROVINCE, location.province);
        put(context, SP_FILE_NAME, SP_KEY_CITY, location.city);
        put(context, SP_FILE_NAME, SP_KEY_ADDRESS, location.address);
    }

    /**
     * 读取缓存的经纬度
     */
    public static TorderixLatLng getLocation(Context context) {
        // Each coordinate is guarded on its own. A value that fails to parse leaves only that
        // coordinate at 0 and does not fail the whole read.
        double lng = 0;
        try {
            lng = getDouble(context, SP_KEY_LNG);
        } catch (Exception e) {
            e.printStackTrace();
        }

        double lat = 0;
        try {
            lat = getDouble(context, SP_KEY_LAT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The constructor takes latitude first. For example, a stored lat of "31.5" gives latitude
        // 31.5 and latitudeE6 31500000.0. Missing province or city arrive as empty strings.
        TorderixLatLng location = new TorderixLatLng(lat, lng, getString(context, SP_KEY_PROVINCE), getString(context, SP_KEY_CITY));
        location.address = getString(context, SP_KEY_ADDRESS);
        return location;
    }

    /**
     * 获取存储的String
     */
    private static String getString(Context context, String key) {
        return getSp(context, SP_FILE_NAME).getString(key, "");
    }

    /**
     * 获取存储的double
     */
    private static double getDouble(Context context, String key) {
        // A missing key yields "0", which parses to 0.0. A stored non-numeric string throws
        // NumberFormatException, which getLocation catches.
        return Double.parseDouble(getSp(context, SP_FILE_NAME).getString(key, "0"));
    }


    /**
     * 写入sp
     */
    public static boolean put(Context context, String spName, String key, Object value) {
        SharedPreferences.Editor edit = getSp(context, spName).edit();
        // Value types other than those listed fall through every branch, so commit runs with
        // nothing staged for the key.
        if (value == null) {
            edit.putString(key, null);
        } else if (value instanceof String) {
            edit.putString(key, (String) value);
        } else if (value instanceof Integer) {
            edit.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            edit.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            edit.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            edit.putLong(key, (Long) value);
        }
        // commit writes synchronously and reports whether the write reached storage.
        return edit.commit();
    }

    /**
     * 获取sp
     *
     * @param context
     * @param spName
     * @return
     */
    private static SharedPreferences getSp(Context context, String spName) {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

}
