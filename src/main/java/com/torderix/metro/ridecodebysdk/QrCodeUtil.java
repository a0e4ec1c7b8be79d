/*
 * Collapses concurrent requests for an authorization signature into one server call per SDK
 * variant, and also wraps user registration, pre-validation and a QR-code fetch. sdkAuth and
 * sdkYiAuth first check login, network and the selected city, answering the caller at once with
 * three empty strings if any check fails. Otherwise the caller's callback is queued in a static
 * list, and a flag checked under the instance lock lets only the first caller send the request.
 * The response is fanned out to every queued callback by the matching success or failure helper,
 * which snapshots and clears the list first. checkNeedSynValidate compares the saved validation
 * timestamp with the saved duration and calls preValidate, which stores the fresh result.
 */
package com.torderix.metro.ridecodebysdk;

import android.content.Context;
import android.text.TextUtils;

import com.torderix.metro.base.mvp.consumer.BaseApiErrorConsumer;
import com.torderix.metro.base.mvp.consumer.BaseApiResultConsumer;
import com.torderix.metro.base.trace.TraceManager;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.network.HttpReqManager;
import com.torderix.metro.network.exception.ApiException;
import com.torderix.metro.network.utils.HttpReqParamUtil;
import com.torderix.metro.ridecodebysdk.api.RideCodeApi;
import com.torderix.metro.ridecodebysdk.data.RideCodeDataHelper;
import com.torderix.metro.ridecodebysdk.entity.SignResult;
import com.torderix.metro.ridecodebysdk.entity.ValidateResult;
import com.torderix.metro.sharedata.CityManager;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.metro.tools.NetUtil;
import com.torderix.metro.tools.TimeUtil;
import com.torderix.newsdk.qrcode.BwtTravelSdk;
import com.torderix.newsdk.qrcode.bwtinterface.AuthApplyCallBack;
import com.torderix.newsdk.qrcode.bwtinterface.OnGetQrCodeCallBack;
import com.torderix.draneria.entity.QrCodeResult;
import com.torderix.newsdk.qrcode.entity.RequestInfo;
import com.torderix.yisdk.yisdkinterface.DredgeBackListener;
import com.torderix.yisdk.yisdkinterface.OnYXAuthApplyCallBack;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QrCodeUtil {

    /**
     * Created lazily by the first getInstance call. The synchronized blocks in sdkAuth and
     * sdkYiAuth lock this object.
     */
    private static QrCodeUtil mInstance;
    /**
     * Callbacks waiting for the sdkAuth response in flight. The contains check in sdkAuth keeps a
     * callback from being queued twice, so it is answered once per request.
     */
    private static List<AuthApplyCallBack> mCallBacks = Collections.synchronizedList(new ArrayList<AuthApplyCallBack>());
    /**
     * Same role as mCallBacks, but for sdkYiAuth; only the Yi success and failure helpers drain
     * it.
     */
    private static List<OnYXAuthApplyCallBack> mYiCallBacks = Collections.synchronizedList(new ArrayList<OnYXAuthApplyCallBack>());
    /**
     * One flag for each kind: sdkAuth's answer only reaches mCallBacks and sdkYiAuth's only
     * mYiCallBacks, so a call of one kind does not wait on a request of the other.
     */
    private static boolean mRequesting = false;
    private static boolean mYiRequesting = false;
    public static QrCodeUtil getInstance(){
        if(mInstance == null){
            mInstance = new QrCodeUtil();
        }
        return mInstance;
    }

    /**
     * 请求SDK授权签名
     * @param context
     * @param userID
     */
    public void sdkAuth(Context context, final String userID, String token, String type, String proId, final AuthApplyCallBack back) {
        // Each failed precondition answers only this caller, with empty strings, and does not
        // queue it. Empty strings are the same failure signal that onFail sends.
        if (!UserManager.getInstance(context).isLogin()){
            back.needAuthCallBack("", "", "");
            return;
        }
        if (!NetUtil.isConnected(context)) {
            back.needAuthCallBack("", "", "");
            return;
        }
        // A current city id of 0 means no city has been selected.
        if (CityManager.getCurrCityId() == 0 ){
            //未选择城市，不能获取
            back.needAuthCallBack("", "", "");
            return;
        }
        // This runs before the in-flight check, so a caller that is only queued still resets the
        // global city id to the current city.
        HttpReqManager.getInstance().setCityId(CityManager.getCurrCityId()+"");
        // Queue first, then test the flag. Example: A calls with the flag false, so A sets it and
        // sends the request. B calls before the response arrives, is queued and returns. The
        // response then answers both A and B in one pass.
        synchronized (this) {
            if (!mCallBacks.contains(back)) {
                mCallBacks.add(back);
            }
            if (mRequesting) {
                return;
            }
            mRequesting = true;
        }
        // Each request carries a fresh millisecond timestamp and a newly generated AES key,
        // together with the main app id.
        String timeInMillis = System.currentTimeMillis()+"";
        String aesKey = HttpReqParamUtil.genAesKey();//生成Aes key
        // The network call runs on the io scheduler and the handlers run on the Android main
        // thread, so queued callbacks are invoked on the UI thread.
        RideCodeApi.sdkAuth(RideCodeManager.getAppId(), type, userID, timeInMillis, aesKey, token, proId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseApiResultConsumer<BaseResponse<SignResult>>() {
                    @Override
                    protected void handleResult(BaseResponse<SignResult> result) throws Exception {
                        super.handleResult(result);
                        mRequesting = false;
                        Logger.d("rideCode", "-->sdkauth success");
                        // isSuccessfull chooses between handing out the three signature fields and
                        // the empty-string failure.
                        if (result.isSuccessfull()) {
                            // The server's responseSign is passed as the token argument and
                            // authStr as orgAuthData, matching needAuthCallBack's order
                            // (orgAuthData, token, signAlgorithms).
                            String token = result.getResult().getResponseSign();
                            String orgAuthData = result.getResult().getAuthStr();
                            String signAlgorithms = result.getResult().getSignAlgorithms();
                            onSuccess(orgAuthData, token, signAlgorithms);
                        } else {
                            onFail();
                        }
                    }
                }, new BaseApiErrorConsumer<Throwable>(context, null) {
                    @Override
                    protected void handleError(Throwable throwable, boolean showErrView) throws Exception {
                        super.handleError(throwable, showErrView);
                        // Cleared before dispatch as on success, so a callback that asks again
                        // starts a new request. Waiting callers are answered before the trace
                        // event is built, so a failure while logging cannot leave them hanging.
                        mRequesting = false;
                        onFail();
                        Map<String, String> params = new HashMap<>();
                        params.put("userId", userID);
                        params.put("failDate", TimeUtil.getCurrDate());
                        // For an ApiException, failMsg holds the server code and the message
                        // joined by a space, for example "code message"; for any other throwable
                        // it holds the message alone.
                        if (throwable instanceof ApiException) {
                            ApiException exception = (ApiException) throwable;
                            Logger.w("ridecode", "QrCodePresenter", "sdkAuth", exception.getCode() + " " + throwable.getMessage());
                            params.put("failMsg", exception.getCode() + " " + throwable.getMessage());
                        } else {
                            params.put("failMsg", throwable.getMessage());
                            Logger.w("ridecode", "QrCodePresenter", "sdkAuth", throwable.getMessage());
                        }
                        // sdkAuth and sdkYiAuth both report failures under this event name with
                        // the same three keys.
                        TraceManager.getInstance().onEvent("sdkauth_fail", params);
                    }
                });
    }


    /**
     * 请求易行要求的签名
     * @param context
     * @param userID
     * @param token
     * @param type
     * @param proId
     * @param back
     */
    public void sdkYiAuth(Context context, final String userID, String token, String type, String proId, final OnYXAuthApplyCallBack back) {
        // Same three preconditions as sdkAuth, each answering with empty strings.
        if (!UserManager.getInstance(context).isLogin()){
            back.needAuthCallBack("", "", "");
            return;
        }
        if (!NetUtil.isConnected(context)) {
            back.needAuthCallBack("", "", "");
            return;
        }
        if (CityManager.getCurrCityId() == 0 ){
            //未选择城市，不能获取
            back.needAuthCallBack("", "", "");
            return;
        }
        // Unlike sdkAuth, the city id is switched only after this block. Callers that are only
        // queued return without touching the global city id.
        synchronized (this) {
            if (!mYiCallBacks.contains(back)) {
                mYiCallBacks.add(back);
            }
            if (mYiRequesting) {
                return;
            }
            mYiRequesting = true;
        }
        HttpReqManager.getInstance().setCityId("86");// 易行使用的cityid

        String timeInMillis = System.currentTimeMillis()+"";
        String aesKey = HttpReqParamUtil.genAesKey();//生成Aes key

        // Same endpoint as sdkAuth, but sent with the Yi SDK app id.
        RideCodeApi.sdkAuth(RideCodeManager.getAppIdYiSDK(), type, userID, timeInMillis, aesKey, token, proId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseApiResultConsumer<BaseResponse<SignResult>>() {
                    @Override
                    protected void handleResult(BaseResponse<SignResult> result) throws Exception {
                        super.handleResult(result);
                        // Restores the global city id before callbacks run. If the current city is
                        // 0 the restore is skipped, and the Yi value stays set.
                        if (CityManager.getCurrCityId() != 0) {
                            HttpReqManager.getInstance().setCityId(CityManager.getCurrCityId()+"");
                        }
                        mYiRequesting = false;
                        Logger.d("rideCode", "-->sdkauth success");
                        if (result.isSuccessfull()) {
                            String token = result.getResult().getResponseSign();
                            String orgAuthData = result.getResult().getAuthStr();
                            String signAlgorithms = result.getResult().getSignAlgorithms();
                            onYiSDKSuccess(orgAuthData, token, signAlgorithms);
                        } else {
                            onYiSDKFail();
                        }
                    }
                }, new BaseApiErrorConsumer<Throwable>(context, null) {
                    @Override
                    protected void handleError(Throwable throwable, boolean showErrView) throws Exception {
                        super.handleError(throwable, showErrView);
                        // Same city-id restore as on the success path, so both outcomes leave the
                        // global id as they found it.
                        if (CityManager.getCurrCityId() != 0) {
                            HttpReqManager.getInstance().setCityId(CityManager.getCurrCityId()+"");
                        }
                        // The flag is cleared before dispatch, so a callback that asks again
                        // starts a new request instead of being queued behind a finished one.
                        mYiRequesting = false;
                        onYiSDKFail();
                        Map<String, String> params = new HashMap<>();
                        params.put("userId", userID);
                        params.put("failDate", TimeUtil.getCurrDate());
                        if (throwable instanceof ApiException) {
                            ApiException exception = (ApiException) throwable;
                            Logger.w("ridecode", "QrCodePresenter", "sdkAuth", exception.getCode() + " " + throwable.getMessage());
                            params.put("failMsg", exception.getCode() + " " + throwable.getMessage());
                        } else {
                            params.put("failMsg", throwable.getMessage());
                            Logger.w("ridecode", "QrCodePresenter", "sdkAuth", throwable.getMessage());
                        }
                        TraceManager.getInstance().onEvent("sdkauth_fail", params);
                    }
                });
    }


    /**
     * The listener receives (userId, success, code, message). On success both code and message are
     * empty strings.
     */
    public void registerUser(String userID, final DredgeBackListener pDredgeBackListener) {
        RideCodeApi.registerUser(userID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponse>() {
                    @Override
                    public void accept(BaseResponse result) throws Exception {
                        if (result.isSuccessfull()) {
                            Logger.d("QrCodeUtil", "registerUser-->success:");
                            pDredgeBackListener.onResult(userID, true, "", "");
                        } else {
                            Logger.d("QrCodeUtil", "registerUser-->fail:" + result.getErrcode() + " " + result.getErrmsg());
                            pDredgeBackListener.onResult(userID, false, result.getErrcode(), result.getErrmsg());
                        }
                    }
                }, new Consumer<Throwable>() {

                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // An ApiException passes on its own code. Any other throwable is mapped to
                        // ERR_CODE_SYSTEM_ERR with the throwable's message.
                        if (throwable instanceof ApiException) {
                            pDredgeBackListener.onResult(userID, false, ((ApiException) throwable).getCode(), throwable.getMessage());
                        } else {
                            pDredgeBackListener.onResult(userID, false, RideCodeConstants.ERR_CODE_SYSTEM_ERR, throwable.getMessage());
                        }
                    }
                });


    }

    /**
     * Same flow and result mapping as registerUser, except the extra params string is forwarded to
     * the V2 endpoint. The log lines use the same text.
     */
    public void registerUserV2(String userID,String params, final DredgeBackListener pDredgeBackListener) {
        RideCodeApi.registerUserV2(userID,params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponse>() {
                    @Override
                    public void accept(BaseResponse result) throws Exception {
                        if (result.isSuccessfull()) {
                            Logger.d("QrCodeUtil", "registerUser-->success:");
                            pDredgeBackListener.onResult(userID, true, "", "");
                        } else {
                            Logger.d("QrCodeUtil", "registerUser-->fail:" + result.getErrcode() + " " + result.getErrmsg());
                            pDredgeBackListener.onResult(userID, false, result.getErrcode(), result.getErrmsg());
                        }
                    }
                }, new Consumer<Throwable>() {

                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (throwable instanceof ApiException) {
                            pDredgeBackListener.onResult(userID, false, ((ApiException) throwable).getCode(), throwable.getMessage());
                        } else {
                            pDredgeBackListener.onResult(userID, false, RideCodeConstants.ERR_CODE_SYSTEM_ERR, throwable.getMessage());
                        }
                    }
                });


    }

    /**
     * The list is copied and cleared before any callback runs. A callback that calls sdkAuth again
     * is therefore queued in the emptied list for a new request, not answered by this pass.
     */
    private void onSuccess(String orgAuthData, String token, String signAlgorithms) {
        List<AuthApplyCallBack> list = new ArrayList<>();
        list.addAll(mCallBacks);
        if (mCallBacks != null) {
            mCallBacks.clear();
        }
        for (AuthApplyCallBack callback: list) {
            callback.needAuthCallBack(orgAuthData, token, signAlgorithms);
        }
        list.clear();
        // Also cleared here, after the callbacks; the request's handlers cleared it before them.
        mRequesting = false;

    }

    /**
     * Sends empty strings to every queued callback, so callers cannot tell a server failure from a
     * failed precondition by the arguments.
     */
    private void onFail() {
        List<AuthApplyCallBack> list = new ArrayList<>();
        list.addAll(mCallBacks);
        if (mCallBacks != null) {
            mCallBacks.clear();
        }
        for (AuthApplyCallBack callback: list) {
            callback.needAuthCallBack("", "", "");
        }
        list.clear();
        mRequesting = false;

    }

    /**
     * Yi counterpart of onSuccess: it works on mYiCallBacks and mYiRequesting with the same
     * snapshot-then-clear order.
     */
    private void onYiSDKSuccess(String orgAuthData, String token, String signAlgorithms) {
        List<OnYXAuthApplyCallBack> list = new ArrayList<>();
        list.addAll(mYiCallBacks);
        if (mYiCallBacks != null) {
            mYiCallBacks.clear();
        }
        for (OnYXAuthApplyCallBack callback: list) {
            callback.needAuthCallBack(orgAuthData, token, signAlgorithms);
        }
        list.clear();
        mYiRequesting = false;

    }

    /**
     * Yi counterpart of onFail, answering every queued Yi callback with empty strings.
     */
    private void onYiSDKFail() {
        List<OnYXAuthApplyCallBack> list = new ArrayList<>();
        list.addAll(mYiCallBacks);
        if (mYiCallBacks != null) {
            mYiCallBacks.clear();
        }
        for (OnYXAuthApplyCallBack callback: list) {
            callback.needAuthCallBack("", "", "");
        }
        list.clear();
        mYiRequesting = false;

    }



    /**
     * 检查是否预校验
     * @param context
     */
    public void checkNeedSynValidate(final Context context){
        // A null context, a logged-out user or no saved validation result all return quietly
        // without any request.
        if(context == null){
            return;
        }
        if (!UserManager.getInstance(context).isLogin()){
            return;
        }
        final String userId = UserManager.getInstance(context).getUserInfo().getUserId();
        ValidateResult validateResult = RideCodeDataHelper.getValidate(context,userId);
        if(validateResult == null){
            return;
        }
        long lastValidateTime = RideCodeDataHelper.getValidateTime(context,userId);
        long timeDuration = System.currentTimeMillis() - lastValidateTime;
        // The duration is treated as hours and the threshold is two thirds of it. Evaluation runs
        // left to right, so multiplying by 2 before dividing by 3 avoids 2/3 truncating to 0.
        // Example: duration 24 gives 24*3,600,000 = 86,400,000, then *2 = 172,800,000, then /3 =
        // 57,600,000 ms, which is 16 hours.
        if(timeDuration >= validateResult.getDuration() * 60*60*1000*2/3){//时效的2/3，请求
            preValidate(context,userId);
        }
    }

    /**
     * 预校验
     * @param context
     */
    public void preValidate(final Context context, final String userId){
        // Login and a non-empty userId are checked again here because preValidate is public and
        // can be called directly.
        if(!UserManager.getInstance(context).isLogin() || TextUtils.isEmpty(userId)){
            return;
        }
        //预校验
        RideCodeApi.preValidate("01","1")
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseApiResultConsumer<BaseResponse<ValidateResult>>(){
                    @Override
                    protected void handleResult(BaseResponse<ValidateResult> response) throws Exception {
                        super.handleResult(response);
                        // Both branches save something. A non-success response stores a new empty
                        // ValidateResult in place of the server's result, so the saved entry is
                        // overwritten either way.
                        if(response.isSuccessfull()){
                            RideCodeDataHelper.saveValidate(context,response.getResult(),userId,true);
                        }else{
                            RideCodeDataHelper.saveValidate(context,new ValidateResult(),userId,true);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Request errors are only logged; nothing is saved, so the stored result
                        // and its time stay as they were.
                        Logger.e("dhy","获取预校验数据:"+throwable.getMessage());
                    }
                });
    }

    /**
     * 获取二维码信息
     * @param context
     */
    public void getCode(Context context, String userID) {
        // The request is filled from the given user id plus the card id and service id held by
        // RideCodeManager.
        RequestInfo mParams = new RequestInfo();
        mParams.userId = userID;
        mParams.cardId = RideCodeManager.getCardId();
        mParams.serviceScope = RideCodeManager.getServiceId();
        BwtTravelSdk.getInstance().getQrCode(mParams, new OnGetQrCodeCallBack() {

            @Override
            public void onSuccess(QrCodeResult result) {

            }

            @Override
            public void onFail(String code, String errMsg) {



            }

        });
    }
}
