/*
 * Wraps two key-value stores made by ShareFactory behind one shared instance. init must run before
 * getInstance returns anything but null, and only its first call has any effect. Most methods map
 * one key constant to one store as a plain getter or setter. A few derive values:
 * getSmartFeeStatus turns a stored int into a localized label. getDeviceToken builds a device
 * identifier, saves it, and mirrors it into a file on external storage or in the app files
 * directory.
 */
package com.torderix.metro.sharedata.sp;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.torderix.R;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.UUID;

/**
 * Singleton wrapper over two stores: "torderix" for app and device settings, "torderix_user_info" for
 * per-user choices such as city and default pay card.
 */
public class SharePreference {
    /**
     * Null until init runs; getInstance hands it back as it is.
     */
    private static SharePreference setting;
    private ShareSettings iSettings;
    private ShareSettings iUserInfoSettings;
    private static String SHARE_STORE_NAME = "torderix";
    private static String SHARE_STORE_USER_INFO = "torderix_user_info";
    private Context context;
    /**
     * Once set, later init calls do nothing, so the first caller's context and stores stay in use.
     */
    private static boolean isInited = false;

    private static final String PUSH_TOKEN = "push_token";
    private static final String VERSION_DIALOG_HINT = "first_dialog_hint";
    private static final String VERSION_DIALOG_ALI_HINT = "first_dialog_ali_hint";
    private static final String VERSION_DIALOG_NFC_CARD_RECHARGE_HINT = "first_dialog_nfc_card_recharge_hint";
    private static final String PUSH_STRING = "push_string";
    private static final String LAST_UPDATE_DIALOG_SHOW_TIME = "last_update_dialog_show_time";
    private static final String PAY_STYLE = "pay_style";
    private static final String VERSION_LOGIN_STATUS = "first_version_login";
    private static final String FIRST_INSTALL_STATUS = "first_install";
    private static final String MSG_READ_STATUS = "msg_status";
    private static final String DEVICE_TOKEN = "device_token";
    private static final String DEVICE_TOKEN_DALIAN = "device_token_dalian";
    //当前城市的Id
    private static final String CURR_CITY_ID = "curr_city_id";
    private static final String CURR_CITY_NAME = "curr_city_name";
    //app 打开时间
    private static final String APP_OPEN_DATE = "app_open_date";
    //是否捕获bugly的错误日志
    private static final String BUGLY_DATA = "bugly_data";
    //当前数据版本
    private static final String CURR_DATA_VERSION = "curr_data_version";
    //当前登录手机号
    private static final String LOGIN_MOBILE = "login_mobile";
    //默认充值方式：所使用的储值区Id
    private static final String DEFAULT_PAY_STYLE_CARD_ID = "default_pay_style_card_id";
    private static final String LOCATION_CITY = "location_city";
    private static final String LATITUDE = "latitude";
    private static final String LONGITUDE = "longitude";
    //切换城市提示时间
    private static final String LAST_SHOW_SWITCH_CITY_DIALOG_TIME = "switch_city_dialog";
    //"我的"菜单
    private static final String MINE_MUNE_JSON = "my_menu";

    private SharePreference() {
    }

    public static SharePreference getInstance() {
        return setting;
    }

    public static void init(Context context) {
        if (!isInited) {
            setting = new SharePreference();
            isInited = true;
            // The application context serves resource strings, the package name, system services
            // and file locations.
            setting.context = context.getApplicationContext();
            setting.iSettings = ShareFactory.newInstance(setting.context, SHARE_STORE_NAME);
            setting.iUserInfoSettings = ShareFactory.newInstance(setting.context, SHARE_STORE_USER_INFO);
        }
    }

    public void setPushToken(String pushToken) {
        iSettings.setSetting(PUSH_TOKEN, pushToken);
    }

    public String getPushToken() {
        return iSettings.getString(PUSH_TOKEN, "");
    }

    public Boolean getNoNeedDialog() {
        return iSettings.getBoolean(VERSION_DIALOG_HINT);
    }

    public void setNoNeedDialog(Boolean noNeed) {
        // Unboxing means a null argument throws NullPointerException; the same holds for the other
        // Boolean setters.
        iSettings.setSetting(VERSION_DIALOG_HINT, noNeed.booleanValue());
    }

