/*
 * Drives loading of the core runtime version and gates the bridge requests on its state. load
 * picks a VersionInfo, falling back to VersionManager's first version, records it as the loaded
 * version and hands it to CoreExecutor on a worker thread. CoreExecutor reports back through
 * onStatusChanged, which the constructor registers. A service success becomes STATUS_LOAD_SUCESS,
 * which setStatus and dispatchStatus turn into a bwtPing; a failure retries with the next version.
 * Each request method checks readiness, its parameters and whether the same BridgeMethod is
 * already pending, then fills in params and a callback and sends the request through CoreExecutor.
 */
package com.torderix.loader;

import androidx.annotation.NonNull;

import com.torderix.qrcode.sdk.callback.AuthCallback2;
import com.torderix.qrcode.sdk.callback.ListCallback;
import com.torderix.qrcode.sdk.callback.ObjectCallback;
import com.torderix.sdk.error.DataHelper2;
import com.torderix.sdk.error.ErrorCode;
import com.torderix.a.a.counter.BridgeKeys;
import com.torderix.a.a.counter.BridgeMethod;
import com.torderix.a.a.counter.CoreExecutor;
import com.torderix.sdk.core.hotupdate.version.VersionInfo;
import com.torderix.sdk.hotupdate.net.UpdateType;
import com.torderix.sdk.core.hotupdate.status.CoreStatus;
import com.torderix.sdk.core.hotupdate.manager.VersionManager;
import com.torderix.qrcode.callback.Functions.Consumer2;
import com.torderix.a.a.response.AccessData;
import com.torderix.sdk.support.ObjectUtils;
import com.torderix.sdk.support.SdkLog;
import com.torderix.sdk.support.SdkUtils;
import com.torderix.sdk.support.ThreadUtil;

import java.util.HashMap;

import static com.torderix.sdk.core.hotupdate.status.CoreStatus.*;

/**
 * Description: SDK Loader 流程控制
 **/
public class LoaderManager {


    /**
     * Receives onReady results from notifyListener; while it is empty, notifications are dropped.
     */
    private StatusListener statusListener;
    /**
     * Written only through setStatus, so every change also runs dispatchStatus.
     */
    private CoreStatus status = STATUS_INIT;

    /**
     * 单例
     */
    public static final LoaderManager getInstance() {
        return InstanceHolder.instance;
    }


    /**
     * SDK内部日志
     */
    private static void logLoader(String msg) {
        SdkUtils.logDebug("Loaders" + msg);
    }

    /**
     * 提交任务
     */
    private static void submitTask(VersionInfo bean) {
        CoreExecutor.getInstance().load(bean);
    }

    private LoaderManager() {
        // Registers this instance for executor status reports; because the singleton is built
        // once, the listener is added once.
        CoreExecutor.getInstance().addListener(this::onStatusChanged);
    }


    /**
     * 单例
     */
    private static final class InstanceHolder {
        /**
         * Built on first use of InstanceHolder, which the JVM initializes only once, so
         * getInstance needs no locking.
         */
        private static final LoaderManager instance = new LoaderManager();
    }


    /**
     * 分发状态
     */
    private void dispatchStatus() {
        // Maps status to an action: LOAD_SUCESS pings the core instead of notifying; LOAD_FAIL
        // notifies false; SERVICE_SUCESS notifies true; LOADING and any other status notify no
        // one.
        boolean ready;
        if (STATUS_LOAD_SUCESS == status) {
            bwtPing();
            return;
        } else if (STATUS_LOAD_FAIL == status) {
            ready = false;
        } else if (STATUS_SERVICE_SUCESS == status) {
            ready = true;
        } else {
            return;
        }
        notifyListener(ready);
    }

    private boolean isServiceReady() {
        SdkUtils.logDebug(
                ObjectUtils.concat("LoaderManager:-preCheck ",
                        "this.status: ", status + "",
                        "Executer.getInstance().isExecuterLoadSuccess(): "
                                + CoreExecutor.getInstance().isServiceReady()));
        // Requires both this manager's STATUS_SERVICE_SUCESS and the executor's own ready flag.
        // Nothing in this class sets that status itself, so it has to come in through a setStatus
        // call.
        return this.status == STATUS_SERVICE_SUCESS && CoreExecutor.getInstance().isServiceReady();
    }

    private boolean isLoadReady() {
        SdkUtils.logDebug(
                ObjectUtils.concat("LoaderManager:-preCheckBeforePing ",
                        "this.status: ", status + "",
                        "Executer.getInstance().isExecuterLoadSuccess(): "
                                + CoreExecutor.getInstance().isServiceReady()));
        // Used only by bwtPing: it accepts the LOAD_SUCESS stage, which comes before
        // SERVICE_SUCESS, as long as the executor reports ready.
        return status == STATUS_LOAD_SUCESS && CoreExecutor.getInstance().isServiceReady();
    }


