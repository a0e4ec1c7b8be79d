/*
 * Runs a JavaScript core script inside a hidden WebView and acts as the bridge between native
 * callers and that script. load points the WebView at the core's path and arms a 2-second timeout.
 * The first console message counts as proof that the script is live. A timeout counts as a failure
 * and reloads the same version until its retry counter is exhausted, and then the stored load
 * callback gets false. sendRequest records each RequestType under its request id and calls a
 * global script function. Replies come back through JsBridge into onJsMessage, which matches them
 * by tag and hands the parsed result to the callback held on that RequestType. The status field is
 * shared state that both WebView clients read to skip transitions that have already happened.
 */
package com.torderix.newsdk.qrcode.jsbridge;

import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torderix.newsdk.qrcode.bwtinterface.OnGetCityCallBack;
import com.torderix.newsdk.qrcode.bwtinterface.OnGetQrCodeCallBack;
import com.torderix.newsdk.qrcode.bwtinterface.OnQrRuleCallBack;
import com.torderix.newsdk.qrcode.business.AppContextHolder;
import com.torderix.newsdk.qrcode.business.CheckUtils;
import com.torderix.newsdk.qrcode.business.JsonUtils;
import com.torderix.newsdk.qrcode.business.DebugLogger;
import com.torderix.newsdk.qrcode.business.MainThreadRunner;
import com.torderix.newsdk.qrcode.entity.CityInfo;
import com.torderix.draneria.entity.QrCodeResult;
import com.torderix.newsdk.qrcode.entity.SessionAuthResult;
import com.torderix.newsdk.qrcode.function.ValueConsumer;
import com.torderix.newsdk.qrcode.hotupdate.HotUpdateManager;
import com.torderix.newsdk.qrcode.loader.LoaderManager;
import com.torderix.newsdk.qrcode.hotupdate.request.ModuleType;
import com.torderix.newsdk.qrcode.version.model.VersionPojo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class CoreExecutor {

    /**
     * 实例化
     */
    private static class InstanceHolder {
        /**
         * The holder idiom delays construction, and so WebView creation, until getInstance is
         * first called, and class initialisation makes it happen once.
         */
        private static CoreExecutor instance = new CoreExecutor();
    }

    private static final Timer timer = new Timer();
    // -1 加载失败, 0 初始化, 1 加载中, 2 加载成功, 3 服务可用
    private int status = 0;

    private boolean isLoading() {
        return 1 == status;
    }

    /**
     * Set on every reported outcome, so a failed load also clears it.
     */
    private boolean loaded;

    private WebView webView;

    private JsBridge jsInterface;

    /**
     * Callback of the current load: it is passed back in on automatic retries and cleared after
     * its single delivery.
     */
    private ValueConsumer<Boolean> loadCallback;

    /**
     * One counter per core version, so failures of one version do not use up another version's
     * attempts.
     */
    private Map<VersionPojo, RetryCounter> retryCounters = new ConcurrentHashMap<>();

    /**
     * Version being loaded: its path is both the page URL and the only origin allowed for in-page
     * navigation.
     */
    private VersionPojo coreInfo;

    private CoreExecutor() {
        // The bridge must exist before initWebView, which registers it with the WebView, and
        // replies from the script are routed into onJsMessage.
        jsInterface = new JsBridge();
        jsInterface.setResponseCallback(this::onJsMessage);
        initWebView();
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;

        // coreInfo is null until the first load, so early transitions log a placeholder instead of
        // a version.
        String version = CheckUtils.isEmpty(coreInfo) ? " -- " : coreInfo.getVersion();
        switch (status) {
            case 0:
                log("========STATUS_INIT========" + version);
                break;

            case 1:
                log("========STATUS_LOADING========" + version);
                break;

            case 2:
                log("========STATUS_LOAD_SUCESS========" + version);
                break;

            case -1:
                log("========STATUS_LOAD_FAIL========" + version + "\n\n");
                break;

            case 3:
                log("========STATUS_SERVICE_SUCESS========^^ " + "\n\n");
                log(String.format("当前使用版本是:[type:%s, currentVersion:%s ]", ModuleType.CORE.getCode(), version));
                break;

            default:
                log("========WRONG status CODE======== " + status + " , version: " + version);
                break;
        }
    }

    /**
     * 判断JS是否加载失败
     */
    private Runnable loadTimeoutTask = () -> onLoadTimeout();

    /**
     * Runs 2000 ms after load if no console message has arrived. Setting -1 first matters because
     * the retry inside notifyLoadResult calls load, which returns early while status is still 1.
     */
    private void onLoadTimeout() {
        setStatus(-1);
        finishLoad(false);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that first calls getInstance, so
     * the timeout runs on that thread, and that thread must have a Looper.
     */
    private Handler handler = new Handler();

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Records the outcome and then either delivers it or retries. Example with the threshold of 3:
     * the first and second failures raise the count to 1 and 2 and reload the same version with
     * the same callback. The third failure raises it to 3, the counter is exhausted and the
     * callback gets false. A success resets the count and delivers true at once.
     */
    private synchronized void notifyLoadResult(boolean isLoaded) {

        log(CheckUtils.joinStrings("Executer:- ", "setExecuterLoadSuccess: ", isLoaded + ""));

        this.loaded = isLoaded;

        RetryCounter retryCounter = RetryCounter.getOrCreate(this.retryCounters, coreInfo);

        Runnable dispatch = () -> this.dispatchLoadResult(isLoaded);

        if (isLoaded) {
            retryCounter.reset();
            dispatch.run();
            return;
        }

        retryCounter.increment();
        if (retryCounter.isExhausted()) {
            dispatch.run();
            return;
        }

        this.load(coreInfo, loadCallback);
    }

    /**
     * Clearing the callback after calling it means each stored callback is called at most once,
     * and a later result with no new load reaches nobody.
     */
    private void dispatchLoadResult(boolean isLoaded) {

        if (CheckUtils.allNotNull(loadCallback)) {
            loadCallback.accept(isLoaded);
            loadCallback = null;
        }
    }

    /**
     * executer加载完成
     */
    private void finishLoad(boolean status) {
        // Cancelling the pending timeout first keeps a success from being followed by a late
        // failure for the same attempt.
        handler.removeCallbacks(loadTimeoutTask);

        log(CheckUtils.joinStrings("Executer: ", "removeCallbacks!!!!"));

        notifyLoadResult(status);
    }

    private class CoreWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            //js文件解析完成;
            if (!(2 == getStatus() || 3 == getStatus())) {
                setStatus(2);
            }

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            log(CheckUtils.joinStrings("Executer: ", "WebViewClient load shouldOverrideUrlLoading! url:->  ", url));
            // Returning true below stops the WebView from navigating by itself. Only URLs with the
            // core path's scheme and authority are loaded again explicitly, and all others are
            // dropped.
            if (isCoreOrigin(url)) {
                webView.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            log(CheckUtils.joinStrings("Executer: ", "WebViewClient onReceivedError! url:->  "));
            // The WebResourceError accessors need API 23, so older devices only log the generic
            // line.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                log(CheckUtils.joinStrings("Executer: ", "WebViewClient onReceivedError! url:->  ", error.getErrorCode() + "  ", error.getDescription().toString()));
            }

        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            log(CheckUtils.joinStrings("Executer: ", "WebViewClient onReceivedHttpError!   "));

        }
    }

    private class CoreChromeClient extends WebChromeClient {
        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {

            log("InsideWebChromeClient: onJsConfirm");

            // Returning false leaves the confirm dialog to the WebView's default handling.
            return false;
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Any console output, whatever its text, is taken as the core script being up. The
            // first message sets status 3 and completes the load as a success, and the status
            // check makes later messages pass through without effect.
            onConsoleMessage(consoleMessage.message(), consoleMessage.lineNumber(), consoleMessage.sourceId());
            if (3 != getStatus()) {
                setStatus(3);
                finishLoad(true);
            }

            return false;
        }


    }

    /**
     * Compares only scheme and authority, ignoring path, query and fragment. It returns false when
     * the URL or core path is null, or before any load has set coreInfo.
     */
    private boolean isCoreOrigin(String url) {
        if (url == null || CheckUtils.isEmpty(coreInfo) || coreInfo.getPath() == null) return false;
        Uri target = Uri.parse(url);
        Uri base = Uri.parse(coreInfo.getPath());
        return TextUtils.equals(target.getScheme(), base.getScheme())
                && TextUtils.equals(target.getAuthority(), base.getAuthority());
    }

    private void initWebView() {
        webView = new WebView(AppContextHolder.getContext());

        WebViewClient webViewClient = new CoreWebViewClient();
        this.webView.setWebViewClient(webViewClient);

        this.webView.setWebChromeClient(new CoreChromeClient());

        WebSettings webSettings = this.webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        // Remote debugging of the page is enabled only on API 19 or higher and only for debuggable
        // builds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (AppContextHolder.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        // The script reaches the bridge through the global name bwtJsObj, which needs JavaScript
        // to be enabled above.
        this.webView.addJavascriptInterface(jsInterface, "bwtJsObj");
    }

    /**
     * Requests awaiting a reply, keyed by the tag that toJson sends. An entry is removed when its
     * matching reply arrives.
     */
    private Map<String, RequestType> pendingRequests = new ConcurrentHashMap<>();

    private synchronized void onJsMessage(JSONObject data) {

        if (CheckUtils.isEmpty(data)) return;

        Map<String, String> map = new HashMap<>();
        JsResultKeys.fillResult(map, data);

        // A reply without a tag cannot be matched to a request and is dropped.
        if (CheckUtils.isEmpty(map.get(JsResultKeys.tagKey))) return;

        // remove both finds and consumes the entry, so a second reply with the same tag gets null
        // and is only logged.
        RequestType request = pendingRequests.remove(map.get(JsResultKeys.tagKey));

        dispatchResponse(request, map);
    }

    private void dispatchResponse(RequestType requestType, Map<String, String> map) {

        // Checked after the removal, so the hot-update manager is reset once the last outstanding
        // reply has come in.
        if (pendingRequests.isEmpty()) {
            HotUpdateManager.reset();
        }

        if(CheckUtils.allNotNull(requestType, map)) {
            // Only the text "true", in any letter case, counts as success, and a missing or
            // different value counts as failure.
            boolean suc = map.get(JsResultKeys.isSuccessKey) == null ? false : Boolean.parseBoolean(map.get(JsResultKeys.isSuccessKey));

            // UPLOADLOG has no case here, so its reply is consumed without any action.
            switch (requestType) {
                case BWTPING:
                    handlePing();
                    break;

                case QRCODE:
                    deliverQrCodeResult(requestType.getQrCodeCallback(), map, suc);
                    break;

                case CITYLIST:
                    deliverCityResult(requestType.getCityCallback(), map, suc);
                    break;

                case SYNCRULE:
                    deliverRuleResult(requestType.getRuleCallback(), map, suc);
                    break;

                case GETSESSIONAUTH:
                    deliverAuthResult(requestType.getSessionAuthCallback(), map, suc);
                    break;

                default:
                    break;
            }
        } else {
            // Reached when the tag matched no pending entry, for example a second reply to a
            // request that was already answered.
            log("请求注册的对象被超时返回了!!!  " + map.toString());
        }
    }

    private void deliverQrCodeResult(OnGetQrCodeCallBack callback, Map<String, String> map, boolean suc) {
        if(!CheckUtils.allNotNull(callback, map)) return;

        if (suc) {
            // Success parses the result string as JSON, while failure passes the script's error
            // code and message through unchanged.
            QrCodeResult qrCodeResult = JsonUtils.fromJson(map.get(JsResultKeys.resultKey), QrCodeResult.class);
            callback.onSuccess(qrCodeResult);
        } else {
            callback.onFail(map.get(JsResultKeys.errorCodeKey), map.get(JsResultKeys.errorMsgKey));
        }
    }

    private void deliverRuleResult(OnQrRuleCallBack callback, Map<String, String> map, boolean suc) {
        if(!CheckUtils.allNotNull(callback, map)) return;

        if (suc) {
            callback.onSuccess();
        } else {
            callback.onFail(map.get(JsResultKeys.errorCodeKey), map.get(JsResultKeys.errorMsgKey));
        }
    }

    private void deliverCityResult(OnGetCityCallBack callback, Map<String, String> map, boolean suc) {
        if(!CheckUtils.allNotNull(callback, map)) return;

        if (suc) {
            // The TypeToken subclass supplies the generic List<CityInfo> type, which a plain class
            // literal cannot carry.
            List<CityInfo> cityInfos = JsonUtils.fromJson(map.get(JsResultKeys.resultKey), new CityListTypeToken(this).getType());
            callback.onSuccess(cityInfos);
        } else {
            callback.onFail(map.get(JsResultKeys.errorCodeKey), map.get(JsResultKeys.errorMsgKey));
        }
    }

    private void deliverAuthResult(ValueConsumer<SessionAuthResult> callback, Map<String, String> map, boolean suc) {
        if(!CheckUtils.allNotNull(callback, map)) return;

        if (suc) {
            SessionAuthResult sessionAuthResult = JsonUtils.fromJson(map.get(JsResultKeys.resultKey), SessionAuthResult.class);
            callback.accept(sessionAuthResult);
        } else {
            // Failure is signalled with null because this consumer has no separate error path.
            callback.accept(null);
        }
    }

    private void handlePing() {
        log("recevied bwtPing!!!");
        // A ping reply marks the loader's status as 3.
        LoaderManager.getInstance().setStatus(3);
    }

    public static final CoreExecutor getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * While status is 1, a call returns at once without storing its info or callback, so only the
     * caller that started the attempt gets a result. Retries from notifyLoadResult pass the same
     * info and callback back in.
     */
    public synchronized void load(VersionPojo info, ValueConsumer<Boolean> loadCallback) {
        if (this.isLoading()) {
            return;
        }
        this.loadCallback = loadCallback;
        this.coreInfo = info;
        log(CheckUtils.joinStrings("load...core...-->  ", this.coreInfo.toString()));
        log(CheckUtils.joinStrings("load...core...path::-->  ", this.coreInfo.getPath()));

        this.setStatus(1);

        // Makes sure a counter exists for this version before any failure is counted.
        RetryCounter.getOrCreate(this.retryCounters, this.coreInfo);

        // 超时未收到JS响应则视为加载失败
        handler.postDelayed(loadTimeoutTask, 2000L);

        // A blank document replaces any earlier core page and clearHistory drops the old entries,
        // before the new path is loaded.
        this.webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        this.webView.clearHistory();

        this.webView.loadUrl(this.coreInfo.getPath());
    }

    public boolean hasPendingRequest(RequestType requestType) {
        // Each RequestType constant is a single object, so this asks whether any request of that
        // type is still awaiting a reply.
        return pendingRequests.containsValue(requestType);
    }

    public boolean isIdle() {
        return pendingRequests.isEmpty();
    }

    /**
     * The request is registered before the script call is posted, so a reply can never arrive
     * before its pending entry exists. For a QRCODE request this runs yixing_core_request with its
     * params, method name and tag as one JSON object.
     */
    public synchronized void sendRequest(RequestType request) {
        pendingRequests.put(request.getRequestId(), request);
        String javascript = String.format("javascript:yixing_core_request(%s);", request.toJson());
        log("Core Request---->  " + javascript);
        // The WebView is only touched from the main thread, so the script call is posted there
        // rather than run on the caller's thread.
        MainThreadRunner.postToMainThread(() -> runJavascriptFromRequest(javascript));
    }

    private void runJavascriptFromRequest(String javascript) {

        this.webView.loadUrl(javascript);
    }

    void callJsFunction(String name, String params) {
        // Example: name foo with params {} gives javascript:foo({}). The params are inserted as
        // raw script text and are not quoted.
        String javascript = String.format("javascript:%s(%s);", name, params);

        MainThreadRunner.postToMainThread(() -> runJavascriptFromCall(javascript));
    }

    private void runJavascriptFromCall(String javascript) {
        this.webView.loadUrl(javascript);
    }

    private static void log(String msg) {
        DebugLogger.info("Executer: " + msg);
    }
}
