/*
 * Retrofit interface that maps each PayApi request to a POST on a path relative to the Retrofit
 * base URL. Every method takes a header map applied through @HeaderMap and an already-serialized
 * JSON string as @Body. Each returns an RxJava Observable, which needs an RxJava call adapter on
 * the Retrofit instance that creates the proxy.
 */
package torderix.com.bwtonpay.api;

import torderix.com.bwtonpay.api.entity.ChannelListResult;
import torderix.com.bwtonpay.api.entity.MsgCodeResult;
import torderix.com.bwtonpay.api.entity.OrderInfo;
import torderix.com.bwtonpay.api.entity.ParkCreateOrderEntity;
import torderix.com.bwtonpay.api.entity.ParkListEntity;
import torderix.com.bwtonpay.api.entity.ParkPayEntity;
import torderix.com.bwtonpay.api.entity.ParkPayListResponse;
import torderix.com.bwtonpay.api.entity.ParkPayResultEntity;
import torderix.com.bwtonpay.api.entity.TicketOrderResult;

import com.torderix.metro.sharedata.model.BaseResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/**
 * getPayChannel and getParkPayList post to the same app/pay/queryPayChannel path and differ only
 * in the type the reply is parsed into. payChannelAuth returns a raw BaseResponse, so its payload
 * has no declared type. Retrofit builds each request from the annotations, so the parameter names
 * (params or param) have no effect on it.
 */
public interface PayService {

    /**
     * 支付方式
     */
    @POST("app/pay/queryPayChannel")
    Observable<BaseResponse<ChannelListResult>> getPayChannel(@HeaderMap Map<String, String> header, @Body String params);


    /**
     * 创建订单并获取支付签名
     */
    @POST("app/order/createRechargeOrderPayWithAuth")
    Observable<BaseResponse<OrderInfo>> getOrderInfo(@HeaderMap Map<String, String> header, @Body String params);


    /**
     * 获取短信验证码
     */
    @POST("app/pay/getSmsCode")
    Observable<BaseResponse<MsgCodeResult>> getSmsCode(@HeaderMap Map<String, String> header, @Body String params);


    /**
     * 查询车卡订单信息
     */
    @POST("app/ticketOrder/info")
    Observable<BaseResponse<TicketOrderResult>> queryTicketOrder(@HeaderMap Map<String, String> header, @Body String params);

    /**
     * 查询停车待支付订单结果
     */
    @POST("app/pay/queryPayOrderResult")
    Observable<BaseResponse<ParkPayResultEntity>> getParkOrderResult(@HeaderMap Map<String, String> header, @Body String params);

    /**
     * 停车代缴费
     */
    @POST("app/pay/queryPayChannel")
    Observable<BaseResponse<ParkPayListResponse>> getParkPayList(@HeaderMap Map<String, String> header, @Body String params);

    /**
     * 停车待支付订单接口
     */
    @POST("app/pay/create")
    Observable<BaseResponse<ParkPayEntity>> toParkPay(@HeaderMap Map<String, String> header, @Body String params);

    /**
     * 创建停车订单
     */
    @POST("app/recharge/order/create")
    Observable<BaseResponse<ParkCreateOrderEntity>> createParkOrder(@HeaderMap Map<String, String> header, @Body String param);

    /**
     * 查询停车列表
     */
    @POST("app/parklot/record/query")
    Observable<BaseResponse<ParkListEntity>> queryParkList(@HeaderMap Map<String, String> header, @Body String param);

    /**
     * 绑定支付渠道
     */
    @POST("app/pay/payChannelAuth")
    Observable<BaseResponse> payChannelAuth(@HeaderMap Map<String, String> header, @Body String params);
}
