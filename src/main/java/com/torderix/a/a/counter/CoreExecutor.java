/*
 * Runs the core web page inside a shared WebView bridge and drives a status machine around it.
 * load points the bridge at a version's path, sets LOADING and arms a 4-second timeout.
 * Page-finished and console callbacks then move the status to LOAD_SUCESS, SERVICE_SUCESS or
 * LOAD_FAIL. setStatus cancels the timeout, clears pending requests outside SERVICE_SUCESS and
 * publishes changes, and a failed load is retried through a per-version HitCounter before
 * listeners hear of it. Requests leave through sendRequest and are parked by tag in
 * pendingRequests; each JSON reply is matched by that tag and routed to the callback stored on its
 * BridgeMethod.
 */
package com.torderix.a.a.counter;

import android.os.Build;
import android.os.Handler;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.torderix.qrcode.sdk.callback.AuthCallback2;
import com.torderix.qrcode.sdk.callback.ListCallback;
import com.torderix.qrcode.sdk.callback.ObjectCallback;
import com.torderix.qrcode.callback.Functions.Consumer2;
import com.torderix.qrcode.callback.Functions.Function2;
import com.torderix.sdk.hotupdate.HotUpdate;
import com.torderix.loader.LoaderManager;
import com.torderix.sdk.hotupdate.net.UpdateType;
import com.torderix.sdk.core.hotupdate.status.CoreStatus;
import com.torderix.sdk.core.hotupdate.version.VersionInfo;
import com.torderix.a.a.response.AccessData;
import com.torderix.a.a.response.QrcodeData;
import com.torderix.newsdk.qrcode.business.JsonUtils;
import com.torderix.sdk.support.ObjectUtils;
import com.torderix.sdk.support.SdkUtils;
import com.torderix.sdk.support.ThreadUtil;
import com.google.gson.reflect.TypeToken;
import com.torderix.webbridge.WebViewBridge;
import com.torderix.jsbridge.webkit.listener.ChromeEventListener;
import com.torderix.jsbridge.webkit.listener.WebClientListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 功能描述： 核心的加载器，负责与JS 的消息互动，
 *
 */

public class CoreExecutor {

    /**
     * A synchronized list; addListener skips a listener that is already present, so each listener
     * is notified once per published status.
     */
    private List<CoreListener> listeners;

    // 当前状态 默认为 init
    private CoreStatus status;

    // 当前需要加载失败统计
    private Map<VersionInfo, HitCounter> loaders;

    // JS 请求的对象
    private Map<String, BridgeMethod> pendingRequests;

    private WebViewBridge webBridge;

    // 当前加载的核心版本
    private VersionInfo currentVersion;

    /**
     * Only INIT, LOAD_FAIL and SERVICE_SUCESS pass this filter, so changes to LOADING or
     * LOAD_SUCESS are logged but never reach listeners.
     */
    Function2<CoreStatus, Boolean > statusFilter = status -> isResettable(status);

    /**
     * Kept in one field so that load posts, and setStatus cancels with removeCallbacks, the very
     * same Runnable instance.
     */
    private Runnable timeoutTask = () -> onTimeout();

    /**
     * The no-argument Handler binds to the looper of the thread that first calls getInstance, and
     * the timeout runs on that thread.
     */
    private  Handler handler ;

    /**
     * Fields are created before the bridge callbacks are registered, so any callback that arrives
     * finds the maps and the list already in place.
     */
    private CoreExecutor() {
        handler = new Handler();
        initFields();
        bindWebBridge();
    }


    /**
     * On success the RESULT string is parsed as a JSON array into a List<Object> for onSuccess. On
     * failure the reply's error code and message go to onFail; either may be null when the page
     * left it out.
     */
    private void dispatchListCallback(ListCallback listCallback, Map<String,String> map, boolean isSuccess) {
        if (!ObjectUtils.isNotNull(listCallback,map)) {
            return;
        }

        if (isSuccess) {
            String result  = map.get(BridgeKeys.RESULT);
            List<Object> city = JsonUtils.fromJson(result,new TypeToken<List<Object>>(){}.getType());
            listCallback.onSuccess(city);
        } else {
            String msg = map.get(BridgeKeys.ERROR_MSG);
            String code = map.get(BridgeKeys.ERROR_CODE);
            listCallback.onFail(code,msg);
        }

    }


    /**
     * Same split as the list case, except that RESULT is parsed into a single QrcodeData object.
     */
    private void dispatchObjectCallback(ObjectCallback objectCallback, Map<String,String> map, boolean isSuccess) {

        if(!ObjectUtils.isNotNull(objectCallback, map)) {
            return;
        }

        if(isSuccess) {
            String result = map.get(BridgeKeys.RESULT);
            QrcodeData qrcodeData = JsonUtils.fromJson(result, QrcodeData.class);
            objectCallback.onSuccess(qrcodeData);
        } else {
            String msg = map.get(BridgeKeys.ERROR_MSG);
            String code = map.get(BridgeKeys.ERROR_CODE);
            objectCallback.onFail(code,msg);
        }
    }


