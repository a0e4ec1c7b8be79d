/*
 * Public entry point of the SDK, reached through one lazily created instance. The page-opening
 * methods compute an integer status, 0 when all checks pass and otherwise the number of the first
 * failed check, and open BwtYXHybirdActivity with an H5 URL carrying that status, so a failed
 * check still opens the page and leaves the reaction to it. City lists come from QrCodeApi and are
 * converted to YXCityInfo through a JSON round trip. The remaining methods store configuration in
 * SdkEnvironment, H5UrlConfig, YiSdkManager and Settings2, relay WeChat responses and auth
 * requests, and hand BuDeng runs to one shared BuDengSHHelper.
 */
package com.torderix.yisdk;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.torderix.sdk.core.AppConfig;
import com.torderix.sdk.core.SdkEnvironment;
import com.torderix.qrcode.AuthSdk;
import com.torderix.qrcode.sdk.callback.AuthCallback;
import com.torderix.qrcode.sdk.callback.AuthRequester;
import com.torderix.qrcode.sdk.callback.ListCallback;
import com.torderix.sdk.error.DataHelper2;
import com.torderix.sdk.error.ErrorCode;
import com.torderix.newsdk.qrcode.business.JsonUtils;
import com.torderix.sdk.support.ObjectUtils;
import com.torderix.sdk.support.SdkLog;
import com.torderix.sdk.support.SdkUtils;
import com.google.gson.reflect.TypeToken;
import com.torderix.logger.core.FileLogger2;
import com.torderix.app.util.StringUtil2;
import com.torderix.libs.sdk.util.UserIdMapper;
import com.torderix.yisdk.config.Settings2;
import com.torderix.yisdk.jsbridge.view.BwtYXHybirdActivity;
import com.torderix.yisdk.net.api.QrCodeApi;
import com.torderix.yisdk.webview.BwtQrCodeWebviewActivity;
import com.torderix.yisdk.wechat.WeChatHandler;
import com.torderix.yisdk.yientity.YXCityInfo;
import com.torderix.yisdk.yientity.YXOnGetCityCallBack;
import com.torderix.yisdk.yisdkinterface.OnAppDredgeCallBack;
import com.torderix.yisdk.yisdkinterface.OnYXAppAuthCallBack;
import com.torderix.yisdk.yisdkinterface.OnYXAuthApplyCallBack;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.util.List;

/**
 * SDK核心类
 *
 */

public class BwtYiiSdk {
    /**
     * One helper serves all buDengSH calls, so a new run replaces the request data of one still in
     * progress.
     */
    BuDengSHHelper buDengHelper = new BuDengSHHelper();
    private String tianjinDomain = "";
    private static BwtYiiSdk instance;

    /**
     * Created on the first call; later calls return the same object.
     */
    public static BwtYiiSdk getInstance() {
        if (instance == null) {
            instance = new BwtYiiSdk();
        }
        return instance;
    }

    /**
     * Initializes SDK configuration with the provided App ID, App Secret, and Public Key.
     *
     * 初始化SDK
     *
     * @param context      the application context
     * @param appId        the App ID
     * @param appSecret    the App Secret
     * @param appPublicKey the App Public Key
     * @return true if initialization is successful, false otherwise
     */
    public boolean initRideSdk(Context context, String appId, String appSecret, String appPublicKey) {
        // When already initialized this reports true without initializing again; otherwise it
        // returns the result of SdkEnvironment.init.
        boolean success;
        if (AuthSdk.isInitialized()) {
            success = AuthSdk.isInitialized();
        } else {
            success = SdkEnvironment.getInstance().init(context, appId, appSecret, appPublicKey);
        }

        return success;
    }

