package com.torderix.metro.homepage.common.api;

import com.torderix.metro.homepage.common.api.entity.NewsResult;
import com.torderix.metro.homepage.common.api.entity.NoticeResult;
import com.torderix.metro.homepage.common.api.entity.TripResult;
import com.torderix.metro.homepage.common.api.entity.VerifyBindStatusResult;
import com.torderix.metro.sharedata.model.BaseResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/**
 * 首页相关接口
 *
 */

public interface HomePageService {

    /**
     * 公告查询
     *
     * @param headerMap
     * @param bodyJson
     * @return
     */
    @POST("app/msg/announcement/query")
    Observable<BaseResponse<NoticeResult>> getAnnouncement(@HeaderMap Map<String, String> headerMap, @Body String bodyJson);

    /**
     * 用户行程
     *
     * @param headerMap
     * @param bodyJson
     * @return
     */
    @POST("app/trip/userTripStatus")
    Observable<BaseResponse<TripResult>> getUserTrip(@HeaderMap Map<String, String> headerMap, @Body String bodyJson);

    /**
     * 查询绑卡引导
     *
     * @param headerMap
     * @param bodyJson
     * @return
     */
    @POST("app/account/bindCardGuide")
    Observable<BaseResponse<VerifyBindStatusResult>> getVerifyBindStatus(@HeaderMap Map<String, String> headerMap, @Body String bodyJson);

    /**
     * 检测用户是否设置钱包支付密码
     */
    @POST("bwtonpay/consume/pass/check/exist")
    Observable<BaseResponse> checkPayPasswordStatus(@HeaderMap Map<String, String> headerMap, @Body String bodyJson);

    /**
     * 小布新闻
     */
    @POST("app/news/list")
    Observable<BaseResponse<NewsResult>> getXiaoBuNewsList(@HeaderMap Map<String, String> headerMap, @Body String bodyJson);
}