    public Boolean getNoNeedAliDialog() {
        return iSettings.getBoolean(VERSION_DIALOG_ALI_HINT);
    }

    public void setNoNeedAliDialog(Boolean noNeed) {
        iSettings.setSetting(VERSION_DIALOG_ALI_HINT, noNeed.booleanValue());
    }

    public Boolean getNoNeedNfcCardRechargeDialog() {
        return iSettings.getBoolean(VERSION_DIALOG_NFC_CARD_RECHARGE_HINT);
    }

    public void setNoNeedNfcCardRechargeDialog(Boolean noNeed) {
        iSettings.setSetting(VERSION_DIALOG_NFC_CARD_RECHARGE_HINT, noNeed.booleanValue());
    }

    public void setPushString(String pushString) {
        iSettings.setSetting(PUSH_STRING, pushString);
    }

    public long getLastUpdateDialogShowTime() {
        // Returns 0 when no dialog time was ever stored.
        return iSettings.getLong(LAST_UPDATE_DIALOG_SHOW_TIME, 0L);
    }
    public void setLastUpdateDialogShowTime(long time) {
        iSettings.setSetting(LAST_UPDATE_DIALOG_SHOW_TIME,time);
    }

    /**
     * 获取我的菜单Json
     *
     * @return
     */
    public String getMyMenuJson() {
        return iSettings.getString(MINE_MUNE_JSON, "");
    }

    /**
     * 设置我的菜单Json
     */
    public void setMenuJson(String menuJson) {
        iSettings.setSetting(MINE_MUNE_JSON, menuJson);
    }

    public String getPushString() {
        return iSettings.getString(PUSH_STRING);
    }

    public void setSmartFeeStatus(int style) {
        iSettings.setSetting(PAY_STYLE, style);
    }

    public String getSmartFeeStatus() {
        // Stored 0, which is also the default when nothing is set, gives the smart-payment label;
        // 1 gives secondary card; 2 gives balance. Any other value, for example 3, gives "".
        int payStyle = iSettings.getInt(PAY_STYLE, 0);
        switch (payStyle) {
            case 0:
                return context.getString(R.string.sharedata_smart_payment);
            case 1:
                return context.getString(R.string.sharedata_secondary_card_payment);
            case 2:
                return context.getString(R.string.sharedata_balance_payment);
            default:
                return "";
        }
    }

    public int getPayStyle() {
        return iSettings.getInt(PAY_STYLE, 0);
    }


    //设置用户消息已读状态
    public void setMsgReadStatus(boolean status) {
        iSettings.setSetting(MSG_READ_STATUS, status);
    }

    //获取用户消息已读状态
    public boolean getMsgReadStatus() {
        return iSettings.getBoolean(MSG_READ_STATUS, false);
    }

    //设置软件首次安装
    public void setFirstInstallStatus(boolean isFirst) {
        iSettings.setSetting(FIRST_INSTALL_STATUS, isFirst);
    }

    //获取软件首次安装的状态
    public boolean getFirstInstallStatus() {
        // Defaults to true, so a fresh install with nothing stored reads as a first install until
        // setFirstInstallStatus(false) is called.
        return iSettings.getBoolean(FIRST_INSTALL_STATUS, true);
    }

    public void setVersionLoginStatus(String versionName, boolean isLogin) {
        // The key is the prefix plus the version name; for versionName "X" it is
        // "first_version_loginX". Each version therefore gets its own flag, and an unset flag
        // reads as true.
        iSettings.setSetting(VERSION_LOGIN_STATUS + versionName, isLogin);
    }

    public boolean getVersionLoginStatus(String versionName) {
        return iSettings.getBoolean(VERSION_LOGIN_STATUS + versionName, true);
    }

