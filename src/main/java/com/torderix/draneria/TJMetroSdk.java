/*
 * A process-wide singleton that keeps its state in the inherited SdkConfig fields and the shared
 * UserSession. initRideSdk has to run first: it sets the context and the app's key pair in the
 * session and in stored preferences. Each request method then builds a body map, turns it into
 * signed headers with SdkUtils.buildHeaders, runs the MetroApi call on the io scheduler and
 * delivers the result on the main thread to a success and error observer pair. Each pair is given
 * QrCodeManager and the caller's callback, and the error observer also gets the request's own
 * arguments, which lets a refused call be made again. Every request goes through QrCodeManager's
 * service.
 */
package com.torderix.draneria;

import android.content.Context;
import android.text.TextUtils;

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

import java.util.HashMap;
import java.util.Map;

import draneria.account.UserSession;
import draneria.api.MetroApi;
import draneria.api.SdkUtils;
import draneria.config.SdkConfig;
import draneria.pay.GetAllPayChannelListCallback;
import draneria.pay.GetAllPayChannelListErrorCallback;
import draneria.pay.GetPayChannelListCallback;
import draneria.pay.GetPayChannelListErrorCallback;
import draneria.pay.GetTripRecordDetailCallback;
import draneria.pay.GetTripRecordDetailErrorCallback;
import draneria.pay.GetTripRecordListCallback;
import draneria.pay.GetTripRecordListErrorCallback;
import draneria.pay.InvoiceUrlErrorObserver;
import draneria.pay.InvoiceUrlSuccessObserver;
import draneria.pay.OpenQrCodeBusinessError;
import draneria.pay.OpenQrCodeBusinessSuccess;
import draneria.pay.QrCodeManager;
import draneria.pay.QrCodeStatusError;
import draneria.pay.QrCodeStatusObserver;
import draneria.pay.SetDefaultPayChannelCallback;
import draneria.pay.SetDefaultPayChannelErrorCallback;
import draneria.pay.SignPayChannelCallback;
import draneria.pay.SignPayChannelErrorCallback;
import draneria.pay.TripPayErrorObserver;
import draneria.pay.TripPaySuccessObserver;
import draneria.pay.UnSignPayChannelCallback;
import draneria.pay.UnSignPayChannelErrorCallback;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Facade of the Tianjin ride-code SDK: configuration, the user's session, the ride QR code (QrCodeManager), and the
 * pay-way, trip and invoice calls of MetroApi, each answered through the caller's callback. A call whose token the
 * server refuses (0010) is replayed by UserSession.invokeWithUserInfo through these public methods.
 */
public class TJMetroSdk extends SdkConfig {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static final TJMetroSdk INSTANCE = new TJMetroSdk();

    public static TJMetroSdk getInstance() {
        return INSTANCE;
    }

    /**
     * Sets both the inherited flag and the static SdkUtils flag; the two are kept in step only
     * through this method.
     */
    public void setDebug(boolean debug) {
        mDebug = debug;
        SdkUtils.debugEnabled = debug;
    }

    public void setRelease(boolean release) {
        mRelease = release;
    }

    /**
     * Written to the account package's SdkConfig, a different class from the one this extends; the
     * value is static, so it holds for every caller.
     */
    public void setDebugDomain(String domain) {
        draneria.account.SdkConfig.baseUrl = domain;
    }

    /**
     * Stored in the account package's SdkConfig.tag, alongside baseUrl set by setDebugDomain.
     */
    public void setReleaseDomain(String domain) {
        draneria.account.SdkConfig.tag = domain;
    }

