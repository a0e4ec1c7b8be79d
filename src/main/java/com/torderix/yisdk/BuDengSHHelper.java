/*
 * Runs one BuDeng request as a chain of asynchronous steps, each started from the previous step's
 * callback. The steps are: query the QR code status, make sure the user has a session
 * authorization, pre-validate, fetch QR code data, hand it to DDHuiActivityHelperNew, and, the
 * first time that helper shows a code, refresh it against the server and
 * SHQRCode84.cloudBomRefresh. startBuDeng must run first, because every later step and both result
 * helpers read the RequestBean it stores in mData. yxUserId and metroUid come from the status
 * response and are reused by later steps. Reported failures go through onFail; success is reported
 * only from bdForServer; both reach mData.callback when it is set.
 */
package com.torderix.yisdk;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.torderix.qrcode.SdkAuthManager;
import com.torderix.newsdk.qrcode.bwtinterface.SessionAuthCallBack;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torderix.request.RequestError;
import com.torderix.sdk.support.ObjectUtils;
import com.torderix.sdk.support.SdkUtils;
import com.torderix.yisdk.extra.ddh.DDHQrCodeConfig;
import com.torderix.yisdk.extra.ddh.IGetInfoFromDDHServer;
import com.torderix.yisdk.extra.ddh.QrCodeStatusResult;
import com.torderix.yisdk.extra.ddh.UQrCodeRes;
import com.torderix.yisdk.extra.ddhnew.DDHuiActivityHelperNew;
import com.torderix.yisdk.net.api.QrCodeApi;
import com.torderix.yisdk.service.check.PreValidator;
import com.shmetro.library.SHQRCode84;
import com.shmetro.library.listener.OnQrCodeListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * Also serves as the Volley error listener for requestQrCodeStatus and requestUQrCode, so their
 * network errors arrive in onErrorResponse as code 80005.
 */
public class BuDengSHHelper implements Response.ErrorListener {

    /**
     * Set by startBuDeng and read by every later step; it is null until then, so onFail and
     * onSuccess must not run before startBuDeng.
     */
    private RequestBean mData;
    /**
     * user_id from the status response; used for authorization, pre-validation, both QR code
     * requests and as the config's user mobile.
     */
    private String yxUserId;
    /**
     * biz_user_id from the status response, passed to the QR code config as the metro uid.
     */
    private String metroUid;
    private static final String TAG = "BuDengSHHelper";
    /**
     * One-shot guard so bdForServer runs only for the first code shown per startQrcodeForSdk call;
     * set to true there and cleared after the first refresh.
     */
    boolean isBdForServer = true;

    //预校验
    public void preValidate() {
        // A passing pre-validation starts the QR code fetch with the stored request data and
        // yxUserId; a failing one is reported with the validator's own code and message.
        PreValidator.preValidate(yxUserId, mData.cardId, mData.cityId, () -> {
                    getQrcodePreInfo(mData.activity, mData.cityName, mData.phone, yxUserId, mData.cardId, mData.cityId);
                },
                (code, msg) -> {
                    onFail(code, msg);
                });
    }

    /**
     * Starts a run by storing the request and querying the QR code status. A new call overwrites
     * mData, so a run still in flight reports to the newer request's callback.
     */
    public void startBuDeng(RequestBean data) {
        mData = data;
        QrCodeApi.requestQrCodeStatus(mData.phone, mData.userId, mData.cardId, mData.cityId, result -> {
            if (result.isSuccessfull() && result.getResult() != null) {
                QrCodeStatusResult.ResultBean resultBean = result.getResult();
                yxUserId = resultBean.user_id;
                metroUid = resultBean.biz_user_id;
                // A missing or empty signedChannel list stops the run with code 80002 before any
                // authorization is attempted.
                if (resultBean.signedChannel == null || resultBean.signedChannel.size() <= 0) {
                    onFail("80002", "");
                    return;
                }
                //验证用户是否已经授权 未授权则调用SDK接口授权
                sessionAuth(yxUserId, new SessionAuthCallBack() {
                    @Override
                    public void onSuccess() {
                        preValidate();
                    }

                    @Override
                    public void onFail(String errcode, String errmsg) {
                        BuDengSHHelper.this.onFail(errcode, result.getErrmsg());
                    }
                });
            } else {
                // Reached when the status call is not successful or carries no result; reports
                // 80001.
                onFail("80001", "服务端数据为空");
            }
        }, this);
    }


    //----------------------------------------以下部分主要是用于授权用户-----------------------------------------------

