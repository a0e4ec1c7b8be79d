/*
 * Exposes the util module of the JavaScript bridge. Each method marked JsNativeMethod takes the
 * calling container, its WebView, the page's JSON arguments and a Callback, logs the arguments,
 * does one native task and reports back. Quick tasks answer at once through applySuccess or
 * applyFail. Scanning, album, camera and share instead start another screen and register the
 * callback's port under a named event on the container's WebControl. Key-value storage lives both
 * in a static map and in the SPUtil file named by SP_FILE_NAME, and the debug flag is a static
 * field, so both are shared by every container in the process.
 */
package com.torderix.jsbridge.api;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import com.torderix.jsbridge.IWebContainer;
import com.torderix.jsbridge.R;
import com.torderix.jsbridge.annotation.JsNativeMethod;
import com.torderix.jsbridge.bridge.Callback;
import com.torderix.jsbridge.bridge.IBridgeImpl;
import com.torderix.jsbridge.bridge.JSBridge;
import com.torderix.jsbridge.control.WebControl;
import com.torderix.jsbridge.log.JsLogger;
import com.torderix.jsbridge.util.CalendarUtil;
import com.torderix.metro.tools.NotificationUtil;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.qrcode.activity.QrScanActivity;
import com.torderix.metro.tools.SPUtil;
import com.torderix.photoalbum.TorderixAlbum;
import com.torderix.share.ShareManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds only static state and static handlers, so nothing here needs an instance; getModuleName
 * supplies the module name.
 */
public class UtilApi implements IBridgeImpl {
    /**
     * Name of the SPUtil file behind the four storage methods; changing it leaves values stored
     * under the old name unread.
     */
    private static final String SP_FILE_NAME = "sp_bwtjsbridge";
    private static final String MODULE_NAME = "util";
    private static final String TAG = "BWTJSbridge_util";

    /**
     * In-memory cache in front of the SPUtil file. It is written on every set, filled on a
     * getStorage miss, and trimmed or emptied together with the file so both stay in step.
     */
    private static final Map<String, String> mStorageMap = new HashMap<>();

    /**
     * Set by setDebug and read back by isDebug. It starts false in each new process and is never
     * written to storage.
     */
    private static boolean isDebug = false;

    @JsNativeMethod
    public static void canIUse(final IWebContainer container, WebView wv, JSONObject params, Callback callback) {
        JsLogger.json(params);
        String api = params.optString("api");

        Map<String, Object> data = new HashMap<>();
        // The answer goes back as a map with one entry, "canIUse", holding the result of
        // JSBridge.checkApi for the requested name.
        data.put("canIUse", JSBridge.checkApi(api));
        callback.applySuccess(data);
    }

    @JsNativeMethod
    public static void scan(final IWebContainer container, WebView wv, JSONObject params, Callback callback) {
        JsLogger.json(params);
        Intent intent = new Intent(wv.getContext(), QrScanActivity.class);
        // The extras configure the scan screen: show a title, the title text, rule 0, and an id
        // built from the current time in milliseconds, turned into a string.
        intent.putExtra("scan_show_title", true);
        intent.putExtra("scan_title", "扫一扫");
        intent.putExtra("scan_use_rule", 0);
        intent.putExtra("scan_from_activity_id", System.currentTimeMillis() + "");
        // The hosting activity receives this request code in onActivityResult for this
        // scan; the result is delivered to the page through the OnScanCode port registered below.
        container.getCurActivity().startActivityForResult(intent, WebControl.REQ_CODE_QR_SCAN);

        container.getWebControl().addPort("OnScanCode", callback.getPort());
    }

    @JsNativeMethod
    public static void albumImage(final IWebContainer container, WebView wv, JSONObject params, Callback callback) {
        JsLogger.json(params);
        // Opens single-image selection. The chosen image arrives later, so the callback is not
        // answered here; its port is parked under OnAlbumResult instead.
        TorderixAlbum.toSingleSelectPage(container.getCurActivity());
        container.getWebControl().addPort("OnAlbumResult", callback.getPort());
    }