    /**
     * Keeps the context and the app's key pair (the app id and the RSA public key that signs requests); false when
     * any of them is missing.
     */
    public boolean initRideSdk(Context context, String appKey, String appSecret) {
        // All checks come before any write, so a failed call changes nothing and an earlier
        // successful setup stays in place.
        if (context == null || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
            return false;
        }
        // The singleton lives as long as the process, so the application context is kept in
        // preference to a short-lived one; the passed context is used only when it has no
        // application context.
        setContext(context.getApplicationContext() == null ? context : context.getApplicationContext());
        UserSession session = UserSession.SessionHolder.session;
        // The key pair goes into the in-memory session for signing and into storage: the app id in
        // the "draneria_sdk" preference file under APPID, the public key through putUserString.
        session.appId = appKey;
        session.appPublicKey = appSecret;
        SdkUtils.putPref(mContext, "draneria_sdk", "APPID", appKey);
        SdkUtils.putUserString("APPPUBLICKEY", appSecret);
        // Set only after every value is stored, so mInit true means the full setup succeeded.
        mInit = true;
        return true;
    }

    public void registerUpdateUserInfoCallBack(OnUpdateUserInfoCallBack callBack) {
        // The session holds one callback; a later registration replaces the earlier one.
        UserSession.SessionHolder.session.userInfoCallback = callBack;
    }

    public void cleanUserInfo() {
        UserSession.SessionHolder.session.clearSession();
    }

    public void getQrCode(OnGetQrCodeCallBack callBack) {
        // The first argument is passed as null; the callback receives the code.
        QrCodeManager.getInstance().getQrCode(null, callBack);
    }

    public void queryQrCodeStatus(OnQrCodeStatusCallBack callBack) {
        QrCodeManager m = QrCodeManager.getInstance();
        // An empty body is still passed to buildHeaders, so even calls with no parameters carry
        // signed headers.
        Map<String, Object> body = new HashMap<>();
        // subscribeOn(io) keeps the network off the main thread, and observeOn(mainThread) runs
        // the observers, and so the caller's callback, on the main thread, where it can touch
        // views.
        api().queryQrCodeState(SdkUtils.buildHeaders(body), body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new QrCodeStatusObserver(m, callBack), new QrCodeStatusError(m, callBack));
    }

    public void openQrCodeBusiness(OnOpenQrCodeBusinessCallBack callBack) {
        QrCodeManager m = QrCodeManager.getInstance();
        Map<String, Object> body = new HashMap<>();
        api().openQrCodeBusiness(SdkUtils.buildHeaders(body), body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OpenQrCodeBusinessSuccess(m, callBack), new OpenQrCodeBusinessError(m, callBack));
    }

    public void getAllPayChannelList(OnGetAllPayChannelListCallBack callBack) {
        QrCodeManager m = QrCodeManager.getInstance();
        Map<String, Object> body = new HashMap<>();
        api().listPayWay(SdkUtils.buildHeaders(body), body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new GetAllPayChannelListCallback(m, callBack), new GetAllPayChannelListErrorCallback(m, callBack));
    }

    public void getPayChannelList(OnGetPayChannelListCallBack callBack) {
        QrCodeManager m = QrCodeManager.getInstance();
        Map<String, Object> body = new HashMap<>();
        api().listUsableSignPayWay(SdkUtils.buildHeaders(body), body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new GetPayChannelListCallback(m, callBack), new GetPayChannelListErrorCallback(m, callBack));
    }

    /**
     * Signs the pay way payChannelId ("102" Alipay agreement, "103" WeChat contract) for the channel rideChannelId;
     * the signing page it opens reports back through QrCodeManager.signPayCallback.
     */
    public void signPayChannel(String rideChannelId, String payChannelId, OnSignPayChannelResultCallBack callBack) {
        QrCodeManager m = QrCodeManager.getInstance();
        Map<String, Object> body = new HashMap<>();
        // The server keys differ from the parameter names: rideChannelId goes as pwId and
        // payChannelId as payWay.
        body.put("pwId", rideChannelId);
        body.put("payWay", payChannelId);
        // The success observer also gets payChannelId, while the error observer gets both ids so
        // the call can be repeated with the same arguments.
        api().signAgreement(SdkUtils.buildHeaders(body), body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SignPayChannelCallback(m, callBack, payChannelId), new SignPayChannelErrorCallback(m, rideChannelId, payChannelId, callBack));
    }