    /**
     * 引导授权页
     *
     * @param context
     * @param memberId
     * @return
     */
    public String startQrCodePre(Context context, String memberId, String phone) {
        // A null context or empty memberId gives PARAMETER_ERROR without opening a page. Otherwise
        // the page opens whatever the precondition status is, since the status only travels in the
        // URL; PARAMETER_ERROR then means memberId could not be transformed to a user id.
        ErrorCode resultCode;
        if (ObjectUtils.isNull(context)) {
            SdkLog.logDebug("");
            resultCode = ErrorCode.PARAMETER_ERROR;
        } else if (!TextUtils.isEmpty(memberId)) {
            int checkStatusCode = checkPrecondition(memberId, phone);
            if (openAuthPage(context, checkStatusCode, memberId)) {
                resultCode = ErrorCode.SUCCESS;
            } else {
                resultCode = ErrorCode.PARAMETER_ERROR;
            }
        } else {
            SdkLog.logDebug("");
            resultCode = ErrorCode.PARAMETER_ERROR;
        }

        return resultCode.getCode();
    }


    /**
     * 获取城市列表(默认)
     *
     * @param callBack
     */
    public void getCityList(@NonNull YXOnGetCityCallBack callBack) {
        // Returns silently for a null callback, since there is nothing to report to.
        if (ObjectUtils.isNull(callBack)) {
            return;
        }

        QrCodeApi.fetchDefault(new ListCallback() {
            @Override
            public void onFail(String code, String msg) {
                if (ObjectUtils.isNotNull(callBack)) {
                    callBack.onFail(code, msg);
                }
            }

            @Override
            public void onSuccess(List<Object> cityList) {
                // The untyped list from the server is serialised to JSON and parsed back as a list
                // of YXCityInfo.
                final List<YXCityInfo> yxList = (List<YXCityInfo>) JsonUtils.fromJson(JsonUtils.toJson(cityList),new TypeToken<List<YXCityInfo>>(){}.getType());
                if (ObjectUtils.isNotNull(callBack)) {
                    callBack.onSuccess(yxList);
                }
            }
        });
    }


    /**
     * 获取城市列表
     *
     * @param memberId
     * @param phone
     * @param callBack
     */
    public void getCityList(String memberId, String phone, @NonNull YXOnGetCityCallBack callBack) {
        if (ObjectUtils.isNull(callBack)) {
            return;
        }
        // Both memberId and phone must be non-empty; otherwise PARAMETER_ERROR is reported
        // synchronously and no request is made.
        if (ObjectUtils.allNotEmpty(memberId, phone)) {
            QrCodeApi.validateUser(memberId, phone, new ListCallback() {
                @Override
                public void onFail(String code, String msg) {
                    if (ObjectUtils.isNotNull(callBack)) {
                        callBack.onFail(code, msg);
                    }
                }

                @Override
                public void onSuccess(List<Object> cityList) {
                    // Same JSON round trip as the default city list.
                    final List<YXCityInfo> yxList = (List<YXCityInfo>) JsonUtils.fromJson(JsonUtils.toJson(cityList),new TypeToken<List<YXCityInfo>>(){}.getType());
                    if (ObjectUtils.isNotNull(callBack)) {
                        callBack.onSuccess(yxList);
                    }
                }
            });
        } else {
            callBack.onFail(ErrorCode.PARAMETER_ERROR.getCode(), ErrorCode.PARAMETER_ERROR.getMessage());
        }
    }

    /**
     * 打开二维码预览页
     *
     * @param context    上下文对象
     * @param memberId   用户阅览id
     * @param phone      手机号
     * @param cityId     城市ID
     * @param cityName   城市名称
     * @param cardId     卡ID
     * @param cardName   卡名称
     * @param startDate  开始日期
     * @param cardEnName 卡英文名称
     * @param autoJump
     * @return 结果码
     */
    public String loadQRCodePage(Context context, String memberId, String phone, String cityId
            , String cityName, String cardId, String cardName, String startDate, String cardEnName, String autoJump) {
        ErrorCode resultCode;
        if (ObjectUtils.isNull(context)) {
            SdkLog.logDebug("-->参数错误：Context为空");
            resultCode = ErrorCode.PARAMETER_ERROR;
        } else {
            // Only a null context is rejected; every other case opens the page and returns
            // SUCCESS, with any failed check carried as the status. For example, valid user data
            // with an empty startDate opens the page with status 7.
            int checkQRCodeParamStatusCode = checkQRCodeParam(memberId, phone, cityId, cityName, cardId, cardName, startDate);
            openQrCodePage(context, checkQRCodeParamStatusCode, memberId, phone, cityId, cityName, cardId, cardName, startDate
                    , cardEnName, autoJump);
            resultCode = ErrorCode.SUCCESS;
        }

        return resultCode.getCode();
    }

