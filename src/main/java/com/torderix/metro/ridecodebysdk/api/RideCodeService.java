/*
 * Declares the Retrofit endpoints that RideCodeApi calls. Each method is a POST to a relative
 * path, takes its headers as a map and the prepared body as a string, and returns an RxJava
 * Observable of the parsed BaseResponse. The four QR-code calls share the app/qrcode/ prefix, and
 * registration sits under app/sdk/user/.
 */
package com.torderix.metro.ridecodebysdk.api;

import com.torderix.metro.ridecodebysdk.entity.QrCodeResult;
import com.torderix.metro.ridecodebysdk.entity.SignResult;
import com.torderix.metro.ridecodebysdk.entity.TripValidateResult;
import com.torderix.metro.ridecodebysdk.entity.ValidateResult;
import com.torderix.metro.sharedata.model.BaseResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/**
 * Retrofit creates the implementation of this interface at runtime, and RideCodeApi reaches it
 * through getService. RideCodeApi's wrappers are the shown callers, and they build the JSON body
 * and its matching headers before each call.
 */
public interface RideCodeService {
    /**
     * 获取二维码接口
     *
     * @param map
     * @param content
     * @return
     */
    @POST("app/qrcode/get")
    Observable<BaseResponse<QrCodeResult>> getRideQrCode(@HeaderMap Map<String, String> map,
                                                         @Body String content);

    /**
     * 预校验接口
     *
     * @param map
     * @param body
     * @return
     */
    @POST("app/qrcode/preValidate")
    Observable<BaseResponse<ValidateResult>> preValidate(@HeaderMap Map<String, String> map,
                                                         @Body String body);

    /**
     * 行程校验接口
     *
     * @param map
     * @param content
     * @return
     */
    @POST("app/qrcode/tripValidate")
    Observable<BaseResponse<TripValidateResult>> tripValidate(@HeaderMap Map<String, String> map,
                                                              @Body String content);

    /**
     * SDK 鉴权接口
     *
     * @param map
     * @param content
     * @return
     */
    @POST("app/qrcode/sdkAuth")
    Observable<BaseResponse<SignResult>> sdkAuth(@HeaderMap Map<String, String> map,
                                                 @Body String content);

    /**
     * SDK 用户注册接口
     *
     * @param map
     * @param content
     * @return
     */
    @POST("app/sdk/user/register")
    Observable<BaseResponse> registerUser(@HeaderMap Map<String, String> map,
                                          @Body String content);

}
