/*
 * Builds JSON request bodies for the payment and parking endpoints and returns each call as an
 * RxJava Observable. Each public method fills a HashMap, serializes it with BaseApi.mapToJson,
 * derives the headers from that same body string with BaseApi.getHeaderMap, and passes both to the
 * PayService proxy from getPayNewService. Every call subscribes on the io scheduler and delivers
 * results on the Android main thread, so subscribers may update UI directly. The methods share no
 * state. Values a later call needs, such as an sms_code or a pay_flow_no, must be obtained by the
 * caller beforehand, for example through getSmsCodeV3.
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

import com.torderix.metro.network.BaseApi;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.metro.tools.StringUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class PayApi extends BaseApi {

    /**
     * Fetches the PayService implementation through BaseApi.getService; every request method below
     * calls this again rather than keeping it in a field.
     */
    public static PayService getPayNewService() {
        return getService(PayService.class);
    }

    /**
     * 查询支付方式
     */
    public static Observable<BaseResponse<ChannelListResult>> getPayChannel(int businessType, String serviceId) {
        Map<String, Object> paramsMap = new HashMap<>();
        // The int is put in as a string, so businessType 2 is stored as "2" rather than the number
        // 2.
        paramsMap.put("business_type", businessType + "");
        paramsMap.put("service_id", serviceId);
        String body = BaseApi.mapToJson(paramsMap);
        // The headers are computed from the finished body string, so every parameter must be in
        // paramsMap before mapToJson runs; a key added afterwards would reach neither the body nor
        // the headers.
        Map<String, String> headerMap = BaseApi.getHeaderMap(body, null);
        // subscribeOn(io) runs the HTTP call off the main thread, and observeOn(mainThread)
        // delivers onNext and onError on the UI thread.
        return getPayNewService().getPayChannel(headerMap, body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 商户应用支付渠道授权及解绑
     */
    public static Observable<BaseResponse> payChannelAuth(String externalId, int bindStatus) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("external_id", externalId);
        // bindStatus is sent under the business_type key as a raw int, while getPayChannel sends
        // business_type as a string.
        paramsMap.put("business_type", bindStatus);

        String body = BaseApi.mapToJson(paramsMap);
        Map<String, String> headerMap = BaseApi.getHeaderMap(body, null);
        return getPayNewService().payChannelAuth(headerMap, body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 创建订单并获取支付签名
     */
    public static Observable<BaseResponse<OrderInfo>> getOrderInfo(String userId, int payType, int payChannelId,
                                                                   String externalId, String smsCode, int frequency,
                                                                   int amount, String payFlowNo, String serviceId, int packageId) {
        // The keys sent depend on payType and payChannelId; the other values are added
        // unconditionally.
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("user_id", userId);
        paramsMap.put("pay_channel_id", payChannelId + "");
        paramsMap.put("business_type", payType + "");
        paramsMap.put("service_id", serviceId);
        // packageId goes in as an int, not a string.
        paramsMap.put("pay_meal_id", packageId);
        // Only payType 1 or 2 adds frequency and amount, both stringified; any other payType omits
        // both keys, so payType 3 with amount 500 sends no amount at all.
        if (payType == 1) {
            paramsMap.put("frequency", frequency + "");
            paramsMap.put("amount", amount + "");
        } else if (payType == 2) {
            paramsMap.put("amount", amount + "");
            paramsMap.put("frequency", frequency + "");
        }

        // Only channel 107 includes external_id, sms_code and pay_flow_no; for any other channel
        // those three arguments are ignored even when set.
        if (payChannelId == 107) {
            //渠道107需携带短信验证信息
            paramsMap.put("external_id", externalId);
            paramsMap.put("sms_code", smsCode);
            paramsMap.put("pay_flow_no", payFlowNo);
        }

        String body = BaseApi.mapToJson(paramsMap);
        Map<String, String> headerMap = BaseApi.getHeaderMap(body, null);
        return getPayNewService().getOrderInfo(headerMap, body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * 获取短信验证码
     *
     * @param external_id 用户支付方式id
     * @param amount      金额
     * @param frequency   续乘次数
     */
    public static Observable<BaseResponse<MsgCodeResult>> getSmsCodeV3(String external_id, String ticket_qr, int frequency,
                                                                       String amount, String serviceId) {
        // frequency goes in as an int, amount as the caller's string, and the ticket_qr argument
        // is sent under the business_type key.
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("external_id", external_id);
        paramsMap.put("business_type", ticket_qr);
        paramsMap.put("frequency", frequency);
        paramsMap.put("amount", amount);
        paramsMap.put("service_id", serviceId);
        String body = BaseApi.mapToJson(paramsMap);
        Map<String, String> headerMap = BaseApi.getHeaderMap(body, null);
        return getPayNewService().getSmsCode(headerMap, body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * 查询车卡订单信息
     */
    public static Observable<BaseResponse<TicketOrderResult>> queryTicketOrder(String ticketNo) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("ticket_qrcode", ticketNo);

        String body = BaseApi.mapToJson(paramsMap);
        Map<String, String> headerMap = BaseApi.getHeaderMap(body, null);

        return getPayNewService().queryTicketOrder(headerMap, body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 查询停车待支付订单结果
     */
    public static Observable<BaseResponse<ParkPayResultEntity>> getParkOrderResult(String payFlowNo) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("pay_flow_no", payFlowNo);

        String body = BaseApi.mapToJson(paramsMap);
        Map<String, String> headerMap = BaseApi.getHeaderMap(body, null);

        // This chain also unsubscribes on the io scheduler, so disposing from the main thread does
        // not run the upstream teardown on that thread.
        return getPayNewService().getParkOrderResult(headerMap, body).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 停车代缴费
     */
    public static Observable<BaseResponse<ParkPayListResponse>> getParkPayList(String serviceId, String businessType) {
        // Posts to the same app/pay/queryPayChannel path as getPayChannel. Here business_type is
        // the caller's string, passed through unchanged, and the reply is parsed as
        // ParkPayListResponse.
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("business_type", businessType);
        paramsMap.put("service_id", serviceId);

        String body = BaseApi.mapToJson(paramsMap);
        Map<String, String> headerMap = BaseApi.getHeaderMap(body, null);
        return getPayNewService().getParkPayList(headerMap, body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 停车待支付订单接口
     */
    public static Observable<BaseResponse<ParkPayEntity>> toCreateParkPay(String amount, String businessType, String productName,
                                                                          int payChannelId, String externalId, String smsCode,
                                                                          String payFlowNo, String serviceId, String bizTradeNo,
                                                                          String timeoutExpress, String merchantId, String notifyUrl) {
        // Each argument is put into the map as given; only payChannelId is stringified and only
        // businessType gets a default.
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("amount", amount);
        // When StringUtil.isEmpty reports businessType empty, "3" is sent instead, the same value
        // createParkOrder hard-codes.
        paramsMap.put("business_type", StringUtil.isEmpty(businessType) ? "3" : businessType);
        paramsMap.put("product_name", productName);
        paramsMap.put("pay_channel_id", payChannelId + "");
        paramsMap.put("external_id", externalId);
        paramsMap.put("sms_code", smsCode);
        paramsMap.put("pay_flow_no", payFlowNo);
        paramsMap.put("service_id", serviceId);
        paramsMap.put("biz_trade_no", bizTradeNo);
        paramsMap.put("timeout_express", timeoutExpress);
        paramsMap.put("merchant_id", merchantId);
        paramsMap.put("notify_url", notifyUrl);

        String body = BaseApi.mapToJson(paramsMap);
        Map<String, String> headerMap = BaseApi.getHeaderMap(body, null);

        return getPayNewService().toParkPay(headerMap, body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 创建停车订单
     */
    public static Observable<BaseResponse<ParkCreateOrderEntity>> createParkOrder(String serviceId) {
        // Only serviceId varies here. frequency and amount are fixed at "0", business_type at "3",
        // and pay_meal_id is empty. The reply's product_name and biz_trade_no match the
        // productName and bizTradeNo parameters of toCreateParkPay.
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("frequency", "0");
        paramsMap.put("amount", "0");
        paramsMap.put("business_type", "3");
        paramsMap.put("service_id", serviceId);
        paramsMap.put("pay_meal_id", "");
        String body = BaseApi.mapToJson(paramsMap);
        Map<String, String> headerMap = BaseApi.getHeaderMap(body, null);

        return getPayNewService().createParkOrder(headerMap, body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    //查询停车列表

    public static Observable<BaseResponse<ParkListEntity>> queryParkList() {
        Map<String, Object> paramsMap = new HashMap<>();
        // Always asks for page 1 with 10 rows; no parameter reaches later pages.
        paramsMap.put("page_no", "1");
        paramsMap.put("page_size", "10");

        String body = BaseApi.mapToJson(paramsMap);

        Map<String, String> headerMap = BaseApi.getHeaderMap(body, null);
        return getPayNewService().queryParkList(headerMap, body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
