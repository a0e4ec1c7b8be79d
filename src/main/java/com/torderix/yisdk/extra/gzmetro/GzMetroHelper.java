/*
 * Connects the gzmetrolite SDK to a hybrid web activity: initialisation, a QR code display, and
 * account, trip and payment requests answered through GzAPIResultCallback. initSDK must run first;
 * its init result caches the SDK's app user id in a static map keyed by partner user id, and it
 * builds the GZQRCode object with this class's listener. Most requests check that cache through
 * isInit, send a GzApi method name and parameter map via GzPresenter, and convert the reply with
 * parse. startQRCode saves a JS callback; each onShowQrCode renders the code in a
 * GeneratorQRCodeAsyncTask and sends the image to it.
 */
package com.torderix.yisdk.extra.gzmetro;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torderix.qrcode.callback.Functions;
import com.torderix.newsdk.qrcode.business.JsonUtils;
import com.torderix.sdk.support.SdkUtils;
import com.torderix.yisdk.jsbridge.dispatch.JsCallback;
import com.torderix.yisdk.jsbridge.view.BwtYXHybirdActivity;
import com.infothinker.gzmetrolite.GZQRCode;
import com.infothinker.gzmetrolite.GZQRLib;
import com.infothinker.gzmetrolite.GzPresenter;
import com.infothinker.gzmetrolite.bean.GZQRLibResult;
import com.infothinker.gzmetrolite.contract.GzApi;
import com.infothinker.gzmetrolite.http.APIResult;
import com.infothinker.gzmetrolite.http.GzCallBack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广州one单码通辅助类
 */
public class GzMetroHelper {

    /**
     * Static, so ids cached by one helper's initSDK are visible to every later helper in the
     * process; a second init for the same partner user id overwrites the entry.
     */
    private static Map<String, String> sUserIdMap = new HashMap<String, String>();

    /**
     * 接口定义
     */
    public interface GzQrCodeListener{
        /**
         * Called with the string produced from a finished QR bitmap.
         */
        void onRecivie(String img);
    }

    /**
     * 一单码通二维码相关
     */
    private GZQRCode gzqrCode;

    /**
     * logo，采用base64码
     */
    private String logoBase64;
    /**
     * JS callback saved by startQRCode; the QR listener reports images and errors to whichever
     * callback was saved last, and stays silent while it is null.
     */
    private JsCallback mCallback;

    /**
     * Private: instances come from newInstance, which returns null when the SDK classes are
     * missing.
     */
    private GzMetroHelper(BwtYXHybirdActivity activity) {
        mActivity = activity;
    }

