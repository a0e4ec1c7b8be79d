/*
 * Configures app-wide services at startup from the BwtAutoModuleRegister config map. init,
 * annotated with initPriority 6, delegates to initModule. initModule copies debug mode, the log
 * directory, app credentials, the server domain and the fingerprint flag into fields. It then
 * initializes the router, logger, tracing, Fresco, the HTTP client and the crash handler, in that
 * order. Most values live in static fields, and IS_ACTIVE is the foreground flag that BaseActivity
 * reads and writes.
 */
package com.torderix.metro.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.torderix.keymodule.KeyManager;
import com.torderix.metro.annotations.InitMethod;
import com.torderix.metro.base.trace.TraceManager;
import com.torderix.metro.language.LocaleUtil;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.logger.LoggerConfig;
import com.torderix.metro.logger.formatter.SimpleFormatter;
import com.torderix.metro.logger.logger.ConsoleLogger;
import com.torderix.metro.network.HttpReqManager;
import com.torderix.metro.network.HttpRequestConfig;
import com.torderix.metro.network.interceptor.StigRequestInterceptor;
import com.torderix.metro.sharedata.CityManager;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.sp.SharePreference;
import com.torderix.metro.tools.BwtFingerPrintManager;
import com.torderix.metro.tools.CommonUtil;
import com.torderix.metro.tools.SPUtil;
import com.torderix.modulemanager.BwtAutoModuleRegister;
import com.torderix.router.Router;
import com.facebook.drawee.backends.pipeline.Fresco;

import java.util.Map;

public class BaseModule {

    private static Context mContext;

    /**
     * Only ever set to true here; a config without debug "true" leaves any earlier value
     * unchanged.
     */
    private static boolean mDebug;
    /**
     * Overridden by a non-empty logDir entry; the SDK directory below has no such override.
     */
    private String mLogDir = "torderix/log";

    private String mSDKLogDir = "torderix/sdklog";

    private static String mServerDomain;
    /**
     * Used when the config has no appId, and as the fallback for key and secret.
     */
    private static String mAppId = "YOUR_APP_ID";
    private static String mAppKey;
    private static String mAppSecret;
    private static String mBundleId;
    private boolean isFingerPrintEnable = false;
    /**
     * Starts true; BaseActivity clears it in onStop when the app stops running and restores it in
     * onResume.
     */
    public static boolean IS_ACTIVE = true;

    @InitMethod(initPriority = 6)
    public void init(Context context) {
        initModule(context);
    }

    public void initModule(Context context) {
        Log.i("STIG","-------BaseModule：initModule-------");
        // Keeping the application context means the static field holds no short-lived context.
        mContext = context.getApplicationContext();
        Map<String, String> configMap = BwtAutoModuleRegister.getInstance().getConfig();
        if ("true".equals(configMap.get("debug"))) {
            mDebug = true;
        }
        String logDir = configMap.get("logDir");
        if (!TextUtils.isEmpty(logDir)) {
            mLogDir = logDir;
        }

        String appId = configMap.get("appId");
        if(!TextUtils.isEmpty(appId))
            mAppId = appId;

        String debugSubfix = "";
        if (mDebug) {
            debugSubfix = "Debug";
        }
        // Debug mode switches the domain key: with debug on this reads apiDomainDebug, otherwise
        // apiDomain, then appends apiServerModulePath. A missing key contributes the text null.
        mServerDomain = configMap.get("apiDomain" + debugSubfix) + configMap.get("apiServerModulePath");
        mBundleId = configMap.get("bundleId");
        mAppKey = configMap.get("appKey");
        mAppSecret = configMap.get("appSecret");
        // An empty key or secret falls back to appId: config appId A with no appKey or appSecret
        // gives key A and secret A.
        if(TextUtils.isEmpty(mAppKey)){
            mAppKey = mAppId;
        }

        if(TextUtils.isEmpty(mAppSecret)){
            mAppSecret = mAppId;
        }

        if ("true".equals(configMap.get("fingerprintEnable"))) {
            isFingerPrintEnable = true;
        }

        BwtFingerPrintManager bwtFingerPrintManager = BwtFingerPrintManager.getInstence(mContext);
        // The flag is passed on even when it is false.
        bwtFingerPrintManager.enableFingerPrint(this.isFingerPrintEnable);

        Router.init(mContext);
        // The logger comes before initNetwork because initNetwork logs through Logger and sets its
        // user id.
        initLogger(mContext);
        TraceManager.init(mContext);
        Fresco.initialize(mContext);
        initNetwork();

        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(mContext);
    }

    private void initLogger(Context context) {
        LoggerConfig.Builder configBuilder = new LoggerConfig.Builder(context);
        // Console output is added only in debug. File logging is always on, and the log level and
        // debug flag follow mDebug.
        if (mDebug) {
            configBuilder.addLogger(new ConsoleLogger());
        }
        configBuilder.fileLogger(true)
                .fileDirectory(CommonUtil.getOwnCacheDirectory(mContext, mLogDir))
                .sdkFileDirectory(CommonUtil.getOwnCacheDirectory(mContext, mSDKLogDir))
                .fileFormatter(new SimpleFormatter())
                .setLogLevel(mDebug ? 5 : 2)
                .setDebug(mDebug);
        Logger.init(configBuilder.build());
    }

    /**
     * Public, so it can run again; each call passes a newly built HttpRequestConfig with the
     * current stored flag, token and city.
     */
    public void initNetwork() {
        Log.i("STIG","-------BaseModule：initNetwork-------");
        // A flag that was never stored counts as the first entry, so no device token is read in
        // that case.
        boolean isFirstEnterApp = SPUtil.getBoolean(mContext, "stig_first_enter_app_sp", "STIG_SP_IS_FIRST_ENTER_APP", true);
        String deviceToken = "";
        // 用户同意之后才使用设备指纹
        if(!isFirstEnterApp){
            deviceToken = SharePreference.getInstance().getDeviceToken();
            Log.i("STIG","-------BaseModule：initNetwork-------用户同意了");
        }

        // An empty token only logs a warning; the empty string is still sent as the device id.
        if (TextUtils.isEmpty(deviceToken)) {
            Logger.w("w", BaseModule.class.getName(), "initNetwork", "deviceToken生成失败");
        }
        HttpReqManager.init(
                new HttpRequestConfig.Builder(mContext)
                        .setAppId(mAppId) //appId
                        .setAppKey(mAppKey)
                        .setAppSecret(mAppSecret)
                        .setVersion(CommonUtil.getBwtVersion(mContext)) //bwt version
                        .setVersionCode(String.valueOf(CommonUtil.getVersionCode(mContext))) //bwt code
                        .setPublickKey(KeyManager.getPublicKey(mContext)) //publicKey
                        .setBaseUrl(mServerDomain) //server domain
                        .setDebug(mDebug) //debug
                        .setDeviceId(deviceToken)
                        .setBundleId(TextUtils.isEmpty(mBundleId) ? mContext.getPackageName() : mBundleId)
                        .setCityId(CityManager.getCurrCityId() + "") //citycode
                        .setLanguage(LocaleUtil.getUserLocale(mContext))
                        .build()
        );
        StigRequestInterceptor.stigVersion = CommonUtil.getStigVersion(mContext);
        // The stored login token and user id are applied to the freshly initialized HTTP manager
        // and to the logger.
        String token = UserManager.getInstance(mContext).getToken();
        String userId = UserManager.getInstance(mContext).getUserInfo().getUserId();
        Logger.setUserId(userId);
        HttpReqManager.getInstance().setToken(token);
        HttpReqManager.getInstance().setUserId(userId);
    }
}
