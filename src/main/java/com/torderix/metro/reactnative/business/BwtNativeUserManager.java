/*
 * Bridges user session state between JavaScript and native code under the module name
 * NativeUserManager. Login state lives in the shared UserManager singleton, while HttpReqManager
 * holds the token and user id sent with requests; logout, saveUser and clearUser each update both
 * so they stay in step. saveUser posts a UserInfoRefreshEvent on the default EventBus, which
 * BwtRNActivity turns into a user-refresh event for JavaScript, and logout posts a LogoutEvent.
 * The remaining methods gather login parameters, device details and fingerprint results and return
 * them through callbacks.
 */
package com.torderix.metro.reactnative.business;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.torderix.metro.basebiz.DataHelper;
import com.torderix.metro.basebiz.api.Util;
import com.torderix.metro.network.HttpReqManager;
import com.torderix.metro.reactnative.CommRNManager;
import com.torderix.metro.reactnative.R;
import com.torderix.metro.reactnative.util.UserInfoTransformer;
import com.torderix.metro.sharedata.CityManager;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.event.LogoutEvent;
import com.torderix.metro.sharedata.event.UserInfoRefreshEvent;
import com.torderix.metro.sharedata.model.BwtUserInfo;
import com.torderix.metro.sharedata.sp.SharePreference;
import com.torderix.metro.tools.BwtFingerPrintManager;
import com.torderix.metro.tools.CommonUtil;
import com.torderix.metro.tools.NetUtil;
import com.torderix.metro.uikit.dialog.BwtFingerPrintDialog;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class BwtNativeUserManager extends ReactContextBaseJavaModule {

    private static final String TAG = "BwtNativeUserManager";

    private final static String MODULE_NAME = "NativeUserManager";

    private Gson mGson = new Gson();

    public BwtNativeUserManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    /**
     * 退出登录
     */
    @ReactMethod
    public void logout() {
        UserManager userManager = UserManager.getInstance(getReactApplicationContext());
        // Acts only when a user is logged in. Otherwise nothing is cleared and no LogoutEvent is
        // posted, so a second call does nothing.
        if (userManager.isLogin()){
            userManager.logout();
            // Empty strings replace the request credentials, so later HTTP calls no longer carry
            // the old session.
            HttpReqManager.getInstance().setToken("");
            HttpReqManager.getInstance().setUserId("");

            EventBus.getDefault().post(new LogoutEvent());
        }
    }

    /**
     * 查询当前登录的用户信息
     * @param callback 统一 callback
     * {
     *    "user_id":"",
     *    "nickname":"",
     *    "avatar":"",
     *    "mobile_no":"",
     *    "email":"",
     *    "citizen_no":"",
     *    "name":"",
     *    "identity_id":"",
     *    "sex":"",
     *    "last_login_time":"",
     *    "reg_time":"",
     *    "identity_auth_time":"",
     *    "email_auth_time":"",
     *    "mobile_auth_time":"",
     *    "nick_set_time":"",
     *    "last_login_type":"",
     *    "operator":"",
     *    "birthday":"",
     *    "token":""
     * }
     */
    @ReactMethod
    public void queryUser(Callback callback) {
        UserManager userManager = UserManager.getInstance(getReactApplicationContext());
        if (userManager.isLogin()) {
            // The stored user info is converted by UserInfoTransformer and serialized with Gson
            // into the JSON shape described above.
            callback.invoke(mGson.toJson(UserInfoTransformer.transform(userManager.getUserInfo())));
        } else {
            // When nobody is logged in, JavaScript receives the literal string "{}" rather than
            // null, so the result can still be parsed as JSON.
            callback.invoke("{}");
        }
    }

    /**
     * 保存user信息
     * @param user
     * {
     *    "user_id":"",
     *    "nickname":"",
     *    "avatar":"",
     *    "mobile_no":"",
     *    "email":"",
     *    "citizen_no":"",
     *    "name":"",
     *    "identity_id":"",
     *    "sex":"",
     *    "last_login_time":"",
     *    "reg_time":"",
     *    "identity_auth_time":"",
     *    "email_auth_time":"",
     *    "mobile_auth_time":"",
     *    "nick_set_time":"",
     *    "last_login_type":"",
     *    "operator":"",
     *    "birthday":"",
     *    "token":""
     * }
     */
    @ReactMethod
    public void saveUser(String user) {
        UserManager userManager = UserManager.getInstance(getReactApplicationContext());
        // The current user is flattened to a string map so that incoming fields can be merged key
        // by key.
        Map<String, String> originMap = UserInfoTransformer.userInfoToMap(userManager.getUserInfo());
        Type mapType = new TypeToken<Map<String, String>>(){}.getType();
        Map<String, String> newMap = mGson.fromJson(user, mapType);

        Set<String> keySet = newMap.keySet();
        // Only keys already present in the current map are copied, and unknown keys are dropped.
        // For example, {"nickname":"a","foo":"b"} updates nickname and ignores foo. Keys absent
        // from the input keep their stored values.
        for (String key : keySet) {
            if (originMap.containsKey(key)) {
                originMap.put(key, newMap.get(key));
            }
        }
        BwtUserInfo userInfo = UserInfoTransformer.mapToUserInfo(originMap);
        userManager.updateOrSaveUserInfo(userInfo);

        String userId = newMap.get("user_id");
        String token = newMap.get("token");
        // The session is marked logged in, and the HTTP credentials replaced, only when the
        // payload has both a non-empty token and a non-empty user_id. A payload with just a
        // nickname changes profile data but leaves login state as it was.
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(userId)){
            userManager.setTokenAndLoginStatus(token, true);
            HttpReqManager.getInstance().setUserId(userId);
            HttpReqManager.getInstance().setToken(token);
        }

        // Posted on every save, whether or not login state changed, so BwtRNActivity pushes a
        // refresh event to JavaScript each time.
        EventBus.getDefault().post(new UserInfoRefreshEvent());
    }

    /**
     * 清除当前用户登录信息
     */
    @ReactMethod
    public void clearUser() {

        UserManager userManager = UserManager.getInstance(getReactApplicationContext());
        // Stores a fresh empty BwtUserInfo before logging out. Unlike logout, this runs without
        // checking isLogin and posts no LogoutEvent.
        userManager.updateOrSaveUserInfo(new BwtUserInfo());
        userManager.logout();
        HttpReqManager.getInstance().setToken("");
        HttpReqManager.getInstance().setUserId("");
    }

    /**
     * 获取登录接口的公共参数信息
     * @param callback 统一callback
     * {
     *   "term_token":"",
     *   "term_type":"0",<-设备类型 0:Android
     *   "push_token":"",<- push 数据
     *   "bundle_id":""
     * }
     */
    @ReactMethod
    public void getLoginCommonParams(Callback callback) {
        Context context = getReactApplicationContext();
        WritableMap writableMap = new WritableNativeMap();
        // The tokens are read from SharePreference at call time, so a push token stored later
        // shows up on the next call.
        String deviceToken = SharePreference.getInstance().getDeviceToken();
        String pushToken = SharePreference.getInstance().getPushToken();
        String bundle_id = CommRNManager.getInstance().getBundleId();
        writableMap.putString("term_token", deviceToken);
        writableMap.putString("push_token"  , pushToken);
        writableMap.putString("term_type", "0");
        writableMap.putString("bundle_id", bundle_id);
        // The map is passed as a single argument, which JavaScript receives as a plain object.
        callback.invoke(writableMap);
    }

    /**
     * 获取各手机详细信息
     * @param callback 统一 callback
     * {
     *    "city_name":"",
     *    "imei":"",
     *    "macAddress":"",
     *    "sourceType":"1",
     *    "sourceIp":"",
     *    "latitude":"",
     *    "longitude":"",
     *    "mobileBrand":"",
     *    "appName":"",
     *    "appVersion":"",
     *    "appVersionCode":""
     * }
     */
    @ReactMethod
    public void getLoginDevinceInfoStr(Callback callback) {
        Context context = getReactApplicationContext();

        String[] location = DataHelper.getLocation(context);//获取经纬度 location[0] 经度 location[1]纬度
        String[] sizeStr = Util.readDiskSize();
        WritableMap writableMap = new WritableNativeMap();
        writableMap.putString("city_name", CityManager.getCurrCityName());
        // The map also carries systemVersion, totalDisk and usedDisk, although the field list
        // above does not show them.
        writableMap.putString("systemVersion", transformSystemVersionToName(Build.VERSION.SDK_INT));

        writableMap.putString("imei", Util.getAndroidId(context));//手机Android ID获取
        writableMap.putString("macAddress", Util.getMac(context));//手机macAddress获取
        writableMap.putString("sourceType", NetUtil.isWifi(context) ? "1" : "2");//网络类型2表示移动网1表示wifi
        writableMap.putString("sourceIp", Util.getLocalIpAddress());//手机ip获取
        writableMap.putString("totalDisk", sizeStr[0]);//手机总磁盘空间获取
        writableMap.putString("usedDisk", sizeStr[1]);//手机可用磁盘空间获取

        writableMap.putString("longitude", location[0]);//手机经度获取
        writableMap.putString("latitude", location[1]);//手机纬度获取
        writableMap.putString("mobileBrand", Build.BRAND);//手机的品牌
        writableMap.putString("appName", context.getResources().getString(R.string.app_name));//app名称获取
        writableMap.putString("appVersion", CommonUtil.getBwtVersion(context));//app版本号获取
        // The integer version code is concatenated with an empty string so it travels as text,
        // like the other fields.
        writableMap.putString("appVersionCode", "" + CommonUtil.getVersionCode(context));//versionCode获取
        callback.invoke(writableMap);
    }

    /**
     * 返回设备是否支持指纹识别
     * @param callback 统一 callback 返回 bool 值
     */
    @ReactMethod
    public void isSuppertTouchID(Callback callback) {
        // The availability check's boolean is passed straight through as the callback's only
        // argument.
        callback.invoke(BwtFingerPrintManager.getInstence(getReactApplicationContext()).isFingerPrintAvailable());
    }

    /**
     * Shows a login-type fingerprint dialog on the current activity. On success, succCallback is
     * invoked with no arguments; on failure, errorCallback receives a map holding the dialog's
     * code and message strings.
     */
    @ReactMethod
    public void verifyTouchID(final Callback succCallback, final Callback errorCallback) {
        RNFingerPrintDialog.OnResultListener listener = new RNFingerPrintDialog.OnResultListener() {

            public void onSucceed() {
                succCallback.invoke();
            }

            public void onError(String code, String message) {
                WritableMap writableMap = new WritableNativeMap();
                writableMap.putString("code", code);
                writableMap.putString("message", message);
                errorCallback.invoke(writableMap);
            }
        };
        new RNFingerPrintDialog.Builder(getCurrentActivity())
                .setType(BwtFingerPrintDialog.DialogType.LOGIN)
                .setOnResultListener(listener)
                .create()
                .show();
    }

    /**
     * Maps an Android API level to a readable release name for the systemVersion field. Levels 16
     * to 28 have fixed names and any other level falls to the default, so 29 yields "New
     * Version:29" and 15 yields "New Version:15".
     */
    private static String transformSystemVersionToName(int apiLevel) {
        switch (apiLevel) {
            case 16:
                return "Jelly Bean 4.1";
            case 17:
                return "Jelly Bean 4.2";
            case 18:
                return "Jelly Bean 4.3";
            case 19:
                return "KitKat 4.4";
            case 20:
                return "KitKat Wear 4.4W";
            case 21:
                return "Lollipop 5.0";
            case 22:
                return "Lollipop 5.1";
            case 23:
                return "Marshmallow 6.0";
            case 24:
                return "Nougat 7.0";
            case 25:
                return "Nougat 7.1.1";
            case 26:
                return "Oreo 8.0";
            case 27:
                return "Oreo 8.1";
            case 28:
                return "P 9.0";
            default:
                return "New Version:" + apiLevel;
        }
    }
}