    /**
     * Sources are tried in order: the stored preference, the file copy, a UUID built from device
     * data, the telephony device id, and finally a random UUID. For one specific package name,
     * both saved copies are skipped, so a token is rebuilt on every call and overwrites both
     * copies.
     */
    public String getDeviceToken() {
        String deviceToken = iSettings.getString(DEVICE_TOKEN, null);
        if (!"com.dlmetro.app".equals(context.getPackageName())) {
            if (!TextUtils.isEmpty(deviceToken)) {
                return deviceToken;
            }
        }
        // The path is torderix/<package> under external storage when it is usable; otherwise
        // getOwnCacheDirectory returns the app files directory itself, and the id file lands
        // directly in it.
        File f = new File(getOwnCacheDirectory(context, "torderix" + File.separator + context.getPackageName()));
        if (!f.exists()) {
            f.mkdirs();
        }
        // This second copy lets the token be recovered when the preference entry is missing.
        File idf = new File(f, "bwtonid");
        String localDeviceToken = readText(idf);
        if (!"com.dlmetro.app".equals(context.getPackageName())) {
            if (!TextUtils.isEmpty(localDeviceToken)) {
                return localDeviceToken;
            }
        }
        // Removing the dashes turns the 36-character UUID text into 32 hex characters.
        String newDeviceToken = buildDeviceUUID(context).replace("-", "");
        if (TextUtils.isEmpty(newDeviceToken)) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                // getDeviceId can throw SecurityException when phone-state permission is missing;
                // it is caught so that the random UUID below is used instead.
                newDeviceToken = tm.getDeviceId();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(newDeviceToken)) {
            // Only this source is not reproducible, so saving it below is what keeps it stable
            // across calls.
            newDeviceToken = UUID.randomUUID().toString();
            newDeviceToken = newDeviceToken.replace("-", "");
        }

