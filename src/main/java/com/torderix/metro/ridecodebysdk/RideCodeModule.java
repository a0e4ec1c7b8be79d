/*
 * Connects the ride-code feature to app startup and the user session. init keeps the context and
 * module config in static fields and registers this object on EventBus. It initializes both SDKs
 * only if privacy consent is stored or this is not the first launch; otherwise it waits for the
 * consent event. initSDK and initYiiSDK choose debug or release config keys, copy the credentials
 * into RideCodeManager, configure the BwtTravelSdk or BwtYiiSdk singleton, and register callbacks
 * that pass auth requests on to QrCodeUtil. Main-thread event handlers for login, logout, going to
 * the background, card unbinding and consent clear SDK caches, initialize the SDKs again and
 * prefetch codes.
 */
package com.torderix.metro.ridecodebysdk;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.torderix.metro.annotations.InitMethod;
import com.torderix.metro.base.mvp.consumer.BaseApiResultConsumer;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.ridecodebysdk.api.RideCodeApi;
import com.torderix.metro.ridecodebysdk.data.RideCodeDataHelper;
import com.torderix.metro.ridecodebysdk.entity.ValidateResult;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.event.BackToForegroundEvent;
import com.torderix.metro.sharedata.event.CommBizEvent;
import com.torderix.metro.sharedata.event.EnterBackgroundEvent;
import com.torderix.metro.sharedata.event.LoginSuccEvent;
import com.torderix.metro.sharedata.event.LogoutEvent;
import com.torderix.metro.sharedata.event.UserConsentPrivacyPolicyEvent;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.metro.tools.SPUtil;
import com.torderix.modulemanager.BwtAutoModuleRegister;
import com.torderix.newsdk.qrcode.BwtTravelSdk;
import com.torderix.newsdk.qrcode.bwtinterface.AuthApplyCallBack;
import com.torderix.newsdk.qrcode.bwtinterface.OnAppAuthCallBack;
import com.torderix.yisdk.BwtYiiSdk;
import com.torderix.yisdk.yisdkinterface.DredgeBackListener;
import com.torderix.yisdk.yisdkinterface.OnAppDredgeCallBack;
import com.torderix.yisdk.yisdkinterface.OnYXAppAuthCallBack;
import com.torderix.yisdk.yisdkinterface.OnYXAuthApplyCallBack;
import com.lansalix.metrolib.utils.LogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RideCodeModule {

    /**
     * These are static so the static initSDK and initYiiSDK can read them, and both stay null
     * until init runs; before that, both init methods log a warning and do nothing.
     */
    private static Context mContext;
    private static Map<String, String> mLocalConfigMap;
    private boolean mReqesting;

    @InitMethod
    public void init(Context context) {
        mContext = context;
        // Registering before the consent check lets a later UserConsentPrivacyPolicyEvent start
        // initModule when init itself skipped it.
        EventBus.getDefault().register(this);
        mLocalConfigMap = BwtAutoModuleRegister.getInstance().getConfig();


        // If no consent flag is stored, false is used.
        boolean isUserPolicyOk = SPUtil.getBoolean(mContext, "stig_first_enter_app_sp",
                "STIG_SP_IS_USER_PRIVACYPOLICY_OK", false);
        if (isUserPolicyOk) {//已经同意了隐私协议
            initModule();
        } else {
            // The first-enter flag defaults to true, so on a fresh install with neither key stored
            // nothing is initialized until the consent event arrives.
            boolean isFirst = SPUtil.getBoolean(mContext, "stig_first_enter_app_sp",
                    "STIG_SP_IS_FIRST_ENTER_APP", true);
            if (!isFirst) {
                initModule();
            }
        }
    }

    /**
     * Both SDKs are always initialized. The update check and prefetch run only for a logged-in
     * user, because they read the user ID from UserInfo.
     */
    private void initModule() {
        initSDK();
        initYiiSDK();
        UserManager userManager = UserManager.getInstance(mContext);
        if (userManager.isLogin()) {
            final boolean appUpdate = RideCodeDataHelper.isAppUpdate(mContext);
            // After an app update, the travel SDK cache is cleared and initSDK runs again, in the
            // same order as on login. The version is saved only after that.
            if (appUpdate) {
                BwtTravelSdk.getInstance().clearCache();
                initSDK();

                RideCodeDataHelper.saveAppVersion(mContext);
            }
            preGetCode();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnBindCardEvent(CommBizEvent event) {
        Logger.e("STIG", "----RideCodeModule----onUnBindCardEvent--event:" + ((event != null) ? event.key : "null"));
        // Only CommBizEvents whose key is "unBindCard" are handled; all other keys are ignored.
        if (event != null && "unBindCard".equals(event.key)) {
            UserManager userManager = UserManager.getInstance(mContext);
            ValidateResult validateResult = RideCodeDataHelper.getValidate(mContext, userManager.getUserInfo().getUserId
                    ());
            // A null stored result means nothing was prefetched for this user, and then no request
            // is sent.
            if (validateResult != null) {// 有发过预发码
                // Stored data is cleared before the request, so the old result is gone even if the
                // request never returns.
                RideCodeDataHelper.clear(mContext);
                // The request runs on the io scheduler, and both the result and the error are
                // delivered on the main thread, where mContext is used.
                RideCodeApi.preValidate("01", "1")
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseApiResultConsumer<BaseResponse<ValidateResult>>() {
                            @Override
                            protected void handleResult(BaseResponse<ValidateResult> validateResultBaseResponse) throws
                                    Exception {
                                super.handleResult(validateResultBaseResponse);
                                Logger.d("rideCode", "-->prevalidate success");
                                // The user ID is read again when the response arrives, not when
                                // the request was sent.
                                RideCodeDataHelper.saveValidate(mContext, validateResultBaseResponse.getResult(),
                                        UserManager.getInstance(mContext).getUserInfo().getUserId(), true);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable e) throws Exception {
                                // On failure the store is cleared a second time, so no partial
                                // state remains.
                                RideCodeDataHelper.clear(mContext);
                                Logger.d("rideCode", "-->preValidate fail");

                            }
                        });
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventEnterBackground(EnterBackgroundEvent e) {
        // Checking whether validation data needs syncing is left entirely to QrCodeUtil.
        QrCodeUtil.getInstance().checkNeedSynValidate(mContext);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventEnterForgrund(BackToForegroundEvent e) {
    }

    // 清除缓存
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(LogoutEvent logoutEvent) {
        // Logout clears both SDK caches but sets up only the ride SDK again. BwtYiiSdk is set up
        // again in onEventLoginSucc.
        BwtYiiSdk.getInstance().clearCache();
        BwtTravelSdk.getInstance().clearCache();
        initSDK();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLoginSucc(LoginSuccEvent event) {
        // On login, the ride SDK cache is cleared and both SDKs are set up again. An empty
        // ValidateResult is stored for the new user, and the app version is saved so the next
        // startup is not treated as an update. Codes are prefetched last.
        BwtTravelSdk.getInstance().clearCache();
        initSDK();
        initYiiSDK();

        RideCodeDataHelper.saveValidate(mContext, new ValidateResult(), UserManager.getInstance(mContext)
                .getUserInfo().getUserId(), true);

        RideCodeDataHelper.saveAppVersion(mContext);
        preGetCode();
    }

    //预获取预发码并获取乘车码
    private void preGetCode() {
        // preValidate is started before getCode, and both use the current user's ID.
        QrCodeUtil.getInstance().preValidate(mContext, UserManager.getInstance(mContext).getUserInfo().getUserId());
        QrCodeUtil.getInstance().getCode(mContext, UserManager.getInstance(mContext).getUserInfo().getUserId());
    }

    //用户同意隐私政策通知,  初始化模块
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventInitModel(UserConsentPrivacyPolicyEvent userConsentPrivacyPolicyEvent) {
        Logger.e("stig", "------->初始化乘车码SDK");
        //初始化乘车码 SDK
        initModule();
    }

    //初始化易行SDK
    public static void initYiiSDK() {
        // A missing context or config only logs a warning and returns, while missing keys further
        // down throw.
        if (mLocalConfigMap == null || mLocalConfigMap.isEmpty() || mContext == null) {
            Logger.w("w", "RideCodeModule", "initSDK", "sdk初始化失败");
        } else {


            // Debug mode is on only when the debug entry is exactly "true"; then each key gets a
            // debug prefix, for example "yisdkappid" becomes "debugyisdkappid".
            boolean isDebug = "true".equals(mLocalConfigMap.get("debug"));
            String appIdK = isDebug ? "debugyisdkappid" : "yisdkappid";
            String appKeyK = isDebug ? "debugyisdkapiKey" : "yisdkapiKey";
            String platPublicKeyK = isDebug ? "debugyisdkplatPublicKey" : "yisdkplatPublicKey";
            String serverAddressK = isDebug ? "debugyixingserver" : "yixingserver";

            String appId = mLocalConfigMap.get(appIdK);
            String appKey = mLocalConfigMap.get(appKeyK);
            String platPublicKey = mLocalConfigMap.get(platPublicKeyK);


            // A missing or empty key throws a RuntimeException that reaches the caller, such as
            // init at startup or an event handler.
            if (TextUtils.isEmpty(appId)) {
                throw new RuntimeException("请在bwtconfig.json中配置[yisdkappid]");
            }
            if (TextUtils.isEmpty(appKey)) {
                throw new RuntimeException("请在bwtconfig.json中配置[yisdkapiKey]");
            }
            if (TextUtils.isEmpty(platPublicKey)) {
                throw new RuntimeException("请在bwtconfig.json中配置[yisdkplatPublicKey]");
            }

            // RideCodeManager gets the credentials only after all three checks have passed.
            RideCodeManager.setAppIdYiSDK(appId);
            RideCodeManager.setAppKeyYiSDK(appKey);
            RideCodeManager.setPlatPublicKeyYiSDK(platPublicKey);

            BwtYiiSdk.getInstance().setDebug(isDebug);
            String server = mLocalConfigMap.get(serverAddressK);
            // The server value is passed on even if it is null or empty, unlike in initSDK, which
            // skips an empty one.
            BwtYiiSdk.getInstance().setIPAddress(server);

            // The result of initRideSdk is only logged; the callbacks are registered even when it
            // is false.
            boolean initYiSdk = BwtYiiSdk.getInstance().initRideSdk(mContext, appId, appKey, platPublicKey);
            LogUtils.e("STIG", "城轨易行初始化：" + initYiSdk);

            BwtYiiSdk.getInstance().registerYXOnAppAuthCallBack(new OnYXAppAuthCallBack() {
                @Override
                public void onAppAuth(String yxAppId, String yxAppKey, String yxPlatPublicKey, String ytPublicKey,
                                      OnYXAuthApplyCallBack onAppAuthCallBack) {
                    // The arguments are reordered: ytPublicKey goes second, before the three app
                    // credentials.
                    QrCodeUtil.getInstance().sdkYiAuth(mContext, ytPublicKey, yxAppId, yxAppKey, yxPlatPublicKey,
                            onAppAuthCallBack);
                }
            });

            BwtYiiSdk.getInstance().registerYXOnAppDredgeCallBack(new OnAppDredgeCallBack() {
                @Override
                public void onAppDredge(String userId, String phoneNo, @NonNull DredgeBackListener dredgeBackListener) {
                    // The user ID, phone number and listener are passed on unchanged to
                    // QrCodeUtil.registerUserV2.
                    QrCodeUtil.getInstance().registerUserV2(userId, phoneNo, dredgeBackListener);
                }
            });

            // 设置微信相关信息
            String wxAppId = "WECHAT_APP_ID";
            String wxCertificateID = "WECHAT_ORIGINAL_ID";
            int APIEvn = isDebug ? 2 : 0;// 微信接口环境
            BwtYiiSdk.getInstance().setWeChatInfo(wxAppId, wxCertificateID, APIEvn);

            // The extra domain is set only in debug mode; release mode leaves it unset here.
            if (isDebug) {
                //设置天津地铁域名
                BwtYiiSdk.getInstance().setTianjinDomain("http://203.0.113.10:18060/");

            }
        }
    }

    /**
     * 初始化乘车码SDK
     */
    public static boolean initSDK() {
        // Returns false only when the context or config is missing. It returns true after setup,
        // whatever initRideSdk returns, because that result is ignored.
        if (mLocalConfigMap == null || mLocalConfigMap.isEmpty() || mContext == null) {
            Logger.w("w", "RideCodeModule", "initSDK", "sdk初始化失败");
            return false;
        } else {
            boolean isDebug = "true".equals(mLocalConfigMap.get("debug"));
            String appIdK = isDebug ? "debugridesdkappid" : "ridesdkappid";
            String appKeyK = isDebug ? "debugridesdkapiKey" : "ridesdkapiKey";
            String platPublicKeyK = isDebug ? "debugridesdkplatPublicKey" : "ridesdkplatPublicKey";
            String serverAddressK = isDebug ? "debugridecodeserver" : "ridecodeserver";

            String appId = mLocalConfigMap.get(appIdK);
            String appKey = mLocalConfigMap.get(appKeyK);
            String platPublicKey = mLocalConfigMap.get(platPublicKeyK);
            // Unlike the credentials, the card and service IDs are not checked, so either may be
            // null.
            String cardId = mLocalConfigMap.get("sdkCardId");
            String serviceId = mLocalConfigMap.get("sdkServiceId");
            if (TextUtils.isEmpty(appId)) {
                throw new RuntimeException("请在bwtconfig.json中配置[ridesdkappid]");
            }
            if (TextUtils.isEmpty(appKey)) {
                throw new RuntimeException("请在bwtconfig.json中配置[ridesdkapiKey]");
            }
            if (TextUtils.isEmpty(platPublicKey)) {
                throw new RuntimeException("请在bwtconfig.json中配置[ridesdkplatPublicKey]");
            }

            RideCodeManager.setAppId(appId);
            RideCodeManager.setAppKey(appKey);
            RideCodeManager.setPlatPublicKey(platPublicKey);
            RideCodeManager.setCardId(cardId);
            RideCodeManager.setServiceId(serviceId);

            BwtTravelSdk.getInstance().setDebug(isDebug);
            String server = mLocalConfigMap.get(serverAddressK);
            // The server address is applied only when it is non-empty; otherwise the SDK keeps its
            // own setting.
            if (!TextUtils.isEmpty(server)) {
                BwtTravelSdk.getInstance().setIPAddress(server);
            }
            BwtTravelSdk.getInstance().initRideSdk(mContext, appId, appKey, platPublicKey);

            // Runs on every initSDK call. The callback moves userId to second place, ahead of the
            // credentials, when calling sdkAuth.
            BwtTravelSdk.getInstance().registerOnAppAuthCallBack(new OnAppAuthCallBack() {
                @Override
                public void onAppAuth(String appId, String appKey, String platPublicKey, String userId, AuthApplyCallBack
                        callBack) {
                    QrCodeUtil.getInstance().sdkAuth(mContext, userId, appId, appKey, platPublicKey, callBack);
                }
            });


            return true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLogout(LogoutEvent event) {
        // EventBus also delivers each LogoutEvent to onLogoutEvent, and the order between the two
        // handlers is not set here.
        BwtYiiSdk.getInstance().clearCache();
    }
}
