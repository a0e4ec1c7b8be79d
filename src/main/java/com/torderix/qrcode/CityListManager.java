/*
 * Serves city-list requests from a process-wide singleton that merges concurrent callers and keeps
 * the last outcome for three seconds. requestCityList answers from a fresh cached success or
 * failure when there is one. Otherwise it queues the callback, and only a caller arriving while no
 * request is in flight arms a ten-second timeout on the main looper and submits the fetch to a
 * single-thread executor. The service response becomes either a list or an error pair, which is
 * passed to the handler's handleMessage and from there to onCityListSuccess or onCityListFailed.
 * Each of those cancels the timeout, clears the in-flight flag, copies the pending callbacks into
 * the dispatch list, clears the pending list, notifies every dispatch callback and stores the new
 * cached result.
 */
package com.torderix.qrcode;

import com.torderix.newsdk.qrcode.business.CheckUtils;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.torderix.sdk.core.AppConfig;
import com.torderix.sdk.core.api.CityListService;
import com.torderix.qrcode.sdk.callback.ListCallback;
import com.torderix.sdk.error.ErrorCode;
import com.android.volley.VolleyError;
import com.torderix.qrcode.callback.Functions;
import com.torderix.request.RequestError;
import com.torderix.a.a.response.CityListResponse2;
import com.torderix.sdk.support.ObjectUtils;
import com.torderix.sdk.support.SdkUtils;
import com.torderix.sdk.support.TaskChain;
import com.torderix.sdk.core.support.result.AuthResult;
import com.torderix.newsdk.qrcode.business.result.ResultPair;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 城市列表 请求 之前 会有两部 数据校验
 * 1 如果 城市列表缓存不为空，缓存在3 秒钟之内  直接返回
 * 1.1  如果这3秒的都是成功  就取缓存数据返回
 * 1.2  如果这3 秒的都是失败的， 取缓存的 失败的结果直接返回
 * 2 如果当前正在请求城市列表  记住回调后直接return，等第一次请求的结果一起回调。
 */
public class CityListManager {

    /**
     * Prefix that log() puts in front of every debug message.
     */
    private static final String TAG = "d";

    // 最近一次请求的结果缓存
    private AuthResult<Long, List<Object>, Boolean, ResultPair<String, String>> cachedResult;


    /**
     * The static initializer builds the single instance on the first getInstance call, and JVM
     * class initialization ensures it is created once without explicit locking.
     */
    private static class SingletonHolder {
        private static CityListManager instance = new CityListManager();
    }

    public static CityListManager getInstance() {
        return SingletonHolder.instance;
    }

