/*
 * Builds the JSON bodies and headers for the common user, home-module, device and fingerprint
 * requests, and hands them to the Retrofit service declared in CommonBizService. Each request
 * method puts its fields in a map and turns the map into a JSON string. It derives headers from
 * that string through getHeaderMap and returns the service Observable scheduled on io, some also
 * observing on the Android main thread. Device probing is separate: getDeviceInfo gathers
 * hardware, network and storage values through getMac, getPsdnIp and getMemoryInfo into one JSON
 * string, which getDynamicParams then nests into its own request.
 */
package com.torderix.metro.basebiz.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;

import com.torderix.metro.basebiz.api.entity.DynamicParamsResult;
import com.torderix.metro.basebiz.api.entity.LoginResultInfo;
import com.torderix.metro.basebiz.api.entity.ModuleGroupV3;
import com.torderix.metro.basebiz.api.entity.ModuleInfo;
import com.torderix.metro.basebiz.api.entity.QiniuTokenResult;
import com.torderix.metro.basebiz.api.entity.RefreshUserResultInfo;
import com.torderix.metro.basebiz.api.entity.RouteResult;
import com.torderix.metro.basebiz.api.entity.UserTokenResult;
import com.torderix.metro.network.BaseApi;
import com.torderix.metro.network.HttpReqManager;
import com.torderix.metro.network.utils.HttpReqParamUtil;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.metro.tools.CommonUtil;
import com.hjy.encryption.Aes;
import com.hjy.encryption.Hash;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonBizApi extends BaseApi {

    /**
     * Looks up the CommonBizService implementation through BaseApi.getService on each call, and
     * every request method below reaches the server through it.
     */
    private static CommonBizService getCommonBizService() {
        return getService(CommonBizService.class);
    }

    /**
     * 刷新用户数据
     *
     * @param userId  用户id
     * @param termDID 手机唯一标识(di)
     * @return 用户数据
     */
    public static Observable<BaseResponse<RefreshUserResultInfo>> refreshUserInfo(String userId, String termDID) {
        Map<String, String> initialMap = new HashMap<>();
        initialMap.put("user_id", userId);
        initialMap.put("term_type", "0");
        initialMap.put("term_token", termDID);
        // The JSON string is passed to getHeaderMap as well as used as the body; the null second
        // argument is where bindFingerPrint and loginByFingerPrint pass their AES key instead.
        String json = strMapToJson(initialMap);
        Map<String, String> headerMap = getHeaderMap(json, null);
        Observable<BaseResponse<RefreshUserResultInfo>> observable = getCommonBizService().refreshUserInfo(headerMap, json);
        // Only subscribeOn is applied, so the response arrives on an io thread and callers that
        // touch the UI need their own observeOn.
        return observable.subscribeOn(Schedulers.io());
    }

    /**
     * 获取手机信息
     *
     * @param context 上下文
     * @param di     手机唯一识别码
     * @return 手机详情
     */
    public static Observable<String> getDeviceInfo(final Context context, final String di) {

        // Emits exactly one JSON string and then completes. Each probe sits in its own try block,
        // so a failing probe stores an empty string for its keys instead of ending the stream.
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {

                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // Values are Objects because "sv" and "st" hold ints when their probes succeed and
                // empty strings when they fail, which is why the map is serialized with mapToJson
                // rather than strMapToJson.
                Map<String, Object> map = new HashMap<>();
                map.put("cn", "");
                map.put("di", di);
                try {
                    map.put("dt", Build.MODEL);
                    map.put("sv", Build.VERSION.SDK_INT);
                } catch (Exception ex) {
                    map.put("dt", "");
                    map.put("sv", "");
                }

                // getDeviceId can throw, for example without phone-state permission or when tm is
                // null, and either case leaves "ei" empty.
                try {
                    String imei = tm.getDeviceId();
                    map.put("ei", imei);
                } catch (Exception ex) {
                    map.put("ei", "");
                }

                try {
                    String imsi = tm.getSubscriberId();
                    map.put("si", imsi);
                } catch (Exception ex) {
                    map.put("si", "");
                }
                // Only IOException is caught here, so any other exception from getMac escapes
                // subscribe and reaches the subscriber through onError; a null result from getMac
                // is stored as it is.
                try {
                    String mac = getMac();
                    map.put("ma", mac);
                } catch (IOException ex) {
                    map.put("ma", "");
                }
                // With no active network, getActiveNetworkInfo returns null, the resulting
                // NullPointerException is caught and "st" becomes empty; otherwise the numeric
                // ConnectivityManager type is stored.
                try {
                    ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
                    map.put("st", mNetworkInfo.getType());
                } catch (Exception ex) {
                    map.put("st", "");
                }

                try {
                    String ip = getPsdnIp();
                    map.put("si", ip);
                } catch (Exception ex) {
                    map.put("si", "");
                }
                // getMemoryInfo returns three "##"-separated sizes: index 0 (total) goes to "td"
                // and index 2 (total minus available) goes to "ud", while index 1 is not used.
                try {
                    File data = Environment.getDataDirectory();
                    String memInfo = getMemoryInfo(context, data);
                    String[] meminfos = memInfo.split("##");
                    map.put("td", meminfos[0]);
                    map.put("ud", meminfos[2]);
                } catch (Exception ex) {
                    map.put("td", "");
                    map.put("ud", "");
                }
                // The location keys are always sent empty.
                map.put("lo", "");
                map.put("la", "");
                e.onNext(mapToJson(map));
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 获取内存信息
     *
     * @param context 上下文
     * @param path    数据地址
     * @return 内存信息
     */
    public static String getMemoryInfo(Context context, File path) {
        // Reads block counts for the file system that holds path and returns
        // "total##available##total minus available" as human-readable sizes from
        // Formatter.formatFileSize. For example, a blockSize of 4096 with 1,000,000 total and
        // 250,000 available blocks gives sizes for 4,096,000,000, 1,024,000,000 and 3,072,000,000
        // bytes.
        StatFs statFs = new StatFs(path.getPath());
        long blockSize;
        long totalBlocks;
        long availableBlocks;
        // The long getters exist from API 18 on. Older versions use the int getters, whose results
        // are widened into these long locals, so the products below are computed in long and do
        // not overflow int.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = statFs.getBlockSizeLong();
            totalBlocks = statFs.getBlockCountLong();
            availableBlocks = statFs.getAvailableBlocksLong();
        } else {
            blockSize = statFs.getBlockSize();
            totalBlocks = statFs.getBlockCount();
            availableBlocks = statFs.getAvailableBlocks();
        }
        long freeBlocks = totalBlocks - availableBlocks;
        return Formatter.formatFileSize(context, blockSize * totalBlocks) + "##" +
                Formatter.formatFileSize(context, blockSize * availableBlocks) + "##" +
                Formatter.formatFileSize(context, blockSize * freeBlocks);
    }

    /**
     * Runs cat on the wlan0 address file and returns the first line of its standard output,
     * trimmed. The loop stops at the first non-null line, and the method returns null when nothing
     * is printed there, such as when the file is absent.
     */
    public static String getMac() throws IOException {
        Process pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
        InputStreamReader ir = new InputStreamReader(pp.getInputStream());
        LineNumberReader input = new LineNumberReader(ir);
        String line = "";
        String mac = null;
        while (line != null) {
            line = input.readLine();
            if (line != null) {
                mac = line.trim();
                break;
            }
        }
        return mac;
    }

    /**
     * Walks the interfaces in the order the platform lists them and returns the first IPv4 address
     * that is not loopback. IPv6 addresses are skipped, and an empty string comes back when no
     * such address exists.
     */
    public static String getPsdnIp() throws Exception {
        for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
            NetworkInterface nif = en.nextElement();
            Enumeration<InetAddress> inet = nif.getInetAddresses();
            while (inet.hasMoreElements()) {
                InetAddress ip = inet.nextElement();
                if (!ip.isLoopbackAddress() && ip instanceof Inet4Address) {
                    return ip.getHostAddress().toString();
                }
            }
        }
        return "";
    }

    /**
     * A failed request is retried up to 3 times, 10 ms apart, before the error reaches the
     * subscriber, and results are delivered on the main thread. The service method shares its
     * endpoint with getModuleGroupForV3 and only reads the response as a flat ModuleInfo list.
     */
    public static Observable<BaseResponse<List<ModuleInfo>>> getModuleInfoByPage(String page_url) {
        Map<String, String> initialMap = new HashMap<>();
        initialMap.put("page_url", page_url);
        String json = strMapToJson(initialMap);
        Map<String, String> headerMap = getHeaderMap(json, null);
        Observable<BaseResponse<List<ModuleInfo>>> observable = getCommonBizService().getModuleInfoByPageUrl(headerMap, json);
        // retryWhen sits before subscribeOn, so each retry resubscribes the Retrofit call and
        // sends the request again on an io thread.
        return observable.retryWhen(new RetryWithDelay(3, 10)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same body, headers and retry policy as getModuleInfoByPage, with the response typed as a
     * list of ModuleGroupV3 groups.
     */
    public static Observable<BaseResponse<List<ModuleGroupV3>>> getModuleGroupForV3(String page_url) {
        Map<String, String> initialMap = new HashMap<>();
        initialMap.put("page_url", page_url);
        String json = strMapToJson(initialMap);
        Map<String, String> headerMap = getHeaderMap(json, null);
        Observable<BaseResponse<List<ModuleGroupV3>>> observable = getCommonBizService().getModuleGroupForV3(headerMap, json);
        return observable.retryWhen(new RetryWithDelay(3, 10)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }


    public static Observable<BaseResponse> doLogout() {
        // An empty map is serialized as the body, so the request carries no fields of its own
        // beyond the headers.
        String json = strMapToJson(new HashMap());
        Map<String, String> headerMap = getHeaderMap(json, null);
        // the session it ends goes with the call: its callers clear the token before the io thread sends it
        headerMap.put("token", HttpReqManager.getInstance().getDefaultHeaders().get("token"));
        // The token is read from the default headers when doLogout is called, not when the
        // returned Observable is subscribed.
        Observable<BaseResponse> observable = getCommonBizService().logout(headerMap, json);
        return observable.subscribeOn(Schedulers.io());
    }

    /**
     * The caller supplies every field: the map is serialized as the body with nothing added, and
     * results are observed on the main thread.
     */
    public static Observable<BaseResponse> modifyUserInfo(Map<String, String> param) {
        String json = strMapToJson(param);
        Map<String, String> headerMap = getHeaderMap(json, null);
        Observable<BaseResponse> observable = getCommonBizService().modifyUserInfo(headerMap, json);
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<BaseResponse<QiniuTokenResult>> getUpToken(String userId) {
        Map<String, String> initialMap = new HashMap<>();
        // This endpoint takes the key "userId", not the "user_id" used by refreshUserInfo and
        // bindFingerPrint.
        initialMap.put("userId", userId);
        String json = strMapToJson(initialMap);
        Map<String, String> headerMap = getHeaderMap(json, null);
        Observable<BaseResponse<QiniuTokenResult>> observable = getCommonBizService().getUptoken(headerMap, json);
        return observable.subscribeOn(Schedulers.io());
    }

    public static Observable<BaseResponse<UserTokenResult>> refreshUserToken() {
        // Sends an empty map as the body, and the result is observed on the main thread.
        String json = strMapToJson(new HashMap());
        Map<String, String> headerMap = getHeaderMap(json, null);
        Observable<BaseResponse<UserTokenResult>> observable = getCommonBizService().refreshToken(headerMap, json);
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<BaseResponse<DynamicParamsResult>> getDynamicParams(final Context context, String di, final String cityId) {
        // Device info is collected first and the request is built only afterwards, so an error
        // from getDeviceInfo skips the request and goes straight to the subscriber. The device
        // JSON string becomes the value of "device_info" inside the outer body.
        return getDeviceInfo(context, di).flatMap(new Function<String, ObservableSource<BaseResponse<DynamicParamsResult>>>() {
            @Override
            public ObservableSource<BaseResponse<DynamicParamsResult>> apply(String deviceinfo) throws Exception {
                Map<String, Object> initialMap = new HashMap<>();
                initialMap.put("bundle_id", context.getPackageName());
                initialMap.put("city_id", cityId);
                initialMap.put("device_info", deviceinfo);
                String json = mapToJson(initialMap);
                Map<String, String> headerMap = getHeaderMap(json, null);
                return getCommonBizService().getDynamicParams(headerMap, json);
            }
        }).subscribeOn(Schedulers.io());
    }

    public static Observable<BaseResponse<RouteResult>> getRouteConfiguration(Context context) {
        Map<String, String> initialMap = new HashMap<>();
        // package_version comes from CommonUtil.getBwtVersion for this context, and bundle_id is
        // the application package name.
        initialMap.put("package_version", CommonUtil.getBwtVersion(context));
        initialMap.put("app_type", "0");
        initialMap.put("bundle_id", context.getPackageName());
        String json = strMapToJson(initialMap);
        Map<String, String> headerMap = getHeaderMap(json, null);
        Observable<BaseResponse<RouteResult>> observable = getCommonBizService().getRouteConfiguration(headerMap, json);
        observable = observable.subscribeOn(Schedulers.io());
        return observable.observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<BaseResponse> bindFingerPrint(String userId, String termDID) {
        Map<String, String> initialMap = new HashMap<>();
        // A new AES key is generated for each call. The MD5 of termDID is encrypted with it in ECB
        // mode with PKCS5 padding, and the same key is passed to getHeaderMap, where the other
        // requests pass null.
        String aesKey = HttpReqParamUtil.genAesKey();
        initialMap.put("user_id", userId);
        String deviceId = Hash.getMD5(termDID);
        initialMap.put("touch_device_id", Aes.encryptByECBPKCS5(deviceId, aesKey));
        String json = strMapToJson(initialMap);
        Map<String, String> headerMap = getHeaderMap(json, aesKey);
        Observable<BaseResponse> observable = getCommonBizService().bindFingerPrint(headerMap, json);
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<BaseResponse<LoginResultInfo>> loginByFingerPrint(String userPhoneTel, String termDID, String registrationID, String packageName) {
        Map<String, String> initialMap = new HashMap<>();
        // Uses the same per-call key scheme as bindFingerPrint, so touch_device_id here is built
        // from the same MD5 of termDID; is_open_fingerprint is always "1".
        String aesKey = HttpReqParamUtil.genAesKey();
        initialMap.put("is_open_fingerprint", "1");
        initialMap.put("term_type", "0");
        initialMap.put("push_token", registrationID);
        initialMap.put("bundle_id", packageName);
        initialMap.put("term_token", termDID);
        initialMap.put("mobile_phone", userPhoneTel);
        String deviceId = Hash.getMD5(termDID);
        initialMap.put("touch_device_id", Aes.encryptByECBPKCS5(deviceId, aesKey));
        String json = strMapToJson(initialMap);
        Map<String, String> headerMap = getHeaderMap(json, aesKey);
        Observable<BaseResponse<LoginResultInfo>> observable = getCommonBizService().loginByFingerPrint(headerMap, json);
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
