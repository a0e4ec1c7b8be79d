/*
 * Bridges a WebView's JavaScript to native features: user, app, device and city data, routing,
 * scanning, photo picking, sharing, storage, screen control, reminders and payment requests. H5
 * code calls the @JavascriptInterface methods, and each one does one of three things: returns a
 * JSON string or value directly, starts an activity, or posts an EventBus event for the hosting
 * screen to handle. Many calls first record the name of a JavaScript callback in a field, and the
 * getters expose it so the host can answer the page later. The host must call setCurrentId,
 * because mCurrentId is attached to several posted events and to the scan intent. Methods that
 * touch dialogs or the window hop to the UI thread with runOnUiThread, since the JavaScript bridge
 * invokes them off the main thread.
 */
package com.torderix.metro.base.webview;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;

import com.torderix.keymodule.KeyManager;
import com.torderix.metro.base.webview.common.FragmentRightButtonEvent;
import com.torderix.metro.base.webview.common.GetLocationEvent;
import com.torderix.metro.base.webview.common.H5LocationRegisterEvent;
import com.torderix.metro.base.webview.common.H5ObjCallbackEvent;
import com.torderix.metro.base.webview.common.RemindEvent;
import com.torderix.metro.base.webview.common.RightButtonEvent;
import com.torderix.metro.base.webview.common.RightMenuChangeEvent;
import com.torderix.metro.base.webview.common.ShareCallbackEvent;
import com.torderix.metro.basebiz.CommBizManager;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.network.HttpReqManager;
import com.torderix.metro.network.utils.HttpRespUtil;
import com.torderix.metro.qrcode.activity.QrScanActivity;
import com.torderix.metro.sharedata.CityManager;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.event.CityChangedEvent;
import com.torderix.metro.sharedata.event.CommBizEvent;
import com.torderix.metro.sharedata.sp.SharePreference;
import com.torderix.metro.tools.BrightnessTools;
import com.torderix.metro.tools.CommonUtil;
import com.torderix.metro.tools.NetUtil;
import com.torderix.metro.tools.SPUtil;
import com.torderix.metro.tools.StringUtil;
import com.torderix.metro.tools.ToastUtil;
import com.torderix.metro.uikit.dialog.BwtActionSheetDialog;
import com.torderix.metro.webview.R;
import com.torderix.modulemanager.BwtAutoModuleRegister;
import com.torderix.photoalbum.TorderixAlbum;
import com.torderix.router.Router;
import com.torderix.share.ShareManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lansalix.metrolib.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * H5 调用 Native 方法中间类
 */

public class BwtJsObj {

    /**
     * Request codes passed to startActivityForResult or Router navigation. A result comes back to
     * the hosting activity under the matching code: 1099 for the CASHIER route, 1226 for custom
     * "://" routes, 1199 for routes containing "autonymverify", and 1225 for the QR scanner.
     */
    public static final int REQ_CAODE_CASHIER_PAY = 1099;
    public static final int REQ_CAODE_PARKING_PAY = 1226;
    public static final int REQ_CAODE_REALNAME = 1199;
    public static final int REQ_CODE_QR_SCAN = 1225;

    /**
     * Keys under which nativeMapNavigation stores the chosen point, all in the SP_SITE_DETAILS
     * preferences file.
     */
    private static final String HP_CURRENT_LAT = "hp_current_lat";
    private static final String HP_CURRENT_LON = "hp_current_lon";
    private static final String HP_CURRENT_ADDRESS = "hp_current_address";

    private static final String TAG = "Webview BwtJsObj";

    /**
     * Preferences file that holds every key page scripts write through nativeSetStorage and read
     * through nativeGetStorage, which keeps them apart from the site-details file.
     */
    private static final String WEB_SP_FILE_NAME = "bwt_webview";

    /**
     * SP_SITE_DETAILS names the preferences file and SP_SITE_DETAILS_RESULT names the key in it
     * that getMetroDetailInfo reads; nativeMapNavigation writes to the same file under the HP_*
     * keys.
     */
    private String SP_SITE_DETAILS_RESULT = "sp_sitedetails_result";
    private String SP_SITE_DETAILS = "sp_site_details";

    /**
     * JavaScript function names supplied by the page. Each one is overwritten by the latest call
     * that sets it, so only one pending callback per kind is kept for each instance.
     */
    private String mNativeCallBack;
    private String mRouterCallBack;
    private String mCameraCallBackName;
    private String mJsObjTag;
    private String mShareCallBackName;
    private String mLocationCallBack;
    private String mLocationCallBack_PIS;
    private String mQrScanCallBackName;
    private String mRightButtonCallBackName;
    private String mRightButtonCallBackParams;
    private String mAliRealNameCallBack;
    private String mRemindCallBack;
    private String mPayCallBack;
    private String mSUNINGCallBack;

