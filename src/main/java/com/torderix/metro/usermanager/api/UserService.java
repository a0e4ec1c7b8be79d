/*
 * Declares the Retrofit endpoints used by the sign-in flow. Every method is a POST that takes a
 * header map and a body already serialized to a JSON string by UserApi. Each returns an RxJava
 * Observable of BaseResponse, typed with a payload only where the answer carries one. Paths are
 * relative to the base URL of the Retrofit instance behind BaseApi.getService.
 */
package com.torderix.metro.usermanager.api;

import com.torderix.metro.basebiz.api.entity.LoginResultInfo;
import com.torderix.metro.sharedata.model.BaseResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/**
 * The sign-in endpoints: SMS codes, login by code, registration check, password and profile.
 */
public interface UserService {
    /**
     * Raw BaseResponse: only the status of the send matters, no payload is read.
     */
    @POST("app/code/send")
    Observable<BaseResponse> sendCode(@HeaderMap Map<String, String> headers, @Body String request);

    @POST("app/code/check")
    Observable<BaseResponse> checkCode(@HeaderMap Map<String, String> headers, @Body String request);

    /**
     * Both login endpoints return LoginResultInfo, which the presenters read for the token and the
     * user record.
     */
    @POST("app/user/loginByCode")
    Observable<BaseResponse<LoginResultInfo>> loginByCode(@HeaderMap Map<String, String> headers, @Body String request);

    @POST("app/user/loginByPwd")
    Observable<BaseResponse<LoginResultInfo>> loginByPwd(@HeaderMap Map<String, String> headers, @Body String request);

    /**
     * The only endpoint here with a Boolean payload.
     */
    @POST("app/user/checkRegistration")
    Observable<BaseResponse<Boolean>> checkRegistration(@HeaderMap Map<String, String> headers, @Body String request);

    @POST("app/user/initPwd")
    Observable<BaseResponse> initPwd(@HeaderMap Map<String, String> headers, @Body String request);

    @POST("app/user/modifyUserInfo")
    Observable<BaseResponse> modifyUserInfo(@HeaderMap Map<String, String> headers, @Body String request);
}