    @JsNativeMethod
    public static void cameraImage(final IWebContainer container, WebView wv, JSONObject params, Callback callback) {
        JsLogger.json(params);
        // Same pattern as albumImage, with the port parked under OnCameraResult.
        TorderixAlbum.toTakePhotoPage(container.getCurActivity());
        container.getWebControl().addPort("OnCameraResult", callback.getPort());
    }

    @JsNativeMethod
    public static void logFile(final IWebContainer container, WebView wv, JSONObject params, Callback callback) {
        JsLogger.json(params);
        // The level defaults to "info". Only the exact strings "error" and "warning" pick another
        // level, so "WARNING" or "debug" are logged as info.
        String level = params.optString("level", "info");
        String msg = params.optString("msg");
        if (TextUtils.equals(level, "error")) {
            Logger.e(TAG, msg);
        } else if (TextUtils.equals(level, "warning")) {
            Logger.w(TAG, msg);
        } else {
            Logger.i(TAG, msg);
        }

        callback.applySuccess();
    }

    @JsNativeMethod
    public static void setDebug(final IWebContainer container, WebView wv, JSONObject params, Callback callback) {
        JsLogger.json(params);
        // A missing "debug" turns debug off. The value is also passed to JsLogger so its output
        // follows the same flag.
        isDebug = params.optBoolean("debug", false);
        JsLogger.isDebug(isDebug);
        callback.applySuccess();
    }

    @JsNativeMethod
    public static void isDebug(final IWebContainer container, WebView wv, JSONObject params, Callback callback) {
        JsLogger.json(params);
        Map<String, Object> data = new HashMap<>();
        data.put("isDebug", isDebug);
        callback.applySuccess(data);
    }

    @JsNativeMethod
    public static void setStorage(final IWebContainer container, WebView wv, JSONObject params, Callback callback) {
        JsLogger.json(params);
        String key = params.optString("key");
        String value = params.optString("value");

        // The cache is updated together with the file, so a later getStorage in the same process
        // answers from memory without reading the file.
        mStorageMap.put(key, value);
        SPUtil.put(wv.getContext(), SP_FILE_NAME, key, value);

        callback.applySuccess();
    }

    @JsNativeMethod
    public static void getStorage(final IWebContainer container, WebView wv, JSONObject params, Callback callback) {
        JsLogger.json(params);
        String key = params.optString("key");
        String value;
        // containsKey is used rather than a null check, so any cached entry, including one whose
        // value is null, is answered from memory.
        if (mStorageMap.containsKey(key)) {
            value = mStorageMap.get(key);
        } else {
            value = SPUtil.getString(wv.getContext(), SP_FILE_NAME, key);
            // Caches whatever the file returned. Later reads of this key skip the file until
            // removeStorage or clearStorage drops the entry.
            mStorageMap.put(key, value);
        }

        Map<String, Object> data = new HashMap<>();
        data.put("key", key);
        data.put("value", value);
        callback.applySuccess(data);
    }

    @JsNativeMethod
    public static void removeStorage(final IWebContainer container, WebView wv, JSONObject params, Callback callback) {
        JsLogger.json(params);
        String key = params.optString("key");
        // Both copies are removed. Dropping only the cache entry would let the next getStorage
        // reload the value from the file.
        mStorageMap.remove(key);
        SPUtil.remove(wv.getContext(), SP_FILE_NAME, key);

        callback.applySuccess();
    }

    @JsNativeMethod
    public static void clearStorage(final IWebContainer container, WebView wv, JSONObject params, Callback callback) {
        JsLogger.json(params);
        // Empties the cache and every key in the SP_FILE_NAME file, not just keys read in this
        // process.
        mStorageMap.clear();
        SPUtil.clear(wv.getContext(), SP_FILE_NAME);
        callback.applySuccess();
    }

