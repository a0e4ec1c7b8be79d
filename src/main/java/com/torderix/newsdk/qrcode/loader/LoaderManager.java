/*
 * Drives loading of the SDK core for a chosen version and gates JavaScript requests on the
 * outcome. startLoad sets status to 1, picks a version and posts doLoad to the main thread.
 * CoreExecutor reports back through onLoadResult, which sets 2 on success, or sets -1 and retries
 * with VersionManager's next version. Reaching 2 sends a BWTPING request. The city list, QR code
 * and session auth requests go out only when status is 3 and the core is loaded; this class itself
 * sets only 1, 2 and -1, so 3 arrives through the public setStatus.
 */
package com.torderix.newsdk.qrcode.loader;

import androidx.annotation.NonNull;

import com.torderix.newsdk.qrcode.bwtinterface.OnGetCityCallBack;
import com.torderix.newsdk.qrcode.bwtinterface.OnGetQrCodeCallBack;
import com.torderix.newsdk.qrcode.business.CheckUtils;
import com.torderix.newsdk.qrcode.business.DebugLogger;
import com.torderix.newsdk.qrcode.business.MainThreadRunner;
import com.torderix.newsdk.qrcode.business.QrCodeUtils;
import com.torderix.newsdk.qrcode.cache.ErrorCode;
import com.torderix.newsdk.qrcode.entity.SessionAuthResult;
import com.torderix.newsdk.qrcode.entity.helper.RequestInfoWrapper;
import com.torderix.newsdk.qrcode.function.ValueConsumer;
import com.torderix.newsdk.qrcode.jsbridge.CoreExecutor;
import com.torderix.newsdk.qrcode.jsbridge.JsResultKeys;
import com.torderix.newsdk.qrcode.jsbridge.RequestType;
import com.torderix.newsdk.qrcode.version.manager.VersionManager;
import com.torderix.newsdk.qrcode.version.model.VersionPojo;

import java.util.HashMap;

public class LoaderManager {

    /**
     * 0 before any load, 1 while loading, 2 after a successful load, -1 after a failure; preCheck
     * requires 3.
     */
    private int status = 0;

    private LoaderManager() {
    }

    private static final class InstanceHolder {
        private static final LoaderManager instance = new LoaderManager();
    }

    public static final LoaderManager getInstance() {
        return InstanceHolder.instance;
    }

    public void startLoad(VersionPojo selected) {
        // A load already in progress makes further calls return at once; any other status allows a
        // new start.
        if (getStatus() == 1) {
            return;
        }
        setStatus(1);
        // A null choice falls back to VersionManager.findValidVersion; if that is null too, status
        // becomes -1 and nothing loads.
        if (CheckUtils.isNull(selected)) {
            selected = VersionManager.getInstance().findValidVersion();
        }
        if (CheckUtils.isNull(selected)) {
            setStatus(-1);
            return;
        }
        // Recorded as current before loading so that onLoadResult can ask VersionManager for the
        // version after it on failure.
        VersionManager.getInstance().setCurrentVersion(selected);
        final VersionPojo target = selected;
        // target is a final copy because the lambda cannot capture the reassigned parameter; the
        // load itself runs on the main thread.
        MainThreadRunner.postToMainThread(() -> {
            LoaderManager.this.doLoad(
                    target
            );
        });
    }

    private void doLoad(VersionPojo selected) {
        CoreExecutor.getInstance().load(
                selected
                , this::onLoadResult
        );
    }

    public void onLoadResult(boolean successful) {
        if (successful) {
            setStatus(2);
        } else {
            setStatus(-1);
            // Status is already -1 here, so startLoad's in-progress guard lets the retry through;
            // a null from nextVersion makes startLoad fall back to findValidVersion.
            startLoad(VersionManager.getInstance().nextVersion(VersionManager.getInstance().getCurrentVersion()));
        }
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        QrCodeUtils.logDebug("LoaderManagerStatus: " + status);
        this.status = status;
        // Every status change passes through here, so setting 2 from any caller triggers a ping.
        pingIfReady();
    }

    private void pingIfReady() {
        if (2 == status) {
            pingBwt();
        }
    }

    private boolean preCheck() {
        QrCodeUtils.logDebug(CheckUtils.concat(
                "LoaderManager:-preCheck ",
                "this.status: ",
                "" + this.status,
                "Executer.getInstance().isExecuterLoadSuccess(): " + CoreExecutor.getInstance().isLoaded()
        ));
        // Gate for user requests; status 2 alone is not enough.
        return (this.status == 3 && CoreExecutor.getInstance().isLoaded());
    }

