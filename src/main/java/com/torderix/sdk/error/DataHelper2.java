/*
 * Persists SDK data as strings under keys built from a shared prefix plus ids. After initStorage
 * probes SecureStorage, values are stored either there or in a private SharedPreferences file.
 * Values saved through commonSave are also recorded in a comma-terminated key list, which clearAll
 * walks to delete them. Values written through storeValue, the H5 store or the error level go
 * straight to SharedPreferences and are never listed. commonSave, commonLoad and commonClear throw
 * IllegalStateException until initStorage has run, and typed objects are stored as JSON, reading
 * back as null when the stored text is empty.
 */
package com.torderix.sdk.error;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.torderix.qrcode.AuthSdk;
import com.torderix.a.a.response.AccessData;
import com.torderix.sdk.core.response.DeviceInfo;
import com.torderix.a.a.response.RuleConfig;
import com.torderix.a.a.response.TerminalInfo2;
import com.torderix.newsdk.qrcode.business.JsonUtils;
import com.torderix.sdk.support.ObjectUtils;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class DataHelper2 {

    /**
     * Returns null when nothing is stored or when the stored text is empty, which is what
     * saveQrCodeAuth writes for a null rule.
     */
    public static RuleConfig getQrCodeAuth(String identifier) {
        String json = commonLoad("YI1.14.11QRCODEAUTH" + identifier);
        if (TextUtils.isEmpty(json)) {
            return null;
        } else {
            return JsonUtils.fromJson(json, RuleConfig.class);
        }
    }

    public static String getQrRefreshTime(String userId, String cityId) {
        return commonLoad("YI1.14.11QRCODE_RULE_FORCE_REFRESH_TIME" + userId + cityId);
    }

    /**
     * -1 until initStorage runs; 0 means values go to SecureStorage, 1 means they go to the
     * bwt_ridecode SharedPreferences file.
     */
    private static int storageMode = -1;


    /**
     * Writes a probe entry to SecureStorage and picks mode 0 if put returns 0, otherwise mode 1.
     */
    public static synchronized void initStorage() {

        String INIT = "YI1.14.11INIT";
        boolean saved = 0 == SecureStorage.put(getContext(), INIT, INIT);
        if (saved) {
            storageMode = 0;
        } else
            storageMode = 1;
    }

    /**
     * Saved under an unprefixed key, unlike most entries here.
     */
    public static void setPrevalidateDuration(long duration) {
        commonSave("PREVALIDATE_MILLISECOND_DURATION", "" + duration);
    }


    /**
     * Written directly to SharedPreferences, so the key is not listed and clearAll leaves it.
     */
    public static void saveTerminalInfo(TerminalInfo2 terminalInfo) {
        storeValue("YI1.14.11terminal_info", JsonUtils.toJson(terminalInfo));
    }

    public static void saveDeviceInfo(DeviceInfo deviceInfo) {
        storeValue("YI1.14.11device_info", JsonUtils.toJson(deviceInfo));
    }

    /**
     * A null rule is stored as an empty string, which getQrCodeAuth reads back as null.
     */
    public static void saveQrCodeAuth(String identifier, RuleConfig Rule) {
        String json = Rule != null ? JsonUtils.toJson(Rule) : "";
        commonSave("YI1.14.11QRCODEAUTH" + identifier, json);
    }

    public static void saveSdkAuth(String identifier, AccessData accessData) {
        String json = accessData != null ? JsonUtils.toJson(accessData) : "";
        commonSave("YI1.14.11SDKAUTH" + identifier, json);
    }

    public static void saveQrRefreshTime(String userId, String cityId, String time) {
        commonSave("YI1.14.11QRCODE_RULE_FORCE_REFRESH_TIME" + userId + cityId, time);
    }

    public static AccessData getSdkAuth(String identifier) {
        String json = commonLoad("YI1.14.11SDKAUTH" + identifier);
        if (TextUtils.isEmpty(json)) {
            return null;
        } else {
            return JsonUtils.fromJson(json, AccessData.class);
        }
    }

    public static int clearGeneration = 0;

    /**
     * Deletes every listed key plus the init probe, then the list itself. The probe is first
     * rewritten directly to SecureStorage. Example: list "A,B," becomes "A,B,YI1.14.11INIT" and
     * splits into three keys. If the list is empty, nothing is removed. The reserved public-key
     * entry is never listed, so it survives.
     */
    public static void clearAll() {
        clearGeneration = 0;
        SecureStorage.put(getContext(), "YI1.14.11INIT", "YI1.14.11INIT");
        String targetKeys = getAllKeys();
        if (!TextUtils.isEmpty(targetKeys)) {
            // The list already ends with a comma, so appending the probe key adds exactly one more
            // entry.
            targetKeys = targetKeys + "YI1.14.11INIT";
            logDebug("clearAll## " + targetKeys);
            String[] arr = targetKeys.split(",");
            for (String key : arr)
                commonClear(key);
            commonClear("YI1.14.11ALL_KEYS");
        }
    }

    /**
     * Empty secrets are ignored, so any existing value stays.
     */
    public static void saveAccessPublicSecret(String appId, String secret) {
        if (!TextUtils.isEmpty(secret)) {
            commonSave("YI1.14.11ACCESSPUBLIC_SECRET" + appId, secret);
        }
    }

    /**
     * Uses a key built by ObjectUtils.buildKey in the SharedPreferences file, bypassing the
     * storage mode and the key list; empty values are ignored.
     */
    public static void saveErrorLevel(String userId, String cityId, String value) {
        if (!TextUtils.isEmpty(value)) {
            String key = "";
            key = "ErrorLevel_" + ObjectUtils.buildKey(userId, cityId);
            SharedPrefsStore.putValue(AuthSdk.getAppContext(), "YI1.14.11bwt_ridecode", key, value);
        }
    }

    public static String getUserId() {
        return commonLoad("YI1.14.11USERID");
    }

    /**
     * Stores the current epoch time in milliseconds as text.
     */
    public static void saveSdkAuthTime(String userId) {
        commonSave("YI1.14.11SDKAUTHTIME" + userId, String.valueOf(System.currentTimeMillis()));
    }

    public static void saveAccessPrivateSecret(String appId, String secret) {
        if (!TextUtils.isEmpty(secret)) {
            commonSave("YI1.14.11ACCESSPRIVATESECRET" + appId, secret);
        }
    }

    public static String getServiceScope() {
        return commonLoad("YI1.14.11SERVICESCOPE");
    }

    /**
     * Empty ids are ignored, so the previous user id is kept.
     */
    public static void saveUserId(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        commonSave("YI1.14.11USERID", userId);
    }

    public static void saveAccessAppId(String appId, String appSecret) {
        if (!TextUtils.isEmpty(appSecret) && !TextUtils.isEmpty(appId)) {
            commonSave("YI1.14.11ACCESSAPPID" + appId, appSecret);
        }
    }

    public static String getAllKeys() {

        return commonLoad("YI1.14.11ALL_KEYS");
    }

    public static void saveServiceScope(String serviceScope) {
        if (!TextUtils.isEmpty(serviceScope)) {
            commonSave("YI1.14.11SERVICESCOPE", serviceScope);
        }
    }

    public static void saveClockTime(String identifier, String timeInfo) {
        commonSave("YI1.14.11CLOCKTIME" + identifier, timeInfo);
    }

    public static String getCityId() {
        return commonLoad("YI1.14.11CITYID");
    }

    public static void saveCityId(String cityId) {
        if (!TextUtils.isEmpty(cityId)) {
            commonSave("YI1.14.11CITYID", cityId);
        }
    }

    /**
     * Reads, then writes: a stored "4" becomes "5", and a missing or non-numeric value counts as 0
     * and becomes "1".
     */
    public static void incrementQrGenCount(String userId, String cityId) {
        String key = "YI1.14.11QRCODEGENCOUNT" + userId + cityId;
        int count = getQrGenCount(userId, cityId);
        commonSave(key, "" + (count + 1));
    }

    public static String getAccessPublicSecret(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return null;
        }
        return commonLoad("YI1.14.11ACCESSPUBLIC_SECRET" + appId);
    }

    /**
     * Writes empty strings instead of removing the entries, so getLocation then returns empty
     * strings rather than null.
     */
    public static synchronized void clearLocation() {
        storeValue("YI1.14.11LOCATION_LAT", "");
        storeValue("YI1.14.11LOCATION_LNG", "");
    }

    public static synchronized void resetQrGenCount(String userId, String cityId) {
        String key = "YI1.14.11QRCODEGENCOUNT" + userId + cityId;
        commonSave(key, "0");
    }

    /**
     * Returns 0 for a missing, empty or non-integer value; the parse error is only printed.
     */
    public static synchronized int getQrGenCount(String userId, String cityId) {
        String QR_GEN_COUNT = "YI1.14.11QRCODEGENCOUNT" + userId + cityId;
        String countStr = commonLoad(QR_GEN_COUNT);
        if (TextUtils.isEmpty(countStr)) {
            return 0;
        } else {
            try {
                return Integer.parseInt(countStr);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return 0;
            }
        }
    }


    public static String getAccessPrivateSecret(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return null;
        }
        return commonLoad("YI1.14.11ACCESSPRIVATESECRET" + appId);
    }


    /**
     * Order is longitude, then latitude; an entry is null if it is absent or there is no app
     * context.
     */
    public static String[] getLocation() {
        return new String[]{readValue("YI1.14.11LOCATION_LNG"),
                readValue("YI1.14.11LOCATION_LAT")};
    }

    public static DeviceInfo getDeviceInfo() {
        String json = readValue("YI1.14.11device_info");

        if (TextUtils.isEmpty(json)) {

            return null;
        } else {
            return JsonUtils.fromJson(json, DeviceInfo.class);
        }
    }

    /**
     * Returns an empty string for an empty argument without reading storage.
     */
    public static String getAccessAppId(String userId) {
        return TextUtils.isEmpty(userId) ? "" : commonLoad("YI1.14.11ACCESSAPPID" + userId);
    }


    /**
     * Saves only when both values are non-empty, so one coordinate is never updated without the
     * other.
     */
    public synchronized static void saveLocation(String lat, String lng) {
        if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
            storeValue("YI1.14.11LOCATION_LAT", lat);
            storeValue("YI1.14.11LOCATION_LNG", lng);
        }
    }

    /**
     * With nothing stored, every field is taken from device queries. Otherwise the stored JSON is
     * loaded and only its empty fields are filled from the device. In both paths the stored
     * location overwrites latitude and longitude, and the result is saved back, so each call
     * refreshes the stored copy.
     */
    public static TerminalInfo2 getTerminalInfo() {
        TerminalInfo2 terminalInfo = new TerminalInfo2();
        String localInfo = readValue("YI1.14.11terminal_info");
        if (TextUtils.isEmpty(localInfo)) {
            terminalInfo.setImei(com.torderix.sdk.support.DeviceInfo.getImei(getContext()));
            terminalInfo.setPlatform("Android");
            terminalInfo.setDeviceId(com.torderix.sdk.support.DeviceInfo.getImei(getContext()));
            terminalInfo.setImsi(com.torderix.sdk.support.DeviceInfo.getImsi(getContext()));
            terminalInfo.setDeviceIdentifier(com.torderix.sdk.support.DeviceInfo.getImei(getContext()));
            terminalInfo.setMacAddress(com.torderix.sdk.support.DeviceInfo.getMacByInetAddress());
            terminalInfo.setOsVersion(Build.VERSION.RELEASE);
            terminalInfo.setBrand(Build.BRAND);
            terminalInfo.setUniqueId(com.torderix.sdk.support.DeviceInfo.getDeviceUniqueId(getContext()));
            terminalInfo.setKernelVersion(com.torderix.sdk.support.DeviceInfo.getKernelVersion());
            terminalInfo.setIpAddress(com.torderix.sdk.support.DeviceInfo.getLocalIpAddress());

        } else {
            Gson mJsonParser = new Gson();
            terminalInfo = mJsonParser.fromJson(localInfo, TerminalInfo2.class);
            if (TextUtils.isEmpty(terminalInfo.getImei())) {
                terminalInfo.setImei(com.torderix.sdk.support.DeviceInfo.getImei(getContext()));
            }
            if (TextUtils.isEmpty(terminalInfo.getPlatform())) {
                terminalInfo.setPlatform("Android");
            }
            if (TextUtils.isEmpty(terminalInfo.getDeviceId())) {
                terminalInfo.setDeviceId(com.torderix.sdk.support.DeviceInfo.getImei(getContext()));
            }

            if (TextUtils.isEmpty(terminalInfo.getImsi())) {
                terminalInfo.setImsi(com.torderix.sdk.support.DeviceInfo.getImsi(getContext()));
            }

            if (TextUtils.isEmpty(terminalInfo.getDeviceIdentifier())) {
                terminalInfo.setDeviceIdentifier(com.torderix.sdk.support.DeviceInfo.getImei(getContext()));
            }
            if (TextUtils.isEmpty(terminalInfo.getMacAddress())) {
                terminalInfo.setMacAddress(com.torderix.sdk.support.DeviceInfo.getMacByInetAddress());
            }
            if (TextUtils.isEmpty(terminalInfo.getOsVersion())) {
                terminalInfo.setOsVersion(Build.VERSION.RELEASE);
            }
            if (TextUtils.isEmpty(terminalInfo.getBrand())) {
                terminalInfo.setBrand(Build.BRAND);
            }
            if (TextUtils.isEmpty(terminalInfo.getUniqueId())) {
                terminalInfo.setUniqueId(com.torderix.sdk.support.DeviceInfo.getDeviceUniqueId(getContext()));
            }
            if (TextUtils.isEmpty(terminalInfo.getKernelVersion())) {
                terminalInfo.setKernelVersion(com.torderix.sdk.support.DeviceInfo.getKernelVersion());
            }
            if (TextUtils.isEmpty(terminalInfo.getIpAddress())) {
                terminalInfo.setIpAddress(com.torderix.sdk.support.DeviceInfo.getLocalIpAddress());
            }

        }
        String[] location = getLocation();
        // getLocation returns longitude first, so location[1] is latitude and location[0] is longitude.
        terminalInfo.setLatitude(location[1]);
        terminalInfo.setLongitude(location[0]);
        saveTerminalInfo(terminalInfo);
        return terminalInfo;
    }

    public static void saveUserIdTransformMap(String value) {
        commonSave("YI1.14.11USERID_TRANSFORM_MAP", value);
    }

    public static void saveH5Pair(String key, String value) {
        storeH5Value(key, value);
    }

    public static String getH5Value(String key) {
        return readH5Value(key);
    }

    /**
     * Records today's date as yyyy-MM-dd in the device's default time zone, the form
     * isLogUploadedToday compares against.
     */
    public static void saveUploadLogDate() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String date = format.format(new Date());
        storeValue("YI1.14.11bwt_upload_log_date", date);
    }

    /**
     * The raw key passes through commonSave, so it is still listed and removed by clearAll.
     */
    public static void saveRawPair(String key, String value) {
        commonSave(key, value);

    }

    public static String getRawValue(String key) {
        return commonLoad(key);
    }

    /**
     * Defaults to "M" when nothing is stored for this user and city.
     */
    public static String getErrorLevel(String userId, String cityId) {
        String result = "M";
        String key = "";
        key = "ErrorLevel_" + ObjectUtils.buildKey(userId, cityId);
        result = SharedPrefsStore.getStringOrDefault(AuthSdk.getAppContext(), "YI1.14.11bwt_ridecode", key, result);
        return result;
    }

    /**
     * True only if the stored text equals today's date in the same format; a missing value gives
     * false.
     */
    public static boolean isLogUploadedToday() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String today = format.format(new Date());
        String value = readValue("YI1.14.11bwt_upload_log_date");
        return today.equals(value);
    }

    public static String getUserIdTransformMap() {
        return commonLoad("YI1.14.11USERID_TRANSFORM_MAP");
    }

    public static void savePlatPublicKey(String publicKey) {
        if (!TextUtils.isEmpty(publicKey)) {
            commonSave("YI1.14.11PLATPUBLICKEY", publicKey);
        }

    }

    /**
     * May return null; storeValue, readValue and the H5 helpers return early in that case.
     */
    private static Context getContext() {
        return AuthSdk.getAppContext();
    }

    private static void storeValue(String field, String value) {
        if (getContext() == null) {
            return;
        }
        SharedPrefsStore.putValue(getContext(), "YI1.14.11bwt_ridecode", field, value);
    }

    /**
     * Empties the whole H5 preferences file, which is separate from the main file.
     */
    public static void clearRideCodeH5() {
        if (getContext() == null) {
            return;
        }
        SharedPrefsStore.clearStore(getContext(), "YI1.14.11bwt_ridecode_h5");
    }

    /**
     * Keys never added to the key list: the list's own key and the platform public key.
     */
    private static final List<String> reservedKeys = Arrays.asList("YI1.14.11ALL_KEYS", "YI1.14.11PLATPUBLICKEY");

    /**
     * Appends the key to the comma-terminated list unless it is empty, reserved or already
     * present.
     */
    private static void registerKey(String keyToRegister) {
        if (TextUtils.isEmpty(keyToRegister)) {
            return;
        }
        // Saving the list below goes through commonSave, which calls back here with the list key;
        // this check stops that from recursing.
        if (reservedKeys.contains(keyToRegister)) {
            return;
        }
        String allKeys = getAllKeys();
        allKeys = allKeys == null ? "" : allKeys;
        // keys are stored as "key1,key2,", so match whole entries only
        if (("," + allKeys).contains("," + keyToRegister + ",")) {
            return;
        }
        commonSave("YI1.14.11ALL_KEYS", new StringBuilder(allKeys).append(keyToRegister).append(",").toString());
        getAllKeys();
    }


    /**
     * Returns null when the field is absent or there is no app context.
     */
    private static String readValue(String key) {
        if (getContext() == null) {
            return null;
        }
        return SharedPrefsStore.getString(getContext(), "YI1.14.11bwt_ridecode", key);
    }

    /**
     * The init check comes before the empty-key check, so an uninitialized call throws even for an
     * empty key. The key is registered before the value is written.
     */
    private static void commonSave(String key, String value) {
        if (-1 == storageMode) {
            throw new IllegalStateException("Before using BwtDataHelper, you need to initialize...");
        }
        logDebug(String.format("commonSave      [key:%s , value:%s ] ", key, value));
        if (TextUtils.isEmpty(key)) {

            return;
        }
        registerKey(key);
        // Mode 1 shares the bwt_ridecode file with the entries written by storeValue.
        if (storageMode == 0) {
            SecureStorage.put(getContext(), key, value);
        } else {
            storeValue(key, value);
        }
        logDebug(String.format("commonSave done [key:%s , value:%s ] ", key, commonLoad(key)));
        logDebug(String.format("commonSave done [key:%s , value:%s ] ", "YI1.14.11ALL_KEYS", getAllKeys()));
    }

    private static void storeH5Value(String field, String value) {
        if (getContext() == null) {
            return;
        }
        SharedPrefsStore.putValue(getContext(), "YI1.14.11bwt_ridecode_h5", field, value);
    }

    private static String readH5Value(String key) {
        if (getContext() == null) {
            return null;
        }
        return SharedPrefsStore.getString(getContext(), "YI1.14.11bwt_ridecode_h5", key);
    }


    /**
     * An empty key yields "" without a storage read.
     */
    private static String commonLoad(String key) {
        if (-1 == storageMode) {
            throw new IllegalStateException("Before using BwtDataHelper, you need to initialize...");
        }
        if (TextUtils.isEmpty(key)) {

            return "";
        }
        String result;
        if (storageMode == 0) {
            result = SecureStorage.get(getContext(), key);
        } else {
            result = readValue(key);
        }
        return result;
    }

    /**
     * Removes from the store that matches the current mode; in mode 1 that is the bwt_ridecode
     * file.
     */
    private static void commonClear(String key) {
        if (-1 == storageMode) {
            throw new IllegalStateException("Before using BwtDataHelper, you need to initialize...");
        }
        if (TextUtils.isEmpty(key)) {

            return;
        }
        logDebug(String.format("commonClear before [key:%s , value:%s ] ", key, commonLoad(key)));
        if (storageMode == 0) {
            SecureStorage.remove(getContext(), key);
        } else {
            SharedPrefsStore.removeValue(getContext(), "YI1.14.11bwt_ridecode", key);
        }
        logDebug(String.format("commonClear done   [key:%s , value:%s ] ", key, commonLoad(key)));
        logDebug(String.format("commonClear done   [key:%s , value:%s ] ", "YI1.14.11PLATPUBLICKEY", commonLoad("YI1.14.11PLATPUBLICKEY")));
    }

    /**
     * The body is empty, so logDebug calls print nothing, though the loads that build their
     * messages still run.
     */
    private static void logDebug(String s) {

    }


}
