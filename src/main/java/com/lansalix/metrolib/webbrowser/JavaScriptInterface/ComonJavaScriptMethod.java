/*
 * Exposes native Android features to pages loaded in a WebView through methods marked with
 * @JavascriptInterface. Pages can read user, app, device, city and location data as JSON strings,
 * check signatures, dial a number, route to native screens, scan QR codes, pick photos, keep
 * key-value data, open system settings and control brightness and keep-screen-on. Calls from
 * JavaScript arrive off the main thread, so every method that touches a view, window or dialog
 * hops to it through runOnUiThread or the main-looper Handler. Several methods only record a page
 * callback name or tag in a field, which the getters expose; others report outward through
 * EventBus events or shared preference files. setCurrentId should be called before nativeScan or
 * nativeCallWebView, because both forward mCurrentId.
 */
package com.lansalix.metrolib.webbrowser.JavaScriptInterface;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;

import com.amap.api.location.AMapLocation;
import com.torderix.keymodule.KeyManager;
import com.torderix.maplocation.gaode.MetroLoaction;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.network.utils.HttpRespUtil;
import com.torderix.metro.qrcode.activity.QrScanActivity;
import com.torderix.metro.sharedata.CityManager;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.event.CommBizEvent;
import com.torderix.metro.sharedata.sp.SharePreference;
import com.torderix.metro.tools.BrightnessTools;
import com.torderix.metro.tools.CommonUtil;
import com.torderix.metro.tools.NetUtil;
import com.torderix.metro.tools.SPUtil;
import com.torderix.metro.tools.StringUtil;
import com.torderix.metro.tools.ToastUtil;
import com.torderix.metro.uikit.dialog.BwtActionSheetDialog;
import com.torderix.modulemanager.BwtAutoModuleRegister;
import com.torderix.photoalbum.TorderixAlbum;
import com.torderix.router.Router;
import com.torderix.router.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lansalix.metrolib.MetroLib;
import com.lansalix.metrolib.R;
import com.lansalix.metrolib.model.LocationInfoModel;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.FutureTask;

import org.greenrobot.eventbus.EventBus;

public class ComonJavaScriptMethod {

    private static final String TAG = "Webview BwtJsObj";

    /**
     * Request code nativeScan passes to startActivityForResult, so the scan result can be told
     * apart from other activity results.
     */
    public static final int REQ_CODE_QR_SCAN = 1225;


    //网页存储文件名
    private static final String WEB_SP_FILE_NAME = "metro_webview";


    private Activity mActivity;
    private WebView mWebView;


    /**
     * Id of the hosting page, set through setCurrentId; it stays 0 until set, and is forwarded as
     * a string to the scan screen and inside H5ObjCallbackEvent.
     */
    private long mCurrentId;


    /**
     * Page callback names; each is overwritten by the latest call that sets it and is never
     * cleared in this class.
     */
    private String mQrScanCallBackName;
    private String mCameraCallBackName;
    private String mShareCallBackName;
    private String mRouterCallBack;
    private String mJsObjTag;//js静态注册接口

    private String mRightButtonCallBackName;
    private String mRightButtonCallBackParams;


    private String mNativeCallBack;

    /**
     * SP_SITE_DETAILS names a preference file and SP_SITE_DETAILS_RESULT a key inside it;
     * nativeMapNavigation writes the HP_ keys into the same file.
     */
    private String SP_SITE_DETAILS_RESULT ="sp_sitedetails_result";                                     //  公共交通站点详情-返回值
    private String SP_SITE_DETAILS ="sp_site_details";                                                  // 公共交通站点详情
    private static final String HP_CURRENT_LAT = "hp_current_lat";                                      //首页定位位置-纬度
    private static final String HP_CURRENT_LON = "hp_current_lon";                                      //首页定位位置-经度
    private static final String HP_CURRENT_ADDRESS = "hp_current_address";                              //首页定位位置-地址
    public String getJsObjTag(){
        return mJsObjTag;
    }

