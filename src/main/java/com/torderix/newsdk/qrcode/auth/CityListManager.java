/*
 * Fetches the city list from the server one request at a time and passes the outcome to every
 * caller waiting for it. A caller enters through requestCityList. A result cached less than 3 s
 * ago, success or failure, is replayed at once. Otherwise the callback is queued and, if no fetch
 * is running, one is started on a single background thread while a 10 s timeout is armed on the
 * main-looper handler. The server reply, an exception or the timeout each become a Message with
 * what 2 or 3, which CityListHandler routes to onCityListSuccess or onCityListFail; these clear
 * the requesting flag, notify the callbacks and refresh the cache.
 */
package com.torderix.newsdk.qrcode.auth;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.torderix.newsdk.qrcode.AuthCallbackHolder;
import com.torderix.newsdk.qrcode.api.RequestApi;
import com.torderix.newsdk.qrcode.bwtinterface.OnGetCityCallBack;
import com.torderix.newsdk.qrcode.business.CheckUtils;
import com.torderix.newsdk.qrcode.business.QrCodeUtils;
import com.torderix.newsdk.qrcode.business.RetryChain;
import com.torderix.newsdk.qrcode.business.result.CheckResult;
import com.torderix.newsdk.qrcode.business.result.ResultPair;
import com.torderix.newsdk.qrcode.cache.ErrorCode;
import com.torderix.newsdk.qrcode.entity.CityInfo;
import com.torderix.newsdk.qrcode.entity.CityListResponse;
import com.torderix.newsdk.qrcode.entity.helper.RequestInfoWrapper;
import com.android.volley.VolleyError;
import com.torderix.newsdk.qrcode.function.BoolSupplier;
import com.torderix.newsdk.qrcode.function.PairConsumer;
import com.torderix.newsdk.qrcode.function.ValueConsumer;
import com.torderix.newsdk.qrcode.request2.ApiErrorResponse;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CityListManager {

    private static final String TAG = "k";
    /**
     * A single worker thread, so fetchCityList calls run one after another and never on the
     * caller's thread.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * One shared instance, so removeCallbacks in onCityListSuccess and onCityListFail cancels
     * exactly the timeout posted in requestCityList.
     */
    private Runnable timeoutTask = new CityListTimeoutTask(this);
    /**
     * True from the moment a fetch is started until a success or failure message is handled; while
     * it is true, new callers are only queued.
     */
    private boolean requesting;
    /**
     * Callbacks queued while the cache is invalid; each result moves them into callbacks before
     * anyone is notified.
     */
    private List<OnGetCityCallBack> pendingCallbacks = new CopyOnWriteArrayList<>();
    private List<OnGetCityCallBack> callbacks = new CopyOnWriteArrayList<>();
    /**
     * Bound to the main looper, so the postDelayed timeout fires on the main thread; results from
     * fetchCityList call handleMessage directly and are therefore dispatched on whichever thread
     * delivers them.
     */
    CityListHandler handler = new CityListHandler(Looper.getMainLooper());
    /**
     * Last outcome: first is the capture time in ms, second the list (null on failure), third
     * whether it succeeded, fourth the (errorCode, desc) pair (null on success).
     */
    private CheckResult<Long, List<CityInfo>, Boolean, ResultPair<String, String>> cityListCache;

    private boolean isRequesting() {
        return this.requesting;
    }

    private void setRequesting(boolean value) {
        this.requesting = value;
    }


    private CityListManager() {
    }

    public static CityListManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and CityListHandler reaches
     * the manager through it.
     */
    private static class InstanceHolder {
        private static CityListManager INSTANCE = new CityListManager();
    }


    /**
     * Synchronized so the cache check, the queueing and the requesting flag are decided together;
     * a null callback is allowed and is simply not notified. Example: A calls and starts a fetch,
     * B calls 1 s later and is only queued, and both are answered when the result arrives.
     */
    public synchronized void requestCityList(RequestInfoWrapper info, OnGetCityCallBack cityCallBack) {
        log(String.format("CityList  [[entrance]] .... requestCityList .... <TAG:%s>", info.getTag()));

        //检查城市列表缓存是否有效
        BoolSupplier isCacheValid = () -> isCacheValid();

        // A cached failure is replayed just like a success, so an error is repeated to new callers
        // for up to 3 s instead of starting a new fetch.
        if (isCacheValid.getAsBoolean()) {
            //缓存有效 返回缓存中的内容
            if (cityListCache.third) {
                log(String.format("requestCityList [[callback]] Success..cache  .... <TAG:%s>", info.getTag()));
                if (CheckUtils.isNotNull(cityCallBack)) {
                    cityCallBack.onSuccess(cityListCache.second);
                }
            } else {
                log(String.format(" requestCityList [[callback]] Failed..cache..<TAG:%s>.  param: [errorCode:%s, desc:%s]", info.getTag(), cityListCache.fourth.first, cityListCache.fourth.second));

                if (CheckUtils.isNotNull(cityCallBack)) {
                    cityCallBack.onFail(cityListCache.fourth.first, cityListCache.fourth.second);
                }
            }
            // Cache hits are answered on the caller's thread and are never added to
            // pendingCallbacks.
            return;
        }

        //缓存无效 重新请求
        if (!CheckUtils.isNull(cityCallBack)) {
            pendingCallbacks.add(cityCallBack);
        }

        if (isRequesting()) {
            log(String.format("getCityList request in process....just wait.  .... <TAG:%s>", info.getTag()));
            return;
        }

        log(String.format("getCityList request start....  .... <TAG:%s>", info.getTag()));
        setRequesting(true);
        // The 10000 ms timeout is armed before the fetch is submitted, so it is in place even if
        // the worker finishes at once.
        handler.postDelayed(timeoutTask, 10000);
        executor.submit(() -> fetchCityList(info));

    }


    /**
     * Valid means a cache exists and is at most 3000 ms old; an expired entry is dropped so the
     * next call fetches again. Example: cached at t=1000, a call at t=4000 hits, and at t=4001 the
     * entry is cleared.
     */
    private boolean isCacheValid() {
        if (CheckUtils.isNull(cityListCache)) {
            return false;
        }
        if (cityListCache.first + 3000 < System.currentTimeMillis()) {
            cityListCache = null;
            return false;
        }
        return true;
    }


    /**
     * Runs on the executor thread; both outcomes become handler messages, so the shared state is
     * changed only in onCityListSuccess or onCityListFail.
     */
    private void fetchCityList(RequestInfoWrapper info) {

        final ValueConsumer<List> onSuccess = list -> {
            notifySuccessMessage(list);
        };

        final PairConsumer<String, String> onFail = (errorCode, desc) -> {
            notifyFailMessage(errorCode, desc);
        };

        // The request is the RetryChain's fallback action, with the chain built with 1 and its
        // failure path guarded by AuthCallbackHolder::isNetOrServerError; runFallback starts it.
        RetryChain chain = new RetryChain(1);
        chain.guardWhen(onFail, AuthCallbackHolder::isNetOrServerError);
        chain.setFallback(() -> doRequest(info, onSuccess, onFail)).runFallback();
    }

    private void notifySuccessMessage(List obj) {
        Message msg = this.handler.obtainMessage();
        msg.what = 2; // 成功
        msg.obj = obj;
        // Dispatched synchronously through handleMessage rather than queued, so onCityListSuccess
        // has run before this method returns.
        this.handler.handleMessage(msg);
    }

    private void notifyFailMessage(String errorCode, String desc) {
        Message msg = this.handler.obtainMessage();
        msg.what = 3; // 失败
        msg.obj = new ResultPair<>(errorCode, desc);
        // The error code is handed to BaseQrRule before the callbacks are notified.
        BaseQrRule.handleErrorCode(errorCode);
        this.handler.handleMessage(msg);
    }

    private void doRequest(RequestInfoWrapper info, ValueConsumer onSuccess, PairConsumer onFail) {
        log(String.format("==========getCityList do...========>>>>> <TAG:%s>", info.getTag()));

        requestFromServer(info, onSuccess, onFail);
    }

    private void requestFromServer(RequestInfoWrapper info, ValueConsumer<List<CityInfo>> onSuccess, PairConsumer<String, String> onFail) {
        RequestApi.requestCityList(info, cityListResponse -> {

            handleResponse(onFail, onSuccess, cityListResponse);


        }, throwable -> {
            handleException(onFail, throwable);
        });
    }

    /**
     * A successful response still fails with PLATFORM_RESPONSE_CITYLIST_RESULT_ISNULL when its
     * result or city list is null; an empty list counts as success.
     */
    private static void handleCityList(CityListResponse cityListResponse, ValueConsumer onSuccess, PairConsumer onFail) {
        if (cityListResponse.getCityListResult() != null && cityListResponse.getCityListResult().getCityList() != null) {
            if (onSuccess != null) {
                onSuccess.accept(cityListResponse.getCityListResult().getCityList());
            }

        } else {
            if (onFail != null) {
                ErrorCode errorCode = ErrorCode.fromName("PLATFORM_RESPONSE_CITYLIST_RESULT_ISNULL");
                onFail.accept(errorCode.getCode(), errorCode.getMessage());
            }
        }
    }

    /**
     * There are three outcomes: a null response and a successful response with missing data both
     * map to PLATFORM_RESPONSE_CITYLIST_RESULT_ISNULL, and an unsuccessful response passes on the
     * server's own errcode and errmsg.
     */
    private static void handleResponse(PairConsumer onFail, ValueConsumer onSuccess, CityListResponse cityListResponse) {
        if (CheckUtils.isNull(cityListResponse)) {
            ErrorCode errorCode = ErrorCode.fromName("PLATFORM_RESPONSE_CITYLIST_RESULT_ISNULL");
            onFail.accept(errorCode.getCode(), errorCode.getMessage());
            return;
        }

        Runnable s = () -> handleCityList(cityListResponse, onSuccess, onFail);
        Runnable f = () -> handleError(onFail, cityListResponse);
        if (cityListResponse.isSuccess()) {
            s.run();
        } else {
            f.run();
        }
    }

    private static void handleError(PairConsumer onFail, CityListResponse cityListResponse) {
        if (onFail != null) {
            onFail.accept(cityListResponse.getErrcode(), cityListResponse.getErrmsg());
        }
    }

    /**
     * An ApiErrorResponse carries its own error code and message; every other VolleyError is
     * reported under ErrorCode.SERVER_ERROR.
     */
    private static void handleException(PairConsumer onFail, VolleyError authThrowable) {

        if (authThrowable instanceof ApiErrorResponse) {
            ApiErrorResponse apiErrorResponse = (ApiErrorResponse) authThrowable;
            Runnable notifyApiError = () -> notifyError(onFail, apiErrorResponse);
            notifyApiError.run();
        } else {
            // For throwables other than ApiErrorResponse, the cause's message is used, or the
            // error's own message when there is no cause.
            Throwable throwable = authThrowable.getCause() != null ? authThrowable.getCause() : authThrowable;
            if (onFail != null) {
                onFail.accept(ErrorCode.SERVER_ERROR.getCode(), throwable.getMessage());
            }
        }
    }

    private static void notifyError(PairConsumer onFail, ApiErrorResponse apiErrorResponse) {
        if (onFail != null) {
            onFail.accept(apiErrorResponse.getErrcode(), apiErrorResponse.getErrmsg());
        }
    }

    /**
     * Pending callbacks are moved into callbacks, each entry of callbacks receives the list, and
     * then the result is cached for the 3 s window that isCacheValid allows.
     */
    public synchronized void onCityListSuccess(List<CityInfo> cityInfoList) {
        log(String.format("getCityList [[callback]] Success,pList isempty:%s", !CheckUtils.isNotEmpty(cityInfoList)));

        // Cancels the timeout so it cannot report a failure after this success.
        handler.removeCallbacks(timeoutTask);
        setRequesting(false);
        CheckUtils.addAll(pendingCallbacks, callbacks);
        pendingCallbacks.clear();
        for (OnGetCityCallBack cityCallBack : callbacks) {
            cityCallBack.onSuccess(cityInfoList);
        }

        //将结果放入缓存中
        cityListCache = new CheckResult<>(System.currentTimeMillis(), cityInfoList, true, null);


    }

    /**
     * Mirrors onCityListSuccess but locks only around the list move. It is also reached from
     * CityListTimeoutTask with code CITILIST_REQUEST_TIMEOUT, after which the timeout failure is
     * cached like any other.
     */
    private void onCityListFail(ResultPair<String, String> failResult) {

        log(String.format("getCityList [[callback]] Failed, errorCode:%s, desc:%s", failResult.first, failResult.second));

        handler.removeCallbacks(timeoutTask);
        setRequesting(false);
        synchronized (this) {
            CheckUtils.addAll(pendingCallbacks, callbacks);
            pendingCallbacks.clear();
        }
        for (OnGetCityCallBack callback : callbacks) {
            callback.onFail(failResult.first, failResult.second);
        }

        //将失败结果放入城市列表缓存中
        cityListCache = new CheckResult<>(System.currentTimeMillis(), null, false, failResult);


    }


    /**
     * what 2 carries the city list and is ignored unless obj is a List; what 3 carries a
     * ResultPair of error code and description; other codes do nothing.
     */
    static class CityListHandler extends Handler {
        public CityListHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2: // 请求城市列表成功
                    if (msg.obj instanceof List) {
                        CityListManager.getInstance().onCityListSuccess((List<CityInfo>) msg.obj);
                    }
                    break;
                case 3:// 请求城市列表失败
                    CityListManager.getInstance().onCityListFail((ResultPair<String, String>) msg.obj);
                    break;
            }
        }
    }

    private static void log(String msg) {
        QrCodeUtils.logDebug(TAG + ": " + msg);
    }

}