    // indicate whether the cityList request to the service is in progress
    private boolean requesting;
    /**
     * There is one worker thread, so fetches submitted by requestCityList run one at a time in
     * submission order.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    // when the request does not finish in time, report a timeout failure through the handler
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // Posted on the main looper ten seconds after a request starts, unless a result path
            // removes it first; it calls handleMessage directly, so onCityListFailed runs at once
            // with code CITILIST_REQUEST_TIMEOUT.
            Message message = handler.obtainMessage();
            message.what = HANDLER_WHAT_CITYLIST_FAILED;
            message.obj = new ResultPair<String, String>("CITILIST_REQUEST_TIMEOUT", "请求超时");
            handler.handleMessage(message);
        }
    };

    /**
     * Forwards result messages to the singleton; messages are handed to handleMessage directly
     * rather than queued, so the switch runs on whichever thread makes the call.
     */
    private static class CityListHandler extends Handler {
        public CityListHandler(Looper looper) {
            super(looper);
            //looper 对象，并且关联到当前对象中
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_WHAT_CITYLIST_SUCCESS:
                    // A success message whose obj is not a List is dropped, so no callback fires
                    // and the in-flight flag stays set until the timeout reports a failure.
                    if (msg.obj instanceof List) {
                        CityListManager.getInstance().onCityListSuccess((java.util.List<Object>) msg.obj);
                    }
                    break;
                case HANDLER_WHAT_CITYLIST_FAILED:
                    CityListManager.getInstance().onCityListFailed((ResultPair<String, String>) msg.obj);
                    break;
            }
        }
    }

    /**
     * Bound to the main looper so the delayed timeout runnable fires on the UI thread.
     */
    private CityListHandler handler = new CityListHandler(Looper.getMainLooper());
    private static final int HANDLER_WHAT_CITYLIST_SUCCESS = 2;
    private static final int HANDLER_WHAT_CITYLIST_FAILED = 3;
    /**
     * isCacheValid multiplies this by 1000 to compare it with millisecond timestamps.
     */
    private static final int CACHE_VALID_SECONDS = 3; // 3 seconds


    // 等待结果的回调 与 正在分发结果的回调
    private List<ListCallback> pendingCallbacks = new CopyOnWriteArrayList<>();
    /**
     * Iterated when results arrive; because it is copy-on-write, the loop over it is not disturbed
     * by concurrent changes.
     */
    private List<ListCallback> dispatchCallbacks = new CopyOnWriteArrayList<>();


    /**
     * A null response reports the PLATFORM_RESPONSE_CITYLIST_RESULT_ISNULL code; otherwise
     * isSuccess chooses between extracting the list and forwarding the response's own errcode and
     * errmsg. On the null path exceptionConsumer is called without a null check, so callers must
     * pass one.
     */
    private static void handleCityListResponse(Functions.BiConsumer exceptionConsumer, Functions.Consumer2 consumer,
                                               CityListResponse2 result) {
        if (ObjectUtils.isNull(result)) {
            ErrorCode errorCode = ErrorCode.findByAlias("PLATFORM_RESPONSE_CITYLIST_RESULT_ISNULL");
            exceptionConsumer.accept(errorCode.getCode(), errorCode.getMessage());
            return;
        }
        Runnable successRunnable = () -> dispatchCityList(result, consumer, exceptionConsumer);
        Runnable errorRunnable = () -> notifyResponseError(exceptionConsumer, result);

        if (result.isSuccess()) {
            successRunnable.run();
        } else {
            errorRunnable.run();
        }
    }

    private static void dispatchCityList(CityListResponse2 result, Functions.Consumer2 consumer,
                                         Functions.BiConsumer exceptionConsumer) {
        // A successful response with no result body or no city list still ends as a failure with
        // the null-result code, while an empty but non-null list counts as success.
        if (result.getResult() == null || result.getResult().getCityList() == null) {
            if (exceptionConsumer != null) {
                ErrorCode errorCode = ErrorCode.findByAlias("PLATFORM_RESPONSE_CITYLIST_RESULT_ISNULL");
                exceptionConsumer.accept(errorCode.getCode(), errorCode.getMessage());
            }
        } else {
            if (consumer != null) {
                consumer.accept(result.getResult().getCityList());
            }
        }
    }

    private static void notifyResponseError(Functions.BiConsumer consumer, CityListResponse2 result) {
        if (consumer != null) {
            consumer.accept(result.getErrcode(), result.getErrmsg());
        }
    }

    private static void handleRequestException(Functions.BiConsumer consumer, VolleyError exception) {
        // A RequestError keeps the server's own code. Any other exception is reported as
        // SERVER_ERROR with its cause's message, or its own message when it has no cause.
        if (exception instanceof RequestError) {
            RequestError requestError = (RequestError) exception;
            Runnable exceptionRunnable = () -> notifyServerError(consumer, requestError);
            exceptionRunnable.run();
        } else {
            Throwable throwable = exception.getCause();
            if (consumer != null) {
                consumer.accept(ErrorCode.SERVER_ERROR.getCode(),
                        throwable != null ? throwable.getMessage() : exception.getMessage());
            }
        }
    }

    private static void notifyServerError(Functions.BiConsumer consumer, RequestError requestError) {
        if (consumer != null) {
            consumer.accept(requestError.getErrorCode(), requestError.getErrorMessage());
        }
    }

    /**
     * Private, so the holder class is the only creator of the instance.
     */
    private CityListManager() {
    }

    /**
     * The method itself is not synchronized; only the copy and clear of pending callbacks is under
     * the instance lock. The failure pair is kept in the cache so repeat calls within three
     * seconds receive the same onFail.
     */
    private void onCityListFailed(ResultPair<String, String> resultPair) {
        log(String.format("getCityList [[callback]] Failed, errorCode:%s, desc:%s", resultPair.first, resultPair.second));
        // Removing the timeout stops a failure reported by the service from being followed by a
        // second, timeout failure.
        handler.removeCallbacks(timeoutRunnable);
        // Indicate that the request to the cityList interface is not in progress.
        setRequesting(false);
        // Copy and clear happen together under the lock, so a callback queued by requestCityList
        // cannot slip in between the two steps and be lost.
        synchronized (this) {
            CheckUtils.copyAll(pendingCallbacks, dispatchCallbacks);
            pendingCallbacks.clear();
        }
        for (ListCallback callback : dispatchCallbacks) {
            callback.onFail(resultPair.first, resultPair.second);
        }
        // Written after the callbacks run; for the next three seconds requestCityList answers from
        // it instead of starting a request.
        cachedResult = new AuthResult<>(System.currentTimeMillis(), null, false, resultPair);
    }


    private static void log(String message) {
        SdkUtils.logDebug(TAG + ": " + message);
    }

    /**
     * Connects the service's response and exception callbacks to the translators, and both
     * translators report into the given consumers.
     */
    private void requestCityListFromService(String versionName, Functions.Consumer2<List<Object>> consumer,
                                            Functions.BiConsumer<String, String> exceptionConsumer) {
        CityListService.requestCityList(versionName,
                result -> handleCityListResponse(exceptionConsumer, consumer, result),
                exception -> handleRequestException(exceptionConsumer, exception));
    }

    /**
     * Runs on the executor thread. The failure consumer is wrapped by a one-slot TaskChain before
     * the fetch task starts. Results reach notifyCityListSuccess or notifyCityListError, and both
     * of these call the handler.
     */
    private void executeCityListRequest(String tag, String versionName) {
        Functions.Consumer2<List> successConsumer = pCityList -> notifyCityListSuccess(pCityList);
        Functions.BiConsumer<String, String> failedConsumer = (errorCode, desc) -> notifyCityListError(errorCode, desc);
        TaskChain chain = new TaskChain(1);
        Functions.BiConsumer<String, String> wrappedFailure = chain.wrap(failedConsumer);
        chain.task(() -> fetchCityList(tag, versionName, successConsumer, wrappedFailure)).start();
    }


    private void fetchCityList(String tag, String versionName, Functions.Consumer2 successConsumer,
                               Functions.BiConsumer failedConsumer) {
        log(String.format("==========getCityList do...========>>>>> <TAG:%s>", tag));

        requestCityListFromService(versionName, successConsumer, failedConsumer);
    }

    private void setRequesting(boolean flag) {
        this.requesting = flag;
    }

    /**
     * AuthSdk.handleErrorCode sees the code before the failure fan-out runs on this same thread.
     */
    private void notifyCityListError(String errorCode, String desc) {
        Message msg = handler.obtainMessage();
        msg.what = HANDLER_WHAT_CITYLIST_FAILED;
        msg.obj = new ResultPair(errorCode, desc);
        AuthSdk.handleErrorCode(errorCode);
        handler.handleMessage(msg);
    }

    private void notifyCityListSuccess(List pCityList) {
        Message msg = handler.obtainMessage();
        msg.what = HANDLER_WHAT_CITYLIST_SUCCESS;
        msg.obj = pCityList;
        handler.handleMessage(msg);
    }

    private boolean isRequesting() {
        return this.requesting;
    }


    /**
     * Example: a result cached at t=10000 ms is still valid at t=13000, but at t=13001 it is
     * cleared and reported invalid, so the next call starts a fresh request; cached failures
     * expire the same way.
     */
    private boolean isCacheValid() {
        if (ObjectUtils.isNull(cachedResult)) {
            return false;
        } else {
            if ((cachedResult.first + CACHE_VALID_SECONDS * 1000) < System.currentTimeMillis()) {
                cachedResult = null;
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Synchronized, so the cache check, the queuing and the in-flight flag update are atomic with
     * respect to other requestCityList and onCityListSuccess calls. Only the first caller's
     * versionName is sent; later callers share its result whatever version they pass.
     */
    public synchronized void requestCityList(String versionName, String tag, ListCallback listCallback) {
        log(String.format("CityList  [[entrance]] .... requestCityList .... <TAG:%s>", tag));
        Functions.BooleanSupplier cacheSupplier = () -> isCacheValid();

        if (cacheSupplier.getAsBoolean()) {
            // third is the success flag, second holds the list and fourth holds the error pair.
            if (cachedResult.third) {
                log(String.format("requestCityList [[callback]] Success..cache  .... <TAG:%s>", tag));
                if (ObjectUtils.isNotNull(listCallback)) {
                    listCallback.onSuccess(cachedResult.second);
                }
            } else {
                log(String.format(" requestCityList [[callback]] Failed..cache..<TAG:%s>.  param: [errorCode:%s, desc:%s]",
                        tag, cachedResult.fourth.first, cachedResult.fourth.second));
                if (ObjectUtils.isNotNull(listCallback)) {
                    listCallback.onFail(cachedResult.fourth.first, cachedResult.fourth.second);
                }
            }
        } else {

            //把callback 都记住  最后一起回调出来。
            if (!ObjectUtils.isNull(listCallback)) {
                // A null callback is not queued but can still start a request, which then only
                // refreshes the cache.
                pendingCallbacks.add(listCallback);
            }
            //如果正在进行异步的线程请求，就不要采用
            if (isRequesting()) {
                log(String.format("getCityList request in process....just wait.  .... <TAG:%s>", tag));
                return;
            }
            log(String.format("getCityList request start....  .... <TAG:%s>", tag));
            setRequesting(true);  //设置正在请求

            // Armed before submission, so even a fetch that never reports back ends in
            // onCityListFailed.
            handler.postDelayed(timeoutRunnable, 10000);
            executor.submit(() -> executeCityListRequest(tag, versionName));
        }
    }

    /**
     * Cancels the timeout first so it cannot later report a failure for a request that has already
     * succeeded.
     */
    public synchronized void onCityListSuccess(List<Object> cityList) {
        log(String.format("getCityList [[callback]] Success,pList isempty:%s", !ObjectUtils.isNotEmpty(cityList)));
        handler.removeCallbacks(timeoutRunnable);
        setRequesting(false);
        CheckUtils.copyAll(pendingCallbacks, dispatchCallbacks);
        pendingCallbacks.clear();

        for (ListCallback cityListResponseCallback : dispatchCallbacks) {
            cityListResponseCallback.onSuccess(cityList);
        }
        // Cached with a null error pair; since third is true, requestCityList never reads fourth
        // for this entry.
        cachedResult = new AuthResult<Long, List<Object>, Boolean, ResultPair<String, String>>(System.currentTimeMillis(), cityList, true, null);
    }

}