    @JsNativeMethod
    public static void openSetting(final IWebContainer container, WebView wv, JSONObject params, Callback callback) {
        JsLogger.json(params);
        Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
        // Success is reported as soon as the settings screen is started, not when the user comes
        // back.
        wv.getContext().startActivity(intent);
        callback.applySuccess();
    }

    @JsNativeMethod
    public static void share(final IWebContainer webContainer, WebView wv, JSONObject params, Callback callback) {
        JsLogger.json(params);
        String title = params.optString("title");
        String content = params.optString("content");
        String image = params.optString("image");
        String url = params.optString("url");
        // type defaults to empty, which opens the share board instead of a single target.
        String type = params.optString("type", "");

        // Each outcome goes to the page through the container's auto-callback event, with a
        // success flag and a message, rather than through this call's callback.
        ShareManager.TordeRixShareListener shareListener = new ShareManager.TordeRixShareListener() {

            @Override
            public void onResult(String platform) {
                webContainer.getWebControl().getAutoCallbackEvent().onShareResult(true, "分享成功");
            }

            @Override
            public void onError(String platform, Throwable error) {
                //如果未安装QQ或微信
                String errorMsg = "分享失败";
                String message = error.getMessage();
                // The failure text changes only when the error message is non-empty and contains
                // "2008"; otherwise the generic failure text is sent.
                if (!TextUtils.isEmpty(message) && message.contains("2008")) {
                    errorMsg = "没有安装应用，分享失败";
                }
                webContainer.getWebControl().getAutoCallbackEvent().onShareResult(false, errorMsg);
            }

            @Override
            public void onCancel(String platform) {
                webContainer.getWebControl().getAutoCallbackEvent().onShareResult(false, "分享已取消");
            }
        };

        Activity curAct = webContainer.getCurActivity();
        // Bundled image used whenever the page sends no image.
        int defaultShareImageResId = R.mipmap.bwt_ic_share;
        // Every branch calls the overload taking the default resource id when image is empty, and
        // otherwise the overload taking the image string.
        if (TextUtils.isEmpty(type)) {

            if (TextUtils.isEmpty(image)) {
                new ShareManager(curAct).showBwtShareBoard(title, content, url, defaultShareImageResId,
                        shareListener);
            } else {
                new ShareManager(curAct).showBwtShareBoard(title, content, url, image,
                        shareListener);
            }
        } else {
            // The three type checks are independent ifs. "WechatSession" and "WechatTimeLine" must
            // match exactly, while the third check lowercases type, so "QQ" and "Qq" both match. A
            // type that matches none of them starts no share.
            if ("WechatSession".equals(type)) {
                if (TextUtils.isEmpty(image)) {
                    new ShareManager(curAct).shareToWeiXin(title, content, url, defaultShareImageResId,
                            shareListener);
                } else {
                    new ShareManager(curAct).shareToWeiXin(title, content, url, image,
                            shareListener);
                }
            }

            if ("WechatTimeLine".equals(type)) {
                if (TextUtils.isEmpty(image)) {
                    new ShareManager(curAct).shareToWeiXinCircle(title, content, url, defaultShareImageResId,
                            shareListener);
                } else {
                    new ShareManager(curAct).shareToWeiXinCircle(title, content, url, image,
                            shareListener);
                }
            }

            if ("qq".equals(type.toLowerCase())) {
                if (TextUtils.isEmpty(image)) {
                    new ShareManager(curAct).shareToQQ(title, content, url, defaultShareImageResId,
                            shareListener);
                } else {
                    new ShareManager(curAct).shareToQQ(title, content, url, image,
                            shareListener);
                }
            }

        }

        // Registered after whichever branch ran, including when no branch matched.
        webContainer.getWebControl().addPort("OnShareResult", callback.getPort());
    }

    @JsNativeMethod
    public static void killApplePay(final IWebContainer container, WebView wv, JSONObject params, Callback callback) {
        JsLogger.json(params);
        // Fails every time with a fixed message and does no native work.
        callback.applyFail("不支持");
    }

