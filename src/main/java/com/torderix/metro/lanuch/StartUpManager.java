/*
 * Holds launch-time settings in static fields that the rest of the app reads and writes directly,
 * with no instances and no synchronization. These cover the intro images and skip button, the
 * launch view mode, the app shortcut actions with their ride mode, the permission lists, and a
 * ModuleInfo. Each value is simply whatever was set last, or the field's default if nothing has
 * been set. The one method with real logic besides the getters is getShotcutActions, which fills
 * in the default shortcuts and applies the show/hide switch. getPermissionList checks a fixed set
 * of permissions against an Activity and returns the ones not yet granted.
 */
package com.torderix.metro.lanuch;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.torderix.metro.basebiz.api.entity.ModuleInfo;

import java.util.ArrayList;
import java.util.List;

public class StartUpManager {

    /**
     * This is the storage and location set returned by getPermissionArray; setPermissionArray can
     * replace it as a whole.
     */
    private static String[] permissionArray = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * This location-only subset cannot be changed, because there is no setter for it.
     */
    private static String[] permissionLocationArray = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission
            .ACCESS_COARSE_LOCATION};


    private static boolean mSwitchIpAddress;
    private static boolean mNeedGoToIntro;

    /**
     * This list starts empty, so the first getShotcutActions call fills it with the three
     * defaults.
     */
    private static List<String> mShotcutActions = new ArrayList<>();

    /**
     * This stays 0 until setShotcutActions(list, mode) or setShotCutRideMode changes it.
     */
    private static int mShotCutRideMode = 0;

    public static class LUNCH_MODE {
        public static int MODE_NORMAL = 0;
        public static int MODE_FULL_SCREEN = 1;
    }

    public static class SHOTCUT_ACTION {
        public static String RIDECODE = "shotcut_ridecode";
        public static String WALLET = "shotcut_wallet";
        public static String MINETRIP = "shotcut_minetrip";
    }

    /**
     * This stays an empty array until initSetting or setIntroImageResource replaces it.
     */
    private static int[] mIntroImageResource = new int[]{};
    private static int mSkipImageResource;
    private static boolean mShowTopSkip = true;
    private static int mLunchViewMode = LUNCH_MODE.MODE_NORMAL;
    private static boolean showShortCuts = true;

    /**
     * This returns null until setModuleInfo has been called.
     */
    public static ModuleInfo getModuleInfo() {
        return moduleInfo;
    }

    public static void setModuleInfo(ModuleInfo moduleInfo) {
        StartUpManager.moduleInfo = moduleInfo;
    }

    private static ModuleInfo moduleInfo;

    /**
     * Stores the caller's array reference itself, so later changes the caller makes to that array
     * are seen here.
     */
    public static void initSetting(int[] resIds, int resId, boolean isShowTopSkip) {
        mShowTopSkip = isShowTopSkip;
        mIntroImageResource = resIds;
        mSkipImageResource = resId;
    }

    public static boolean isShowTopSkip() {
        return mShowTopSkip;
    }

    public static void setmShowTopSkip(boolean mShowTopSkip) {
        StartUpManager.mShowTopSkip = mShowTopSkip;
    }

    public static int getLunchViewMode() {
        return mLunchViewMode;
    }

    public static void setLunchViewMode(int lunchViewMode) {
        StartUpManager.mLunchViewMode = lunchViewMode;
    }

    public static String[] getPermissionLocationArray() {
        return permissionLocationArray;
    }

    public static String[] getPermissionArray() {
        return permissionArray;
    }

    public static void setPermissionArray(String[] permissionArray) {
        StartUpManager.permissionArray = permissionArray;
    }

    public static int[] getIntroImageResource() {
        return mIntroImageResource;
    }

    public static void setIntroImageResource(int[] introImageResource) {
        StartUpManager.mIntroImageResource = introImageResource;
    }

    public static int getSkipImageResource() {
        return mSkipImageResource;
    }

    public static void setSkipImageResource(int skipImageResource) {
        StartUpManager.mSkipImageResource = skipImageResource;
    }

    public static boolean isSwitchIpAddress() {
        return mSwitchIpAddress;
    }

    public static void setSwitchIpAddress(boolean switchIpAddress) {
        StartUpManager.mSwitchIpAddress = switchIpAddress;
    }

    public static boolean isNeedGoToIntro() {
        return mNeedGoToIntro;
    }

    public static void setNeedGoToIntro(boolean mNeedGoToIntro) {
        StartUpManager.mNeedGoToIntro = mNeedGoToIntro;
    }

    /**
     * Works in this order: a null or empty list gets the three defaults appended to the list
     * object it currently holds, and only after that is the hide switch applied. For example,
     * after showOrHideShotCuts(false), the field is replaced with a new empty list, so any custom
     * list is dropped. If showing is turned back on, the next call returns the three defaults, not
     * the earlier custom list.
     */
    public static List<String> getShotcutActions() {

        if (mShotcutActions == null || mShotcutActions.isEmpty()) {
            if (mShotcutActions == null) {
                mShotcutActions = new ArrayList<>();
            }
            //启用默认
            mShotcutActions.add(SHOTCUT_ACTION.RIDECODE);
            mShotcutActions.add(SHOTCUT_ACTION.WALLET);
            mShotcutActions.add(SHOTCUT_ACTION.MINETRIP);
        }
        if (!showShortCuts) {
            // This replaces the stored list instead of clearing it, so a list the caller passed in
            // through a setter is left unchanged.
            mShotcutActions = new ArrayList<>();
        }
        return mShotcutActions;
    }

    public static void setShotcutActions(List<String> shotcutActions) {
        StartUpManager.mShotcutActions = shotcutActions;
    }

    public static void showOrHideShotCuts(boolean isShow) {
        showShortCuts = isShow;
    }

    /**
     * 设置快捷方式列表及乘车模式
     */
    public static void setShotcutActions(List<String> shotcutActions, int rideMode) {
        // Stores the list reference as given; a later empty list still gets the defaults added by
        // getShotcutActions.
        StartUpManager.mShotcutActions = shotcutActions;
        StartUpManager.mShotCutRideMode = rideMode;
    }

    public static int getShotCutRideMode() {
        return mShotCutRideMode;
    }

    public static void setShotCutRideMode(int shotCutRideMode) {
        StartUpManager.mShotCutRideMode = shotCutRideMode;
    }

    /**
     * Checks eight permissions in a fixed order and returns only those not granted, keeping that
     * order. For example, if only location is denied, it returns fine location then coarse
     * location; if everything is granted, it returns an empty list.
     */
    public static List<String> getPermissionList(Activity activity) {
        List<String> resultPermissions = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            resultPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            resultPermissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            resultPermissions.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_WIFI_STATE) != PackageManager.PERMISSION_GRANTED) {
            resultPermissions.add(Manifest.permission.ACCESS_WIFI_STATE);
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
            resultPermissions.add(Manifest.permission.ACCESS_NETWORK_STATE);
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            resultPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
            resultPermissions.add(Manifest.permission.INTERNET);
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CHANGE_WIFI_STATE) != PackageManager.PERMISSION_GRANTED) {
            resultPermissions.add(Manifest.permission.CHANGE_WIFI_STATE);
        }
        return resultPermissions;
    }
}
