/*
 * Static request builders for the wallet backend. Each method puts its parameters in a map, turns
 * the map into JSON, builds headers from that same JSON with getHeaderMap, and passes both to the
 * matching WalletService method. Calls with only string values use strMapToJson. Calls that hold
 * numbers, booleans or lists use mapToJson. Every returned Observable subscribes on the io
 * scheduler and emits on the Android main thread, so subscribers may update views directly.
 */
package com.torderix.metro.wallet.api;

import android.text.TextUtils;

import com.torderix.metro.network.BaseApi;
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
import com.torderix.metro.wallet.api.service.WalletService;
import com.torderix.metro.wallet.entity.WalletPayOrderEntity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WalletApi extends BaseApi {

    /**
     * Delegates to the generic BaseApi lookup with the WalletService interface.
     */
    private static WalletService getService() {
        return getService(WalletService.class);
    }

    /**
     * The body is the JSON of an empty map. This is the only call that also disposes on the io
     * scheduler.
     */
    public static Observable<BaseResponse<AccountResult>> getAccountInfo() {
        Map<String, String> paramMap = new HashMap<>();
        String json = strMapToJson(paramMap);
        Map headerMap = getHeaderMap(json, null);
        return getService().getAccountInfo(headerMap, json)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends the same empty-map body as getAccountInfo but has no unsubscribeOn, so disposal runs
     * on whichever thread disposes.
     */
    public static Observable<BaseResponse<Integer>> queryCouponNum() {
        Map<String, String> paramMap = new HashMap<>();
        String json = strMapToJson(paramMap);
        Map headerMap = getHeaderMap(json, null);
        return getService().queryCouponNum(headerMap, json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<BaseResponse<RechargeInfoResult>> getMoneyList(String service_id) {
        Map paramMap = new HashMap<>();
        // service_id is put even when null, because HashMap accepts null values.
        paramMap.put("service_id", service_id);
        String json = strMapToJson(paramMap);
        Map headerMap = getHeaderMap(json, null);
        return getService().getMoneyList(headerMap, json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<BaseResponse<CardInfoResult>> getFreCardList(String service_id) {
        Map paramMap = new HashMap<>();
        paramMap.put("service_id", service_id);
        String json = strMapToJson(paramMap);
        Map headerMap = getHeaderMap(json, null);
        return getService().getFrecardList(headerMap, json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<BaseResponse<CouponListResult>> getCouponList(String city_id, int page_no, int page_size) {
        Map paramMap = new HashMap<>();
        paramMap.put("city_id", city_id);
        // Page values become strings, so page_size 20 is sent as "20". This matches the
        // string-only strMapToJson path, unlike refundCheckSchedule, which puts raw ints.
        paramMap.put("page_size", page_size + "");
        paramMap.put("page_no", page_no + "");
        String json = strMapToJson(paramMap);
        Map headerMap = getHeaderMap(json, null);
        return getService().getCouponList(headerMap, json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<BaseResponse> updateIntelligenFEEV3(String userId, boolean isCheck) {
        final Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("user_id", userId);
        // has_open is a Boolean, which is why this map goes through mapToJson; the request itself
        // uses the service's updateIntelligenFEE method.
        paramMap.put("has_open", isCheck);
        String json = mapToJson(paramMap);
        Map headerMap = getHeaderMap(json, null);
        return getService()
                .updateIntelligenFEE(headerMap, json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<BaseResponse<List<PayOrderResult>>> getPayOrder(String service_id) {
        final Map<String, Object> paramMap = new HashMap<>();
        // change_source is fixed at 101, the same value updatePayOrder sends.
        paramMap.put("change_source", 101);
        paramMap.put("service_id", service_id);
        String json = mapToJson(paramMap);
        Map headerMap = getHeaderMap(json, null);
        return getService().getPayOrderV3(headerMap, json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<BaseResponse> updatePayOrder(List<WalletPayOrderEntity> sequences) {
        Map<String, Object> paramMap = new HashMap<>();
        // The entity list goes into the map as is, so its JSON shape is whatever mapToJson
        // produces for WalletPayOrderEntity.
        paramMap.put("charge_sequences", sequences);
        paramMap.put("change_source", 101);
        String json = mapToJson(paramMap);
        Map headerMap = getHeaderMap(json, null);
        return getService().updatePayOrder(headerMap, json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<BaseResponse> refundApply(String user_id,
                                                       long refund_amount,
                                                       String refund_channel,
                                                       String refund_account,
                                                       String deposit_bank,
                                                       String account_name,
                                                       String refund_reason) {
        Map paramMap = new HashMap<>();
        paramMap.put("user_id", user_id);
        // refund_amount is put as a long, not a string.
        paramMap.put("refund_amount", refund_amount);
        paramMap.put("refund_channel", refund_channel);

        // TextUtils.isEmpty is true for both null and "", so these optional fields are left out of
        // the JSON rather than sent empty.
        if (!TextUtils.isEmpty(refund_account)) {
            paramMap.put("refund_account", refund_account);
        }

        if (!TextUtils.isEmpty(deposit_bank)) {
            paramMap.put("deposit_bank", deposit_bank);
        }

        if (!TextUtils.isEmpty(account_name)) {
            paramMap.put("account_name", account_name);
        }

        if (!TextUtils.isEmpty(refund_reason)) {
            paramMap.put("refund_reason", refund_reason);
        }

        // refund_type and info_source are fixed string codes that are added on every refund
        // request.
        paramMap.put("refund_type", "305");
        paramMap.put("info_source", "101");
        String json = mapToJson(paramMap);
        Map headerMap = getHeaderMap(json, null);
        return getService().refundApply(headerMap, json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The emitted type is RefundStatusResult itself, not a BaseResponse wrapper, so callers read
     * status straight from it.
     */
    public static Observable<RefundStatusResult> refundCheckStatus(String user_id) {
        Map paramMap = new HashMap<>();
        paramMap.put("user_id", user_id);
        String json = mapToJson(paramMap);
        Map headerMap = getHeaderMap(json, null);
        return getService().refundStatus(headerMap, json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<BaseResponse<RefundScheduleResult>> refundCheckSchedule(String user_id, int page_no, int page_size) {
        Map paramMap = new HashMap<>();
        paramMap.put("user_id", user_id);
        // Paging values are sent as ints here, unlike getCouponList, which sends them as strings.
        paramMap.put("page_no", page_no);
        paramMap.put("page_size", page_size);
        String json = mapToJson(paramMap);
        Map headerMap = getHeaderMap(json, null);
        return getService().refundSchedule(headerMap, json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<BaseResponse<List<AccountListEntityResult>>> getBankList(String user_id) {
        Map paramMap = new HashMap<>();
        // Only user_id is sent; the list comes back wrapped in a BaseResponse.
        paramMap.put("user_id", user_id);
        String json = mapToJson(paramMap);
        Map headerMap = getHeaderMap(json, null);
        return getService().getBankListV3(headerMap, json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<BaseResponse> unBindAccount(String user_id, String external_id) {
        Map paramMap = new HashMap<>();
        paramMap.put("user_id", user_id);
        // Both ids are put unconditionally, so a null external_id is still passed to mapToJson.
        paramMap.put("external_id", external_id);
        String json = mapToJson(paramMap);
        Map headerMap = getHeaderMap(json, null);
        return getService().unBindAccount(headerMap, json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<BaseResponse<RechargeRecordResult>> getAllRecordV3(String user_id,
                                                                                String order_id,
                                                                                String order_type,
                                                                                int page_no, int page_size) {
        Map paramMap = new HashMap<>();
        // merchant_id is fixed at "0", and page_no is sent under the key page_num.
        paramMap.put("merchant_id", "0");
        paramMap.put("page_num", page_no);
        paramMap.put("page_size", page_size);
        // The order_id and order_type filters are added only when non-empty, so passing null or ""
        // queries without that filter.
        if (!TextUtils.isEmpty(order_id)) {
            paramMap.put("order_id", order_id);
        }
        if (!TextUtils.isEmpty(order_type)) {
            paramMap.put("order_type", order_type);
        }

        String json = mapToJson(paramMap);
        Map headerMap = getHeaderMap(json, null);
        return getService().queryTradeDetailInfoV3(headerMap, json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<BaseResponse> pushDataGeTui(String service_id,
                                                         String user_id,
                                                         String city_id,
                                                         int msg_type,
                                                         String relation_id,
                                                         String msg_title,
                                                         String msg_content,
                                                         String remark) {
        Map paramMap = new HashMap<>();
        // All eight fields are put unconditionally, including null strings, and msg_type is sent
        // as an int.
        paramMap.put("service_id", service_id);
        paramMap.put("user_id", user_id);
        paramMap.put("city_id", city_id);
        paramMap.put("msg_type", msg_type);
        paramMap.put("relation_id", relation_id);
        paramMap.put("msg_title", msg_title);
        paramMap.put("msg_content", msg_content);
        paramMap.put("remark", remark);

        String json = mapToJson(paramMap);
        Map headerMap = getHeaderMap(json, null);
        return getService().pushDataGeTui(headerMap, json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }
}