    @JsNativeMethod
    public static void reviveApplePay(final IWebContainer container, WebView wv, JSONObject params, Callback callback) {
        JsLogger.json(params);
        // Same fixed failure as killApplePay.
        callback.applyFail("不支持");
    }

    @JsNativeMethod
    public static void setLocalNotification(final IWebContainer container, final WebView wv, JSONObject params, final Callback callback) {
        JsLogger.json(params);
        // notifyId arrives as a string and is parsed, with "111111" as the default.
        // cancelLocalNotification uses the same default, so calls that omit the id set and cancel
        // the same notification.
        final int notifyId = Integer.parseInt(params.optString("notifyId", "111111"));
        final String notifyText = params.optString("notifyText");
        // Seconds are turned into milliseconds: a notifyTime of 5 becomes 5000, and a missing
        // value gives 0.
        final int notifyTime = params.optInt("notifyTime", 0) * 1000;
        // The runnable is posted to the WebView after that delay, so the callback succeeds only
        // when it fires, e.g. 5 seconds later for notifyTime 5. The same millisecond value is also
        // handed to showNotification.
        wv.postDelayed(new Runnable() {
            @Override
            public void run() {
                NotificationUtil.showNotification(wv.getContext(), notifyId, notifyText, notifyTime);
                callback.applySuccess();
            }
        }, notifyTime/*ms*/);
    }

    @JsNativeMethod
    public static void cancelLocalNotification(final IWebContainer container, WebView wv, JSONObject params, Callback callback) {
        JsLogger.json(params);
        // Must equal the id given to setLocalNotification for that notification to be cancelled.
        int notifyId = Integer.parseInt(params.optString("notifyId", "111111"));
        NotificationUtil.cancelNotification(wv.getContext(), notifyId);
        callback.applySuccess();
    }

    @JsNativeMethod
    public static void setCalendar(final IWebContainer container, WebView wv, JSONObject params, Callback callback) {
        JsLogger.json(params);
        String calendarId = params.optString("calendarId");
        String calendarText = params.optString("calendarText");
        // calendarTime is passed on as the raw string the page sent. The callback follows the
        // boolean returned by CalendarUtil.addCalendarEvent.
        String calendarTime = params.optString("calendarTime");

        //将事件保存到本地
        if (CalendarUtil.addCalendarEvent(wv.getContext(), calendarId, calendarText, calendarTime)) {
            callback.applySuccess();
        } else {
            callback.applyFail("添加日历失败");
        }
    }

    @JsNativeMethod
    public static void cancelCalendar(final IWebContainer container, WebView wv, JSONObject params, Callback callback) {
        JsLogger.json(params);
        String calendarId = params.optString("calendarId");
        //将事件从本地删除
        int result = CalendarUtil.removeCalendarEvent(wv.getContext(), calendarId);
        // removeCalendarEvent returns a count. Success needs it to be above zero, so 0 reports
        // failure.
        if (result > 0) {
            callback.applySuccess();
        } else {
            callback.applyFail("删除失败");
        }
    }

    /**
     * 打开长按二维码功能
     *
     * @param container
     * @param params
     * @param callback
     */
    @JsNativeMethod
    public static void openLongPressQRCode(final IWebContainer container, WebView wv, JSONObject params, Callback callback) {
        JsLogger.json(params);
        // Turns long-click handling on for this container; cancelLongPressQRCode passes false to
        // undo it.
        container.enableLongClick(true);
        callback.applySuccess();
    }

    /**
     * 关闭长按二维码功能
     *
     * @param container
     * @param params
     * @param callback
     */
    @JsNativeMethod
    public static void cancelLongPressQRCode(final IWebContainer container, WebView wv, JSONObject params, Callback callback) {
        JsLogger.json(params);
        container.enableLongClick(false);
        callback.applySuccess();
    }

    /**
     * Returns "util", the module name for this set of handlers.
     */
    public static String getModuleName() {
        return MODULE_NAME;
    }

}