    private void sessionAuth(String yxUserId, SessionAuthCallBack callback) {
        // The first element of the returned pair is read as the authorization flag; when it is
        // true the callback fires at once without any request.
        Boolean status = (Boolean) SdkAuthManager.queryAuthStatus(yxUserId).first;
        if (status) {
            if (callback != null) {
                callback.onSuccess();
            }
        } else {
            // Otherwise requests a session authorization through YiSdkManager and relays its
            // outcome; with a null callback either outcome is ignored.
            YiSdkManager.getInstance().requestSessionAuth(yxUserId, new SessionAuthCallBack() {
                @Override
                public void onSuccess() {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }

                @Override
                public void onFail(String errcode, String errmsg) {
                    if (callback != null) {
                        callback.onFail(errcode, errmsg);
                    }
                }
            }, "Hybrid-getAccessId");
        }
    }

    //============================ 以下部分主要是用于获取二维码  ==========================================================
    private void getQrcodePreInfo(Activity activity, String cityName, String phone, String yxUserId, String cardId, String cityId) {
        // Fetches the QR code data, then starts the SDK display with it; fetch errors end the run
        // through onFail.
        getSHCodeInfo(yxUserId, cardId, cityId, new QrCodeCallback() {
                    @Override
                    public void onQrCodeResult(UQrCodeRes uQrCodeRes) {
                        startQrcodeForSdk(activity, cityName, phone, uQrCodeRes);
                    }

                    @Override
                    public void onQrCodeError(String code, String msg) {
                        onFail(code, msg);
                    }
                }
        );
    }

    private void startQrcodeForSdk(Activity activity, String cityName, String phone, UQrCodeRes uQrCodeRes) {
        // Re-arms the one-shot server refresh for this display session.
        isBdForServer = true;

        // Of the listeners given to the helper, only the error listener does anything: it ends the
        // run through onFail; the others ignore their events.
        DDHuiActivityHelperNew helper = new DDHuiActivityHelperNew(activity, new IGetInfoFromDDHServer() {
            @Override
            public void needGetInfoFromDDHServer(Map<String, String> map) {
            }
        }, bitmap -> {
        }, (error, msg) -> {
            //获取二维码失败
            onFail(error, msg);
        }, qrcodeShow -> {
        }, (id, price, url, userPhone) -> {
        });
        helper.setOnQrCodeListener(new OnQrCodeListener() {
            @Override
            public void showQrCode(String qrData, byte[] byqd, int amStatus) {
                // The first showQrCode call sends qrData to the server with the helper's config;
                // later calls in the same session skip the refresh.
                if (isBdForServer) {
                    bdForServer(qrData, helper.mDDHQrCodeConfig);
                    isBdForServer = false;
                }
                String status = "";
                Log.e(TAG, "bdForServer: --------" + amStatus);
                // Statuses 0 to 2 reach the second log line; any other value returns early without
                // it.
                switch (amStatus) {
                    case 0: {
                        status = "";
                        break;
                    }
                    case 1: {
                        status = "";
                        break;
                    }
                    case 2: {
                        status = "";
                        break;
                    }
                    default:
                        return;
                }
                Log.e(TAG, status);
            }

            @Override
            public void OpenDoorSuccess(String uid, String bluetoothAddr, int transMode, String deviceId, String location, int transType, boolean fromNfc, Date openTime) {

            }

            @Override
            public void OnBlueToothQrCodeVisible() {

            }

            @Override
            public void OnBlueToothQrCodeShowDefault() {

            }

            @Override
            public void OnBlueToothQrCodeInVisible() {

            }

            public void phoneTimeValidateError() {

            }

            @Override
            public void createQrCodeError() {

            }
        });
        // The user mobile field carries yxUserId and the metro uid comes from the status response,
        // so both must have been filled by startBuDeng.
        DDHQrCodeConfig config = new DDHQrCodeConfig();
        config.setCityName(cityName).setUserMobile(yxUserId).setMetroUid(metroUid);
        helper.start(config);
        // A false return from getQrCodeContinue with the fetched data ends the run with code
        // 81000.
        if (!helper.getQrCodeContinue(uQrCodeRes)) {
            onFail("81000", "");
        }
    }

