/*
 * Declares the personal-center endpoints for Retrofit. Each one is a POST that takes a header map
 * and a raw JSON string as the body, and returns an Observable of BaseResponse. Fixed paths
 * resolve against the Retrofit base URL, while queryActivedCount takes its whole address at call
 * time.
 */
package com.torderix.metro.mine.common.api;

import com.torderix.metro.basebiz.api.entity.QiniuTokenResult;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.metro.wallet.api.entity.AccountResult;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface MineService {
    /**
     * 提交意见反馈
     */
    @POST("app/suggestion/newSuggestion")
    Observable<BaseResponse> submit(@HeaderMap Map<String, String> headerMap, @Body String json);

    /**
     * 获取七牛上传凭证
     */
    @POST("app/suggestion/getUpToken")
    Observable<BaseResponse<QiniuTokenResult>> getUptoken(@HeaderMap Map<String, String> headerMap,
                                                          @Body String json);

    /**
     * 获取账户信息
     */
    @POST("app/account/getAccountInfo")
    Observable<BaseResponse<AccountResult>> getAccountInfo(@HeaderMap Map<String, String> headerMap,
                                                           @Body String json);

    /**
     * 查询未使用卡券数量
     */
    @POST("app/coupon/queryCouponNum")
    Observable<BaseResponse<Integer>> queryCouponNum(@HeaderMap Map<String, String> headerMap,
                                                     @Body String json);

    /**
     * 查询未使用卡券数量(动态url)
     */
    @POST
    Observable<BaseResponse<Integer>> queryActivedCount(@Url String url,
                                                        @HeaderMap Map<String, String> headerMap,
                                                        @Body String json);

}