    /**
     * Host activity. It supplies the Context for preferences and managers, starts the activities
     * that are launched, and is finished by closeWebView.
     */
    private Activity mActivity;
    /**
     * Page identifier from setCurrentId. It stays 0 until that is called, and it is copied into
     * the share, menu, callback and right-button events and into the scan intent.
     */
    private long mCurrentId;

    public BwtJsObj(Activity activity) {
        mActivity = activity;
    }

    public String getJsObjTag() {
        return mJsObjTag;
    }

    public String getCameraCallBackName() {
        return mCameraCallBackName;
    }

    public String getShareCallBackName() {
        return mShareCallBackName;
    }

    public String getLocationCallBack() {
        return mLocationCallBack;
    }

    public String getmLocationCallBack_PIS() {
        return mLocationCallBack_PIS;
    }

    public String getQrScanCallBackName() {
        return mQrScanCallBackName;
    }

    public String getmRemindCallBack() {
        return mRemindCallBack;
    }

    public String getAliRealNameCallBack() {
        return mAliRealNameCallBack;
    }

    public String getSUNINGCallBack() {
        return mSUNINGCallBack;
    }

    public String getPayCallBack() {
        return mPayCallBack;
    }

    public String getRightButtonCallBackName() {
        return mRightButtonCallBackName;
    }

    public String getRightButtonCallBackParams() {
        return mRightButtonCallBackParams;
    }

    public String getNativeCallBack() {
        return mNativeCallBack;
    }

    public String getRouterCallBack() {
        return mRouterCallBack;
    }

    public void setCurrentId(long currentId) {
        mCurrentId = currentId;
    }

    public interface OnRightMenuChangeLister {
        void onRightMenuChange(List<String> list, String text);
    }