    /**
     *     一码通二维码监听回调事件
     */
    private GZQRCode.OnQrCodeListener listener = new GZQRCode.OnQrCodeListener() {
        @Override
        public void onQrCodeError(int index, String code, String msg) {
            // mActivity is read only when the SDK calls back, so this field initializer running
            // before the constructor assigns mActivity does no harm. The page's web view cache is
            // cleared before the error goes to the saved callback as code and message.
            mActivity.getWebPageFragment().getWebView().clearCache();
            Map<String,String> map = new HashMap<>();
            map.put("index", index + "");
            map.put("code", code);
            map.put("msg", msg);
            log("gzqrCode onRecivie onQrCodeError");
            if(mCallback != null) {
                mCallback.fail(code, msg);
            }
        }

        @Override
        public void onQrCodeStatusChange(String qrString, String qrCodeStatus, String stationName) {

        }

        @Override
        public void onShowQrCode(String qrString, String status, String stationName, JSONObject json) {
            //生成二维码
            GeneratorQRCodeAsyncTask task = new GeneratorQRCodeAsyncTask(qrString, logoBase64, new GzQrCodeListener() {
                @Override
                public void onRecivie(String qrImage) {
                    // status and stationName are captured from onShowQrCode; the JSON sent holds
                    // qrCodeStatus, stationName, image_data with the task's string, and a constant
                    // end field of ==end==.
                    Map<String,String> map = new HashMap<>();
                    map.put("qrCodeStatus", status);
                    map.put("stationName", stationName);
                    map.put("image_data", qrImage);
                    map.put("end", "==end==");
                    //回传数据
                    log("gzqrCode onRecivie");
                    if(mCallback != null) {
                        try {
                            mCallback.success(new JSONObject(JsonUtils.toJson(map)));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

            });
            // Each shown code starts its own task, reading logoBase64 as set by initSDK; if
            // rendering yields null, no success is sent for that code.
            task.execute();
        }
    };
    private BwtYXHybirdActivity mActivity;

    private static void log(String message) {
        // Every message is prefixed with the class name before going to the SDK debug log.
        SdkUtils.logDebug("GzMetroHelper: " + message);
    }

    private String getGzUserId(String partnerUserid) {
        // Null until initSDK's result has arrived for this partner user id.
        return sUserIdMap.get(partnerUserid);
    }

    /**
     * Failure is reported through callback at once, so callers return without sending a request;
     * an empty id is treated like a missing one.
     */
    private boolean isInit(String partnerUserid, GzAPIResultCallback callback) {
        String gzUser = getGzUserId(partnerUserid);
        if (TextUtils.isEmpty(gzUser)) {
            callback.onFail("GzSDK not init or userId is null");
            return false;
        }
        return true;
    }

    private GzAPIResult parse(APIResult result) {
        // Copies code, message and data one to one.
        return new GzAPIResult(result.getCode(), result.getMessage(), result.getData());
    }

    @Nullable
    public static final GzMetroHelper newInstance(@NonNull BwtYXHybirdActivity activity) {
        if (isSupport()) {
            return new GzMetroHelper(activity);
        }
        return null;
    }

    public static boolean isSupport() {
        boolean isGzSdk = true;
        try {
            // Class.forName throws for a missing class, so the result is true only when all five
            // SDK classes load; each lookup also runs that class's static initializer.
            Class<?> classGZQRCode = Class.forName("com.infothinker.gzmetrolite.GZQRCode");
            Class<?> classGzApi = Class.forName("com.infothinker.gzmetrolite.contract.GzApi");
            Class<?> classGzPresenter = Class.forName("com.infothinker.gzmetrolite.GzPresenter");
            Class<?> classGzCallBack = Class.forName("com.infothinker.gzmetrolite.http.GzCallBack");
            Class<?> classAPIResult = Class.forName("com.infothinker.gzmetrolite.http.APIResult");
            isGzSdk = classGZQRCode != null && classGzApi != null && classGzPresenter != null && classGzCallBack != null && classAPIResult != null;
        } catch (ClassNotFoundException e) {
            isGzSdk = false;
        }
        return isGzSdk;
    }

    public void destroyQRCode() {
        if (gzqrCode != null) {
            gzqrCode.destroyQRCode();
        }
    }

    /**
     * No isInit check is made because only the url is sent. The SDK's reply content is not
     * forwarded: once onSuccess fires, callback gets a fixed code 10000, message 成功 and empty
     * data.
     */
    public void getHyperLink(String url, final GzAPIResultCallback callback) {
        Map<String,String> map = new HashMap<>();
        map.put("url", url);
        String postMethod = GzApi.GET_HYPER_LINK;
        GzPresenter.with(mActivity).call(postMethod, map, new GzCallBack() {

            // onStart and onFinish only defer to GzCallBack; only onSuccess reaches callback, and
            // the same pattern repeats in every request below that passes a GzCallBack.
            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(APIResult apiResult) {
                super.onSuccess(apiResult);
                callback.onResult(new GzAPIResult(10000, "成功", ""));
            }
        });
    }

    public void getOpenStatus(String partnerUserid, final GzAPIResultCallback callback) {
        if (!isInit(partnerUserid, callback)) return;
        Map<String,String> map = new HashMap<>();
        map.put("appUserId", getGzUserId(partnerUserid));
        // force is sent as Y here, as in getTicketStatus.
        map.put("force", "Y");
        String postMethod = GzApi.GET_GZ_OPEN_STATUS;
        GzPresenter.with(mActivity).call(postMethod, map, new GzCallBack() {

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(APIResult apiResult) {
                super.onSuccess(apiResult);
                callback.onResult(parse(apiResult));
            }
        });
    }

    /**
     * Sends only the cached appUserId; the SDK reply goes through parse unchanged.
     */
    public void getPaymentStatusList(String partnerUserid, final GzAPIResultCallback callback) {
        if (!isInit(partnerUserid, callback)) return;
        Map<String,String> map = new HashMap<>();
        map.put("appUserId", getGzUserId(partnerUserid));
        String postMethod = GzApi.GET_PAYMENT_STATUS_LIST;
        GzPresenter.with(mActivity).call(postMethod, map, new GzCallBack() {

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(APIResult apiResult) {
                super.onSuccess(apiResult);
                callback.onResult(parse(apiResult));
            }
        });
    }

    public void getSignParam(String partnerUserid, String channel, final GzAPIResultCallback callback) {
        if (!isInit(partnerUserid, callback)) return;
        Map<String,String> map = new HashMap<>();
        map.put("appUserId", getGzUserId(partnerUserid));
        map.put("channel", channel);
        String postMethod = GzApi.GET_SIGN_PARAM;
        GzPresenter.with(mActivity).call(postMethod, map, new GzCallBack() {

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(APIResult apiResult) {
                super.onSuccess(apiResult);
                callback.onResult(parse(apiResult));
            }
        });
    }

    public void getSupList(final String partnerUserid, String status, final GzAPIResultCallback callback) {
        // status is sent as given, without any check on its value.
        if (!isInit(partnerUserid, callback)) return;
        Map<String,String> map = new HashMap<>();
        map.put("appUserId", getGzUserId(partnerUserid));
        map.put("status", status);
        String postMethod = GzApi.GET_SUP_LIST;
        GzPresenter.with(mActivity).call(postMethod, map, new GzCallBack() {

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(APIResult apiResult) {
                super.onSuccess(apiResult);
                callback.onResult(parse(apiResult));
            }
        });
    }

    public void getSupplementRecordCount(String partnerUserid, final GzAPIResultCallback callback) {
        if (!isInit(partnerUserid, callback)) return;
        Map<String,String> map = new HashMap<>();
        map.put("appUserId", getGzUserId(partnerUserid));
        String postMethod = GzApi.GET_SUPPLEMENT_RECORD_COUNT;
        GzPresenter.with(mActivity).call(postMethod, map, new GzCallBack() {

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(APIResult apiResult) {
                super.onSuccess(apiResult);
                callback.onResult(parse(apiResult));
            }
        });
    }

    public void getTicketStatus(String partnerUserid, final GzAPIResultCallback callback) {
        if (!isInit(partnerUserid, callback)) return;
        Map<String,String> map = new HashMap<>();
        map.put("appUserId", getGzUserId(partnerUserid));
        map.put("force", "Y");
        String postMethod = GzApi.GET_TICKET_STATUS;
        GzPresenter.with(mActivity).call(postMethod, map, new GzCallBack() {

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(APIResult apiResult) {
                super.onSuccess(apiResult);
                callback.onResult(parse(apiResult));
            }
        });
    }

    public void getTripList(String partnerUserid, String page, String pageSize, final GzAPIResultCallback callback) {
        if (!isInit(partnerUserid, callback)) return;
        Map<String,String> map = new HashMap<>();
        map.put("appUserId", getGzUserId(partnerUserid));
        map.put("page", page);
        // The page size goes under the lowercase key pagesize; both values stay strings as passed.
        map.put("pagesize", pageSize);
        String postMethod = GzApi.GET_TRIP_LIST;
        // The full parameter map, including appUserId, is written to the debug log.
        log("getTripList, map: " + JsonUtils.toJson(map));
        GzPresenter.with(mActivity).call(postMethod, map, new GzCallBack() {

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(APIResult apiResult) {
                super.onSuccess(apiResult);
                callback.onResult(parse(apiResult));
            }
        });
    }

    /**
     * No isInit check, so without a cached id appUserId is null; colorStr is fixed at white. The
     * request carries no GzCallBack, and callback gets the fixed 10000 result at once, before the
     * SDK has answered.
     */
    public void gzFinishTrip(String partnerUserid, GzAPIResultCallback callback) {
        Map<String,String> map = new HashMap<>();
        map.put("appUserId", getGzUserId(partnerUserid));
        map.put("colorStr", "#ffffff");
        String postMethod = GzApi.FINISH_TRIP;
        GzPresenter.with(mActivity).call(postMethod, map, null);
        callback.onResult(new GzAPIResult(10000, "成功", ""));
    }

    public void initSDK(final GzInitObj obj, final JsCallback callback) {
        // Arguments are passed in GzInitObj order with a null slot before the environment type.
        // The listener caches the SDK's app user id for the partner user id and then calls done,
        // so the requests fail isInit until this runs.
        GZQRLib.init(mActivity, obj.getPartnerid(),
                obj.getAppid(),
                obj.getAppsecret(),
                obj.getMobile(),
                obj.getPartnerUserid(),
                null, obj.getType(), new GZQRLib.OnGZQRLibListener() {
            @Override
            public void onResult(GZQRLibResult result) {
                sUserIdMap.put(obj.getPartnerUserid(), result.getAppUserId());
                callback.done();
            }
        });

        //初始化生成二维码对象，采用自定义监听事件，回调函数里面生成二维码
        gzqrCode = GZQRCode.with(mActivity).setOnQrCodeListener(listener).setQrCodeInterval(5).build();
        // The QR object is built right away, without waiting for init, using this class's listener
        // and an interval of 5. The logo the SDK provides is read once here and used for every
        // rendered code; an empty value means no logo.
        logoBase64 = gzqrCode.getLogoBase64();
    }

    public void logout(String partnerUserid, final GzAPIResultCallback callback) {
        if (!isInit(partnerUserid, callback)) return;
        Map<String,String> map = new HashMap<>();
        map.put("appUserId", getGzUserId(partnerUserid));
        String postMethod = GzApi.LOGOUT;
        GzPresenter.with(mActivity).call(postMethod, map, new GzCallBack() {

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(APIResult apiResult) {
                super.onSuccess(apiResult);
                // Non-10000 codes are reported through onFail with the server message.
                if (apiResult.getCode() == 10000) {
                    callback.onResult(parse(apiResult));
                } else {
                    callback.onFail(apiResult.getMessage());
                }
            }
        });
    }

    /**
     * Sends order type, water number and trade number under trade_no, with colorStr fixed at
     * white. Like gzFinishTrip it passes no appUserId and no GzCallBack, and reports the fixed
     * 10000 result immediately.
     */
    public void makeupTrip(String orderType, String waterNo, String tradeNo, GzAPIResultCallback callback) {
        Map<String,String> map = new HashMap<>();
        map.put("orderType", orderType);
        map.put("colorStr", "#ffffff");
        map.put("waterNo", waterNo);
        map.put("trade_no", tradeNo);
        String postMethod = GzApi.MAKEUP_TRIP;
        GzPresenter.with(mActivity).call(postMethod, map, null);
        callback.onResult(new GzAPIResult(10000, "成功", ""));
    }

    public void openHyperLink(String url, final GzAPIResultCallback callback) {
        Map<String,String> map = new HashMap<>();
        map.put("url", url);
        String postMethod = GzApi.OPEN_HYPER_LINK;
        GzPresenter.with(mActivity).call(postMethod, map, new GzCallBack() {

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(APIResult apiResult) {
                super.onSuccess(apiResult);
                callback.onResult(new GzAPIResult(10000, "成功", ""));
            }
        });
    }

    /**
     * Like stopQRCode and destroyQRCode, this does nothing until initSDK has built gzqrCode.
     */
    public void refreshQRCode() {
        if (gzqrCode != null) {
            gzqrCode.refreshQRCode();
        }
    }

    public void signChannel(String partnerUserid, String channel, final GzAPIResultCallback callback) {
        if (!isInit(partnerUserid, callback)) return;
        Map<String,String> map = new HashMap<>();
        map.put("appUserId", getGzUserId(partnerUserid));
        map.put("channel", channel);
        // Sends the same GET_SIGN_PARAM request with the same parameters as getSignParam.
        String postMethod = GzApi.GET_SIGN_PARAM;
        GzPresenter.with(mActivity).call(postMethod, map, new GzCallBack() {

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(APIResult apiResult) {
                super.onSuccess(apiResult);
                callback.onResult(parse(apiResult));
            }
        });
    }

    public void startQRCode(JsCallback callback) {
        log("gzqrCode startQRCode called!");
        // The callback is saved before starting so the first onShowQrCode or onQrCodeError already
        // reaches it; a later call replaces it. Without initSDK only a log line is written and the
        // callback is never called.
        mCallback = callback;
        if (gzqrCode != null) {
            log("gzqrCode startQRCode gzqrCode.startQRCode()");
            gzqrCode.startQRCode();
        } else {
            log("gzqrCode is null");
        }
    }

    public void stopQRCode() {
        if (gzqrCode != null) {
            gzqrCode.stopQRCode();
        }
    }

    /**
     * channel is sent as given along with the cached id; the result goes through parse like the
     * other requests.
     */
    public void terminateChannel(String partnerUserid, String channel, final GzAPIResultCallback callback) {
        if (!isInit(partnerUserid, callback)) return;
        Map<String,String> map = new HashMap<>();
        map.put("appUserId", getGzUserId(partnerUserid));
        map.put("channel", channel);
        String postMethod = GzApi.TERMINATE_CHANNEL;
        GzPresenter.with(mActivity).call(postMethod, map, new GzCallBack() {

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(APIResult apiResult) {
                super.onSuccess(apiResult);
                callback.onResult(parse(apiResult));
            }
        });
    }

    public static final void with(GzMetroHelper gzMetroHelper, Functions.Consumer2<GzMetroHelper> consumer, Runnable todo) {
        if (gzMetroHelper != null) {
           consumer.accept(gzMetroHelper);
        } else {
            todo.run();
        }
    }
}
