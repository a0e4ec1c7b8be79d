/*
 * Persists tab-bar and guide-page state in SharedPreferences through SPUtil. Tab lists are stored
 * per city as Gson JSON under "tab_beans_" plus the city id. A shown flag marks the ride-code
 * guide. The six guide pages share one six-character string of '0'/'1' flags. Positions 0 to 5
 * belong to station, time, live, mine, userinfo and bankcard. A '0' means the page has not been
 * shown yet.
 */
package com.torderix.metro.tabindicator.util;

import android.content.Context;
import android.text.TextUtils;

import com.torderix.metro.tabindicator.TabBean;
import com.torderix.metro.tools.SPUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class DataUtil {
    private static final String SP_FILE_NAME = "city_module";
    private static final String KEY_TAB_BEANS = "tab_beans_";
    private static final String SP_FILE_NAME_TAB = "main_tab_module";
    private static final String KEY_TAB_GUIDE_SHOW_RIDECODE = "tab_guide_ridecode";
    private static final String SP_FILE_NAME_NC_GUIDE = "sp_nanchang_guide";
    private static final String KEY_NC_GUIDE = "key_nanchang_guide";
    private static final String KEY_NC_GUIDE_BANKCARD = "guide_nc_bankcard";
    public static final String KEY_NC_GUIDE_MINE = "guide_nc_mine";
    public static final String KEY_NC_GUIDE_LIVE = "guide_nc_live";
    public static final String KEY_NC_GUIDE_STATION = "guide_nc_station";
    public static final String KEY_NC_GUIDE_TIME = "guide_nc_time";
    public static final String KEY_NC_GUIDE_USERINFO = "guide_nc_userinfo";

    public static void saveTabBeans(Context context, List<TabBean> list, int cityId) {
        // An empty or null list is stored as an empty string rather than "[]".
        String json = "";
        if (list != null && !list.isEmpty()) {
            json = new Gson().toJson(list);
        }
        SPUtil.put(context, SP_FILE_NAME_TAB, KEY_TAB_BEANS + cityId, json);
    }

    public static List<TabBean> getTabBeans(Context context, int cityId) {
        // Gson returns null for a null or empty string. Callers therefore get null both when
        // nothing was saved and when an empty list was saved.
        String json = SPUtil.getString(context, SP_FILE_NAME_TAB, KEY_TAB_BEANS + cityId, null);
        return new Gson().fromJson(json, new TypeToken<List<TabBean>>() {
        }.getType());
    }

    public static void saveGuideShow(Context context) {
        // isShowGuide only tests that this value is non-empty, so any non-empty string would work
        // here.
        SPUtil.put(context, SP_FILE_NAME_TAB, KEY_TAB_GUIDE_SHOW_RIDECODE, "show");
    }

    public static boolean isShowGuide(Context context) {
        String value = SPUtil.getString(context, SP_FILE_NAME_TAB, KEY_TAB_GUIDE_SHOW_RIDECODE, "");
        return !TextUtils.isEmpty(value);
    }

    /**
     * 保存南昌导航页显示状态
     */
    public static void saveNCGuideStatus(Context context, String value) {
        // Default "000000" means no page shown. Example: saving KEY_NC_GUIDE_LIVE on "100000" sets
        // position 2 and stores "101000".
        String cun = SPUtil.getString(context, SP_FILE_NAME_NC_GUIDE, KEY_NC_GUIDE, "000000");
        StringBuilder temp = new StringBuilder(cun);
        // A stored value of any other length is left untouched and nothing is written.
        if (temp.length() != 6) {
            return;
        }
        if (value.equals(KEY_NC_GUIDE_STATION)) {
            temp.replace(0, 1, "1");
        }
        if (value.equals(KEY_NC_GUIDE_TIME)) {
            temp.replace(1, 2, "1");
        }
        if (value.equals(KEY_NC_GUIDE_LIVE)) {
            temp.replace(2, 3, "1");
        }
        if (value.equals(KEY_NC_GUIDE_MINE)) {
            temp.replace(3, 4, "1");
        }
        if (value.equals(KEY_NC_GUIDE_USERINFO)) {
            temp.replace(4, 5, "1");
        }
        if (value.equals(KEY_NC_GUIDE_BANKCARD)) {
            temp.replace(5, 6, "1");
        }
        // A key that matches none of the six names writes the string back unchanged.
        SPUtil.put(context, SP_FILE_NAME_NC_GUIDE, KEY_NC_GUIDE, temp.toString());
    }

    /**
     * 获取南昌导航页显示状态
     */
    public static boolean getNCGuideStatus(Context context, String value) {
        String cun = SPUtil.getString(context, SP_FILE_NAME_NC_GUIDE, KEY_NC_GUIDE, "000000");
        if (cun.length() != 6) {
            // A malformed stored value is treated as "still to show" for every key.
            return true;
        }
        if (value.equals(KEY_NC_GUIDE_STATION)) {
            return cun.substring(0, 1).equals("0");
        } else if (value.equals(KEY_NC_GUIDE_TIME)) {
            return cun.substring(1, 2).equals("0");
        } else if (value.equals(KEY_NC_GUIDE_LIVE)) {
            return cun.substring(2, 3).equals("0");
        } else if (value.equals(KEY_NC_GUIDE_MINE)) {
            return cun.substring(3, 4).equals("0");
        } else if (value.equals(KEY_NC_GUIDE_USERINFO)) {
            return cun.substring(4, 5).equals("0");
        } else if (value.equals(KEY_NC_GUIDE_BANKCARD)) {
            return cun.substring(5, 6).equals("0");
        }
        // Keys other than the six guide names return false, as if already shown.
        return false;
    }

    /**
     * 设置南昌导航页已显示过
     */
    public static void setNcGuideShowed(Context context) {
        SPUtil.put(context, SP_FILE_NAME_NC_GUIDE, KEY_NC_GUIDE, "111111");
    }

    /**
     * 是否还有未显示的南昌导航页
     */
    public static boolean isShowNCGuide(Context context) {
        String cun = SPUtil.getString(context, SP_FILE_NAME_NC_GUIDE, KEY_NC_GUIDE, "000000");
        // True while at least one of the six flags is still '0'. A value without a '0', such as
        // "111111" from setNcGuideShowed, gives false.
        return cun.contains("0");
    }

    /**
     * 获取下一个显示的guide，南昌一共6个
     */
    public static String getNCNextGuideName(int count) {
        String next;
        switch (count) {
            case 0:
                next = KEY_NC_GUIDE_TIME;
                break;
            case 1:
                next = KEY_NC_GUIDE_LIVE;
                break;
            case 2:
                next = KEY_NC_GUIDE_MINE;
                break;
            case 3:
                next = KEY_NC_GUIDE_USERINFO;
                break;
            default:
                next = KEY_NC_GUIDE_BANKCARD;
                break;
        }
        return next;
    }
}