    /**
     * 加载入口
     */
    public void load(VersionInfo bean) {
        // Drops a second load while one is running; the status is the only guard against running
        // two loads at once.
        if (getStatus() == STATUS_LOADING) {
            return;
        }
        // Set before the version lookup, so a call that fails for lack of a version still passes
        // through LOADING and then LOAD_FAIL, and the listener hears false.
        setStatus(STATUS_LOADING);
        if (ObjectUtils.isEmpty(bean)) {
            bean = VersionManager.getInstance().findFirstVersion();
        }
        if (ObjectUtils.isEmpty(bean)) {
            setStatus(STATUS_LOAD_FAIL);
            return;
        }
        // Recorded before submission so that onStatusChanged can find this version as the starting
        // point when it picks the next one after a failure.
        VersionManager.getInstance().setLoadedVersion(bean);
        VersionInfo finalBean = bean;
        //线程操作
        ThreadUtil.execute(() -> submitTask(finalBean));
    }

    /**
     * 设置LoaderManager状态
     */
    public void setStatus(CoreStatus status) {
        SdkUtils.logDebug("LoaderManagerStatus: " + status);
        this.status = status;
        // Dispatch runs synchronously inside the setter; for example,
        // setStatus(STATUS_LOAD_SUCESS) sends bwtPing before setStatus returns.
        dispatchStatus();
    }

    public void onStatusChanged(CoreStatus newStatus, VersionInfo loaderBean) {
        switch (newStatus) {
            case STATUS_SERVICE_SUCESS:
                // The executor's service success is stored as LOAD_SUCESS rather than
                // SERVICE_SUCESS, so this step triggers the ping and does not tell the listener
                // true.
                setStatus(STATUS_LOAD_SUCESS);
                logLoader(String.format("当前使用版本是:[type:%s, currentVersion:%s ]",
                        UpdateType.CORE.getName(), loaderBean.getVersion()));
                break;

            case STATUS_LOAD_FAIL:
                // Leaving LOADING here first lets the load call below pass its re-entry guard; the
                // listener is told false before the retry starts.
                setStatus(STATUS_LOAD_FAIL);
                //找出之前正在加载的版本
                VersionManager vm = VersionManager.getInstance();
                VersionInfo originBean = vm.getLoadedVersion();
                // If findNextVersion gives nothing, load receives an empty bean and falls back to
                // findFirstVersion.
                VersionInfo nextBean = vm.findNextVersion(originBean);
                load(nextBean);
                break;
            default:
                break;
        }
    }


    /**
     * 拉取城市列表
     *
     * @param userId   用户id
     */
    public void queryCityList(String userId, ListCallback callBack) {
        // Checks run in a fixed order (readiness, then parameters, then a duplicate request), and
        // each failure ends the call with its own ErrorCode.
        if (!isServiceReady()) {
            callBack.onFail(ErrorCode.SDK_CORE_CHECK_FAIL.getCode(), "SDK加载错误!");
            return;
        }
        if (ObjectUtils.isEmpty(userId)) {
            callBack.onFail(ErrorCode.PARAMETER_ERROR.getCode(), "参数为空!");
            return;
        }
        // The BridgeMethod constant is a single shared instance, so the pending check must come
        // before setParams; otherwise the params of a request still in flight would be
        // overwritten.
        BridgeMethod sesssionCallback = BridgeMethod.CITYLIST;
        if (CoreExecutor.getInstance().isPending(sesssionCallback)) {
            callBack.onFail(ErrorCode.REPEATREQUEST.getCode(), "重复请求!");
            return;
        }
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put(BridgeKeys.USER_ID, userId);
        sesssionCallback.setParams(paramMap);
        sesssionCallback.setListCallback(callBack);
        CoreExecutor.getInstance().sendRequest(sesssionCallback);
    }

    /**
     * 拉取合作伙伴携带授权码
     *
     * @param userId        用户id
     */
    public void getSessionAuth(String userId, @NonNull Consumer2<AccessData> consumerCallback) {
        if (!isServiceReady()) {
            SdkUtils.logDebug("getSessionAuth "+ ErrorCode.SDK_CORE_CHECK_FAIL + " SDK加载错误!");
            // Unlike the other requests, every rejection here passes null to the consumer, and the
            // error code appears only in the log.
            consumerCallback.accept(null);
            return;
        }
        // Wraps userId in an array for the isNotEmpty check; a null or empty userId ends up on the
        // same null-to-consumer path.
        if (!ObjectUtils.isNotEmpty(new String[]{userId})) {
            SdkUtils.logDebug("getSessionAuth "+ ErrorCode.PARAMETER_ERROR + " 参数为空!");
            consumerCallback.accept(null);
            return;
        }
        BridgeMethod sesssionCallback = BridgeMethod.GETSESSIONAUTH;
        if (CoreExecutor.getInstance().isPending(sesssionCallback)) {
            SdkUtils.logDebug("getSessionAuth "+ ErrorCode.REPEATREQUEST + " 重复请求!");
            consumerCallback.accept(null);
            return;
        }
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put(BridgeKeys.USER_ID, userId);
        sesssionCallback.setParams(paramMap);
        sesssionCallback.setConsumerCallback(consumerCallback);
        CoreExecutor.getInstance().sendRequest(sesssionCallback);
    }

