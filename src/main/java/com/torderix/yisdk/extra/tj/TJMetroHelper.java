/*
 * Exposes operations of the TJMetroSdk singleton to JavaScript callbacks. Most public methods
 * forward their arguments to the matching SDK call and translate its asynchronous error into
 * sendError with the code and message unchanged, and its success into a JsCallback result.
 * Entities and lists are serialized with JsonUtils, while bare values are wrapped in maps.
 * newInstance returns null when the SDK class is absent, and with() lets callers choose a
 * fallback. The helper keeps no SDK state itself, and initRideSdk applies environment flags and an
 * optional domain before initializing.
 */
package com.torderix.yisdk.extra.tj;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torderix.sdk.core.SdkEnvironment;
import com.torderix.qrcode.callback.Functions;
import com.torderix.app.util.QrCodeUtils;
import com.torderix.newsdk.qrcode.business.AppContextHolder;
import com.torderix.newsdk.qrcode.business.JsonUtils;
import com.torderix.sdk.support.SdkUtils;
import com.torderix.draneria.TJMetroSdk;
import com.torderix.draneria.bwtinterface.OnApplyUserInfoCallBack;
import com.torderix.draneria.bwtinterface.OnGetAllPayChannelListCallBack;
import com.torderix.draneria.bwtinterface.OnGetInvoiceUrlCallBack;
import com.torderix.draneria.bwtinterface.OnGetPayChannelListCallBack;
import com.torderix.draneria.bwtinterface.OnGetQrCodeCallBack;
import com.torderix.draneria.bwtinterface.OnGetTripRecordListCallBack;
import com.torderix.draneria.bwtinterface.OnGetTripRecordRecordCallBack;
import com.torderix.draneria.bwtinterface.OnOpenQrCodeBusinessCallBack;
import com.torderix.draneria.bwtinterface.OnQrCodeStatusCallBack;
import com.torderix.draneria.bwtinterface.OnSetDefaultPayChannelResultCallBack;
import com.torderix.draneria.bwtinterface.OnSignPayChannelResultCallBack;
import com.torderix.draneria.bwtinterface.OnTripPayResultCallBack;
import com.torderix.draneria.bwtinterface.OnUnSignPayChannelResultCallBack;
import com.torderix.draneria.bwtinterface.OnUpdateUserInfoCallBack;
import com.torderix.draneria.entity.PayChannelEntity;
import com.torderix.draneria.entity.TripDetailEntity;
import com.torderix.draneria.entity.TripEntity;
import com.torderix.yisdk.BwtYiiSdk;
import com.torderix.yisdk.jsbridge.dispatch.JsCallback;
import com.torderix.yisdk.jsbridge.view.BwtYXHybirdActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TJMetroHelper {

    private static Map<String, String> sUserIdMap = new HashMap<>();
    private BwtYXHybirdActivity mActivity;

    private TJMetroHelper(BwtYXHybirdActivity activity) {
        this.mActivity = activity;
    }

    /**
     * Reflection probe: a missing class is swallowed and yields false, and Class.forName never
     * returns null, so any loaded class gives true.
     */
    public static boolean isSupport() {

        boolean container = false;
        try {
            container = Class.forName("com.torderix.draneria.TJMetroSdk") != null;
        } catch (ClassNotFoundException e) {
        }
        return container;
    }

    private static void log(String message) {
        SdkUtils.logDebug("TJMetroHelper: " + message);
    }

    /**
     * Returns null rather than throwing when the SDK is not on the classpath, so callers are
     * expected to go through with().
     */
    public static final TJMetroHelper newInstance(@NonNull BwtYXHybirdActivity activity) {

        if (isSupport()) {
            return new TJMetroHelper(activity);
        }
        return null;
    }

    /**
     * A non-null helper goes to the consumer; a null one runs the fallback runnable instead.
     */
    public static final void with(TJMetroHelper tjMetroHelper, Functions.Consumer2<TJMetroHelper> consumer, Runnable runnable) {
        if (tjMetroHelper != null) {
            consumer.accept(tjMetroHelper);
        } else {
            runnable.run();
        }
    }

    /**
     * Synchronous: success is reported as soon as the SDK call returns.
     */
    public void cleanUserInfo(JsCallback callback) {
        TJMetroSdk.getInstance().cleanUserInfo();
        callback.sendSuccess();
    }

    public void getAllPayChannelList(JsCallback callback) {
        TJMetroSdk.getInstance().getAllPayChannelList(new OnGetAllPayChannelListCallBack() {
            @Override
            public void error(String code, String msg) {
                callback.sendError(code, msg);
            }

            @Override
            public void success(List<PayChannelEntity> list) {
                // The list is copied into an ArrayList and then sent as a JSON string, not a
                // parsed object.
                ArrayList<PayChannelEntity> entities = new ArrayList<>(list);
                callback.sendResult(JsonUtils.toJson(entities));
            }
        });
    }

    public void getInvoiceUrl(JsCallback callback) {
        TJMetroSdk.getInstance().getInvoiceUrl(new OnGetInvoiceUrlCallBack() {
            @Override
            public void error(String code, String msg) {
                callback.sendError(code, msg);
            }

            @Override
            public void success(String invoiceUrl) {
                // The bare URL is wrapped in a map under "invoiceUrl" so JavaScript receives an
                // object.
                Map map = new HashMap();
                map.put("invoiceUrl", invoiceUrl);
                callback.sendResult(map);
            }
        });
    }

    public void getPayChannelList(JsCallback callback) {
        TJMetroSdk.getInstance().getPayChannelList(new OnGetPayChannelListCallBack() {
            @Override
            public void error(String code, String msg) {
                callback.sendError(code, msg);
            }

            @Override
            public void success(List<PayChannelEntity> list) {
                // Produces the same JSON-string result shape as getAllPayChannelList.
                ArrayList<PayChannelEntity> entities = new ArrayList<>(list);
                callback.sendResult(JsonUtils.toJson(entities));
            }
        });
    }

    public void getQrCode(JsCallback callback) {
        TJMetroSdk.getInstance().getQrCode(new OnGetQrCodeCallBack() {
            @Override
            public void error(String code, String msg) {
                callback.sendError(code, msg);
            }

            @Override
            public void onSuccess(Bitmap bitmap) {
                Map map = new HashMap();
                // The bitmap is sent as a Base64 string under the "qrCode" key.
                map.put("qrCode", QrCodeUtils.bitmapToBase64(bitmap));
                log("generateTransportCodeImage onRecivie");
                if (callback != null) {
                    try {
                        // The map is serialized to JSON text and parsed back into a JSONObject; if
                        // parsing fails, the exception message is sent through sendErrorMessage
                        // instead of a result.
                        callback.sendResult(new JSONObject(JsonUtils.toJson(map)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.sendErrorMessage(e.getMessage());
                    }

                }
            }
        });
    }

    public void getTripRecordDetail(final String type, JsCallback callback) {
        // The type string is passed to the SDK unchanged.
        TJMetroSdk.getInstance().getTripRecordDetail(type, new OnGetTripRecordRecordCallBack() {
            @Override
            public void error(String code, String msg) {
                callback.sendError(code, msg);
            }

            @Override
            public void success(TripDetailEntity tripDetailEntity) {
                callback.sendResult(JsonUtils.toJson(tripDetailEntity));
            }
        });
    }


    public void getTripRecordList(String page, String pageSize, JsCallback callback) {
        // Page and size are parsed before the SDK call. For example, "2" and "20" become 2 and 20,
        // while a non-numeric or null string throws NumberFormatException here and the callback is
        // never invoked.
        TJMetroSdk.getInstance().getTripRecordList(Integer.valueOf(page), Integer.valueOf(pageSize), new OnGetTripRecordListCallBack() {
            @Override
            public void error(String code, String msg) {
                callback.sendError(code, msg);
            }

            @Override
            public void success(List<TripEntity> list) {
                // Unlike the pay channel lists, this list is serialized without being copied
                // first.
                callback.sendResult(JsonUtils.toJson(list));
            }
        });
    }

    public void initRideSdk(String appKey, String appSecret, JsCallback callback) {
        // Both flags come from one environment value, so they are always opposite. A debug
        // environment gives setRelease(false) and setDebug(true).
        boolean isDebug = SdkEnvironment.getInstance().isDebug();
        TJMetroSdk.getInstance().setRelease(!isDebug);
        TJMetroSdk.getInstance().setDebug(isDebug);

        String tjDomain = BwtYiiSdk.getInstance().getTianjinDomain();
        // A null or empty domain leaves the domain setters uncalled. Otherwise the domain goes to
        // the debug or release setter, matching the flag above, before the init call.
        if (!TextUtils.isEmpty(tjDomain)) {
            if (isDebug) {
                TJMetroSdk.getInstance().setDebugDomain(tjDomain);
            } else {
                TJMetroSdk.getInstance().setReleaseDomain(tjDomain);
            }
        }

        // The SDK init returns its outcome synchronously; false is reported through a fixed error
        // message.
        if (TJMetroSdk.getInstance().initRideSdk(AppContextHolder.getContext(), appKey, appSecret)) {
            callback.sendSuccess();
        } else {
            callback.sendErrorMessage("初始化失败");
        }

    }

    public void openQrCodeBusiness(JsCallback callback) {
        TJMetroSdk.getInstance().openQrCodeBusiness(new OnOpenQrCodeBusinessCallBack() {
            @Override
            public void error(String code, String msg) {
                callback.sendError(code, msg);
            }

            @Override
            public void success() {
                callback.sendSuccess();
            }
        });
    }

    public void queryQrCodeStatus(JsCallback callback) {
        TJMetroSdk.getInstance().queryQrCodeStatus(new OnQrCodeStatusCallBack() {
            @Override
            public void error(String code, String msg) {
                // The code is already a String, so String.valueOf passes it through as is.
                callback.sendError(String.valueOf(code), msg);
            }

            @Override
            public void success(boolean isOpened, @Nullable String openDate) {
                Map<String, Object> result = new HashMap<>();
                result.put("isOpened", isOpened);
                // openDate is left out of the map when null, so JavaScript sees only isOpened.
                if (openDate != null) {
                    result.put("openDate", openDate);
                }
                callback.sendResult(result);
            }
        });
    }

    public void setDefaultPayChannel(String rideChannelId, JsCallback callback) {
        TJMetroSdk.getInstance().setDefaultPayChannel(rideChannelId, new OnSetDefaultPayChannelResultCallBack() {
            @Override
            public void error(String code, String msg) {
                callback.sendError(code, msg);
            }

            @Override
            public void success() {
                callback.sendSuccess();
            }
        });
    }

    /**
     * Credentials are not pushed to the SDK here. Instead, a provider is registered that hands
     * over the captured userId and token whenever the SDK asks through getUserInfo. Success is
     * reported immediately, before any such request.
     */
    public void setUserInfo(final String userId, final String token, JsCallback callback) {
        TJMetroSdk.getInstance().registerUpdateUserInfoCallBack(new OnUpdateUserInfoCallBack() {
            @Override
            public void getUserInfo(OnApplyUserInfoCallBack onApplyUserInfoCallBack) {
                onApplyUserInfoCallBack.applyUserInfo(userId, token);
            }
        });
        callback.sendSuccess();
    }

    /**
     * Forwards both channel ids to the SDK and sends success or error when its result arrives.
     */
    public void signPayChannel(Context context, final String rideChannelId, final String payChannelId, JsCallback callback) {
        TJMetroSdk.getInstance()
                .signPayChannel(rideChannelId, payChannelId, new OnSignPayChannelResultCallBack() {
                    @Override
                    public void error(String code, String msg) {
                        callback.sendError(code, msg);
                    }

                    @Override
                    public void success() {
                        callback.sendSuccess();
                    }
                });
    }

    /**
     * Forwards the given id to the SDK's trip payment call and relays its result asynchronously.
     */
    public void tripPay(String id, JsCallback callback) {
        TJMetroSdk.getInstance().tripPay(id, new OnTripPayResultCallBack() {
            @Override
            public void error(String code, String msg) {
                callback.sendError(code, msg);
            }

            @Override
            public void success() {
                callback.sendSuccess();
            }
        });
    }

    /**
     * Mirrors signPayChannel, forwarding both channel ids to the SDK's unsign call.
     */
    public void unSignPayChannel(String rideChannelId, String payChannelId, JsCallback callback) {
        TJMetroSdk.getInstance().unSignPayChannel(rideChannelId, payChannelId, new OnUnSignPayChannelResultCallBack() {
            @Override
            public void error(String code, String msg) {
                callback.sendError(code, msg);
            }

            @Override
            public void success() {
                callback.sendSuccess();
            }
        });
    }

    /**
     * A one-way notification to the SDK: no callback is taken and nothing is reported to
     * JavaScript.
     */
    public void weChatPaySignSuccess() {
        TJMetroSdk.getInstance().weChatPaySignSuccess();
    }

}
