package com.torderix.yisdk.webview;

import android.app.Activity;
import android.location.Location;
import android.webkit.WebView;

import com.torderix.a.a.response.QrcodeData;
import com.torderix.app.util.StringUtil2;
import com.torderix.newsdk.qrcode.bwtinterface.SessionAuthCallBack;
import com.torderix.newsdk.qrcode.business.JsonUtils;
import com.torderix.qrcode.sdk.callback.ObjectCallback;
import com.torderix.sdk.core.SdkEnvironment;
import com.torderix.sdk.error.DataHelper2;
import com.torderix.sdk.support.SdkUtils;
import com.torderix.yisdk.BwtYiiSdk;
import com.torderix.yisdk.YiSdkManager;
import com.torderix.yisdk.webview.common.entity.NoticeH5Result;
import com.torderix.yisdk.webview.common.model.GetInfoAction;
import com.torderix.yisdk.webview.common.model.JsCallAction;
import com.torderix.yisdk.webview.common.model.ServiceInfo;
import com.torderix.yisdk.yientity.YXCityInfo;
import com.torderix.yisdk.yientity.YXOnGetCityCallBack;
import com.torderix.yisdk.yisdkinterface.OnOpenUserCallBack;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Does the YX page's requests for BwtQrCodeWebviewActivity (ride code, session auth, city list,
 * opening the service, location) and answers the page through its functions. Answers come on the
 * UI thread of the attached activity, and only while the page is started (between start and stop).
 */
public class WebViewHelper {
    private static final String NOTICE_FUNCTION = "bwtNoticeToH5";

    private final WebView webView;
    /**
     * Weak, so a finished activity is not kept alive; it starts empty, so nothing runs before
     * attach.
     */
    private WeakReference<Activity> activityRef = new WeakReference<>(null);
    /**
     * Volatile, so a start or stop on one thread is seen by evaluate on another.
     */
    private volatile boolean started;

    public WebViewHelper(WebView webView) {
        this.webView = webView;
    }

    /** The code image as the page's notices carry it. */
    public static Object wrapQrCodeData(String qrCodeData) {
        Map<String, String> data = new HashMap<>();
        data.put("qrCodeData", qrCodeData);
        return data;
    }

    /** The same, as the JSON text a bridge answer carries. */
    public static String toWebResult(String qrCodeData) {
        // For example, toWebResult("abc") gives the JSON of that one-key map.
        return JsonUtils.toJson(wrapQrCodeData(qrCodeData));
    }

