/*
 * Declares the Retrofit endpoints that AuthidApi calls. Each method POSTs an already serialised
 * JSON string as the body, with headers supplied per call through HeaderMap, to a path relative to
 * the Retrofit base URL. Each returns an RxJava Observable of BaseResponse, typed with a result
 * entity where the endpoint returns data.
 */
package com.torderix.metro.authid.api;

import com.torderix.metro.authid.entity.ALiVerifyResult;
import com.torderix.metro.authid.entity.BankCardTypeResult;
import com.torderix.metro.authid.entity.BindCardResult;
import com.torderix.metro.authid.entity.CertInfoResponse;
import com.torderix.metro.authid.entity.ChannelListResult;
import com.torderix.metro.sharedata.model.BaseResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/**
 * The parameter named route is the request body, not a path. getBindCardPage serves both AuthidApi
 * overloads, so the four-field variant and the one with name and ID share the same endpoint.
 */
public interface AuthidService {
    //开通交通卡账户
    @POST("app/account/open")
    Observable<BaseResponse> accountOpen(@HeaderMap Map<String, String> headers, @Body String route);


    //银行卡绑定获取短信 4要素
    @POST("app/account/bindAccountExternalWithFouthElement")
    Observable<BaseResponse<BindCardResult>> getBindCardPage(@HeaderMap Map<String, String> headers, @Body String route);


    /*******************************************实名认证*****************************************************/
    //获取渠道列表
    @POST("app/auth/channel/list")
    Observable<BaseResponse<ChannelListResult>> getChannelList(@HeaderMap Map<String, String> headers, @Body String route);

    //查询支持证件列表
    @POST("app/user/auth/certificatesInfos")
    Observable<BaseResponse<CertInfoResponse>> getSupportCertInfoList(@HeaderMap Map<String, String> headers, @Body String route);

    /**********************************************银行卡实名认证****************************************************/
    //绑卡时检查银行卡类型
    @POST("app/account/card/bind/check")
    Observable<BaseResponse<BankCardTypeResult>> checkBankCardType(@HeaderMap Map<String, String> headers, @Body String route);

    //绑卡接口（有专门对应呀的短信验证接口）
    @POST("app/account/card/bind/submit")
    Observable<BaseResponse> toBindCard(@HeaderMap Map<String, String> headers, @Body String route);

    /*******************************************阿里认证***********************************************************/

    //采用阿里实名认证
    @POST("app/auth/zhima/get/url")
    Observable<BaseResponse<ALiVerifyResult>> getALiVerifyUrl(@HeaderMap Map<String, String> headers, @Body String route);

    //查询阿里实名认证结果
    @POST("app/auth/zhima/query/result")
    Observable<BaseResponse> queryAliVerifyResult(@HeaderMap Map<String, String> headers, @Body String route);

    //设置实名信息
    @POST("app/user/auth")
    Observable<BaseResponse> setRealName(@HeaderMap Map<String, String> headers, @Body String route);

    //银行卡验证
    @POST("app/auth/bank")
    Observable<BaseResponse> toBankVerify(@HeaderMap Map<String, String> headers, @Body String route);
}
