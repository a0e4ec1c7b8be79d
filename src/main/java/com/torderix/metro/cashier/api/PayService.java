package com.torderix.metro.cashier.api;

import com.torderix.metro.cashier.api.entity.ChannelListResult;
import com.torderix.metro.cashier.api.entity.MsgCodeResult;
import com.torderix.metro.cashier.api.entity.OrderPayResult;
import com.torderix.metro.cashier.api.entity.QueryOrderInfo;
import com.torderix.metro.sharedata.model.BaseResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/**
 * Retrofit endpoints. Paths are relative to the base URL chosen by BaseApi. The body is passed as
 * a raw JSON string so that it matches the headers signed from it.
 */
public interface PayService {

    /**
     * 查询支付渠道
     * @param headers           全局请求头
     * @param postBody          body
     * @return Observable
     */

    @POST("app/order/payChannel/query")
    Observable<BaseResponse<ChannelListResult>> queryPayChannel(@HeaderMap Map<String, String> headers
            , @Body String postBody);

    /***
     * 发送验证码
     * @param headers           全局请求头
     * @param postBody          body
     * @return Observable
     */

    @POST("app/order/union/smsCode")
    Observable<BaseResponse<MsgCodeResult>> sendSmsCode(@HeaderMap Map<String, String> headers
            , @Body String postBody);

    /**
     * 创建订单并支付
     * @param headers           全局请求头
     * @param postBody          body
     * @return Observable
     */

    @POST("app/order/create")
    Observable<BaseResponse<OrderPayResult>> orderCreateOrPay(@HeaderMap Map<String, String> headers
            , @Body String postBody);

    /**
     * 支付轮询
     * @param headers           全局请求头
     * @param postBody          body
     * @return Observable
     */

    @POST("app/order/status/query")
    Observable<BaseResponse<QueryOrderInfo>> queryOrderResult(@HeaderMap Map<String, String> headers
            , @Body String postBody);

}
