/*
 * Acts as the process-wide singleton that the host app and the H5 layer share: it picks the page
 * the web view should open, stores user-agent suffixes and the app's account-opening callback, and
 * passes signing, verification and session-auth requests through to SdkUtils. getH5Url prefers the
 * newest locally installed H5 package and falls back to the configured index URL.
 * setDredgeCallBack must run before appDredge, because appDredge checks the registration flag that
 * setDredgeCallBack raises in AppConfig. Suffixes added through addUserAgentSuffix reach a WebView
 * only when appendUserAgent is later called on its settings.
 */
package com.torderix.yisdk;

import android.webkit.WebSettings;

import androidx.annotation.NonNull;

import com.torderix.sdk.core.AppConfig;
import com.torderix.sdk.core.RuntimeFlags;
import com.torderix.newsdk.qrcode.bwtinterface.SessionAuthCallBack;
import com.torderix.qrcode.callback.Functions.StringSupplier;
import com.torderix.sdk.error.ErrorCode;
import com.torderix.module.ModulesManager;
import com.torderix.sdk.core.hotupdate.module.pojo.LocalModule;
import com.torderix.sdk.hotupdate.net.UpdateType;
import com.torderix.sdk.hotupdate.util.VersionUtils;
import com.torderix.sdk.support.ObjectUtils;
import com.torderix.sdk.support.SdkUtils;
import com.torderix.yisdk.yisdkinterface.DredgeBackListener;
import com.torderix.yisdk.yisdkinterface.OnAppDredgeCallBack;
import com.torderix.yisdk.yisdkinterface.OnOpenUserCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class YiSdkManager {

    /**
     * Kept in insertion order, and appendUserAgent writes them in that order; nothing in this
     * class removes an entry.
     */
    private List<String> userAgentSuffixes = new ArrayList<>();
    /**
     * Set only through setDredgeCallBack, which rejects null, so once set it stays non-null; until
     * then it is null, which hasNoDredgeCallBack reports.
     */
    private OnAppDredgeCallBack dredgeCallBack;

    /**
     * Returns the one instance held by InstanceHolder; the JVM creates it on first access to that
     * nested class, and does so exactly once even when several threads make the first call
     * together.
     */
    public static YiSdkManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Orders modules by version string alone through VersionUtils, ascending, so a list sorted
     * with it has the newest module last.
     */
    private static int compareVersion(LocalModule module1, LocalModule module2) {
        return VersionUtils.compareVersion(module1.getVersion(), module2.getVersion());
    }

    public boolean hasNoDredgeCallBack() {
        return dredgeCallBack == null;
    }

    public OnAppDredgeCallBack getDredgeCallBack() {
        return dredgeCallBack;
    }

    private YiSdkManager() {
    }

    /**
     * With local H5 disabled this returns the configured index URL directly. With it enabled, the
     * newest H5 module is used only if it has a module type and a non-empty path; any other case,
     * including no modules at all, yields a null URL that falls back to the same configured index
     * URL.
     */
    public static final String getH5Url() {
        if (RuntimeFlags.isLocalH5Enabled()) {
            // The anonymous supplier is built and evaluated on the spot; it only scopes the lookup
            // so that its null result can feed the fallback below.
            String indexUrl = new StringSupplier() {
                @Override
                public String getAsString() {
                    String url = null;
                    // 获取H5可用资源包
                    List<LocalModule> localModules = ModulesManager.getInstance().getModules(UpdateType.H5);
                    if (ObjectUtils.isNotEmpty(localModules)) {
                        // 排序
                        Collections.sort(localModules, new Comparator<LocalModule>() {
                            @Override
                            public int compare(LocalModule o1, LocalModule o2) {
                                return YiSdkManager.compareVersion(o1, o2);
                            }
                        });
                        // 最新版本的可用资源包
                        LocalModule currentModule = localModules.get(localModules.size() - 1);
                        // 如果可用的资源包，并且给出了路径
                        if (ObjectUtils.isNotNull(currentModule)
                                && ObjectUtils.isNotNull(currentModule.getModuleType())
                                && ObjectUtils.isNotEmpty(currentModule.getPath())) {
                            SdkUtils.logDebug(String.format("当前使用版本是:[type:%s, currentVersion:%s ]", UpdateType.H5.getName(), currentModule.getVersion()));
                            url = currentModule.getPath().startsWith("file://") ? ObjectUtils.concat(currentModule.getPath()
                                    , currentModule.getModuleType().getPage())
                                    : ObjectUtils.concat("file://", currentModule.getPath()
                                    , currentModule.getModuleType().getPage());
                        }
                    }
                    return url;
                }
            }.getAsString();
            if (ObjectUtils.isEmpty(indexUrl)) {
                indexUrl = H5UrlConfig.getInstance().getIndexUrl();
            }
            SdkUtils.logDebug(ObjectUtils.concat("H5_interface_url:", indexUrl));
            return indexUrl;
        }
        return H5UrlConfig.getInstance().getIndexUrl();
    }

    /**
     * Each of these three methods forwards its arguments in the same order to one SdkUtils routine
     * and returns that result unchanged, adding no checks of its own.
     */
    public String signParams(String domain, String mobile, String memo, String signedParamKeys,
                             String signedParamValues, String userReturn, String date, String src) {
        return SdkUtils.signWithSession(domain, mobile, memo, signedParamKeys, signedParamValues,
                userReturn, date, src);
    }

    public String buildSignedUrl(String url,
                                 String signedParamKeys,
                                 String signedParamValues,
                                 String requestTime,
                                 String channel,
                                 String clientId,
                                 String requestToken,
                                 String mobile) {
        return SdkUtils.signWithPlatformKey(
                url, signedParamKeys, signedParamValues, requestTime, channel,
                clientId, requestToken, mobile
        );
    }

    public boolean verifyParams(String domain,
                                String mobile,
                                String memo,
                                String signedParamKeys,
                                String signedParamValues,
                                String userReturn,
                                String signature) {
        return SdkUtils.verifyQrSignature(
                domain, mobile, memo, signedParamKeys, signedParamValues,
                userReturn, signature
        );
    }

    /**
     * Appends every stored suffix as "; suffix" to the current agent string: suffixes A and B turn
     * Mozilla/5.0 into Mozilla/5.0; A; B. With no suffixes the string is set back unchanged, and
     * calling this twice on the same settings adds the suffixes twice.
     */
    public void appendUserAgent(WebSettings settings) {
        StringBuffer stringBuffer = new StringBuffer();
        for (String userAgentSuffix : userAgentSuffixes) {
            stringBuffer.append("; ").append(userAgentSuffix);
        }
        settings.setUserAgentString(settings.getUserAgentString() + stringBuffer.toString());
    }

    /**
     * Null is rejected before any state changes; the callback is stored first, and only then is
     * the AppConfig flag raised that appDredge checks.
     */
    public void setDredgeCallBack(OnAppDredgeCallBack dredgeCallBack) {
        if (null == dredgeCallBack) {
            throw new IllegalArgumentException("OnAppDredgeCallBack is null...");
        }
        this.dredgeCallBack = dredgeCallBack;
        AppConfig.getInstance().setDredgeListenerRegistered(true);
    }

    public void addUserAgentSuffix(String userAgentSuffix) {
        userAgentSuffixes.add(userAgentSuffix);
    }

    /**
     * Fails at once when the app registered no auth requester (the session auth asks it to sign);
     * the last argument is only forwarded to authorizeSession as its log tag.
     */
    public void requestSessionAuth(String sycMemberId, @NonNull final SessionAuthCallBack callback, String sessionToken) {
        if (AppConfig.getInstance().getAuthRequester() == null) {
            callback.onFail(ErrorCode.SESSIONAUTH_FAIL.getCode(), "授权失败");
            return;
        }
        // Passes null as the second and third arguments and routes success and failure straight to
        // the caller's callback through method references.
        SdkUtils.authorizeSession(sycMemberId, null, null, callback::onSuccess,
                callback::onFail, sessionToken);
    }

    public void appDredge(String mobile, String memberId, @NonNull final OnOpenUserCallBack callBack) {
        // Gates on the AppConfig flag that setDredgeCallBack raises; without a registration the
        // caller gets code 9999 and the app's callback is never invoked.
        if (AppConfig.getInstance().isDredgeListenerUnregistered()) {
            callBack.onFail("9999", "开通监听器未注册");
            return;
        }

        getInstance().getDredgeCallBack().onAppDredge(mobile, memberId, new DredgeBackListener() {
            @Override
            public void onResult(String dredgeStatus, boolean isSuccess, String errorCode, String errorMsg) {
                if (isSuccess) {
                    callBack.onSuccess();
                } else {
                    callBack.onFail(errorCode, errorMsg);
                }
            }
        });
    }

    /**
     * Holding the instance in a nested class makes its creation wait until getInstance is first
     * called, with no explicit locking.
     */
    private static class InstanceHolder {
        static YiSdkManager instance = new YiSdkManager();
    }
}