        // Both copies are rewritten each time a token is produced here.
        iSettings.setSetting(DEVICE_TOKEN, newDeviceToken);
        writeText(idf, newDeviceToken);
        return newDeviceToken;
    }

    public static String getLocalId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 获取设备UUID
     */
    private static String buildDeviceUUID(Context context) {
        String device_uuid;

        String local_id = getLocalId(context);
        //该 ANDROID_ID 在多台设备上相同，改用设备标识
        if ("9774d56d682e549c".equals(local_id)) {
            device_uuid = getDeviceUniqID(context);
        }
        else {
            // The ANDROID_ID hash fills the most significant 64 bits, sign-extended from int, and
            // the build-string hash fills the least. A hash of 1 gives text starting
            // "00000000-0000-0001". The same id and firmware always give the same UUID; changing
            // Build.ID or INCREMENTAL changes it.
            device_uuid = new UUID(local_id.hashCode(), getBuildInfo().hashCode()).toString();

        }
        return device_uuid;
    }

    public static String getDeviceUniqID(Context mcontext) {
        TelephonyManager tm = (TelephonyManager) mcontext.getSystemService(Context.TELEPHONY_SERVICE);
        String device_id = tm.getDeviceId();
        // An empty telephony id falls back to the hardware serial.
        if (TextUtils.isEmpty(device_id)) {
            return Build.SERIAL;
        }
        return device_id;
    }

    /**
     * 获取build信息
     *
     * @return
     */
    private static String getBuildInfo() {
        StringBuffer sb = new StringBuffer();
        // Joins the five build fields with slashes as brand/product/device/id/incremental.
        sb.append(Build.BRAND).append("/").append(Build.PRODUCT).append("/").append(Build.DEVICE).append("/")
                .append(Build.ID).append("/").append(Build.VERSION.INCREMENTAL);
        return sb.toString();
    }

    private static String getOwnCacheDirectory(Context context, String cacheDir) {
        File appCacheDir = null;
        // External storage is used only when it is mounted and WRITE_EXTERNAL_STORAGE has been
        // granted.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && hasExternalStoragePermission(context)) {
            appCacheDir = new File(Environment.getExternalStorageDirectory(), cacheDir);
        }
        // Also falls back when the external directory is missing and cannot be created.
        if (appCacheDir == null || (!appCacheDir.exists() && !appCacheDir.mkdirs())) {
            appCacheDir = context.getFilesDir();
        }
        if (!appCacheDir.exists()) {
            appCacheDir.mkdirs();
        }
        return appCacheDir.getAbsolutePath();
    }

    private static boolean hasExternalStoragePermission(Context context) {
        int perm = context.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE");
        return perm == PackageManager.PERMISSION_GRANTED;
    }

    public static String readText(File file) {
        InputStreamReader fReader = null;
        BufferedReader reader = null;
        if (file != null && file.exists()) {
            try {
                try {
                    fReader = new InputStreamReader(new FileInputStream(file));
                    reader = new BufferedReader(fReader);
                    StringBuilder sb = new StringBuilder();
                    // Lines are joined without separators, so a file holding "ab" and "cd" on two
                    // lines reads as "abcd".
                    for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                        sb.append(line);
                    }
                    return sb.toString();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } finally {
                // closeIO skips null, so this also works when opening the file failed before
                // either reader existed.
                closeIO(fReader);
                closeIO(reader);
            }
        }

        // Reached when the file is null or missing, or when reading failed.
        return null;
    }

    public static void closeIO(Closeable closeable) {
        if (null != closeable) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static void writeText(File file, String deviceToken) {
        FileWriter writer = null;
        try {
            // FileWriter without the append flag replaces the previous content. Errors are only
            // printed, so getDeviceToken still returns its token when the file copy fails.
            writer = new FileWriter(file);
            writer.write(deviceToken);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeIO(writer);
        }
    }

    public void setDeviceToken(String token) {
        // Only the preference copy changes; getDeviceToken reads this copy first, except for the
        // one package that always rebuilds.
        iSettings.setSetting(DEVICE_TOKEN, token);
    }

    public void setAppOpenDate(String date) {
        iSettings.setSetting(APP_OPEN_DATE, date);
    }

    public String getAppOpenDate() {
        return iSettings.getString(APP_OPEN_DATE, "");
    }

    public void setBuglyData(boolean isPass) {
        iSettings.setSetting(BUGLY_DATA, isPass);
    }

    public boolean getBuglyData() {
        return iSettings.getBoolean(BUGLY_DATA, true);
    }

    public void setCurrDataVersion(int version) {
        iSettings.setSetting(CURR_DATA_VERSION, version);
    }

    public int getCurrDataVersion() {
        return iSettings.getInt(CURR_DATA_VERSION, 0);
    }

    public void setCurrLoginMobile(String mobile) {
        iSettings.setSetting(LOGIN_MOBILE, mobile);
    }

    public String getCurrLoginMobile() {
        return iSettings.getString(LOGIN_MOBILE);
    }

    public void setDefaultPayStyleCardId(String cardId) {
        iUserInfoSettings.setSetting(DEFAULT_PAY_STYLE_CARD_ID, cardId);
    }

    public String getDefaultPayStyleCardId() {
        return iUserInfoSettings.getString(DEFAULT_PAY_STYLE_CARD_ID, "");
    }

    public void setCurrCity(String cityName, int cityId) {
        // City name and id go in two separate setSetting calls to the per-user store.
        iUserInfoSettings.setSetting(CURR_CITY_NAME, cityName);
        iUserInfoSettings.setSetting(CURR_CITY_ID, cityId);
    }

    public int getCurrCityId() {
        return iUserInfoSettings.getInt(CURR_CITY_ID, 0);
    }

    public String getCurrCityName() {
        return iUserInfoSettings.getString(CURR_CITY_NAME, "");
    }

    public String getLastShowSwitchCityDialogTime() {
        // Defaults to null when the dialog was never shown, unlike the other string getters, which
        // default to "".
        return iUserInfoSettings.getString(LAST_SHOW_SWITCH_CITY_DIALOG_TIME, null);
    }

    public void setLastShowSwitchCityDialogTime(String string) {
        iUserInfoSettings.setSetting(LAST_SHOW_SWITCH_CITY_DIALOG_TIME, string);
    }

    public String getLatitude() {
        return iSettings.getString(LATITUDE,"");
    }

    public void setLatitude(String latitude) {
        // Null or empty input is ignored, so the last known value is kept; the same applies to the
        // city and longitude setters.
        if (TextUtils.isEmpty(latitude)) {
            return;
        }
        iSettings.setSetting(LATITUDE,latitude);
    }

    public String getLocationCity() {
        return iSettings.getString(LOCATION_CITY,"");
    }

    public void setLocationCity(String locationCity) {
        if (TextUtils.isEmpty(locationCity)) {
            return;
        }
        iSettings.setSetting(LOCATION_CITY,locationCity);
    }

    public String getLongitude() {
        return iSettings.getString(LONGITUDE,"");
    }

    public void setLongitude(String longitude) {
        if (TextUtils.isEmpty(longitude)) {
            return;
        }
        iSettings.setSetting(LONGITUDE,longitude);
    }

}