    public String getCameraCallBackName() {
        return mCameraCallBackName;
    }

    public String getShareCallBackName() {
        return mShareCallBackName;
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


    /**
     * Bound to the main looper because dialogs must be shown on the UI thread, while bridge calls
     * arrive on a background thread.
     */
    private Handler uiHandler;

    public void setCurrentId(long mCurrentId) {
        this.mCurrentId = mCurrentId;
    }



    /**
     * The activity serves as context for every launch, preference access and window change; the
     * web view is used only to read the page address.
     */
    public ComonJavaScriptMethod(Activity mActivity, WebView mWebView) {
        this.mActivity = mActivity;
        this.mWebView = mWebView;
        uiHandler = new Handler(Looper.getMainLooper());

    }

    /**
     * 返回用户信息
     *
     * @return
     */
    @JavascriptInterface
    public String getUserInfo() {
        // Returns JSON with phone, token, realName and userId, each null replaced by "", or ""
        // when logged out or the page is outside the white list; returns null if any step throws.
        try {
            Map<String, Object> userInfoMap = new HashMap<>();
            // Only the app's own pages (hosts in the route table's white list) get the user; the page's address is read on the UI thread
            FutureTask<String> pageUrl = new FutureTask<>(mWebView::getUrl);
            // get() blocks this bridge thread until the UI thread has run the task, so the task
            // must be posted before the first get().
            mActivity.runOnUiThread(pageUrl);
            // isLogin is checked first, so a logged-out call returns "" without waiting for the UI
            // thread at all.
            if (!UserManager.getInstance(mActivity).isLogin() || pageUrl.get() == null || !Utils.isInWhiteList(mActivity, Uri.parse(pageUrl.get()))) {
                return "";
            }
            userInfoMap.put("phone", UserManager.getInstance(mActivity).getUserInfo().getMobile() == null ? "" : UserManager.getInstance(mActivity).getUserInfo().getMobile());
            userInfoMap.put("token", UserManager.getInstance(mActivity).getToken() == null ? "" : UserManager.getInstance(mActivity).getToken());
            userInfoMap.put("realName", UserManager.getInstance(mActivity).getUserInfo().getUserName() == null ? "" : UserManager.getInstance(mActivity).getUserInfo().getUserName());
            userInfoMap.put("userId", UserManager.getInstance(mActivity).getUserInfo().getUserId() == null ? "" : UserManager.getInstance(mActivity).getUserInfo().getUserId());
            // Only the key names are logged, never the values.
            Log.e("STIG_MetroLib", "getUserInfo::" + userInfoMap.keySet());
            return new Gson().toJson(userInfoMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 返回app基本信息
     *
     * @return
     */
    @JavascriptInterface
    public String getAppInfo() {
        // Values come from the library version, package name, app name resource, module config
        // entry "appId" and the public key held by KeyManager.
        Map<String, Object> infoMap = new HashMap<>();
        infoMap.put("appVersion", MetroLib.getVersionName());
        infoMap.put("bundleId", mActivity.getPackageName());
        infoMap.put("appName", mActivity.getString(R.string.app_name));
        infoMap.put("appid", BwtAutoModuleRegister.getInstance().getConfig().get("appId"));
        infoMap.put("publicKey", KeyManager.getPublicKey(mActivity));
        return new Gson().toJson(infoMap);
    }

    /**
     * 返回用户设备信息
     *
     * @return
     */
    @JavascriptInterface
    public String getDeviceInfo() {

        Map<String, Object> deviceInfo = new HashMap<>();
        deviceInfo.put("networkType", NetUtil.getNetType(mActivity));
        deviceInfo.put("deviceId", SharePreference.getInstance().getDeviceToken());
        return new Gson().toJson(deviceInfo);
    }

    /**
     * 当前城市
     *
     * @return
     */
    @JavascriptInterface
    public String getCityInfo() {
        Map<String, Object> cityInfo = new HashMap<>();
        cityInfo.put("cityId", "" + CityManager.getCurrCityId());
        cityInfo.put("cityName", CityManager.getCurrCityName());
        return new Gson().toJson(cityInfo);
    }

    /**
     * 验证responseText验签的结果
     *
     * @param json 后台请求的json
     * @return
     */
    @JavascriptInterface
    public boolean nativeVerifySign(String json) {

        Logger.d(TAG, "nativeVerifySign-->json " + json);

        // Expects a JSON object with string fields "signature" and "response"; the response text
        // is checked against the signature with the app public key, and the boolean goes straight
        // back to the page.
        JsonObject jsonObject = new JsonParser().parse(json).getAsJsonObject();
        String signer = jsonObject.get("signature").getAsString();
        String responseText = jsonObject.get("response").getAsString();
        boolean isRight = HttpRespUtil.checkResponse(signer, responseText, KeyManager.getPublicKey(mActivity));

        return isRight;
    }

    /**
     * 调用手机拨打电话的方法
     *
     * @param phoneNume 电话号码
     */
    @JavascriptInterface
    public void nativeCallPhone(String phoneNume) {

        Logger.d(TAG, "nativeCallPhone-->phoneNume " + phoneNume);
        // ACTION_DIAL only opens the dialer with the number filled in, for example "tel:10086",
        // and places no call itself.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phoneNume));
        mActivity.startActivity(intent);
    }

    /**
     * 主要用于 web 调用原生 解除银行卡绑定
     *
     *
     */
    @JavascriptInterface
    public void contractUnsign() {

        // No unbinding happens here; the event with name "unBindCard" and an empty payload is left
        // to its subscribers.
        EventBus.getDefault().post(new CommBizEvent("unBindCard",""));

    }


    /**
     * 打开原生页面
     *
     * @param target 路由名称或网页地址
     * @param params 参数
     */
    @JavascriptInterface
    public void toNativeRouter(String target, String params,String mRouterCallBack) {

        Logger.d(TAG, "3toNativeRouter-->json " + target +" " +params);

        if (StringUtil.isEmpty(target)) {
            return;
        }
        // Only a non-empty callback replaces the stored one, so a later call without a callback
        // keeps the earlier name.
        if (!TextUtils.isEmpty(mRouterCallBack)) {
            this.mRouterCallBack = mRouterCallBack;
        }

        // Any target beginning with "http", so "https" too, opens in the in-app web view route
        // with the address passed as "url"; params are dropped in this case.
        if (target.startsWith("http")) {
            Router.getInstance()
                    .buildWithUrl("msx://m.torderix.com/webview/ui")
                    .withString("url", target)
                    .navigation(mActivity);
            return;
        }

        // Otherwise the target is treated as a route name and params is passed through unparsed
        // under "params".
        Router.getInstance()
                .buildWithName(target)
                .withString("params", params)
                .navigation(mActivity);

    }


    /**
     * 打开二维码扫描界面
     *
     * @param qrScanCallBackName
     * @param scanRule           扫描规则
     */
    @JavascriptInterface
    public void nativeScan(String qrScanCallBackName, String scanRule) {


        if (StringUtil.isEmpty(qrScanCallBackName)) {
            return;
        }
        // The callback name is stored before the launch, so it is already recorded when a scan
        // result comes back.
        mQrScanCallBackName = qrScanCallBackName;
        Intent intent = new Intent(mActivity, QrScanActivity.class);
        intent.putExtra("scan_show_title", true);
        intent.putExtra("scan_title","扫一扫");
        // scanRule must be a decimal integer string; null or "abc" makes parseInt throw after the
        // callback name has already been stored.
        intent.putExtra("scan_use_rule", Integer.parseInt(scanRule));
        intent.putExtra("scan_from_activity_id", "" + mCurrentId);
        mActivity.startActivityForResult(intent, REQ_CODE_QR_SCAN);


    }

    @JavascriptInterface
    public void nativeSelectPic(String cameraType, String mCameraCallBackName) {
        Logger.d(TAG, "nativeSelcetPic-->cameraType " + cameraType +" callback: "+mCameraCallBackName);
        // Both arguments are required; an empty one returns before any state changes.
        if (StringUtil.isEmpty(cameraType)){
            return;
        }
        if (StringUtil.isEmpty(mCameraCallBackName)){
            return;
        }
        // Recognised types are "camera", "album" and "actionSheet"; any other value still stores
        // the callback but opens nothing.
        this.mCameraCallBackName = mCameraCallBackName;

        // camera 拍照 album 相册 actionSheet 选择
        if ("camera".equals(cameraType)) {
            TorderixAlbum.toTakePhotoPage(mActivity);
        }
        if ("album".equals(cameraType)) {
            TorderixAlbum.toSingleSelectPage(mActivity);
        }
        if ("actionSheet".equals(cameraType)) {
            // Only the dialog is posted to the main thread; the direct camera and album launches
            // above run on the calling thread.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
            new BwtActionSheetDialog.Builder(mActivity)
                    .setTitle("")
                    .setOptions(new String[]{"拍照", "相册"}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Option index 0 is the photo entry and index 1 the album entry,
                            // matching the order of the options array.
                            switch (which) {
                                case 0:
                                    TorderixAlbum.toTakePhotoPage(mActivity);
                                    break;
                                case 1:
                                    TorderixAlbum.toSingleSelectPage(mActivity);
                                    break;
                            }
                        }
                    })
                    .create().show();
                }
            });
        }
    }

    /**
     * 通过key-value的方式设置自定义的值
     *
     * @param json
     */
    @JavascriptInterface
    public void nativeSetStorage(String json) {

        Logger.d(TAG, "nativeSetStorage-->json " + json);

        // Expects {"key": ..., "value": ...} with both as strings; the value is stored as a string
        // in the web view's own preference file.
        JsonObject jsonObject = new JsonParser().parse(json).getAsJsonObject();
        if (jsonObject == null){
            return;
        }
        String key = jsonObject.get("key").getAsString();
        String value = jsonObject.get("value").getAsString();
        SPUtil.put(mActivity, WEB_SP_FILE_NAME, key, value);

    }

    /**
     * 通过key-value的方式设置自定义的值
     *
     * @param key
     * @param value
     */
    @JavascriptInterface
    public void nativeSetStorage(String key, String value) {

        Logger.d(TAG, "nativeSetStorage-->key value " + key +" " + value);
        // Writes the same entry as the JSON form, taking the key and value directly.
        SPUtil.put(mActivity, WEB_SP_FILE_NAME, key, value);

    }

    /**
     * 获取自定义的值
     *
     * @param key
     * @return
     */
    @JavascriptInterface
    public String nativeGetStorage(String key) {
        String value = SPUtil.getString(mActivity, WEB_SP_FILE_NAME, key);
        Logger.d(TAG, "nativeGetStorage-->key value " + key +" " + value);
        return value;
    }




    /**
     * 点击跳转到第三方
     *
     * @param url
     */
    @JavascriptInterface
    public void openUrlInThirdParty(String url) {

        Logger.d(TAG, "openUrlInThirdParty-->url " + url);

        // Null or empty addresses are ignored; others are handed to CommonUtil to open outside the
        // app.
        if (!TextUtils.isEmpty(url)) {
            CommonUtil.launchBrowser(mActivity, url);
        }
    }

    @JavascriptInterface
    public void openSysPage(String json) {

        Logger.d(TAG, "openSysPage-->json " + json);
        JsonObject jsonObject = new JsonParser().parse(json).getAsJsonObject();
        if (jsonObject == null){
            return;
        }
        // "wifi" goes to openWifiSetting, "setting" opens the general settings screen, and
        // "health" or any other code does nothing.
        String pageCode = jsonObject.get("pageCode").getAsString();

        if (TextUtils.isEmpty(pageCode)) {
            return;
        }

        switch (pageCode) {
            case "wifi":
                openWifiSetting(mActivity);
                break;
            case "setting":
                Intent mIntent = new Intent(Settings.ACTION_SETTINGS);
                mActivity.startActivity(mIntent);
                break;
            case "health":
                break;

        }
    }


    /**
     * 注册h5 可以被调用的接口
     */
    @JavascriptInterface
    public void webViewSignUp(String jsObjTag) {
        Logger.d(TAG, "webViewSignUp-->tag " + jsObjTag);
        // Records the object tag the page registers for native-to-page calls; getJsObjTag returns
        // the latest one.
        mJsObjTag = jsObjTag;
    }


    @JavascriptInterface
    public void nativeCallWebView(String json) {

        Logger.d(TAG, "nativeCallWebView-->json "+json);
        JsonObject jsonObject = new JsonParser().parse(json).getAsJsonObject();
        if (jsonObject == null){
          return;
        }
        // "tag", "functionName" and "params" must all be present as strings; they are packed with
        // mCurrentId so subscribers can tell which page sent the request.
        String tag = jsonObject.get("tag").getAsString();
        String functionName = jsonObject.get("functionName").getAsString();
        String params = jsonObject.get("params").getAsString();


        H5ObjCallbackEvent event = new H5ObjCallbackEvent(tag,functionName,params,mCurrentId);
        EventBus.getDefault().post(event);

    }


    /**
     * 关闭回调页面
     */
    @JavascriptInterface
    public void closeWebView() {
        // Finishes the whole host activity, not just the loaded page.
        mActivity.finish();
    }

    @JavascriptInterface
    public void openWifiSetting(final Activity activity) {
        // API 14 以上跳转 wifi 设置
        if (Build.VERSION.SDK_INT > 14) {
            try {
                activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            } catch (Exception e) {//部分手机无法响应WIFISETTING
                // When no activity handles the Wi-Fi action, the user is told to connect manually
                // and the general settings screen opens instead.
                ToastUtil.showMessage(activity, "请打开wifi设置连接指定wifi");
                activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
            }

        } else {
            // Older levels open the settings app's wireless screen by explicit component, with
            // request code 0.
            Intent intent = new Intent("/");
            ComponentName cm = new ComponentName("com.android.settings",
                    "com.android.settings.WirelessSettings");
            intent.setComponent(cm);
            intent.setAction("android.intent.action.VIEW");
            activity.startActivityForResult(intent, 0);
        }
    }


    @JavascriptInterface
    public void setNativeCallBack(String nativeCallBack) {
        Logger.d(TAG, "setNativeCallBack--> " + nativeCallBack);
        // Replaced unconditionally, so null or empty clears it, unlike the router callback.
        this.mNativeCallBack = nativeCallBack;
    }

    @JavascriptInterface
    public String getMetroDetailInfo() {
        String MetroDetailInfo = null;
        try{
            // Reads SP_SITE_DETAILS_RESULT from the site-details file; the result is null if the
            // read throws.
            MetroDetailInfo = SPUtil.getString(mActivity,SP_SITE_DETAILS,SP_SITE_DETAILS_RESULT);
            Log.i("SiteDetailsInfo", "js 调用该方法，MetroDetailInfo ="+MetroDetailInfo);
            android.util.Log.i("MetroDetailInfo","MetroDetailInfo="+MetroDetailInfo);
        }catch (Exception e){
            e.printStackTrace();
        }

        return MetroDetailInfo;
    }

    /**
     * 站点详情 跳转到首页地图里面
     */
    @JavascriptInterface
    public void nativeMapNavigation(String lat,String lon,String address) {

        // All three values are written before the event is posted, so a subscriber reading the
        // file when the event arrives finds the new location.
        SPUtil.put(mActivity,SP_SITE_DETAILS,HP_CURRENT_LAT,lat);
        SPUtil.put(mActivity,SP_SITE_DETAILS,HP_CURRENT_LON,lon);
        SPUtil.put(mActivity,SP_SITE_DETAILS,HP_CURRENT_ADDRESS,address);
        EventBus.getDefault().post(new CommBizEvent("BWTSITEACTITVITY",""));

    }

    /**
     * 改变系统亮度
     *
     * @param brightness
     */
    @JavascriptInterface
    public void setScreenBrightness(String brightness) {

        if (!TextUtils.isEmpty(brightness)) {
            //0-1值转成 0-255
            final int value = (int) (Float.parseFloat(brightness) * 255);
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BrightnessTools.adjustScreenBrightness(mActivity, value);
                }
            });

        }

    }

    /**
     * 获取屏幕亮度
     *
     * @return
     */
    @JavascriptInterface
    public String getScreenBrightness() {
        // The current brightness is returned as a string so the page receives text.
        return BrightnessTools.getScreenBrightness(mActivity) + "";
    }

    /**
     * 设置屏幕常亮
     *
     * @param isAlwaysLight
     */
    @JavascriptInterface
    public void setScreenAlwaysLight(String isAlwaysLight) {
        if (!TextUtils.isEmpty(isAlwaysLight)) {
            // "1" adds keep-screen-on, any other integer clears it, and a non-integer throws; the
            // window flag changes run on the UI thread.
            if (Integer.parseInt(isAlwaysLight) == 1) {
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
    }

    /**
     * h5日志打印到app内
     *
     * @param logLevel
     * @param message
     */
    @JavascriptInterface
    public void writeLogToNative(String logLevel, String message) {
        // Level and message are forwarded as given, with no checks.
        Logger.h(logLevel, message);
    }

    /**
     * SM2 签名，暂未实现，返回空字符串。
     *
     * @param data   原数据
     * @return 空字符串
     */
    @JavascriptInterface
    public String bwtSm2Sign(String data, String userId, String key, String extra) {
        Logger.d("sdk", "-->" + data);
        return "";
    }

    /**
     * SM2 验签，暂未实现，只记录日志。
     *
     * @param data   原数据
     */
    @JavascriptInterface
    public void bwtSm2Verify(String data, String userId, String key, String extra) {
        Logger.d("sdk", "-->" + data);
    }

    /**
     * 将登录信息等发给原生，目前只记录日志
     *
     * @param token
     */
    @JavascriptInterface
    public void bwtLoginNotice(String token) {
        Logger.d("H5LoginNotice", "-->" + token);
    }


    /**
     * 返回定位信息
     *
     * @return model
     */
    @JavascriptInterface
    public String getLocationInfo() {
        // Reads the last location cached by the location singleton and requests no fresh fix; ""
        // comes back when there is none or serialization throws.
        AMapLocation aMapLocation = MetroLoaction.getInstance(mActivity).mapLocation;
        if (aMapLocation != null) {
            Gson gson = new Gson();
            try {
                return gson.toJson(new LocationInfoModel(
                        aMapLocation.getLatitude(), aMapLocation.getLongitude(),
                        aMapLocation.getCity(),
                        aMapLocation.getProvince(), aMapLocation.getAddress(),
                        aMapLocation.getDistrict(), aMapLocation.getPoiName(), aMapLocation.getAoiName()));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return "";
    }

    /**
     * Lifecycle hooks with no work; this class holds nothing to release or pause.
     */
    public void onDestroy() {
    }

    public void onPause() {

    }

    public void onResume() {

    }

    @JavascriptInterface
    public void goToLogin() {
        // The login route opens first, then this page finishes, so it is not left in the back
        // stack under the login screen.
        Router.getInstance()
                .buildWithUrl("msx://m.torderix.com/login/code")
                .navigation(mActivity);
        mActivity.finish();
    }
}