    /**
     * SYNCRULE replies carry no payload on success, so only the failure branch reads the code and
     * message.
     */
    private void dispatchVoidCallback(AuthCallback2 voidCallback, Map<String,String> map, boolean isSuccess) {

        if (!ObjectUtils.isNotNull(voidCallback, map)) {
            return;
        }
        if (isSuccess) {
            voidCallback.onSuccess();
        } else {
            String msg = map.get(BridgeKeys.ERROR_MSG);
            String code = map.get(BridgeKeys.ERROR_CODE);
            voidCallback.onFail(code,msg);
        }
    }

    private void dispatchMethod(BridgeMethod method, Map<String,String> map) {

        // onMessage has already removed the replied entry before this check, so HotUpdate.release
        // runs when this reply was the last outstanding request, or when nothing was pending at
        // all.
        if (pendingRequests.isEmpty()) {
            HotUpdate.release();
        }

        if (ObjectUtils.isNotNull(method, map)) {
            // A missing flag, or any text other than "true", counts as failure.
            // Boolean.parseBoolean ignores case, so "TRUE" succeeds while "1" or "yes" fail.
            String isSuccessStr = map.get(BridgeKeys.IS_SUCCESS);
            boolean isSuccess = false;
            if (isSuccessStr != null){
                isSuccess = Boolean.parseBoolean(isSuccessStr);
            }
            // CITYLIST, QRCODE, SYNCRULE and GETSESSIONAUTH each use their own callback slot, and
            // BWTPING needs none. UPLOADLOG falls to the default case, so its reply is dropped
            // once it has been removed from pending.
            switch (method) {
                case QRCODE:
                    ObjectCallback objectCallback = method.getObjectCallback();
                    dispatchObjectCallback(objectCallback,map, isSuccess);
                    break;
                case CITYLIST:
                    ListCallback listCallback = method.getListCallback();
                    dispatchListCallback(listCallback,map, isSuccess);
                    break;
                case SYNCRULE:
                    AuthCallback2 voidCallback = method.getVoidCallback();
                    dispatchVoidCallback(voidCallback,map, isSuccess);
                    break;
                case GETSESSIONAUTH:
                    Consumer2<AccessData> consumerCallback = method.getConsumerCallback();
                    dispatchConsumerCallback(consumerCallback,map, isSuccess);
                    break;
                case BWTPING:
                    handleBwtPing();
                    break;
                default: break;
            }

        } else  {
            // A null method means no pending request had this tag, for example because setStatus
            // cleared the map when the status left SERVICE_SUCESS, or because the reply came
            // twice.
            log("请求注册的对象被超时返回了!!!  " + map.toString());

        }

    }

    /**
     * Unlike the other dispatchers, a failure does not call a separate error method: the consumer
     * receives null, and the error code and message go unused.
     */
    private void dispatchConsumerCallback(Consumer2<AccessData> consumerCallback, Map<String, String> map, boolean isSuccess) {
        if(!ObjectUtils.isNotNull(consumerCallback, map)) {
            return;
        }

        AccessData result = null;

        if(isSuccess) {
            result = JsonUtils.fromJson(map.get(BridgeKeys.RESULT),AccessData.class);
        }
        consumerCallback.accept(result);

    }

    /**
     * 消息回调
     */
    private synchronized void onMessage(JSONObject webViewMessage) {

        if (ObjectUtils.isNull(webViewMessage)) {
            return;
        }
        // Runs under the instance lock shared with sendRequest, load and handleLoadFailure.
        // Messages without a tag are dropped before any pending entry is touched.
        Map<String,String> params = new HashMap<>();
        BridgeKeys.putResultFields(params,webViewMessage);
        String tag = params.get(BridgeKeys.TAG);
        if (ObjectUtils.isEmpty(tag)) {
            return;
        }

        // Uses remove rather than get, so each tag is dispatched at most once; a duplicate reply
        // finds null and is only logged.
        BridgeMethod method = pendingRequests.remove(params.get(BridgeKeys.TAG));

        dispatchMethod(method,params);
    }

    /**
     * 处理加载失败的情况
     */
    private synchronized boolean handleLoadFailure(CoreStatus status, VersionInfo currentVersion) {
        // Returns true when a retry was started, which tells publishStatus to hold LOAD_FAIL back
        // from listeners. Each failure increments the version's HitCounter; once the counter
        // reports that its limit is reached, false lets the failure be published instead of
        // retried.
        if (CoreStatus.STATUS_LOAD_FAIL != status) {
            return false;
        }

        HitCounter counter = HitCounter.getOrCreate(loaders, currentVersion);
        counter.increment();
        if (counter.isLimitReached()) {
            return false;
        }

        // load returns early only while LOADING. Here the status has already been set to
        // LOAD_FAIL, so the reload goes ahead and sets LOADING again.
        load(this.currentVersion);
        return true;
    }

