/*
 * Declares the wallet backend's HTTP calls as a Retrofit interface that returns RxJava
 * Observables. Every call is a POST to a path relative to the client's base URL. Each call takes a
 * caller-built header map and a body string that is sent as given, so building headers and
 * serializing the request are the caller's job. Callers such as the bank card screen's presenter
 * subscribe to these Observables and read the payload out of the wrapping response.
 */
package com.torderix.metro.wallet.api.service;

import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.metro.wallet.api.entity.AccountListEntityResult;
import com.torderix.metro.wallet.api.entity.AccountResult;
import com.torderix.metro.wallet.api.entity.CardInfoResult;
import com.torderix.metro.wallet.api.entity.CouponListResult;
import com.torderix.metro.wallet.api.entity.PayOrderResult;
import com.torderix.metro.wallet.api.entity.RechargeInfoResult;
import com.torderix.metro.wallet.api.entity.RechargeRecordResult;
import com.torderix.metro.wallet.api.entity.RefundScheduleResult;
import com.torderix.metro.wallet.api.entity.RefundStatusResult;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/**
 * Most calls wrap their payload in BaseResponse, typed when data comes back and raw for plain
 * actions such as unbinding, refund applications or push. refundStatus is the exception: its
 * result type is RefundStatusResult directly, with no BaseResponse around it, so its callers must
 * read status fields from that object itself.
 */
public interface WalletService {

    //给个推推送数据给用户
    @POST("sys/push")
    Observable<BaseResponse> pushDataGeTui(@HeaderMap Map<String, String> header, @Body String body);

    //修改充值顺序
    @POST("app/account/saveChargeSequence")
    Observable<BaseResponse> updatePayOrder(@HeaderMap Map<String,String> header, @Body String body);

    //修改智能优惠支付金额
    @POST("app/user/updateIntelligentFee")
    Observable<BaseResponse> updateIntelligenFEE(@HeaderMap Map<String,String> header, @Body String body);

    //获取关联钱包列表
    @POST("app/pay/getFreCardInfo")
    Observable<BaseResponse<CardInfoResult>> getFrecardList(@HeaderMap Map<String, String> header, @Body String body);

    //查询优惠券列表
    @POST("app/coupon/queryCoupon")
    Observable<BaseResponse<CouponListResult>> getCouponList(@HeaderMap Map<String, String> header, @Body String body);

    //查询优惠券张数
    @POST("app/coupon/queryCouponNum")
    Observable<BaseResponse<Integer>> queryCouponNum(@HeaderMap Map<String, String> header, @Body String body);

    //获取充值优惠活动数据
    @POST("app/pay/getRechargeInfo")
    Observable<BaseResponse<RechargeInfoResult>> getMoneyList(@HeaderMap Map<String, String> header, @Body String body);

    //充值记录查询
    @POST("app/order/queryTradeDetailInfos")
    Observable<BaseResponse<RechargeRecordResult>> queryTradeDetailInfoV3(@HeaderMap Map<String, String> header, @Body String body);
    //支付记录查询
    @POST("app/account/queryChargeSequenceList")
    Observable<BaseResponse<List<PayOrderResult>>> getPayOrderV3(@HeaderMap Map<String, String> header, @Body String body);

    //查询钱包余额
    @POST("app/account/getAccountInfo")
    Observable<BaseResponse<AccountResult>> getAccountInfo(@HeaderMap Map<String, String> header, @Body String body);

    //解绑银行卡
    @POST("app/account/unbindAccountExternal")
    Observable<BaseResponse> unBindAccount(@HeaderMap Map<String, String> header, @Body String body);

    //获取绑卡的列表
    @POST("app/account/queryAccountExternalList")
    Observable<BaseResponse<List<AccountListEntityResult>>> getBankListV3(@HeaderMap Map<String, String> header, @Body String body);

    //退款申请
    @POST("app/refund/apply")
    Observable<BaseResponse> refundApply(@HeaderMap Map<String, String> headers, @Body String body);

    //退款状态查询
    @POST("app/refund/refundStatus")
    Observable<RefundStatusResult> refundStatus(@HeaderMap Map<String, String> headers, @Body String body);
    
    //退款进度查询
    @POST("app/refund/query")
    Observable<BaseResponse<RefundScheduleResult>> refundSchedule(@HeaderMap Map<String, String> headers, @Body String body);
}
