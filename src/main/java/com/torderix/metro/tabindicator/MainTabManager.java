/*
 * Keeps the bottom tabs per city in static state. init loads the bundled per-city config into
 * sTabConfigMap and must run before getTabs, which throws otherwise, and before saveTabModule,
 * which reads that map directly. saveTabModule turns server module entries into TabBeans and
 * persists them through DataUtil. getTabs then prefers a cached list, then the persisted one, then
 * the config one. The class also holds the ride-code tab position and guide flag, and wraps a
 * screenshot listener that posts an EventBus event.
 */
package com.torderix.metro.tabindicator;

import android.content.Context;
import android.text.TextUtils;

import com.torderix.metro.R;
import com.torderix.metro.basebiz.api.entity.ModuleInfo;
import com.torderix.metro.sharedata.CityManager;
import com.torderix.metro.sharedata.event.CommBizEvent;
import com.torderix.metro.tabindicator.util.DataUtil;
import com.torderix.metro.tabindicator.util.ScreenShotListenManager;
import com.torderix.metro.tabindicator.util.TabConfigUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MainTabManager {
    /**
     * 未设置城市时使用当前城市
     */
    public static int getCityId() {
        // The current city is read anew on each call.
        return cityId == 0 ? CityManager.getCurrCityId() : cityId;
    }

    public static void setCityId(int cityId) {
        MainTabManager.cityId = cityId;
    }

    private static int cityId;

    private static Map<Integer, List<TabBean>> sTabConfigMap;
    private static ScreenShotListenManager mScreenShotListener;

    private static int mRideCodeTabPosition = -1; //乘车码的位置
    private static boolean needShowRideCodeGuide;

    public static int getRideCodeTabPosition() {
        return mRideCodeTabPosition;
    }

    public static void setRideCodeTabPosition(int rideCodeTabPosition) {
        MainTabManager.mRideCodeTabPosition = rideCodeTabPosition;
    }

    public static boolean isNeedShowRideCodeGuide() {
        return needShowRideCodeGuide;
    }

    public static void setNeedShowRideCodeGuide(boolean needShowRideCodeGuide) {
        MainTabManager.needShowRideCodeGuide = needShowRideCodeGuide;
    }

    /**
     * Persisted tab lists per city, written only by getTabs and never cleared here, so once a city
     * is cached, getTabs no longer sees later saves for it.
     */
    private static Map<Integer, List<TabBean>> sTabMap = new HashMap<>();

    public static void init(Context context) {
        sTabConfigMap = TabConfigUtil.readTabConfig(context);
    }

    public static List<TabBean> getTabs(Context context) {
        if (sTabConfigMap == null) {
            throw new IllegalStateException("please call init method first!");
        }
        List<TabBean> tabBeans = sTabMap.get(getCityId());
        List<TabBean> configBeans = sTabConfigMap.get(getCityId());
        // Order: cache, persisted list, config list, new empty list; only a persisted list gets
        // cached.
        if (tabBeans == null || tabBeans.isEmpty()) {
            tabBeans = DataUtil.getTabBeans(context, getCityId());
            if (tabBeans == null || tabBeans.isEmpty()) {
                if (configBeans == null) {
                    tabBeans = new ArrayList<>();
                } else {
                    tabBeans = configBeans;
                }
            } else {
                // Persisted tabs get drawable ids from the config tab at the same index, or home
                // icons past its end: 5 persisted and 4 config tabs give config icons to tabs 0 to
                // 3 and home icons to tab 4.
                for (int i = 0; i < tabBeans.size(); i++) {
                    if (configBeans != null && i < configBeans.size()) {
                        tabBeans.get(i).setDefaultIconSel(configBeans.get(i).getDefaultIconSel());
                        tabBeans.get(i).setDefaultIconUnsel(configBeans.get(i).getDefaultIconUnsel());
                    } else {
                        tabBeans.get(i).setDefaultIconSel(R.mipmap.tab_ic_tab_home_sel);
                        tabBeans.get(i).setDefaultIconUnsel(R.mipmap.tab_ic_tab_home_un);
                    }
                }
                sTabMap.put(getCityId(), tabBeans);
            }
        }

        return tabBeans;
    }

    public static void saveTabModule(Context context, List<ModuleInfo> moduleInfoList) {
        int currCityId = getCityId();
        // Read before the empty-input check, so init must have run even for an empty list.
        List<TabBean> configBeans = sTabConfigMap.get(currCityId);
        if (moduleInfoList == null || moduleInfoList.isEmpty()) {
            return;
        }
        List<TabBean> tabBeanList = new ArrayList<>();
        for (int i = 0; i < moduleInfoList.size(); i++) {
            boolean isBig = false;
            ModuleInfo moduleInfo = moduleInfoList.get(i);
            String extraContent = moduleInfo.getRemark();
            String moduleName = moduleInfo.getModule_name();
            String moduleUrl = moduleInfo.getModule_url();
            String selectIcon = null;
            String unSelectIcon = null;
            String selectColor = null;
            String unSelectColor = null;
            // The remark must be JSON with selectImg, unSelectImg, selectColor and unSelectColor;
            // isBig is optional and stays false without it. Colors gain a leading '#', so "FF3300"
            // becomes "#FF3300".
            if (!TextUtils.isEmpty(extraContent)) {
                try {
                    JSONObject jsonObject = new JSONObject(extraContent);
                    selectIcon = jsonObject.getString("selectImg");
                    unSelectIcon = jsonObject.getString("unSelectImg");
                    if (jsonObject.has("isBig")) {
                        isBig = jsonObject.getBoolean("isBig");
                    }
                    selectColor = "#" + jsonObject.getString("selectColor");
                    unSelectColor = "#" + jsonObject.getString("unSelectColor");
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A missing remark or bad JSON ends the whole loop and keeps only earlier
                    // tabs: with five modules whose third lacks selectColor, two tabs are saved.
                    break;
                }


            } else {
                break;
            }
            if (TextUtils.isEmpty(moduleName)) {
                moduleName = "未知";
            }
            if (TextUtils.isEmpty(moduleUrl)) {
                moduleUrl = "";
            }
            // Empty when the config has no tab at this index.
            String switchName = "";
            if (configBeans != null && i < configBeans.size()) {
                switchName = configBeans.get(i).getSwitchName();
            }
            tabBeanList.add(new TabBean(
                    switchName,
                    moduleName,
                    moduleUrl,
                    selectIcon,
                    unSelectIcon,
                    selectColor,
                    unSelectColor, isBig
            ));
        }
        // If the first module fails, nothing is written.
        if (!tabBeanList.isEmpty()) {
            DataUtil.saveTabBeans(context, tabBeanList, getCityId());
        }
    }

    public static void initScreenShot(Context context) {
        mScreenShotListener = ScreenShotListenManager.newInstance(context);
        // The path is ignored; subscribers only get a "ScreenShot" event with an empty payload.
        mScreenShotListener.setListener((String screenshotPath) -> {
            EventBus.getDefault().post(new CommBizEvent("ScreenShot", ""));
        });
    }

    public static void startScreenShotListener() {
        // Does nothing until initScreenShot has run; the same holds for stopScreenShotListener.
        if (mScreenShotListener != null) {
            mScreenShotListener.startListen();
        }

    }

    public static void stopScreenShotListener() {
        if (mScreenShotListener != null) {
            mScreenShotListener.stopListen();
        }
    }
}