    /**
     * Holder idiom: the instance, and with it the Handler and the bridge callbacks, is created on
     * the first call.
     */
    public static final CoreExecutor getInstance() {
        return CoreHolder.INSTANCE;
    }

    /**
     * Each listener gets the new status together with currentVersion, which is null if setStatus
     * is called before any load.
     */
    private void notifyListeners(CoreStatus status) {
        for (CoreListener listener : listeners) {
            listener.onListener(status, currentVersion);
        }
    }

    private static void log(String message) {
        SdkUtils.logDebug("Executer: " + message);
    }

    private void publishStatus(CoreStatus status) {
        // 判断可重置的状态列表
        if (!statusFilter.apply(status)) {
            return;
        }
        // A LOAD_FAIL that started a retry stops here, so listeners see LOAD_FAIL only after the
        // retries run out.
        if (handleLoadFailure(status, this.currentVersion)) {
            return;
        }
        notifyListeners(status);
    }

    /**
     * 推送消息给前端
     */
    private void pushToWeb(String javascript) {
        // Sends a javascript: URL through the bridge's loadUrl; invokeJs posts this call to the
        // main thread.
        webBridge.loadUrl(javascript);
    }

    private static Boolean isResettable(CoreStatus subject) {
        return CoreStatus.STATUS_INIT == subject ||
                CoreStatus.STATUS_LOAD_FAIL == subject ||
                CoreStatus.STATUS_SERVICE_SUCESS == subject;
    }

    private static class CoreHolder {
        private static CoreExecutor INSTANCE = new CoreExecutor();
    }

