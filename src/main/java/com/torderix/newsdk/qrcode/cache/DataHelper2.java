/*
 * Persists SDK state as string key/value pairs, either in SecureStorage or in the
 * shared-preferences file "TRIP2.12.4bwt_ridecode". initStorage chooses the backend once and
 * records it in initState. The typed save/get pairs build a key from a fixed prefix plus a user,
 * card or session id, then go through commonSave, commonGet and commonClear. Those three throw
 * IllegalStateException until initStorage has run. Each commonSave also records its key in a
 * comma-separated index under "TRIP2.12.4ALL_KEYS", which clearAll walks to delete every indexed
 * entry. Terminal info, location and the log-upload date bypass this path and always use the
 * preferences file directly.
 */
package com.torderix.newsdk.qrcode.cache;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.torderix.newsdk.qrcode.RideSdkCore;
import com.torderix.sdk.support.DeviceInfo;
import com.torderix.newsdk.qrcode.business.JsonUtils;
import com.google.gson.Gson;
import com.torderix.newsdk.qrcode.entity.QrCodeAuthResult;
import com.torderix.newsdk.qrcode.entity.SessionAuthResult;
import com.torderix.draneria.entity.TerminalInfo;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class DataHelper2 {
    /**
     * Backend switch read by commonSave, commonGet and commonClear. It stays -1 until initStorage
     * runs, and those three throw while it does.
     */
    private static int initState = -1;//-1:not init,0:secure storage,1:shared preferences
    /**
     * Keys that appendKey never adds to the index. Excluding ALL_KEYS stops recursion, because
     * appendKey itself saves the index through commonSave, which calls appendKey again.
     * PLATPUBLICKEY is likewise never listed by appendKey for clearAll's loop.
     */
    private static final List<String> protectedKeys = Arrays.asList(new String[]{
            "TRIP2.12.4ALL_KEYS", "TRIP2.12.4PLATPUBLICKEY"
    });
    /**
     * Reset to 0 by clearAll; nothing else in this class changes it.
     */
    public static int clearCount = 0;

    /**
     * Every storage call re-reads the context from the RideSdkCore singleton. putRideCode turns a
     * null context into a no-op, and getRideCode turns it into a null result.
     */
    private static Context appContext() {
        return RideSdkCore.getInstance().getContext();
    }

    /**
     * Probes SecureStorage with a test write. A return of 0 selects secure storage (state 0), and
     * anything else falls back to shared preferences (state 1). It must run before any save, get
     * or clear, and calling it again re-probes and can switch the backend.
     */
    public static synchronized void initStorage() {
        boolean ret;
        ret = SecureStorage.put(appContext(), "TRIP2.12.4INIT", "TRIP2.12.4INIT") == 0;
        if (ret) {
            initState = 0;
        } else initState = 1;
    }

    public static void clearAll() {
        clearCount = 0;
        // Writes the INIT marker straight to SecureStorage, whatever the backend.
        SecureStorage.put(appContext(), "TRIP2.12.4INIT", "TRIP2.12.4INIT");
        String keys = getAllKeys();
        if (!TextUtils.isEmpty(keys)) {
            // The index looks like "a,b," with a trailing comma, so appending INIT gives
            // "a,b,TRIP2.12.4INIT" and the split yields a, b and INIT. With an empty index nothing
            // is cleared at all, INIT included.
            keys += "TRIP2.12.4INIT";
            log("clearAll## " + keys);
            for (String key : keys.split(",")) {
                commonClear(key);
            }
            // The index itself is removed last, after every listed entry. commonClear never edits
            // the index, so the loop's list stays intact while entries are removed.
            commonClear("TRIP2.12.4ALL_KEYS");
        }
    }

    public static void saveQrCodeAuth(String userId, QrCodeAuthResult qrCodeAuthResult) {
        // A null result is stored as an empty string, which getQrCodeAuth reads back as null.
        commonSave("TRIP2.12.4QRCODEAUTH" + userId, qrCodeAuthResult == null ? "" : JsonUtils.toJson(qrCodeAuthResult));
    }

    public static QrCodeAuthResult getQrCodeAuth(String userId) {
        final String json = commonGet("TRIP2.12.4QRCODEAUTH" + userId);
        QrCodeAuthResult qrCodeAuthResult = null;
        if (!TextUtils.isEmpty(json)) {
            qrCodeAuthResult = JsonUtils.fromJson(json, QrCodeAuthResult.class);
        }
        return qrCodeAuthResult;
    }

    public static void saveSessionAuth(String userId, SessionAuthResult value) {
        // Uses the same empty-string-for-null convention as saveQrCodeAuth.
        commonSave("TRIP2.12.4SDKAUTH" + userId, value == null ? "" : JsonUtils.toJson(value));
    }

    public static SessionAuthResult getSessionAuth(String userId) {
        final String json = commonGet("TRIP2.12.4SDKAUTH" + userId);
        SessionAuthResult object = null;
        if (!TextUtils.isEmpty(json)) {
            object = JsonUtils.fromJson(json, SessionAuthResult.class);
        }
        return object;
    }

    public static String getUserId() {
        return commonGet("TRIP2.12.4USERID");
    }

    /**
     * Adds key to the comma-separated index unless it is empty, protected or already present.
     * commonSave calls this before it writes the value.
     */
    private static void appendKey(String key) {
        if (TextUtils.isEmpty(key) || protectedKeys.contains(key)) {
            return;
        }
        String keys = getAllKeys();
        if (keys == null) keys = "";
        // keys are stored as "k1,k2,", so compare whole entries
        if (("," + keys).contains("," + key + ",")) return;
        commonSave("TRIP2.12.4ALL_KEYS", new StringBuilder(keys).append(key).append(",").toString());
        log("appendKey " + key + " result " + getAllKeys());
    }

    public static String getAllKeys() {
        return commonGet("TRIP2.12.4ALL_KEYS");
    }

    public static void saveRefreshTime(String userId, String cardId, String value) {
        // The key is prefix + userId + cardId, with no separator between the two ids.
        commonSave("TRIP2.12.4QRCODE_RULE_FORCE_REFRESH_TIME" + userId + cardId, value);
    }

    public static String getRefreshTime(String userId, String cardId) {
        return commonGet("TRIP2.12.4QRCODE_RULE_FORCE_REFRESH_TIME" + userId + cardId);
    }

    public static void saveAccessPublicSecret(String cardId, String value) {
        // An empty value is skipped rather than saved, so any existing secret stays. cardId is not
        // checked here, so an empty one stores under the bare prefix.
        if (TextUtils.isEmpty(value)) return;
        commonSave("TRIP2.12.4ACCESSPUBLIC_SECRET" + cardId, value);
    }

    public static String getAccessPublicSecret(String cardId) {
        // An empty cardId gives null here, while getAccessAppId gives "" for an empty sessionId.
        if (TextUtils.isEmpty(cardId)) return null;
        return commonGet("TRIP2.12.4ACCESSPUBLIC_SECRET" + cardId);
    }

    public static void saveAccessPrivateSecret(String cardId, String value) {
        if (TextUtils.isEmpty(value)) return;
        commonSave("TRIP2.12.4ACCESSPRIVATESECRET" + cardId, value);
    }

    public static String getAccessPrivateSecret(String cardId) {
        if (TextUtils.isEmpty(cardId)) return null;
        return commonGet("TRIP2.12.4ACCESSPRIVATESECRET" + cardId);
    }

    public static void saveAccessAppId(String sessionId, String value) {
        // Both arguments must be non-empty, or nothing is written.
        if (TextUtils.isEmpty(value) || TextUtils.isEmpty(sessionId)) return;
        commonSave("TRIP2.12.4ACCESSAPPID" + sessionId, value);
    }

    public static String getAccessAppId(String sessionId) {
        if (TextUtils.isEmpty(sessionId)) return "";
        return commonGet("TRIP2.12.4ACCESSAPPID" + sessionId);
    }

    public static void saveClockTime(String userId, String value) {
        commonSave("TRIP2.12.4CLOCKTIME" + userId, value);
    }

    /**
     * 增加调用生成码的次数
     */
    public static void incrementGenCount(String cardId) {
        // Reads the current count (0 when missing or unparsable) and writes count + 1 as a decimal
        // string; for example, stored "4" becomes "5".
        commonSave("TRIP2.12.4QRCODEGENCOUNT" + cardId,
                (getGenCount(cardId) + 1) + "");
    }

    public static synchronized void resetGenCount(String cardId) {
        commonSave("TRIP2.12.4QRCODEGENCOUNT" + cardId,
                "0");
    }

    /**
     * 调用生成码的次数
     */
    public static synchronized int getGenCount(String cardId) {
        final String json = commonGet("TRIP2.12.4QRCODEGENCOUNT" + cardId);
        // A missing or empty entry counts as 0. Text that is not an int, such as "abc", prints a
        // stack trace and also yields 0.
        if (TextUtils.isEmpty(json)) return 0;
        int t = 0;
        try {
            t = Integer.parseInt(json);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return t;
    }

    public static String[] getLocation() {
        // Index 0 holds longitude and index 1 latitude. Each is null when absent or when there is
        // no context.
        String[] result = new String[2];
        result[0] = getRideCode("TRIP2.12.4LOCATION_LNG");
        result[1] = getRideCode("TRIP2.12.4LOCATION_LAT");
        return result;
    }

    public static void saveTerminalInfo(TerminalInfo value) {
        putRideCode("TRIP2.12.4terminal_info", JsonUtils.toJson(value));
    }

    public static TerminalInfo getTerminalInfo() {
        // With no stored JSON, every field is taken from the device. With stored JSON, only empty
        // fields are backfilled, so saved values win over fresh device values.
        TerminalInfo terminalInfo = new TerminalInfo();
        final String json = getRideCode("TRIP2.12.4terminal_info");
        if (TextUtils.isEmpty(json)) {
            terminalInfo.setDevice_token(DeviceInfo.getDeviceUniqueId(appContext()));
            terminalInfo.setSystem("Android");
            terminalInfo.setImei(DeviceInfo.getDeviceUniqueId(appContext()));
            terminalInfo.setImsi(DeviceInfo.getImsi(appContext()));
            terminalInfo.setMeid(DeviceInfo.getDeviceUniqueId(appContext()));
            terminalInfo.setMac_address(DeviceInfo.getMacByInetAddress());
            terminalInfo.setSystem_version(android.os.Build.VERSION.RELEASE);
            terminalInfo.setDevice_name(android.os.Build.BRAND);
            terminalInfo.setAndroid_id(DeviceInfo.getAndroidId(appContext()));
            terminalInfo.setKernel_version(DeviceInfo.getKernelVersion());
            terminalInfo.setRemote_ip(DeviceInfo.getLocalIpAddress());
        } else {
            Gson gsonParser = new Gson();
            terminalInfo = gsonParser.fromJson(json, TerminalInfo.class);

            if (TextUtils.isEmpty(terminalInfo.getDevice_token())) {
                terminalInfo.setDevice_token(DeviceInfo.getDeviceUniqueId(appContext()));
            }
            if (TextUtils.isEmpty(terminalInfo.getSystem())) {
                terminalInfo.setSystem("Android");
            }
            if (TextUtils.isEmpty(terminalInfo.getImei())) {
                terminalInfo.setImei(DeviceInfo.getDeviceUniqueId(appContext()));
            }
            if (TextUtils.isEmpty(terminalInfo.getImsi())) {
                terminalInfo.setImsi(DeviceInfo.getImsi(appContext()));
            }
            if (TextUtils.isEmpty(terminalInfo.getMeid())) {
                terminalInfo.setMeid(DeviceInfo.getDeviceUniqueId(appContext()));
            }
            if (TextUtils.isEmpty(terminalInfo.getMac_address())) {
                terminalInfo.setMac_address(DeviceInfo.getMacByInetAddress());
            }
            if (TextUtils.isEmpty(terminalInfo.getSystem_version())) {
                terminalInfo.setSystem_version(android.os.Build.VERSION.RELEASE);
            }
            if (TextUtils.isEmpty(terminalInfo.getDevice_name())) {
                terminalInfo.setDevice_name(android.os.Build.BRAND);
            }
            if (TextUtils.isEmpty(terminalInfo.getAndroid_id())) {
                terminalInfo.setAndroid_id(DeviceInfo.getAndroidId(appContext()));
            }
            if (TextUtils.isEmpty(terminalInfo.getKernel_version())) {
                terminalInfo.setKernel_version(DeviceInfo.getKernelVersion());
            }
            if (TextUtils.isEmpty(terminalInfo.getRemote_ip())) {
                terminalInfo.setRemote_ip(DeviceInfo.getLocalIpAddress());
            }
        }

        // Location is overwritten on every call, whichever branch ran. The merged object is then
        // saved, so the next call takes the backfill branch.
        String[] location = getLocation();
        terminalInfo.setLongitude(location[0]);
        terminalInfo.setLatitude(location[1]);

        saveTerminalInfo(terminalInfo);
        return terminalInfo;
    }

    @SuppressLint("SimpleDateFormat")
    public static void saveUploadLogDate() {
        // Stores today's local date as yyyy-MM-dd; isLogUploadedToday compares against this exact
        // format.
        putRideCode("TRIP2.12.4bwt_upload_log_date",
                new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
    }

    /**
     * 判断当天是否已执行过日志上传操作
     *
     * @return true:执行过 反之：未执行过
     */
    @SuppressLint("SimpleDateFormat")
    public static boolean isLogUploadedToday() {
        // A missing entry reads as null, and equals(null) is false, so no record means not
        // uploaded.
        String curDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String logDate = getRideCode("TRIP2.12.4bwt_upload_log_date");
        if (curDate.equals(logDate)) {
            return true;
        }
        return false;
    }

    /**
     * Always writes to the preferences file, regardless of initState.
     */
    private static void putRideCode(String key, String value) {
        if (null == appContext()) return;
        PrefsHelper.putValue(appContext(),"TRIP2.12.4bwt_ridecode",key,value);
    }

    private static String getRideCode(String key) {
        if (null == appContext()) return null;
        return PrefsHelper.getString(appContext(),"TRIP2.12.4bwt_ridecode",key);
    }

    /**
     * 清除H5缓存
     */
    public static void clearH5Cache(){
        // Clears only the separate "_h5" preferences file; the ride-code file and SecureStorage
        // are untouched.
        if (null == appContext()) return;
        PrefsHelper.clearPrefs(appContext(),"TRIP2.12.4bwt_ridecode_h5");
    }

    private static void commonSave(String key, String value) {
        if (-1 == initState) {
            throw new IllegalStateException("Before using BwtDataHelper, you need to initialize...");
        }
        log(String.format("commonSave      [key:%s , value:%s ] ", key, value));
        if (TextUtils.isEmpty(key)) return;
        // The key enters the index before the value is written. Empty values are still written, so
        // save(key, "") keeps the key indexed.
        appendKey(key);
        if (initState == 0) {
            SecureStorage.put(appContext(), key, value);
        } else {
            putRideCode(key, value);
        }
        // log discards its message, but these arguments are still evaluated, so each save ends
        // with extra reads.
        log(String.format("commonSave done [key:%s , value:%s ] ", key, commonGet(key)));
        log(String.format("commonSave done [key:%s , value:%s ] ", "TRIP2.12.4ALL_KEYS", getAllKeys()));
    }

    private static String commonGet(String key) {
        if (-1 == initState) {
            throw new IllegalStateException("Before using BwtDataHelper, you need to initialize...");
        }
        // An empty key gives "", while a missing key on the preferences backend gives null. The
        // getters here test with TextUtils.isEmpty, which treats both alike.
        if (TextUtils.isEmpty(key)) return "";
        if (initState == 0) {
            return SecureStorage.get(appContext(), key);
        }
        return getRideCode(key);
    }

    private static void commonClear(String key) {
        if (-1 == initState) {
            throw new IllegalStateException("Before using BwtDataHelper, you need to initialize...");
        }
        if (TextUtils.isEmpty(key)) return;
        log(String.format("commonClear before [key:%s , value:%s ] ", key, commonGet(key)));
        // Removal leaves the ALL_KEYS index unchanged; clearAll removes the index separately.
        if (initState == 0) {
            SecureStorage.remove(appContext(), key);
        } else {
            PrefsHelper.removeKey(appContext(),"TRIP2.12.4bwt_ridecode",key);
        }
        log(String.format("commonClear done   [key:%s , value:%s ] ", key, commonGet(key)));
        log(String.format("commonClear done   [key:%s , value:%s ] ", "TRIP2.12.4PLATPUBLICKEY", commonGet("TRIP2.12.4PLATPUBLICKEY")));
    }

    /**
     * string入参的存
     */
    public static void save(String key, String value) {
        // Unless the key is one of the protected keys, it is indexed like any other and so is
        // removed by clearAll.
        commonSave(key, value);
    }

    /**
     * string入参的取
     */
    public static String get(String key) {
        return commonGet(key);
    }

    /**
     * 存取SDK端请求票务RequestInfoWrapper对象
     */
    public static void saveRequestInfo(String json) {
        // UserInfoHelper parses this string back into a RequestInfoWrapper.
        commonSave("TRIP2.12.4RequestInfoWrapper", json);
    }

    public static String getRequestInfo() {
        return commonGet("TRIP2.12.4RequestInfoWrapper");
    }

    /**
     * Empty body, so every log message in this class is discarded.
     */
    private static void log(String msg) {
    }

}