    private boolean preCheckBeforePing() {
        QrCodeUtils.logDebug(CheckUtils.concat(
                "LoaderManager:-preCheckBeforePing ",
                "this.status: ",
                "" + this.status,
                "Executer.getInstance().isExecuterLoadSuccess(): " + CoreExecutor.getInstance().isLoaded()
        ));
        // Ping gate, matching the state right after onLoadResult(true) while the core still
        // reports loaded.
        return (this.status == 2 && CoreExecutor.getInstance().isLoaded());
    }

    public void requestCityList(RequestInfoWrapper info, OnGetCityCallBack callBack) {
        if (!preCheck()) {
            callBack.onFail(ErrorCode.SDK_CORE_CHECK_FAIL.getCode(), "SDK加载错误!");
            return;
        }
        if (CheckUtils.isEmpty(info.userId)) {
            callBack.onFail(ErrorCode.PARAMETER_ERROR.getCode(), "参数为空!");
            return;
        }
        RequestType requestType = RequestType.CITYLIST;
        // Parameters and callback are bound on the shared RequestType constant below, so this
        // pending check must come before binding.
        if (CoreExecutor.getInstance().hasPendingRequest(requestType)) {
            callBack.onFail(ErrorCode.REPEATREQUEST.getCode(), "重复请求!");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put(JsResultKeys.userIdKey, info.userId);

        requestType.bindParams(params);
        requestType.setCityCallback(callBack);

        CoreExecutor.getInstance().sendRequest(requestType);
    }

    public void requestQrCode(RequestInfoWrapper info, OnGetQrCodeCallBack callBack) {
        if (!preCheck()) {
            callBack.onFail(ErrorCode.SDK_CORE_CHECK_FAIL.getCode(), "SDK加载错误!");
            return;
        }
        if (!CheckUtils.allNotEmpty(new String[]{
                info.userId, info.cardId
        })) {
            callBack.onFail(ErrorCode.PARAMETER_ERROR.getCode(), "参数为空!");
            return;
        }
        RequestType requestType = RequestType.QRCODE;
        if (CoreExecutor.getInstance().hasPendingRequest(requestType)) {
            callBack.onFail(ErrorCode.REPEATREQUEST.getCode(), "重复请求!");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put(JsResultKeys.userIdKey, info.userId);
        params.put(JsResultKeys.cardIdKey, info.cardId);
        // Longitude and latitude are passed as given and are not checked for emptiness.
        params.put(JsResultKeys.lngKey, info.lng);
        params.put(JsResultKeys.latKey, info.lat);

        requestType.bindParams(params);
        requestType.setQrCodeCallback(callBack);

        CoreExecutor.getInstance().sendRequest(requestType);
    }


    public void pingBwt() {
        QrCodeUtils.logDebug("bwtPing action");
        if (!preCheckBeforePing()) {
            DebugLogger.logError("SDK加载错误!");
            return;
        }
        RequestType requestType = RequestType.BWTPING;
        if (CoreExecutor.getInstance().hasPendingRequest(requestType)) {
            DebugLogger.logError("重复请求!");
            return;
        }
        // The ping carries no parameters and no callback; its failures before sending are only
        // logged.
        HashMap<String, String> params = new HashMap<>();

        requestType.bindParams(params);

        CoreExecutor.getInstance().sendRequest(requestType);
    }

    public void requestSessionAuth(String userId, @NonNull ValueConsumer<SessionAuthResult> callback) {
        if (!preCheck()) {
            QrCodeUtils.logDebug("getSessionAuth " + ErrorCode.SDK_CORE_CHECK_FAIL + " SDK加载错误!");
            // Every failure is reported as accept(null), so the callback must treat null as "no
            // result"; the error codes only reach the debug log.
            callback.accept(null);
            return;
        }
        if (!CheckUtils.allNotEmpty(new String[]{
                userId
        })) {
            QrCodeUtils.logDebug("getSessionAuth " + ErrorCode.PARAMETER_ERROR + " 参数为空!");
            callback.accept(null);
            return;
        }
        RequestType requestType = RequestType.GETSESSIONAUTH;
        if (CoreExecutor.getInstance().hasPendingRequest(requestType)) {
            QrCodeUtils.logDebug("getSessionAuth " + ErrorCode.REPEATREQUEST + " 重复请求!");
            callback.accept(null);
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put(JsResultKeys.userIdKey, userId);

        requestType.bindParams(params);
        requestType.setSessionAuthCallback(callback);

        CoreExecutor.getInstance().sendRequest(requestType);
    }

}