    /**
     * Passes an empty autoJump, which openQrCodePage leaves out of the URL.
     */
    public String loadQRCodePage(Context context, String memberId, String phone, String cityId
            , String cityName, String cardId, String cardName, String startDate, String cardEnName) {
        return loadQRCodePage(context, memberId, phone, cityId, cityName, cardId, cardName, startDate, cardEnName, "");
    }

    /**
     * 打开二维码预览页
     *
     * @param context  上下文对象
     * @param memberId 用户阅览id
     * @param phone    手机号
     * @return 结果码
     */
    public String loadQRCodePage(Context context, String memberId, String phone) {
        ErrorCode resultCode;
        if (ObjectUtils.isNull(context)) {
            SdkLog.logDebug("-->参数错误：Context为空");
            resultCode = ErrorCode.PARAMETER_ERROR;
        } else {
            // Checks only the user preconditions, so the status is 0 to 5, and opens the page with
            // empty city and card fields.
            int checkQRCodeParamStatusCode = checkPrecondition(memberId, phone);
            openQrCodePage(context, checkQRCodeParamStatusCode, memberId, phone, "", "", "", "", "", "");
            resultCode = ErrorCode.SUCCESS;
        }

        return resultCode.getCode();
    }

    /**
     * 添加User Agent
     *
     * @param userAgent
     */
    public void addUserAgent(String userAgent) {
        YiSdkManager.getInstance().addUserAgentSuffix(userAgent);
    }


    /**
     * 设置Context
     *
     * @param context
     */
    public void setContext(Context context) {
        // A null context is logged and ignored, leaving AuthSdk's app context untouched.
        if (context == null) {
            FileLogger2.error("","setContext method (context)    context is null");
            return;
        }
        AuthSdk.setAppContext(context);
    }

    /**
     * 清除App Cache
     */
    public void clearCache() {
        SdkEnvironment.getInstance().clearCache();
    }

    /**
     * 开启是否双语模式
     *
     * @param isBilingual true表示双语模式，false表示中文模式
     */
    public void setBilingual(boolean isBilingual) {
        SdkEnvironment.getInstance().setBilingual(isBilingual);
    }

    /**
     * Starts a BuDeng run on the shared helper; the outcome arrives through leadInBean's callback.
     */
    public void buDengSH(RequestBean leadInBean) {
        buDengHelper.startBuDeng(leadInBean);
    }