    /**
     * @param userId   用户id
     * @param cardId   城市id
     */
    @Deprecated
    public void syncRule(String userId, String cardId, AuthCallback2 callBack) {
        if (!isServiceReady()) {
            // The callback is optional in this method: every failure and the success wiring check
            // it before use, and the request is still sent when there is no callback.
            if (ObjectUtils.isNotEmpty(callBack)) {
                callBack.onFail(ErrorCode.SDK_CORE_CHECK_FAIL.getCode(), "SDK加载错误!");
            }
            return;
        }
        if (!ObjectUtils.allNotEmpty(userId, cardId)) {
            if (ObjectUtils.isNotEmpty(callBack)) {
                callBack.onFail(ErrorCode.PARAMETER_ERROR.getCode(), "参数为空!");
            }
            return;
        }
        BridgeMethod authSyncRule = BridgeMethod.SYNCRULE;
        if (CoreExecutor.getInstance().isPending(authSyncRule)) {
            if (ObjectUtils.isNotEmpty(callBack)) {
                callBack.onFail(ErrorCode.REPEATREQUEST.getCode(), "重复请求!");
            }
            return;
        }
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put(BridgeKeys.USER_ID, userId);
        paramMap.put(BridgeKeys.CARD_ID, cardId);
        authSyncRule.setParams(paramMap);
        if (ObjectUtils.isNotEmpty(callBack)) {
            authSyncRule.setVoidCallback(callBack);
        }
        CoreExecutor.getInstance().sendRequest(authSyncRule);
    }


    /**
     * 拉取二维码
     *
     * @param userId       用户id
     * @param cityId       城市id
     * @param serviceScope 业务线id
     * @param lng          经度
     * @param lat          纬度
     * @param callBack     回调
     */
    public void getQrCode(String userId, String cityId, String serviceScope, String lng, String lat, ObjectCallback callBack) {


        if (!isServiceReady()) {
            callBack.onFail(ErrorCode.SDK_CORE_CHECK_FAIL.getCode(), "SDK加载错误!");
            return;
        }
        // lng and lat are not required; they go into the stored location and the params as given,
        // even if null.
        if (!ObjectUtils.allNotEmpty(userId, cityId, serviceScope)) {
            callBack.onFail(ErrorCode.PARAMETER_ERROR.getCode(), "参数为空!");
            return;
        }


        // The location, user, city and scope are stored before the pending check below, so a call
        // rejected as a repeat still replaces them.
        DataHelper2.clearLocation();
        DataHelper2.saveLocation(lat, lng);
        DataHelper2.saveUserId(userId);
        DataHelper2.saveCityId(cityId);
        DataHelper2.saveServiceScope(serviceScope);

        BridgeMethod qrCode = BridgeMethod.QRCODE;
        if (CoreExecutor.getInstance().isPending(qrCode)) {
            callBack.onFail(ErrorCode.REPEATREQUEST.getCode(), "重复请求!");
            return;
        }
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put(BridgeKeys.USER_ID, userId);
        // The city id is sent under the CARD_ID key, the same key syncRule uses for its cardId.
        paramMap.put(BridgeKeys.CARD_ID, cityId);
        paramMap.put(BridgeKeys.SERVICE_SCOPE, serviceScope);
        paramMap.put(BridgeKeys.LNG, lng);
        paramMap.put(BridgeKeys.LAT, lat);
        qrCode.setParams(paramMap);
        qrCode.setObjectCallback(callBack);
        CoreExecutor.getInstance().sendRequest(qrCode);
    }


    /**
     * 状态变化回调
     */
    public interface StatusListener {
        void onReady(boolean isSuccess);
    }

    /**
     * Called from dispatchStatus on LOAD_FAIL with false and on SERVICE_SUCESS with true.
     */
    public void notifyListener(boolean isSuccess) {
        if (ObjectUtils.isNotEmpty(statusListener)) {
            statusListener.onReady(isSuccess);
        }
    }


    public CoreStatus getStatus() {
        return status;
    }


    public void bwtPing() {
        SdkUtils.logDebug("bwtPing action");
        // Reached from dispatchStatus right after the status becomes LOAD_SUCESS, so isLoadReady
        // then depends only on the executor's ready flag.
        if (!isLoadReady()) {
            SdkLog.logWarn("SDK加载错误!");
            return;
        }
        BridgeMethod ping = BridgeMethod.BWTPING;
        if (CoreExecutor.getInstance().isPending(ping)) {
            SdkLog.logWarn("重复请求!");
            return;
        }
        HashMap<String, String> paramMap = new HashMap<>();
        // Sends an empty parameter map and sets no callback, so a ping failure shows only as a log
        // warning.
        ping.setParams(paramMap);
        CoreExecutor.getInstance().sendRequest(ping);
    }
}
