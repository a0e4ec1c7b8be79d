/*
 * Gives JavaScript two request methods that call RNApi and answer through either a success or an
 * error callback, each receiving a JSON string. Both subscribe to the observable that RNApi
 * returns. A response that reports failure is rethrown as ApiException inside the success
 * consumer, which RxJava's lambda observer turns into a call to the error consumer. The error
 * consumer maps the exception type to a code and message pair before serializing it.
 */
package com.torderix.metro.reactnative.business;

import com.torderix.metro.network.exception.ApiException;
import com.torderix.metro.network.exception.NoNetworkException;
import com.torderix.metro.network.exception.ResponseFailException;
import com.torderix.metro.network.exception.SignInvalidException;
import com.torderix.metro.reactnative.api.RNApi;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.google.gson.Gson;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

public class BwtRNRequest extends ReactContextBaseJavaModule {


    /**
     * Returned by getName, so JavaScript reaches this module as NativeModules.BWTRNRequest.
     */
    private static final String MODULE_NAME = "BWTRNRequest";

    public BwtRNRequest(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void post(String apiPath, ReadableMap args, final Callback successCallback, final Callback errorCallback) {
        RNApi.reactRequest(apiPath, args).subscribe(new Consumer<BaseResponse>() {
            @Override
            public void accept(BaseResponse s) throws Exception {
                // 业务失败转为异常，交由错误回调处理
                if (!s.isSuccessfull()) {
                    // RxJava disposes the subscription and passes a throw from onNext to the error
                    // consumer, so the server's errcode and errmsg reach JavaScript through
                    // errorCallback.
                    throw new ApiException(s.getErrcode(), s.getErrmsg());
                }
                if (successCallback != null) {
                    // Only the result field is serialized, so JavaScript gets a JSON string it
                    // must parse rather than a map. A null result arrives as the text null.
                    successCallback.invoke(new Gson().toJson(s.getResult()));
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                if (errorCallback != null) {
                    Map<String, String> errorMap = new HashMap<>();
                    // The checks run in order and the first matching type wins. For example,
                    // NoNetworkException gives code 50010, and any type not listed gives 50000.
                    if (e instanceof NoNetworkException) {
                        errorMap.put("code", "50010");
                        errorMap.put("message", "本地无网络");
                    } else if (e instanceof ResponseFailException) {
                        errorMap.put("code", "9999");
                        errorMap.put("message", "网络类型错误");
                    } else if (e instanceof SignInvalidException) {
                        errorMap.put("code", "0002");
                        errorMap.put("message", "客户端验签失败");
                    } else if (e instanceof ApiException) {
                        ApiException ex = (ApiException) e;
                        // An ApiException built from a failing response with a null errcode is
                        // reported as 50001, together with its errmsg.
                        errorMap.put("code", ex.getCode() == null ? "50001" : ex.getCode());
                        errorMap.put("message", ex.getMessage());
                    } else {
                        errorMap.put("code", "50000");
                        errorMap.put("message", "其他错误");
                    }
                    // With no errorCallback, the failure is consumed here and JavaScript hears
                    // nothing.
                    errorCallback.invoke(new Gson().toJson(errorMap));
                }
            }
        });
    }

    @ReactMethod
    public void postWithHeader(String apiPath, ReadableMap args, ReadableMap headers, final Callback successCallback, final Callback errorCallback) {
        // Same flow as post, with the headers handed to reactCustomHeaderRequest. The success
        // check and the error mapping are copied, so a change to either must be made in both
        // methods.
        RNApi.reactCustomHeaderRequest(apiPath, args, headers).subscribe(new Consumer<BaseResponse>() {
            @Override
            public void accept(BaseResponse s) throws Exception {
                // 业务失败转为异常，交由错误回调处理
                if (!s.isSuccessfull()) {
                    throw new ApiException(s.getErrcode(), s.getErrmsg());
                }
                if (successCallback != null) {
                    successCallback.invoke(new Gson().toJson(s.getResult()));
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                if (errorCallback != null) {
                    Map<String, String> errorMap = new HashMap<>();
                    if (e instanceof NoNetworkException) {
                        errorMap.put("code", "50010");
                        errorMap.put("message", "本地无网络");
                    } else if (e instanceof ResponseFailException) {
                        errorMap.put("code", "9999");
                        errorMap.put("message", "网络类型错误");
                    } else if (e instanceof SignInvalidException) {
                        errorMap.put("code", "0002");
                        errorMap.put("message", "客户端验签失败");
                    } else if (e instanceof ApiException) {
                        ApiException ex = (ApiException) e;
                        errorMap.put("code", ex.getCode() == null ? "50001" : ex.getCode());
                        errorMap.put("message", ex.getMessage());
                    } else {
                        errorMap.put("code", "50000");
                        errorMap.put("message", "其他错误");
                    }
                    errorCallback.invoke(new Gson().toJson(errorMap));
                }
            }
        });
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }


}
