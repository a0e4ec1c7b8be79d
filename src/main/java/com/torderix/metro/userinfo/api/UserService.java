/*
 * Retrofit interface that sends a verification code by posting caller-supplied headers and a raw
 * string body, and emits a BaseResponse Observable.
 */
package com.torderix.metro.userinfo.api;

import com.torderix.metro.sharedata.model.BaseResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

public interface UserService {
    @POST("app/code/send")
    Observable<BaseResponse> sendCode(@HeaderMap Map<String, String> headers, @Body String request);
}