    /**
     * 处理微信回调
     *
     * @param baseResp
     */
    public void onWechatResponse(BaseResp baseResp) {
        // Only responses of the mini program launch type are handled; null responses and other
        // types are ignored.
        if (ObjectUtils.isNotNull(baseResp)) {
            if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                WeChatHandler.handle(baseResp);
            }
        }
    }

    /**
     * Every request is passed on, with no null or type check here.
     */
    public void onWechatReq(BaseReq baseReq) {
        WeChatHandler.handle(baseReq);
    }

    /**
     * 检测校验条件，返回授权状态码
     *
     * @param memberId 用户阅览id
     * @param phone    手机号
     * @return 0:通过
     * 1:SDK没有初始化
     * 2:未登录SDK
     * 3:未注册开通回调
     * 4:memberId为空
     * 5:phone为空
     */
    private int checkPrecondition(String memberId, String phone) {
        // Checks run in a fixed order and the first failure decides the code; for example an
        // uninitialized SDK with an empty memberId returns 1, not 4.
        if (!AuthSdk.isInitialized()) {
            //SDK未初始化
            return 1;
        }

        if (AppConfig.getInstance().isLoggedOut()) {
            //未登录
            return 2;
        }
        if (YiSdkManager.getInstance().hasNoDredgeCallBack()) {
            //需要SDK开通回调回调
            return 3;
        }
        if (TextUtils.isEmpty(memberId)) {
            //用户阅览id
            return 4;
        }
        if (TextUtils.isEmpty(phone)) {
            return 5;
        }

        return 0;
    }

    /**
     * 检测创建二维码所需参数，如果校验不通过，返回相应的状态码
     *
     * @param memberId
     * @param phone
     * @param cityId
     * @param cityName
     * @param cardId
     * @param cardName
     * @param startDate
     * @return 0:通过
     * 1-5:同checkPrecondition
     * 6:cityId、cityName或cardId为空
     * 7:startDate为空
     */
    private int checkQRCodeParam(String memberId, String phone, String cityId, String cityName
            , String cardId, String cardName, String startDate) {
        // User checks run first, so codes 1 to 5 take priority over 6 and 7. cardName is not
        // checked, and an empty cityName or cardId gives 6 just like an empty cityId.
        int statusCode = checkPrecondition(memberId, phone);
        if (statusCode != 0) {
            return statusCode;
        }

        if (TextUtils.isEmpty(cityId) || TextUtils.isEmpty(cityName) || TextUtils.isEmpty(cardId)) {
            return 6;
        }

        if (TextUtils.isEmpty(startDate)) {
            return 7;
        }


        return 0;
    }

    private void openQrCodePage(Context context, int statusCode, String memberId, String phone, String cityId
            , String cityName, String cardId, String cardName, String startDate, String cardEnName) {
        // Forwards with an empty autoJump, so the URL gets no autoJump parameter.
        openQrCodePage(context, statusCode, memberId, phone, cityId, cityName, cardId, cardName, startDate, cardEnName, "");
    }

    /**
     * 打开二维码预览页
     *
     * @param context  打开二维码页中，需要传递Context。
     * @param memberId 用户阅览id
     * @param phone    手机号
     */
    private void openQrCodePage(Context context, int statusCode, String memberId, String phone, String cityId
            , String cityName, String cardId, String cardName, String startDate, String cardEnName, String autoJump) {
        // Stores the raw memberId first, then overwrites it with the transformed id whenever the
        // mapper returns one.
        DataHelper2.saveUserId(memberId);
        String transformedUserId = UserIdMapper.getInstance().transform(memberId);
        if (ObjectUtils.isNotNull(transformedUserId)) {
            DataHelper2.saveUserId(transformedUserId);
        }
        // Values are concatenated into the query as given; status is the check code computed by
        // the caller, and debug is 1 or 0 from SdkEnvironment's debug flag.
        String baseUrl = YiSdkManager.getH5Url();
        //添加入参
        String url = baseUrl + "?status=" + statusCode + "&memberId=" + memberId
                + "&userId=" + transformedUserId + "&phone=" + phone + "&cityId=" + cityId + "&cityName=" + cityName + "&cardId=" + cardId + "&cardName=" + cardName
                + "&serviceScope=" + startDate + "&debug=" + (SdkEnvironment.getInstance().isDebugEnabled() ? 1 : 0);
        if (!TextUtils.isEmpty(autoJump)) {
            url += "&autoJump=" + autoJump;
        }

        // This flag comes from AuthSdk rather than SdkEnvironment; only when it is set are
        // cardEnName and a fixed language mode appended.
        if (AuthSdk.isDebugEnabled()) {
            url = new StringBuffer(url).append("&cardEnName=" + cardEnName).append("&languageMode=" + "CHSEN").toString();
        }

        //add  logid
        BwtQrCodeWebviewActivity.logTag = phone;

        // Launches the hybrid activity with the built URL and a title extra; just before, the
        // phone was stored in the static BwtQrCodeWebviewActivity.logTag.
        Intent intent = new Intent(context, BwtYXHybirdActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", "");
        context.startActivity(intent);
    }

    /**
     * Derives both endpoints from one address: the H5UrlConfig domain is ip with a trailing slash
     * ensured, and the SdkEnvironment host URL is ip joined with travel.
     */
    public final void setIPAddress(String ip) {
        setApiDomain(SdkUtils.ensureTrailingSlash(ip));
        setHostUrl(SdkUtils.joinPath(ip, "travel"));
    }

    private final void setHostUrl(String url) {
        SdkEnvironment.getInstance().setHostUrl(url);
    }

    private final void setApiDomain(String url) {
        H5UrlConfig.getInstance().setDomain(url);
    }

    public final void setWebViewLoadUrl(String url) {
        H5UrlConfig.getInstance().setIndexUrl(url);
    }

    /**
     * 打开预授权页
     *
     * @param context  打开页面时需要传递的Context。
     * @param memberId 用户阅览id
     * @return 用户id无法转换时返回false
     */
    private boolean openAuthPage(Context context, int statusCode, String memberId) {
        // Returns false and opens nothing when memberId maps to an empty id. The status code is
        // appended straight after the pre-auth URL with no parameter name, followed by the userId
        // parameter.
        String transformedUserId = UserIdMapper.getInstance().transform(memberId);
        if (StringUtil2.isEmpty(transformedUserId)) {
            return false;
        }
        String indexUrl = H5UrlConfig.getInstance().getPreAuthUrl();
        //添加入参
        String url = indexUrl + statusCode + "&userId=" + transformedUserId;
        Intent intent = new Intent(context, BwtYXHybirdActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", "");
        context.startActivity(intent);

        return true;
    }

    /**
     * 注册授权回调
     */
    public void registerYXOnAppAuthCallBack(@NonNull OnYXAppAuthCallBack callBack) {
        // Adapts the app callback to the SDK's AuthRequester: each auth request goes to onAppAuth
        // with a fresh OnYXAuthApplyCallBack, and the app's needAuthCallBack answer is passed
        // straight to the SDK's authCallback.
        SdkEnvironment.getInstance().setAuthRequester(new AuthRequester() {
            @Override
            public void requestAuth(String memberId, String accessToken, String userId, String serviceScope, @NonNull AuthCallback authCallback) {
                OnYXAuthApplyCallBack applyCallBack = new OnYXAuthApplyCallBack() {
                    @Override
                    public void needAuthCallBack(String statusCode, String cityCode, String phone) {
                        authCallback.onAuthResult(statusCode, cityCode, phone);
                    }
                };
                callBack.onAppAuth(memberId, accessToken, userId, serviceScope, applyCallBack);
            }
        });
    }

    /**
     * 注册开通回调
     */
    public void registerYXOnAppDredgeCallBack(@NonNull OnAppDredgeCallBack back) {
        YiSdkManager.getInstance().setDredgeCallBack(back);
    }

    /**
     * Only stored here and returned by getTianjinDomain.
     */
    public void setTianjinDomain(String url) {
        tianjinDomain = url;
    }

    public String getTianjinDomain() {
        return tianjinDomain;
    }

    /**
     * Writes static Settings2.Values fields, so the values apply process-wide rather than to this
     * instance.
     */
    public void setWeChatInfo(String weChatAppPrefix, String weChatAppSuffix, int weChatRetryCount) {
        Settings2.Values.appPrefix = weChatAppPrefix;
        Settings2.Values.appSuffix = weChatAppSuffix;
        Settings2.Values.retryCount = weChatRetryCount;
    }

    public void setDebug(boolean isDebug) {
        SdkEnvironment.getInstance().setDebug(isDebug);
    }

}