    public void attach(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    /** The page came back (finished loading before): answers go to this activity again. */
    public void reattach(Activity activity) {
        // Same as attach: later answers go to the new activity.
        attach(activity);
    }

    /**
     * Until this is called, every evaluate is dropped.
     */
    public void start() {
        started = true;
    }

    /**
     * Answers that arrive after this are dropped, not queued.
     */
    public void stop() {
        started = false;
    }

    /** Calls the page's notice function with the notice type and its JSON. */
    public void notifyH5(String json, int type) {
        SdkUtils.logDebug("notifyH5 type:" + type + " " + json);
        // json goes in raw as a JS expression, so it must be valid JSON. notifyH5("{}", 2) runs
        // javascript:bwtNoticeToH5({},2).
        evaluate("javascript:" + NOTICE_FUNCTION + "(" + json + "," + type + ")");
    }

    public void postNotice(String functionName, Object result, String msg) {
        SdkUtils.logDebug("postNotice " + functionName + ": " + msg);
        callJs(functionName, JsonUtils.toJson(result));
    }

    public void callJs(String functionName, String param) {
        // An empty function name means the page wants no answer, so the call is dropped.
        if (StringUtil2.isEmpty(functionName)) {
            return;
        }
        if (param == null) {
            evaluate("javascript:" + functionName + "()");
        } else if (StringUtil2.isPlainArgument(param)) {
            evaluate("javascript:" + functionName + "(" + param + ")");
        } else {
            // Anything else goes to the page as a single-quoted string literal.
            evaluate("javascript:" + functionName + "('" + param + "')");
        }
    }

    /** A ride code for the user and card; the page's success function gets the code data. */
    public void handleGetInfo(GetInfoAction action) {
        // Both outcomes go to the page functions the action names.
        SdkEnvironment.getInstance().requestQrCode(action.userId, action.cardId, action.qrEncryptedParams, null, null,
                new ObjectCallback() {
                    @Override
                    public void onSuccess(QrcodeData qrcodeData) {
                        callJs(action.successCallBack, JsonUtils.toJson(qrcodeData));
                    }

                    @Override
                    public void onFail(String errorCode, String errorMsg) {
                        callJs(action.failCallBack, failure(errorCode, errorMsg));
                    }
                });
    }

    /** The cities the SDK serves: value names the success function, label the failure one. */
    public void handleServiceInfo(ServiceInfo info) {
        BwtYiiSdk.getInstance().getCityList(new YXOnGetCityCallBack() {
            @Override
            public void onSuccess(List<YXCityInfo> list) {
                // info.value and info.label hold page function names here, not data.
                callJs(info.value, JsonUtils.toJson(list));
            }

            @Override
            public void onFail(String code, String msg) {
                callJs(info.label, failure(code, msg));
            }
        });
    }

    /** Session auth of the user; the success function gets the user's access app id. */
    public void handleJsCall(JsCallAction call) {
        YiSdkManager.getInstance().requestSessionAuth(call.userId, new SessionAuthCallBack() {
            @Override
            public void onSuccess() {
                Map<String, String> data = new HashMap<>();
                // Read only after the auth succeeds, for the same user.
                data.put("accessAppId", DataHelper2.getAccessAppId(call.userId));
                callJs(call.callbackName, JsonUtils.toJson(data));
            }

            @Override
            public void onFail(String code, String message) {
                callJs(call.failCallbackName, failure(code, message));
            }
        }, "Hybrid-sessionAuth");
    }

    /** Opens the ride-code service for the user through the app's dredge callback. */
    public void createUser(String userId, String openCityId) {
        YiSdkManager.getInstance().appDredge(userId, openCityId, new OnOpenUserCallBack() {
            @Override
            public void onSuccess() {
                // "0000" is the success code in every notice this class posts.
                postNotice(NOTICE_FUNCTION, new NoticeH5Result("createUser", "0000", ""), "createUser success");
            }

            @Override
            public void onFail(String code, String msg) {
                postNotice(NOTICE_FUNCTION, new NoticeH5Result("createUser", code, msg), "createUser fail");
            }
        });
    }

    public void handleLocation(Location location) {
        if (location == null) {
            // A missing location is answered with code "0001" and no data, not dropped.
            postNotice(NOTICE_FUNCTION, new NoticeH5Result("location", "0001", "no location"), "no location");
            return;
        }
        Map<String, Double> data = new HashMap<>();
        data.put("latitude", location.getLatitude());
        data.put("longitude", location.getLongitude());
        postNotice(NOTICE_FUNCTION, new NoticeH5Result("location", "0000", "", data), "location");
    }

    /** 1 when the location permission is granted. */
    public void onLocationPermissionResult(int result) {
        // Any result other than 1 is reported as denied ("0001").
        postNotice(NOTICE_FUNCTION, new NoticeH5Result("locationPermission", 1 == result ? "0000" : "0001", ""),
                "location permission " + result);
    }

    /**
     * For example, failure("E1", "bad") gives the JSON of a map with code "E1" and msg "bad".
     */
    private static String failure(String code, String msg) {
        Map<String, String> data = new HashMap<>();
        data.put("code", code);
        data.put("msg", msg);
        return JsonUtils.toJson(data);
    }

    private void evaluate(String script) {
        Activity activity = activityRef.get();
        // Dropped when stopped, detached, or the activity is gone; nothing is retried.
        if (!started || activity == null || webView == null) {
            return;
        }
        // A WebView must be driven from its UI thread. started is checked before posting, not when
        // the script runs.
        activity.runOnUiThread(() -> webView.loadUrl(script));
    }
}