    /**
     * Returns a JSON object with phone, token, realName and userId, or null when any lookup
     * throws, for example if the user info object is null.
     */
    @JavascriptInterface
    public String getUserInfo() {
        try {
            Map bean = new HashMap();
            // Each null field is written as an empty string, so the page always sees all four keys
            // when the call succeeds.
            bean.put("phone", (UserManager.getInstance(mActivity).getUserInfo().getMobile() == null ? "" : UserManager.getInstance(mActivity).getUserInfo().getMobile()));
            bean.put("token", (UserManager.getInstance(mActivity).getToken() == null ? "" : UserManager.getInstance(mActivity).getToken()));
            bean.put("realName", (UserManager.getInstance(mActivity).getUserInfo().getUserName() == null ? "" : UserManager.getInstance(mActivity).getUserInfo().getUserName()));
            bean.put("userId", (UserManager.getInstance(mActivity).getUserInfo().getUserId() == null ? "" : UserManager.getInstance(mActivity).getUserInfo().getUserId()));
            // Logs only the key set, so the phone number and token values stay out of logcat.
            Log.e("STIG_MetroLib", "getUserInfo::" + bean.keySet());
            return new Gson().toJson(bean);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns JSON with the version, package name, app label, the "appId" entry of the module
     * register config, and the public key from KeyManager.
     */
    @JavascriptInterface
    public String getAppInfo() {
        Map bean = new HashMap();
        bean.put("appVersion", CommonUtil.getBwtVersion(mActivity));
        bean.put("bundleId", mActivity.getPackageName());
        bean.put("appName", mActivity.getString(R.string.app_name));
        bean.put("appid", BwtAutoModuleRegister.getInstance().getConfig().get("appId"));
        bean.put("publicKey", KeyManager.getPublicKey(mActivity));
        return new Gson().toJson(bean);
    }

    /**
     * Returns JSON with the current network type and the device token kept in SharePreference.
     */
    @JavascriptInterface
    public String getDeviceInfo() {
        Map bean = new HashMap();
        bean.put("networkType", NetUtil.getNetType(mActivity));
        bean.put("deviceId", SharePreference.getInstance().getDeviceToken());
        return new Gson().toJson(bean);
    }

    /**
     * 获取当前城市信息
     *
     * @return String
     */
    @JavascriptInterface
    public String getCityInfo() {
        // The id is concatenated with "" so it reaches JavaScript as a string; for example city 1
        // becomes "cityId":"1".
        Map bean = new HashMap();
        bean.put("cityId", CityManager.getCurrCityId() + "");
        bean.put("cityName", CityManager.getCurrCityName());
        return new Gson().toJson(bean);
    }

    /**
     * 验签
     *
     * @param json
     * @return
     */
    @JavascriptInterface
    public boolean nativeVerifySign(String json) {
        Logger.d(TAG, "nativeVerifySign-->json " + json);
        // Expects an object such as {"signature":"…","response":"…"}, with both fields present as
        // strings. The check uses the same public key that getAppInfo hands to the page.
        JsonObject jsonObject = new JsonParser().parse(json).getAsJsonObject();
        String signature = jsonObject.get("signature").getAsString();
        String response = jsonObject.get("response").getAsString();
        return HttpRespUtil.checkResponse(signature, response, KeyManager.getPublicKey(mActivity));
    }

    /**
     * 拨打电话
     *
     * @param phoneNume
     */
    @JavascriptInterface
    public void nativeCallPhone(String phoneNume) {
        Logger.d(TAG, "nativeCallPhone-->phoneNume " + phoneNume);
        // ACTION_DIAL only opens the dialer with the number filled in, and the user still has to
        // press call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phoneNume);
        intent.setData(data);
        mActivity.startActivity(intent);
    }

    /**
     * 解约通知
     */
    @JavascriptInterface
    public void contractUnsign() {
        LogUtils.e("stig---->银联、支付宝、微信解绑 回调");
        // Only broadcasts a CommBizEvent named "unBindCard" with an empty payload; listeners
        // decide what to refresh.
        EventBus.getDefault().post(new CommBizEvent("unBindCard", ""));
    }


    /**
     * To原生页面
     *
     * @param name
     * @param params
     */
    @JavascriptInterface
    public void toNativeRouter(String name, String params, String callBack) {
        Logger.d(TAG, "3toNativeRouter-->json " + name + " " + params);
        // An empty route name ends the call before the callback is stored, so an earlier
        // mRouterCallBack stays in place.
        if (StringUtil.isEmpty(name)) {
            return;
        }
        // An empty callback leaves the previous router callback unchanged rather than clearing it.
        if (!TextUtils.isEmpty(callBack)) {
            mRouterCallBack = callBack;
        }
        // The branches are checked in order. Anything starting with "http" (which includes
        // "https") opens in the in-app webview route; other names containing "://" are treated as
        // router URLs opened for a result; plain names are looked up by name with no result code.
        if (name.startsWith("http")) {
            Router.getInstance().buildWithUrl("msx://m.torderix.com/webview/ui").withString("url", name).navigation(mActivity);
        } else if (name.contains("://")) {
            //实名认证
            if (name.contains("autonymverify")) {
                // Realname routes use REQ_CAODE_REALNAME, and every other "://" route uses
                // REQ_CAODE_PARKING_PAY, so the host tells the two results apart by request code.
                Router.getInstance().buildWithUrl(name).withString("params", params).navigation(mActivity, REQ_CAODE_REALNAME);
            } else { //停车缴费自定义路由
                Router.getInstance().buildWithUrl(name).withString("params", params).navigation(mActivity, REQ_CAODE_PARKING_PAY);
            }
        } else {
            Router.getInstance().buildWithName(name).withString("params", params).navigation(mActivity);
        }
    }

    /**
     * 闪付传输参数
     *
     * @param name
     * @param callBack
     * @param type
     */
    @JavascriptInterface
    public void BWTNativeBiz(String name, String callBack, String type) {
        // Shares mRouterCallBack with toNativeRouter, so whichever of the two ran last owns the
        // callback name.
        if (!TextUtils.isEmpty(callBack)) {
            mRouterCallBack = callBack;
        }
        // Only "CASHIER" does anything. A null type throws from the string switch after the
        // callback has already been stored.
        switch (type) {
            //传闪付收银台密钥路由
            case "CASHIER":
                Router.getInstance().buildWithUrl(name).navigation(mActivity, REQ_CAODE_CASHIER_PAY);
                break;
            default:
                break;
        }

    }


    /**
     * 原生扫码
     *
     * @param callback
     */
    @JavascriptInterface
    public void nativeScan(String callback, String rule) {
        if (StringUtil.isEmpty(callback)) {
            return;
        }
        // The callback is stored before the scanner starts, so the result handler for
        // REQ_CODE_QR_SCAN can look it up.
        mQrScanCallBackName = callback;
        Intent intent = new Intent(mActivity, QrScanActivity.class);
        intent.putExtra("scan_show_title", true);
        intent.putExtra("scan_title", "扫一扫");
        // rule must be an integer string; a non-numeric value throws NumberFormatException and the
        // scanner is not opened.
        intent.putExtra("scan_use_rule", Integer.parseInt(rule));
        // Sends the page id as a string extra, which lets the scanner result be matched to this
        // page.
        intent.putExtra("scan_from_activity_id", mCurrentId + "");
        mActivity.startActivityForResult(intent, REQ_CODE_QR_SCAN);
    }

    /**
     * 原生相机
     *
     * @param cameraType
     * @param callBack
     */
    @JavascriptInterface
    public void nativeSelectPic(String cameraType, String callBack) {
        Logger.d(TAG, "nativeSelcetPic-->cameraType " + cameraType + " callback: " + callBack);
        // Both arguments are required. If either is empty, the call returns before
        // mCameraCallBackName changes.
        if (StringUtil.isEmpty(cameraType)) {
            return;
        }
        if (StringUtil.isEmpty(callBack)) {
            return;
        }
        mCameraCallBackName = callBack;
        // "camera" opens the camera and "album" opens single-image selection. Any other type still
        // stores the callback but opens nothing.
        if ("camera".equals(cameraType)) {
            TorderixAlbum.toTakePhotoPage(mActivity);
        }
        if ("album".equals(cameraType)) {
            TorderixAlbum.toSingleSelectPage(mActivity);
        }
        if ("actionSheet".equals(cameraType)) {
            // The action sheet is a dialog and must be built on the UI thread. Option 0 runs the
            // camera path and option 1 the album path.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
            new BwtActionSheetDialog.Builder(mActivity)
                    .setTitle("")
                    .setOptions(new String[]{"拍照", "相册"}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    TorderixAlbum.toTakePhotoPage(mActivity);
                                    break;
                                case 1:
                                    TorderixAlbum.toSingleSelectPage(mActivity);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }).create().show();
                }
            });
        }
    }

    /**
     * 缓存储存
     *
     * @param json
     */
    @JavascriptInterface
    public void nativeSetStorage(String json) {
        Logger.d(TAG, "nativeSetStorage-->json " + json);
        // Parses a {"key":…,"value":…} object. Both fields must exist and be strings, and the
        // value is saved in WEB_SP_FILE_NAME.
        JsonObject jsonObject = new JsonParser().parse(json).getAsJsonObject();
        if (jsonObject == null) {
            return;
        }
        String key = jsonObject.get("key").getAsString();
        String value = jsonObject.get("value").getAsString();
        SPUtil.put(mActivity, WEB_SP_FILE_NAME, key, value);
    }

    /**
     * Two-argument overload for pages that pass the key and value separately; it writes to the
     * same file as the JSON form.
     */
    @JavascriptInterface
    public void nativeSetStorage(String key, String value) {
        Logger.d(TAG, "nativeSetStorage-->key value " + key + " " + value);
        SPUtil.put(mActivity, WEB_SP_FILE_NAME, key, value);
    }

    @JavascriptInterface
    public String nativeGetStorage(String key) {
        // Reads only from WEB_SP_FILE_NAME, so it sees the keys written by either nativeSetStorage
        // overload.
        String value = SPUtil.getString(mActivity, WEB_SP_FILE_NAME, key);
        Logger.d(TAG, "nativeGetStorage-->key value " + key + " " + value);
        return value;
    }

    /**
     * 外接第三方应用浏览器
     *
     * @param url
     */
    @JavascriptInterface
    public void openUrlInThirdParty(String url) {
        Logger.d(TAG, "openUrlInThirdParty-->url " + url);
        // An empty or null URL is ignored; any other URL is passed to CommonUtil.launchBrowser.
        if (!TextUtils.isEmpty(url)) {
            CommonUtil.launchBrowser(mActivity, url);
        }
    }

    /**
     * 原生分享
     *
     * @param shareType
     * @param shareConfig
     * @param callback
     */
    @JavascriptInterface
    public void nativeShare(String shareType, String shareConfig, String callback) {
        Logger.d(TAG, "nativeShare-->shareType: " + shareType + " ;shareConfig: " + shareConfig + " ;callback: " + callback);
        // Stored before parsing, so the callback name changes even if shareConfig is not valid
        // JSON.
        mShareCallBackName = callback;

        JsonObject jsonObject = new JsonParser().parse(shareConfig).getAsJsonObject();
        String sharePic = "";
        // Each optional field falls back to "" when its key is absent.
        String shareContent = jsonObject.has("shareDesc") ? jsonObject.get("shareDesc").getAsString() : "";
        String shareTitle = jsonObject.has("shareTitle") ? jsonObject.get("shareTitle").getAsString() : "";
        String shareUrl = jsonObject.has("shareUrl") ? jsonObject.get("shareUrl").getAsString() : "";
        if (jsonObject.has("shareImage")) {
            sharePic = jsonObject.get("shareImage").getAsString();
        }
        if (!TextUtils.isEmpty(shareUrl)) {
            if (!shareUrl.startsWith("http://") && !shareUrl.startsWith("https://")) {
                shareUrl = "http://" + shareUrl;
            }
        }

        // Used whenever shareImage is absent or empty, so every share carries an image.
        int defShareIcon = R.mipmap.bwt_ic_share;
        if (!StringUtil.isEmpty(shareType)) {
            // The "WechatSession" and "WechatTimeLine" matches are case-sensitive, while "qq" is
            // matched after lowercasing, so "QQ" also works. Any other non-empty type shares
            // nothing.
            if ("WechatSession".equals(shareType)) {
                if (TextUtils.isEmpty(sharePic)) {
                    new ShareManager(mActivity).shareToWeiXin(shareTitle, shareContent, shareUrl, defShareIcon, mShareListener);
                } else {
                    new ShareManager(mActivity).shareToWeiXin(shareTitle, shareContent, shareUrl, sharePic, mShareListener);
                }
            }
            if ("WechatTimeLine".equals(shareType)) {
                if (TextUtils.isEmpty(sharePic)) {
                    new ShareManager(mActivity).shareToWeiXinCircle(shareTitle, shareContent, shareUrl, defShareIcon, mShareListener);
                } else {
                    new ShareManager(mActivity).shareToWeiXinCircle(shareTitle, shareContent, shareUrl, sharePic, mShareListener);
                }

            }
            if ("qq".equals(shareType.toLowerCase())) {
                if (TextUtils.isEmpty(sharePic)) {
                    new ShareManager(mActivity).shareToQQ(shareTitle, shareContent, shareUrl, defShareIcon, mShareListener);
                } else {
                    new ShareManager(mActivity).shareToQQ(shareTitle, shareContent, shareUrl, sharePic, mShareListener);
                }
            }
        } else {
            if (TextUtils.isEmpty(sharePic)) {
                new ShareManager(mActivity).showBwtShareBoard(shareTitle, shareContent, shareUrl, defShareIcon, mShareListener);
            } else {
                new ShareManager(mActivity).showBwtShareBoard(shareTitle, shareContent, shareUrl, sharePic, mShareListener);
            }
        }
    }

    /**
     * Turns every share outcome into a ShareCallbackEvent. An error whose message contains "2008"
     * gets a different failure text, and a null or empty message keeps the default one.
     */
    private ShareManager.TordeRixShareListener mShareListener = new ShareManager.TordeRixShareListener() {
        @Override
        public void onResult(String platform) {
            postShareResult(true, "分享成功");
        }

        @Override
        public void onError(String platform, Throwable throwable) {
            String msg = throwable.getMessage();
            String errmsg = "分享失败";
            if (!TextUtils.isEmpty(msg) && msg.contains("2008")) {//没安装客户端
                errmsg = "没有安装应用，分享失败";
            }
            postShareResult(false, errmsg);
        }

        @Override
        public void onCancel(String platform) {
            postShareResult(false, "分享已取消");
        }
    };

    /**
     * The event carries mCurrentId, so receivers can tell which page started the share;
     * mShareCallBackName is then read through its getter.
     */
    private void postShareResult(boolean status, String msg) {
        ShareCallbackEvent event = new ShareCallbackEvent(status, msg, mCurrentId);
        EventBus.getDefault().post(event);
    }


    /**
     * 原生API打开系统页面
     *
     * @param json
     */
    @JavascriptInterface
    public void openSysPage(String json) {
        Logger.d(TAG, "openSysPage-->json " + json);
        // Requires a pageCode string field. "wifi" goes to openWifiSetting and "setting" opens
        // system Settings; other codes do nothing.
        JsonObject jsonObject = new JsonParser().parse(json).getAsJsonObject();
        if (jsonObject == null) {
            return;
        }
        String pageCode = jsonObject.get("pageCode").getAsString();
        if (TextUtils.isEmpty(pageCode)) {
            return;
        }
        switch (pageCode) {
            case "wifi":
                openWifiSetting(mActivity);
                break;
            case "setting":
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                mActivity.startActivity(intent);
                break;
            case "health":
                break;
            default:
                break;
        }
    }

    /**
     * 打开or关闭 右下角浮动菜单
     *
     * @param json
     */
    @JavascriptInterface
    public void setWebviewMenu(String json) {
        Logger.d(TAG, "setWebviewMenu-->json " + json);
        // Requires "text", a "menu" object, and all four boolean flags inside it; a missing flag
        // fails at getAsBoolean.
        JsonObject jsonObject = new JsonParser().parse(json).getAsJsonObject();
        if (jsonObject == null) {
            return;
        }
        String text = jsonObject.get("text").getAsString();
        JsonObject jsonObject_menu = jsonObject.get("menu").getAsJsonObject();
        if (jsonObject_menu == null) {
            return;
        }
        // Entries are added in a fixed order: copyLinkBtn, shareBtn, reloadBtn, openBrowser. For
        // example, flags true, false, true, false give [copyLinkBtn, reloadBtn].
        List<String> menuList = new ArrayList<>();
        if (jsonObject_menu.get("copyLinkBtn").getAsBoolean()) {
            menuList.add("copyLinkBtn");
        }
        if (jsonObject_menu.get("shareBtn").getAsBoolean()) {
            menuList.add("shareBtn");
        }
        if (jsonObject_menu.get("reloadBtn").getAsBoolean()) {
            menuList.add("reloadBtn");
        }
        if (jsonObject_menu.get("openBrowser").getAsBoolean()) {
            menuList.add("openBrowser");
        }
        // The whole list replaces the menu through one event tagged with this page's id.
        RightMenuChangeEvent event = new RightMenuChangeEvent(menuList, text, mCurrentId);
        EventBus.getDefault().post(event);
    }

    /**
     * 添加native注入对象标记
     *
     * @param tag
     */
    @JavascriptInterface
    public void webViewSignUp(String tag) {
        Logger.d(TAG, "webViewSignUp-->tag " + tag);
        // Records the tag the page registered, exposed through getJsObjTag.
        mJsObjTag = tag;
    }

    /**
     * webView callBack
     *
     * @param json
     */
    @JavascriptInterface
    public void nativeCallWebView(String json) {
        Logger.d(TAG, "nativeCallWebView-->json " + json);
        // Requires tag, functionName and params as strings, and forwards them unchanged in an
        // H5ObjCallbackEvent tagged with mCurrentId.
        JsonObject jsonObject = new JsonParser().parse(json).getAsJsonObject();
        if (jsonObject == null) {
            return;
        }
        String tag = jsonObject.get("tag").getAsString();
        String functionName = jsonObject.get("functionName").getAsString();
        String params = jsonObject.get("params").getAsString();
        H5ObjCallbackEvent event = new H5ObjCallbackEvent(tag, functionName, params, mCurrentId);
        EventBus.getDefault().post(event);
    }

    /**
     * 关闭webView
     */
    @JavascriptInterface
    public void closeWebView() {
        // Also called at the end of changeCity, so switching city closes the page.
        mActivity.finish();
    }

    public void onPause() {

    }

    public void onResume() {

    }

    public void onDestroy() {

    }

    /****************************************
     * 公用调用部分
     ****************************************/


    //WIFI开关
    @JavascriptInterface
    public void openWifiSetting(Activity activity) {
        // On API levels above ICE_CREAM_SANDWICH, Wi-Fi settings are opened. If that launch
        // throws, a toast is shown and general Settings opens instead.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            try {
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                activity.startActivity(intent);
            } catch (Exception e) {
                ToastUtil.showMessage(activity, "请打开wifi设置连接指定wifi");
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                activity.startActivity(intent);
            }
        } else {
            Intent intent = new Intent("/");
            ComponentName cm = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
            intent.setComponent(cm);
            intent.setAction(Intent.ACTION_VIEW);
            activity.startActivityForResult(intent, 0);
        }
    }

    /**
     * 右上角navigationBar按钮提供点击
     *
     * @param text
     * @param id
     * @param param
     */
    @JavascriptInterface
    public void setHeaderBtn(String text, String id, String param) {
        // The callback name and params are stored before the event is posted, so the handler can
        // read them through their getters right away.
        mRightButtonCallBackName = id;
        mRightButtonCallBackParams = param;
        // A standalone BwtWebviewActivity receives RightButtonEvent, and any other host receives
        // FragmentRightButtonEvent.
        if (mActivity instanceof BwtWebviewActivity) {
            RightButtonEvent event = new RightButtonEvent(text, mCurrentId);
            EventBus.getDefault().post(event);
        } else {
            FragmentRightButtonEvent event = new FragmentRightButtonEvent(text, mCurrentId);
            EventBus.getDefault().post(event);
        }
    }

    /**
     * 提供原生回调H5 webview方法名绑定
     *
     * @param nativeCallBack
     */
    @JavascriptInterface
    public void setNativeCallBack(String nativeCallBack) {
        Logger.d(TAG, "setNativeCallBack--> " + nativeCallBack);
        // Overwrites any earlier name. getNativeCallBack returns whatever was set last.
        mNativeCallBack = nativeCallBack;
    }

    /**
     * 动态设置webview title
     *
     * @param title
     */
    @JavascriptInterface
    public void setWebviewTitle(String title) {
        // Empty titles are dropped, so the current title stays.
        if (TextUtils.isEmpty(title)) {
            return;
        }
        EventBus.getDefault().post(new CommBizEvent("BWTWebViewTitleChange", title));
    }

    /**
     * getMetroDetailInfo 给js 提供站点经纬度信息
     *
     * @return MetroDetailInfo
     */
    @JavascriptInterface
    public String getMetroDetailInfo() {
        String MetroDetailInfo = null;
        try {
            // Reads key SP_SITE_DETAILS_RESULT from the SP_SITE_DETAILS file. The result is null
            // if reading throws.
            MetroDetailInfo = SPUtil.getString(mActivity, SP_SITE_DETAILS, SP_SITE_DETAILS_RESULT);
            Log.i("SiteDetailsInfo", "js 调用该方法，MetroDetailInfo =" + MetroDetailInfo);
            Log.i("MetroDetailInfo", "MetroDetailInfo=" + MetroDetailInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return MetroDetailInfo;
    }

    /**
     * H5站点搜索页面，导航
     */
    @JavascriptInterface
    public void nativeMapNavigation(String lat, String lon, String currentAddress) {
        // Saves the coordinates and address before posting the event, so the handler can read them
        // from SP_SITE_DETAILS.
        SPUtil.put(mActivity, SP_SITE_DETAILS, HP_CURRENT_LAT, lat);
        SPUtil.put(mActivity, SP_SITE_DETAILS, HP_CURRENT_LON, lon);
        SPUtil.put(mActivity, SP_SITE_DETAILS, HP_CURRENT_ADDRESS, currentAddress);
        // The event carries an empty payload and only signals that new values are stored.
        EventBus.getDefault().post(new CommBizEvent("BWTSITEACTITVITY", ""));
    }

    /**
     * 屏幕亮度调整
     *
     * @param brightness,值为0.00~1.00
     */
    @JavascriptInterface
    public void setScreenBrightness(String brightness) {
        if (TextUtils.isEmpty(brightness)) {
            return;
        }
        // Scales 0.00–1.00 to 0–255 and truncates; for example "0.5" gives 127 and "1" gives 255.
        // A non-numeric value throws before any UI work.
        final int screenBrightness = (int) (Float.parseFloat(brightness) * 255);
        // Brightness is applied to the activity window, so it runs on the UI thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BrightnessTools.adjustScreenBrightness(mActivity, screenBrightness);
            }
        });
    }

    /**
     * 获取屏幕亮度
     *
     * @return
     */
    @JavascriptInterface
    public String getScreenBrightness() {
        // Returned as a string, for example "127".
        return BrightnessTools.getScreenBrightness(mActivity) + "";
    }

    /**
     * 设置屏幕常亮
     *
     * @param isLight
     */
    @JavascriptInterface
    public void setScreenAlwaysLight(String isLight) {
        if (TextUtils.isEmpty(isLight)) {
            return;
        }
        // Only "1" adds FLAG_KEEP_SCREEN_ON; any other integer clears it, and a non-integer throws
        // NumberFormatException.
        if (Integer.parseInt(isLight) == 1) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            });
        } else {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            });
        }

    }

    /****************************************
     * PIS增加的 js 解析
     ****************************************/


    /**
     * 增加native日志功能
     *
     * @param tag    TAG
     * @param string
     */
    @JavascriptInterface
    public void writeLogToNative(String tag, String string) {
        // Passes the page's tag and text straight to Logger.h.
        Logger.h(tag, string);
    }

    /**
     * sm2加密，仅记录日志并返回空字符串
     *
     * @param data         H5需要加密的数据
     * @param sm2PublickKey 加密的公钥
     * @param callBackName 回调名
     */
    @JavascriptInterface
    public String bwtSm2Sign(String data, String sm2PublickKey, String callBackName, String extra) {
        Logger.d("sdk", "-->" + data);
        return "";
    }

    /**
     * sm2验签，仅记录日志
     *
     * @param sign         验签的数据
     * @param sm2PublickKey 验签的公钥
     * @param data         数据
     */
    @JavascriptInterface
    public void bwtSm2Verify(String sign, String sm2PublickKey, String data, String extra) {
        Logger.d("sdk", "-->" + sign);
    }

    /**
     * 登录通知
     *
     * @param notice
     */
    @JavascriptInterface
    public void bwtLoginNotice(String notice) {
        Logger.d("H5LoginNotice", "-->" + notice);
    }

    /**
     * 切换城市
     *
     * @param cityID       cityId
     * @param cityName     cityName
     * @param callBackName callBackName
     */
    @JavascriptInterface
    public void changeCity(String cityID, String cityName, final String callBackName) {
        // An empty cityID keeps the current id, and the page then closes without changing
        // anything.
        int oldCityId = CityManager.getCurrCityId();
        int newCityId = 0;
        if (StringUtil.isEmpty(cityID)) {
            newCityId = oldCityId;
        } else {
            newCityId = Integer.parseInt(cityID);
        }
        // For example, current city 1 and cityID "1" only close the page, while cityID "2"
        // switches the city first.
        if (oldCityId == newCityId) {
            closeWebView();
            return;
        }
        // The order matters: CityManager and the HTTP layer switch to the new id before
        // CityChangedEvent is posted, so listeners already see the new city.
        CityManager.setCurrentCity(newCityId, cityName);
        HttpReqManager.getInstance().setCityId(newCityId + "");
        // A null or empty callback name is sent as "".
        EventBus.getDefault().post(new CityChangedEvent(newCityId, cityName, StringUtil.isEmpty(callBackName) ? "" : callBackName));
        closeWebView();
    }


    /**
     * 定位当前城市信息
     *
     * @param jsCallbackName
     */
    @JavascriptInterface
    public void positionCity(String jsCallbackName) {
        // Stores the callback, then asks listeners to register for a location through
        // H5LocationRegisterEvent(true).
        mLocationCallBack = jsCallbackName;
        H5LocationRegisterEvent event = new H5LocationRegisterEvent(true);
        EventBus.getDefault().post(event);
    }

    /**
     * 获取当前用户位置
     *
     * @param prisDataCallBack
     */
    @JavascriptInterface
    public void getLocation(String prisDataCallBack) {
        // Kept separate from mLocationCallBack, so positionCity and getLocation can wait at the
        // same time without overwriting each other.
        mLocationCallBack_PIS = prisDataCallBack;
        GetLocationEvent event = new GetLocationEvent();
        EventBus.getDefault().post(event);
    }

    /**
     * 设置提醒
     *
     * @param remindTime     String 提醒时间
     * @param remindCallBack String 回调名
     * @param remindTitle    String 提醒标题
     * @param turnInTime
     */
    @JavascriptInterface
    public void setNativeRemind(String remindTime, String remindCallBack, String remindTitle, String turnInTime) {
        // Action 0 sets a reminder using turnInTime, title and time; removeNativeRemind shares
        // mRemindCallBack.
        mRemindCallBack = remindCallBack;
        // 0: 设置提醒
        RemindEvent event = new RemindEvent(0, turnInTime, remindTitle, remindTime);
        EventBus.getDefault().post(event);
    }

    /**
     * 移除提醒
     *
     * @param remindID       String
     * @param remindCallBack String
     */
    @JavascriptInterface
    public void removeNativeRemind(String remindID, String remindCallBack) {
        // Action 1 removes a reminder. The ID goes in the slot that setNativeRemind fills with
        // remindTime, and the other two fields are empty.
        mRemindCallBack = remindCallBack;
        // 1: 移除提醒
        RemindEvent event = new RemindEvent(1, "", "", remindID);
        EventBus.getDefault().post(event);
    }

    /**
     * 支付宝实名认证
     *
     * @param json
     * @param callbackName
     */
    @JavascriptInterface
    public void toAliRealName(String json, String callbackName) {
        // Both arguments are required. The JSON is forwarded unchanged as an "AliRealName"
        // CommBizEvent.
        if (TextUtils.isEmpty(json) || TextUtils.isEmpty(callbackName)) {
            return;
        }
        mAliRealNameCallBack = callbackName;
        CommBizEvent event = new CommBizEvent("AliRealName", json);
        EventBus.getDefault().post(event);
    }

    /**
     * 本地统一后处签名/下单
     *
     * @param callArgs
     * @param type     String 输入下单类型 WX_PAY_SIGN（微信），ALI_PAY_SIGN（支付宝），SUNING_PAY_SIGN（苏宁支付）
     * @param callBack String          下单结束后回调数据
     */
    @JavascriptInterface
    public void toNativeApp(String callArgs, String type, String callBack) {
        // Empty callArgs ends the call before mPayCallBack changes.
        if (TextUtils.isEmpty(callArgs)) {
            return;
        }
        // Stored even for an unknown type, which then posts nothing; a null type throws from the
        // switch.
        mPayCallBack = callBack;
        // Each supported type posts a CommBizEvent whose name equals the type, with callArgs as
        // its payload.
        switch (type) {
            case "SUNING_PAY_SIGN":
                CommBizEvent event = new CommBizEvent("SUNING_PAY_SIGN", callArgs);
                EventBus.getDefault().post(event);
                break;
            case "ALI_PAY_SIGN":
                CommBizEvent ali = new CommBizEvent("ALI_PAY_SIGN", callArgs);
                EventBus.getDefault().post(ali);
                break;
            case "WX_PAY_SIGN":
                CommBizEvent wx = new CommBizEvent("WX_PAY_SIGN", callArgs);
                EventBus.getDefault().post(wx);
                break;
            default:
                break;
        }
    }

    /**
     * 微信还款
     *
     * @param callArgs
     * @param callBack
     */
    @JavascriptInterface
    public void wechatRepayment(String callArgs, String callBack) {
        // Posts the same WX_PAY_SIGN event as toNativeApp and overwrites the same mPayCallBack, so
        // one handler serves both.
        if (TextUtils.isEmpty(callArgs)) {
            return;
        }
        mPayCallBack = callBack;
        CommBizEvent wx = new CommBizEvent("WX_PAY_SIGN", callArgs);
        EventBus.getDefault().post(wx);
    }

    /**
     * 通用用户关键信息变更通知
     *
     * @param string
     * @param json
     */
    @JavascriptInterface
    public void noticeToNative(String string, String json) {
        // Only "REALNAME" does anything: it refreshes the user info asynchronously. The json
        // argument is ignored, and a null string throws from the switch.
        switch (string) {
            case "REALNAME":
                CommBizManager.getInstance().refreshUserInfoAsync(mActivity);
                break;
        }

    }


}