    private WebClientListener webViewClient = new WebClientListener() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            log(ObjectUtils.concat("Executer: ", "WebViewClient load shouldOverrideUrlLoading! url:->  ", url));
            // Every navigation is loaded through the bridge and true is returned, so the WebView
            // itself does not handle the URL.
            webBridge.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            log(ObjectUtils.concat("Executer: ", "WebViewClient onReceivedError! url:->  "));
            // WebResourceError's getErrorCode and getDescription exist from API 23 (M), so the
            // details are logged only on those versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                log(ObjectUtils.concat("Executer: ", "WebViewClient onReceivedError! url:->  ", error.getErrorCode() + "  ", error.getDescription().toString()));
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            log(ObjectUtils.concat("Executer: ", "WebViewClient onReceivedHttpError!   "));
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Moves to LOAD_SUCESS only from INIT, LOADING or LOAD_FAIL, so a page already at
            // SERVICE_SUCESS is not demoted when a later load finishes.
            if (CoreStatus.STATUS_LOAD_SUCESS != getStatus() && CoreStatus.STATUS_SERVICE_SUCESS != getStatus()) {
                // 加载完成尚未日志到来的 接收到消息的时候再更新状态为 正常
                setStatus(CoreStatus.STATUS_LOAD_SUCESS);
            }
        }
    };

    private ChromeEventListener chromeClient = new ChromeEventListener() {
        @Override
        public boolean handleConsoleMessage(ConsoleMessage consoleMessage) {

            // Console output counts only in LOAD_SUCESS, so the first message after the page
            // finishes decides the outcome. An ERROR-level message fails the load and anything
            // else marks the service ready; later messages are ignored because the status has left
            // LOAD_SUCESS.
            if (CoreStatus.STATUS_LOAD_SUCESS != getStatus() ) {
                return false;
            }
            if (ConsoleMessage.MessageLevel.ERROR == consoleMessage.messageLevel()) {
                log(consoleMessage.messageLevel() + " | " + consoleMessage.message());
                setStatus(CoreStatus.STATUS_LOAD_FAIL);
            } else {
                setStatus(CoreStatus.STATUS_SERVICE_SUCESS);
            }


            return false;
        }

        @Override
        public boolean handleJsConfirm(WebView view, String url, String message, JsResult result) {
            log("InsideWebChromeClient: onJsConfirm");
            return false;
        }
    };

    private void initFields() {
        // The status starts at INIT without going through setStatus, so no listener is notified of
        // the initial state.
        status = CoreStatus.STATUS_INIT;
        loaders = new ConcurrentHashMap<>();
        pendingRequests = new ConcurrentHashMap<>();
        listeners = Collections.synchronizedList(new ArrayList<CoreListener>());
    }

    private void bindWebBridge() {
        webBridge = WebViewBridge.getInstance();
        webBridge.setChromeCallback(chromeClient);
        webBridge.setWebClientCallback(webViewClient);
        // Every message posted back by the page goes to onMessage, which matches it to a pending
        // request by tag.
        webBridge.setMessageCallback(webViewMessage -> onMessage(webViewMessage));
    }

    private void handleBwtPing() {
        log("recevied bwtPing!!!");
        // currentVersion is dereferenced here, so a BWTPING reply relies on load having set a
        // version. The resulting status goes to LoaderManager, not to this executor.
        log(String.format("--OOO--当前使用版本是--OOO--:[type:%s, currentVersion:%s ]",UpdateType.CORE.getName(), currentVersion.getVersion()));
        LoaderManager.getInstance().setStatus(CoreStatus.STATUS_SERVICE_SUCESS);

    }

    private boolean isLoading() {
        return CoreStatus.STATUS_LOADING == status;
    }

    /**
     * Fires 4 s after load unless LOAD_FAIL or SERVICE_SUCESS cancels it first. LOAD_SUCESS alone
     * does not cancel it, so a page that finishes loading but never writes to the console still
     * ends in LOAD_FAIL.
     */
    private void onTimeout() {
        setStatus(CoreStatus.STATUS_LOAD_FAIL);
    }

    public CoreStatus getStatus() {
        return status;
    }

    public interface CoreListener {
        void onListener(CoreStatus status, VersionInfo current);
    }

    public synchronized void load(VersionInfo currentVersion) {
        // A call made while LOADING is ignored, even for a different version; any other status,
        // including SERVICE_SUCESS, starts a fresh load.
        if (isLoading()) {
            return;
        }
        this.currentVersion = currentVersion;
        log(ObjectUtils.concat("load...core...-->  ",this.currentVersion.toString()));
        log(ObjectUtils.concat("load...core...path::-->  ",this.currentVersion.getPath()));
        // 设置状态为加载中
        setStatus(CoreStatus.STATUS_LOADING);
        // Makes sure a HitCounter entry exists for this version before any failure is counted
        // against it.
        HitCounter.getOrCreate(loaders, currentVersion);
        // 4 * 1000 ms gives the page 4 seconds to reach LOAD_FAIL or SERVICE_SUCESS before
        // onTimeout forces LOAD_FAIL.
        int TIMEOUT = 4 * 1000;
        handler.postDelayed(timeoutTask, TIMEOUT);
        // Blanks the previous page and its back history before the version's path is loaded.
        webBridge.loadData(null, "", "text/html", "utf-8", null);
        webBridge.clearHistory();
        webBridge.loadUrl(this.currentVersion.getPath());

    }

    public void setStatus(CoreStatus status) {
        if (CoreStatus.STATUS_LOAD_FAIL == status || CoreStatus.STATUS_SERVICE_SUCESS == status) {
            handler.removeCallbacks(timeoutTask);
        }
        // Computed before the assignment, so setting the same status again still clears pending
        // requests and logs, but does not publish.
        boolean isPublishing = this.status != status;
        this.status = status;
        // Any status other than SERVICE_SUCESS drops every pending request. Their callbacks are
        // then never called, and later replies for them are only logged.
        if (CoreStatus.STATUS_SERVICE_SUCESS != getStatus()) {
            clearPending();
        }
        String currentVersionName = ObjectUtils.isNull(currentVersion) ? " -- " : currentVersion.getVersion();
        log("========" + status.getDescription() + "========" + currentVersionName);
        if (isPublishing) {
            publishStatus(status);
        }
    }

    public void addListener(CoreListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * 调用前端的 JS 方法
     */
    void invokeJs(String funcName, String params) {
        // params is inserted as given. For example, invokeJs("f", "{\"a\":1}") yields
        // javascript:f({"a":1}); so the JSON object literal becomes the function argument.
        String javascript = String.format("javascript:%s(%s);", funcName, params);
        log("Core Request---->  " + javascript);
        // WebView methods must be called on the main thread, so the push is posted there.
        ThreadUtil.runOnMainThread(()->pushToWeb(javascript));

    }

    public boolean isPending(BridgeMethod method) {
        // Searches the values, so this is true while any request for this constant is outstanding,
        // whatever its tag.
        return pendingRequests.containsValue(method);
    }

    public synchronized void sendRequest(BridgeMethod method) {

        //发送的时候存 TAG作为key
        pendingRequests.put(method.getTag(), method);

        // The request is registered before the page is called, so even an immediate reply can be
        // matched. The key is the tag from the last setParams, so a constant sent twice without a
        // new setParams overwrites its own entry.
        invokeJs("yixing_core_request", method.toJson());
    }

    public boolean isServiceReady() {
        return CoreStatus.STATUS_SERVICE_SUCESS == status;
    }

    public boolean hasNoPending() {
        return pendingRequests.isEmpty();
    }

    public void clearPending() {
        pendingRequests.clear();
    }


}
