/*
 * Central holder for ad settings, and the entry point for showing popup ads and recording ad
 * events. init must run first: it keeps the context, loads a map from page class names to ad space
 * ids, and captures device build values that getHeaderMap later adds to request headers.
 * registerPopup and showStationPopAd look up a popup ad through BwtAdvertDataHelper and show it
 * only when it has a non-empty resource path. The domain, debug flag, geo, and the refresh and
 * splash lists are plain settable state read by other code.
 */
package com.torderix.metro.bwtadui;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.torderix.metro.bwtadui.api.entity.AdvertInfo;
import com.torderix.metro.bwtadui.api.entity.UpdateAdvert;
import com.torderix.metro.bwtadui.data.BwtAdvertDataHelper;
import com.torderix.metro.bwtadui.data.BwtAdvertSpUtil;
import com.torderix.metro.bwtadui.data.db.DataHelper;
import com.torderix.metro.bwtadui.utils.BwtAdUtil;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.sharedata.CityManager;
import com.torderix.metro.tools.NetUtil;
import com.torderix.metro.tools.ScreenUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class TorderixAdManager {
    /**
     * Created lazily on the first getInstance call and reused afterwards.
     */
    private static TorderixAdManager mInstance;
    private Context mContext;
    private boolean mDebug;
    private String mGeo;
    private String mOsVersion;
    private String mBrand;
    private String mDevicemodel;
    /**
     * Stays "1" until setApplicationType replaces it.
     */
    private String mApplicationType = "1";
    /**
     * These are static and not final, so setReleaseDomain and setDebugDomain change what getDomain
     * returns for every caller.
     */
    private static String RELEASE_DOMAIN = "https://release.adserver.example/api/";
    private static String DEBUG_DOMAIN = "https://debug.adserver.example/test/api/";
    private String[] mRefreshSpaceIds = new String[]{"MSX_BN_00001", "MSX_BN_00002", "MSX_BN_00003", "MSX_BN_00004","MSX_CP_00001","MSX_CP_00002"};
    /**
     * Keys are class names and values are ad space ids; init replaces this empty map with the file
     * contents.
     */
    private Map<String, String> mSpaceIdMap = new HashMap<>();
    private int[] mSplashPics = new int[0];
    private static final String TAG = "TorderixAd";

    public static TorderixAdManager getInstance() {
        if (mInstance == null) {
            mInstance = new TorderixAdManager();
        }
        return mInstance;
    }

    /**
     * A null context returns early and leaves every field unset, so later calls that test mContext
     * either do nothing or throw.
     */
    public void init(Context context) {
        if (context == null) {
            return;
        }
        mContext = context;
        // the pages that show a popup and their ad spaces, from the file checkConfigFile names
        mSpaceIdMap = com.torderix.metro.bwtadui.utils.CheckFileUtil.readAdvertSpaceIdConfigFile(context, "advert_spaceid_list.json");
        mBrand = Build.BRAND;
        mOsVersion = Build.VERSION.RELEASE;
        mDevicemodel = Build.MODEL;
    }

    public String getDomain() {
        return isDebug() ? DEBUG_DOMAIN : RELEASE_DOMAIN;
    }

    public Map<String, String> getHeaderMap(Map<String, String> headerMap) {
        // Writes into the caller's map and returns that same map. Empty device values become
        // "unknow", and geo stays "unknow" until setGeo is called.
        headerMap.put("carrier", getCarrier());
        headerMap.put("osVersion", TextUtils.isEmpty(mOsVersion) ? "unknow" : mOsVersion);
        headerMap.put("brand", TextUtils.isEmpty(mBrand) ? "unknow" : mBrand);
        headerMap.put("devicemodel", TextUtils.isEmpty(mDevicemodel) ? "unknow" : mDevicemodel);
        headerMap.put("geo", TextUtils.isEmpty(mGeo) ? "unknow" : mGeo);
        return headerMap;
    }

    private String getCarrier() {
        // APN type 1 maps to "1"; type 0 and every other value map to "0".
        switch (NetUtil.getAPNType(mContext)) {
            case 0:
                return "0";
            case 1:
                return "1";
            default:
                break;
        }
        return "0";
    }

    /**
     * Checks setup in order: init done, map non-empty, then every key loadable as a class. The
     * first failure throws a RuntimeException.
     */
    public void checkConfigFile() {
        if (mContext == null) {
            throw new RuntimeException("请先初始化BwtonAdManager");
        }
        if (mSpaceIdMap == null || mSpaceIdMap.isEmpty()) {
            throw new RuntimeException("请配置advert_spaceid_list.json文件");
        }
        Set<String> keySet = mSpaceIdMap.keySet();
        Iterator<String> iterator = keySet.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            Object obj = getClass(key);
            if (obj == null) {
                throw new RuntimeException("advert_spaceid_list.json文件配置错误，找不到" + key);
            }
        }
    }

    private Object getClass(String clsName) {
        try {
            // Keys must be fully qualified class names for Class.forName to find them; a miss
            // prints the stack trace and returns null.
            return Class.forName(clsName);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void registerPopup(String cls, boolean fromMe) {
        // Does nothing, without any error, before init, when no spaces are configured, or when the
        // current city id is zero or negative.
        if (mContext == null || mSpaceIdMap == null || mSpaceIdMap.isEmpty() || CityManager.getCurrCityId()<=0){
            return;
        }
        if (!TextUtils.isEmpty(cls)) {
            // Pages not listed in the map have no popup space and are skipped.
            if (TextUtils.isEmpty(mSpaceIdMap.get(cls))) {
                return;
            }
            AdvertInfo info = BwtAdvertDataHelper.getPopupAdvert(mContext, mSpaceIdMap.get(cls), cls, fromMe);
            if (info != null && !TextUtils.isEmpty(info.getResourceUploadPatch())) {
                BwtAdUtil.showPopUpAdvert(mContext, info, cls, fromMe);
            }
        }
    }

    public void showStationPopAd(String spaceId, String spaceCode) {
        if (!TextUtils.isEmpty(spaceId) && !TextUtils.isEmpty(spaceCode)) {
            // fromMe is always false here, and spaceCode takes the place that registerPopup gives
            // to the page class name.
            AdvertInfo info = BwtAdvertDataHelper.getPopupAdvert(mContext, spaceId, spaceCode,false);
            if (info != null && !TextUtils.isEmpty(info.getResourceUploadPatch())) {
                BwtAdUtil.showPopUpAdvert(mContext, info, spaceCode,false);
            }
        }
    }

    public void clearCloseSpaceId(Context context){
        Logger.d("BwtAd","clear close space");
        // Clears the stored closed-space marks only for the current city id.
        BwtAdvertSpUtil.clearSpaceIdClose(context, CityManager.getCurrCityId());
    }

    public void addLogs(int eventType, String spaceCode, String spaceId, int adMateriel_id) {
        // An event is queued only when both strings are non-empty and adMateriel_id is above 0;
        // otherwise the call does nothing.
        if (!TextUtils.isEmpty(spaceCode) && !TextUtils.isEmpty(spaceId) && adMateriel_id > 0) {
            UpdateAdvert advert = new UpdateAdvert();
            advert.setAdMateriel_id(adMateriel_id);
            // spaceId goes into adspace_code and spaceCode into advertisement_id. The event also
            // gets state 0 and the current millisecond timestamp.
            advert.setAdspace_code(spaceId);
            advert.setAdvertisement_id(spaceCode);
            advert.setEvent_time(System.currentTimeMillis());
            advert.setEvent_type(eventType + "");
            advert.setState(0);
            DataHelper.getInstance().addEvent(mContext, advert);
        }
    }

    /**
     * 正式环境地址
     */
    public void setReleaseDomain(String url) {
        // Assigns the shared static field, so getDomain reflects the change right away for every
        // caller.
        RELEASE_DOMAIN = url;
    }

    /**
     * 测试环境地址
     */
    public void setDebugDomain(String url) {
        DEBUG_DOMAIN = url;
    }

    public String getGeo() {
        return mGeo;
    }

    public void setGeo(String geo) {
        this.mGeo = geo;
    }

    public String getApplicationType() {
        return mApplicationType;
    }

    public boolean isDebug() {
        return mDebug;
    }

    /**
     * 当前页面刷新时是否需要刷新广告的spaceId列表
     */
    public String[] getRefreshSpaceIds() {
        // Returns the live array, so changes to its elements are seen by every later caller.
        return mRefreshSpaceIds;
    }

    /**
     * 设置页面刷新时需要刷新的广告列表
     */
    public void setRefreshSpaceIds(String[] refreshSpaceIds) {
        this.mRefreshSpaceIds = refreshSpaceIds;
    }

    public void setDebug(boolean debug) {
        this.mDebug = debug;
    }


    public void setApplicationType(String applicationType) {
        this.mApplicationType = applicationType;
    }

    /**
     * 图片根据屏幕宽输出高度
     */
    public int getActualHeight(Context context, int w, int h) {
        // Scales the height to the full screen width using float math, then truncates toward zero.
        // Example: screen width 1080 with a 750x300 image gives 1080*300/750 = 432.
        int windowW = ScreenUtil.getWidth(context);
        return (int)((float) windowW * h / w);
    }
    /**
     * 图片根据屏幕宽输出高度
     */
    public int getActualHeight(Context context, int w, int h,int pad) {
        int windowW = ScreenUtil.getWidth(context);
        // pad is added after truncation: with the same numbers and a pad of 20 the result is 452.
        return (int)((float) windowW * h / w)+pad;
    }

    public int[] getSplashPics() {
        return mSplashPics;
    }

    public void setSplashPics(int[] splashPics) {
        this.mSplashPics = splashPics;
    }

    public  int getActualHeight(int windowW, int w, int h) {
        // Same formula, but with a caller-supplied width instead of the screen width.
        return (int)((float) windowW * h / w);
    }
}