    private void bdForServer(String qrData, DDHQrCodeConfig config) {
        SimpleDateFormat formatter = new SimpleDateFormat("");
        String date = formatter.format(new Date());
        // Sends the direction, yxUserId, city, maxTime, the displayed qrData and the formatted
        // current time; network errors go to onErrorResponse.
        QrCodeApi.requestUQrCode(mData.direction,yxUserId,mData.cityId,mData.maxTime, qrData, date, (uQrCodeResult) -> {
                    // On success with a config, the server's qrcode_data is pushed into SHQRCode84
                    // with the type from getDDHtype, the config's user mobile and city name, and
                    // the fixed value 1.
                    if (uQrCodeResult != null && uQrCodeResult.isSuccessfull()) {
                        if (config != null) {
                            try {
                                Log.e(TAG, "bdForServer: --------" + uQrCodeResult.getUQrCodeRes().qrcode_data);
                                Log.e(TAG, "bdForServer: --------" + "getDDHtype()" + getDDHtype());
                                Log.e(TAG, "bdForServer: --------" + " config.getUserMobile()" + config.getUserMobile());
                                Log.e(TAG, "bdForServer: --------" + " config.getPayType()1");
                                Log.e(TAG, "bdForServer: --------" + " config.getCityName()" +config.getCityName());
                                SHQRCode84.cloudBomRefresh(mData.activity, uQrCodeResult.getUQrCodeRes().qrcode_data, getDDHtype(), config.getUserMobile(), 1, config.getCityName());
                                // new Handler() binds to the Looper of the thread running this
                                // callback; onSuccess is delivered 100 ms after the refresh call.
                                Handler handler = new Handler();
                                handler.postDelayed(() -> {
                                    onSuccess();
                                }, 100);
                            } catch (Exception e) {
                                Log.e(TAG, "bdForServer: --------" + e.getMessage(), e);
                                e.printStackTrace();
                            }
                        }
                    } else {
                        //获取服务器的二维码失败
                        onFail(uQrCodeResult == null ? "" : uQrCodeResult.getErrcode(), uQrCodeResult == null ? "" : uQrCodeResult.getErrmsg());
                    }
                }
                ,this
        );
    }

    /**
     * Maps the request direction to the type for cloudBomRefresh: "01" gives 1, anything else
     * gives 2, for example "02" or null; equals on the literal never throws on null.
     */
    private int getDDHtype() {
        if ("01".equals(mData.direction)) {
            return 1;
        }
        return 2;
    }

    /**
     * Turns the requestUnionPayQrCode response into exactly one callback call: null response gives
     * 80003, success without QR data gives 80004, success with data goes to onQrCodeResult, and
     * other failures pass on the server's code and message.
     */
    private void getSHCodeInfo(String userId, String cardId, String cityId, QrCodeCallback callback) {
        QrCodeApi.requestUnionPayQrCode(userId, cardId, cityId, (result) -> {
                    if (ObjectUtils.isNull(result)) {
                        callback.onQrCodeError("80003", "");
                        return;
                    }
                    if (result.isSuccessfull()) {
                        if (ObjectUtils.isNull(result.getUQrCodeRes())) {
                            callback.onQrCodeError("80004", "qrcode/get result 数据为空");
                            return;
                        }
                        callback.onQrCodeResult(result.getUQrCodeRes());
                    } else {
                        callback.onQrCodeError(result.getErrcode(), result.getErrmsg());
                    }
                }
                , (error) -> {
                    SdkUtils.logDebug("[[checkPreValidate]] " + error);
                    // Both branches report the same code 81000, so the error type does not change
                    // the result.
                    if (!ObjectUtils.isNull(error) && error instanceof RequestError) {
                        RequestError errorTemp = (RequestError) error;
                        callback.onQrCodeError("81000", "");
                    } else {
                        callback.onQrCodeError("81000", "");
                    }
                });
    }

    /**
     * Outcome of one getSHCodeInfo call: either the QR code data or an error code with a message.
     */
    public interface QrCodeCallback {
        void onQrCodeResult(UQrCodeRes uQrCodeRes);

        void onQrCodeError(String code, String msg);
    }

    /**
     * Network failure from either Volley request; concatenation turns a null message into the text
     * "null".
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        onFail("80005", error.getMessage() + "");
    }

    /**
     * Forwards to the request's callback only if one was given; mData must already be set by
     * startBuDeng.
     */
    final void onFail(String code, String msg) {
        if (mData.callback != null) {
            mData.callback.onFail(code, msg);
        }
    }

    /**
     * Called only from bdForServer's delayed post after the QR refresh.
     */
    private void onSuccess() {
        if (mData.callback != null) {
            mData.callback.onSuccess();
        }
    }
}
