/*
 * Builds the default tab setup from the bundled asset "tabconfig.json". The file holds a JSON list
 * of per-city tab configurations. readTabConfig parses it with Gson into a map from city id to
 * TabBean list. It converts each city's raw tab data through transform, which resolves icon names
 * to mipmap resource ids.
 */
package com.torderix.metro.tabindicator.util;

import android.content.Context;
import android.content.res.AssetManager;

import com.torderix.metro.tabindicator.TabBean;
import com.torderix.metro.tabindicator.TabConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabConfigUtil {

    public static Map<Integer, List<TabBean>> readTabConfig(Context context) {
        // Returned even when reading fails, so the caller may get an empty or partly filled map
        // but never null.
        Map<Integer, List<TabBean>> map = new HashMap<>();
        AssetManager assetManager = context.getAssets();
        try {
            InputStream inputStream = assetManager.open("tabconfig.json");
            // The whole asset is read in one call, with available() used as the buffer size.
            int length = inputStream.available();
            byte[] buffer = new byte[length];
            inputStream.read(buffer);
            inputStream.close();
            // Decoded with the platform default charset.
            String json = new String(buffer);
            List<TabConfig> tabConfigs = new Gson().fromJson(json, new TypeToken<List<TabConfig>>() {
            }.getType());
            for (TabConfig tabConfig : tabConfigs) {
                List<TabBean> tabBeans = transform(context, tabConfig.getTabs());
                // If two entries share a city id, the later one replaces the earlier.
                map.put(tabConfig.getCityId(), tabBeans);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return map;
    }

    public static List<TabBean> transform(Context context, List<TabConfig.TabData> tabDatas) {
        List<TabBean> tabs = new ArrayList<>();
        // A null tab list yields an empty list.
        if (tabDatas != null) {
            for (TabConfig.TabData tabData : tabDatas) {
                // getIdentifier returns 0 when no mipmap with that name exists in this package,
                // and 0 is passed on to TabBean.
                int defaultIconSelId = context.getResources().getIdentifier(tabData.getDefaultIconSel(), "mipmap", context.getPackageName());
                int defaultIconUnselId = context.getResources().getIdentifier(tabData.getDefaultIconUnsel(), "mipmap", context.getPackageName());
                TabBean tabBean = new TabBean(context, tabData, defaultIconSelId, defaultIconUnselId);
                tabs.add(tabBean);
            }
        }
        return tabs;
    }
}
