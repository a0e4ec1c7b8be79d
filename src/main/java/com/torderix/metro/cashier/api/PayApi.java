/*
 * Static client for four cashier endpoints. Each public method puts its arguments into a HashMap
 * and serializes it with mapToJson into the POST body. It passes that body string to getHeaderMap
 * to build the headers, then calls the matching PayService method obtained through
 * getPayNewService. The returned Observable runs the request on the io scheduler and delivers
 * results on the Android main thread; as with Retrofit's RxJava calls, nothing is sent until
 * something subscribes.
 */
package com.torderix.metro.cashier.api;

import android.text.TextUtils;

import com.torderix.metro.cashier.api.entity.ChannelListResult;
import com.torderix.metro.cashier.api.entity.MsgCodeResult;
import com.torderix.metro.cashier.api.entity.OrderPayResult;
import com.torderix.metro.cashier.api.entity.QueryOrderInfo;
import com.torderix.metro.network.BaseApi;
import com.torderix.metro.sharedata.model.BaseResponse;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class PayApi extends BaseApi {

    /**
     * The service is looked up through BaseApi.getService on every call rather than cached here.
     */
    public static PayService getPayNewService() {
        return getService(PayService.class);
    }

    /**
     * 查询支付渠道
     *
     * @param trade_type    交易类型
     * @param service_id    服务ID
     * @param city_id       城市ID
     * @param merchant_id   商户ID
     * @return Observable
     */
    public static Observable<BaseResponse<ChannelListResult>> queryPayChannel(String trade_type, String service_id, String city_id, String merchant_id) {
        // Null arguments are still put as entries, and whether they appear in the JSON is up to
        // mapToJson. HashMap keeps no insertion order.
        Map<String, Object> map = new HashMap<>();
        map.put("trade_type", trade_type);
        map.put("service_id", service_id);
        map.put("city_id", city_id);
        map.put("merchant_id", merchant_id);
        // The body is serialized first because getHeaderMap takes the final body string as input.
        String postBody = mapToJson(map);
        Map<String, String> headers = getHeaderMap(postBody, null);
        // subscribeOn moves the network call off the caller's thread, and observeOn lets
        // subscribers update views directly.
        return getPayNewService().queryPayChannel(headers, postBody).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 发送短信验证码
     *
     * @param trade_amount   交易金额
     * @param bind_card_id   绑定银行卡ID
     * @param trade_type     交易类型
     * @param service_id     服务ID
     * @param city_id        城市ID
     * @return Observable
     */

    public static Observable<BaseResponse<MsgCodeResult>> sendSmsCode(String trade_amount, String bind_card_id, String trade_type, String service_id, String city_id) {
        // The sms_flow_no returned in MsgCodeResult has the same name as the field
        // orderCreateOrPay sends along with sms_code.
        Map<String, Object> map = new HashMap<>();
        map.put("trade_amount", trade_amount);
        map.put("bind_card_id", bind_card_id);
        map.put("trade_type", trade_type);
        map.put("city_id", city_id);
        map.put("service_id", service_id);
        String postBody = mapToJson(map);
        Map<String, String> headers = getHeaderMap(postBody, null);
        return getPayNewService().sendSmsCode(headers, postBody).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 创建订单支付
     *
     * @param out_trade_no         商户订单号
     * @param trade_no             订单号
     * @param trade_type           交易类型
     * @param city_id              城市ID
     * @param service_id           服务ID
     * @param subject              交易标题
     * @param total_amount         费用合计
     * @param discountable_amount  可优惠费用合计,交通费用
     * @param trade_amount         交易金额
     * @param trade_num            交易数量
     * @param product_id           产品ID
     * @param pay_channel          支付渠道
     * @param bind_card_id         绑定银行卡ID
     * @param sms_code             短信验证码
     * @param sms_flow_no          短信流水号
     * @param merchant_id          商户ID
     * @param notify_url           回调地址
     * @return Observable
     */

    public static Observable<BaseResponse<OrderPayResult>> orderCreateOrPay(String out_trade_no, String trade_no, String trade_type, String city_id, String service_id, String subject, String total_amount, String discountable_amount, String trade_amount, String trade_num, String product_id, String pay_channel, String bind_card_id, String sms_code, String sms_flow_no, String merchant_id, String notify_url) {
        // All seventeen fields are put unconditionally, empty or not, unlike queryOrderResult,
        // which drops empty ids.
        Map<String, Object> map = new HashMap<>();
        map.put("out_trade_no", out_trade_no);
        map.put("trade_no", trade_no);
        map.put("trade_type", trade_type);
        map.put("city_id", city_id);
        map.put("service_id", service_id);
        map.put("subject", subject);
        map.put("total_amount", total_amount);
        map.put("discountable_amount", discountable_amount);
        map.put("trade_amount", trade_amount);
        map.put("trade_num", trade_num);
        map.put("product_id", product_id);
        map.put("pay_channel", pay_channel);
        map.put("bind_card_id", bind_card_id);
        map.put("sms_code", sms_code);
        map.put("sms_flow_no", sms_flow_no);
        map.put("merchant_id", merchant_id);
        map.put("notify_url", notify_url);
        String postBody = mapToJson(map);
        Map<String, String> headers = getHeaderMap(postBody, null);
        return getPayNewService().orderCreateOrPay(headers, postBody).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 支付轮询接口
     *
     * @param out_trade_no      商户订单号
     * @param trade_no          订单号
     * @return Observable
     */

    public static Observable<BaseResponse<QueryOrderInfo>> queryOrderResult(String out_trade_no, String trade_no) {
        Map<String, Object> map = new HashMap<>();
        // TextUtils.isEmpty is true for both null and "". So out_trade_no "A1" with trade_no ""
        // sends only out_trade_no, and with both empty the map stays empty.
        if(!TextUtils.isEmpty(out_trade_no)){
            map.put("out_trade_no", out_trade_no);
        }
        if(!TextUtils.isEmpty(trade_no)){
            map.put("trade_no", trade_no);
        }
        String postBody = mapToJson(map);
        Map<String, String> headers = getHeaderMap(postBody, null);
        // unsubscribeOn(io) also runs disposal, such as cancelling a poll in flight, on an io
        // thread rather than on the thread that disposes.
        return getPayNewService().queryOrderResult(headers, postBody).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

}