    public void unSignPayChannel(String rideChannelId, String payChannelId, OnUnSignPayChannelResultCallBack callBack) {
        QrCodeManager m = QrCodeManager.getInstance();
        Map<String, Object> body = new HashMap<>();
        body.put("pwId", rideChannelId);
        body.put("payWay", payChannelId);
        api().unsignAgreement(SdkUtils.buildHeaders(body), body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new UnSignPayChannelCallback(m, callBack), new UnSignPayChannelErrorCallback(m, rideChannelId, payChannelId, callBack));
    }

    public void setDefaultPayChannel(String rideChannelId, OnSetDefaultPayChannelResultCallBack callBack) {
        QrCodeManager m = QrCodeManager.getInstance();
        Map<String, Object> body = new HashMap<>();
        // Only the ride channel id is sent; the server moves that pay way to the front of the
        // order.
        body.put("pwId", rideChannelId);
        api().changePayWayOrder(SdkUtils.buildHeaders(body), body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SetDefaultPayChannelCallback(m, callBack), new SetDefaultPayChannelErrorCallback(m, rideChannelId, callBack));
    }

    public void getTripRecordList(Integer pageNo, Integer pageSize, OnGetTripRecordListCallBack callBack) {
        QrCodeManager m = QrCodeManager.getInstance();
        Map<String, Object> body = new HashMap<>();
        // The boxed values go into the map as given, so a null page number or size is put in the
        // body as null.
        body.put("pageNo", pageNo);
        body.put("pageSize", pageSize);
        // The error observer keeps pageNo and pageSize, so a repeated call asks for the same page.
        api().listTravel(SdkUtils.buildHeaders(body), body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new GetTripRecordListCallback(m, callBack), new GetTripRecordListErrorCallback(m, pageNo, pageSize, callBack));
    }

    public void getTripRecordDetail(String travelId, OnGetTripRecordRecordCallBack callBack) {
        QrCodeManager m = QrCodeManager.getInstance();
        Map<String, Object> body = new HashMap<>();
        body.put("travelId", travelId);
        // The error observer keeps travelId, so a repeated call asks for the same trip.
        api().getTripDetail(SdkUtils.buildHeaders(body), body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new GetTripRecordDetailCallback(m, callBack), new GetTripRecordDetailErrorCallback(m, travelId, callBack));
    }

    /**
     * Charges an unpaid trip again.
     */
    public void tripPay(String travelId, OnTripPayResultCallBack callBack) {
        QrCodeManager m = QrCodeManager.getInstance();
        Map<String, Object> body = new HashMap<>();
        body.put("travelId", travelId);
        // Uses the anewPay call with just the trip id; the error observer keeps travelId for
        // repeating.
        api().anewPay(SdkUtils.buildHeaders(body), body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TripPaySuccessObserver(m, callBack), new TripPayErrorObserver(m, travelId, callBack));
    }

    public void getInvoiceUrl(OnGetInvoiceUrlCallBack callBack) {
        QrCodeManager m = QrCodeManager.getInstance();
        Map<String, Object> body = new HashMap<>();
        // Like the QR code calls, the body is empty and the observers get only the manager and the
        // callback.
        api().getInvoiceUrl(SdkUtils.buildHeaders(body), body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new InvoiceUrlSuccessObserver(m, callBack), new InvoiceUrlErrorObserver(m, callBack));
    }

    /**
     * The WeChat contract page came back signed: like the Alipay return page, the stored ride code is dropped and the
     * pending sign call hears success.
     */
    public void weChatPaySignSuccess() {
        // Reads the callback that signPayChannel left pending; with none pending, nothing happens
        // and the stored ride code is kept.
        OnSignPayChannelResultCallBack callBack = QrCodeManager.getInstance().signPayCallback;
        if (callBack != null) {
            // The stored ride code is cleared before success is reported, so the callback runs
            // with the old code already gone.
            SdkUtils.clearRideCode();
            callBack.success();
        }
    }

    /**
     * Every request reads QrCodeManager's service, so that manager's api has to be built before
     * any call here.
     */
    private MetroApi api() {
        return QrCodeManager.getInstance().api.service;
    }
}
