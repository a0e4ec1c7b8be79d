/*
 * Client for the smart-card web services. Each public method builds a JSONObject body, and send()
 * signs it with getHttpsRequestParams and posts it. parse() turns the answer into a JSONObject, or
 * null. The answer is then mapped into a result object, a key map, a list, or a model parsed whole
 * by Gson. Top-up calls share the card fields from cardBody and add their own. Apart from its
 * constant single instance, the class holds no fields, so callers on different threads share no
 * state here. How failure shows varies by method: a result with success false, null, or a map with
 * a non-zero "result".
 */
package com.lansalix.metrolib.smartcard.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.lansalix.metrolib.model.CommonWsResult;
import com.lansalix.metrolib.model.SmartCardInvoiceModel;
import com.lansalix.metrolib.nfc.AByteArray;
import com.lansalix.metrolib.nfc.model.IDCard;
import com.lansalix.metrolib.smartcard.model.ReportCardListModel;
import com.lansalix.metrolib.smartcard.model.SmartCardModel;
import com.lansalix.metrolib.smartcard.model.SmartCartDiscountModel;
import com.lansalix.metrolib.smartcard.model.TopupCardModel;
import com.lansalix.metrolib.smartcard.result.CardIsBlacklistResult;
import com.lansalix.metrolib.smartcard.result.ClosePayOrderResult;
import com.lansalix.metrolib.smartcard.result.PayOrderQueryResult;
import com.lansalix.metrolib.smartcard.result.TopUpInitializeWSResult;
import com.lansalix.metrolib.smartcard.result.TopUpPayWsResult;
import com.lansalix.metrolib.smartcard.result.TradingRecordResult;
import com.lansalix.metrolib.smartcard.result.UpPayOrderResult;
import com.lansalix.metrolib.smartcard.threadteak.HttpsSendDataTeak;
import com.lansalix.metrolib.utils.LogUtils;
import com.lansalix.metrolib.utils.webrequest.WebServiceUtils;
import com.torderix.router.IAppBaseConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The smart-card (one-card) web services: top-up initialisation, payment orders, the MACs a card
 * load needs, load confirmation, top-up records, reports and card checks. Every request carries
 * the card data as a JSON body signed by BaseWsManager; every answer is {code, msg, data}.
 */
public class SmartCardWsManager extends BaseWsManager implements IAppBaseConfig {

    /**
     * Created eagerly, once per class load; the private constructor keeps it the only instance.
     */
    private static final SmartCardWsManager ourInstance = new SmartCardWsManager();

    public static SmartCardWsManager getInstance() {
        return ourInstance;
    }

    private SmartCardWsManager() {
    }

    /** Sends body signed to url and returns the answer text (null when unreachable). */
    String send(String url, JSONObject body) {
        return WebServiceUtils.postNomarlJson(url, getHttpsRequestParams(body.toString(), ""));
    }

    private static JSONObject parse(String content) {
        // An empty answer and malformed JSON both become null, so callers cannot tell an
        // unreachable server from an unreadable reply.
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        try {
            return new JSONObject(content);
        } catch (JSONException e) {
            LogUtils.e("SmartCardWsManager", "answer: " + e.getMessage());
            return null;
        }
    }

    /** The card and user fields every top-up request carries. */
    private JSONObject cardBody(TopupCardModel card) throws JSONException {
        JSONObject body = new JSONObject();
        body.put("userId", card.userID);
        body.put("mobile", card.mobile);
        body.put("cardNo", card.CID);
        body.put("cardId", card.CardID);
        body.put("balance", card.beforeBALANCE);
        body.put("deposit", card.card_deposit);
        // Byte arrays from the card are sent as hex strings; the same is done for the MAC and load
        // fields below.
        body.put("cardType", AByteArray.byteToHexString(card.CTYPE));
        body.put("transactionStatus", card.TransactionStatus);
        body.put("orderNo", card.orderno);
        // money is sent multiplied by 100, so 50 becomes 5000.
        body.put("money", card.money * 100);
        body.put("deviceModel", card.MODEL);
        body.put("androidId", card.ANDROID_ID);
        return body;
    }

    public TopUpInitializeWSResult topUpInitialize(TopupCardModel card) throws JSONException {
        String content = send(SMART_BASE_URL_PREFIX + "topUpInitialize", cardBody(card));
        TopUpInitializeWSResult result = new TopUpInitializeWSResult();
        JSONObject json = parse(content);
        if (json == null) {
            return result;
        }
        // success here only means a parseable answer arrived, whatever its code, so callers must
        // check code; optString(..., null) leaves code null when the key is missing.
        result.setSuccess(true);
        result.setOriginalContent(content);
        result.setCode(json.optString("code", null));
        result.setRemark(json.optString("msg"));
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            result.setRechargePointCode(data.optString("rechargePointCode"));
            // A missing balanceTop becomes 50000; without data, both fields keep the result's
            // defaults.
            result.setBalanceTop(data.optInt("balanceTop", 50000));
        }
        return result;
    }

    public UpPayOrderResult upPayOrder(TopupCardModel card) throws JSONException {
        return payOrder(card, "UPPAY");
    }

    public UpPayOrderResult wxPayOrder(TopupCardModel card) throws JSONException {
        return payOrder(card, "WXPAY");
    }

    private UpPayOrderResult payOrder(TopupCardModel card, String payType) throws JSONException {
        JSONObject body = cardBody(card);
        // The same payOrder endpoint serves both wrappers, told apart only by payType "UPPAY" or
        // "WXPAY".
        body.put("payType", payType);
        String content = send(SMART_BASE_URL_PREFIX + "payOrder", body);
        UpPayOrderResult result = new UpPayOrderResult();
        JSONObject json = parse(content);
        if (json == null) {
            return result;
        }
        result.setSuccess(true);
        result.setOriginalContent(content);
        result.setCode(json.optString("code", null));
        result.setRemark(json.optString("msg"));
        JSONObject data = json.optJSONObject("data");
        // data is handed on as its JSON text for the caller to parse.
        result.setData(data == null ? null : data.toString());
        return result;
    }

    public PayOrderQueryResult orderPayOrder(TopupCardModel card, String payType) throws JSONException {
        JSONObject body = cardBody(card);
        body.put("payType", payType);
        String content = send(SMART_BASE_URL_PREFIX + "queryPayOrder", body);
        PayOrderQueryResult result = new PayOrderQueryResult();
        JSONObject json = parse(content);
        if (json == null) {
            return result;
        }
        // Unlike topUpInitialize and payOrder, success here requires code "00"; a missing
        // resultCode reads as 0.
        result.setSuccess("00".equals(json.optString("code")));
        result.setOriginalContent(content);
        result.setCode(json.optString("code", null));
        result.setRemark(json.optString("msg"));
        result.setResultCode(json.optInt("resultCode"));
        JSONObject data = json.optJSONObject("data");
        result.setData(data == null ? null : data.toString());
        return result;
    }

    public ClosePayOrderResult closePayOrder(TopupCardModel card, String reason) throws JSONException {
        JSONObject body = cardBody(card);
        body.put("reason", reason);
        String content = send(SMART_BASE_URL_PREFIX + "closePayOrder", body);
        ClosePayOrderResult result = new ClosePayOrderResult();
        JSONObject json = parse(content);
        // With no parseable answer, the result keeps its defaults.
        if (json != null) {
            result.setSuccess("00".equals(json.optString("code")));
            result.setCode(json.optString("code", null));
            result.setRemark(json.optString("msg"));
            result.setOriginalContent(content);
        }
        return result;
    }

    /**
     * Asks the server for MAC2 against the card's load initialisation. The map holds "result"
     * ("0" or the failure code above zero), "msg", and on success "mac2", "dataTime" and "centerNo".
     */
    public Map<String, String> validationMAC(TopupCardModel card) throws JSONException {
        JSONObject body = cardBody(card);
        body.put("topUpMoney", AByteArray.byteToHexString(card.TopUpMONEY));
        body.put("terminalNo", AByteArray.byteToHexString(card.TerminalNumber));
        body.put("oldMoney", AByteArray.byteToHexString(card.OldMONEY));
        body.put("transactionNo", AByteArray.byteToHexString(card.TransactionNumber));
        body.put("random", AByteArray.byteToHexString(card.RandomNumber));
        body.put("mac1", AByteArray.byteToHexString(card.MAC1));
        return macAnswer(send(SMART_BASE_URL_PREFIX + "validationMAC", body), "mac2", "dataTime", "centerNo");
    }

    /**
     * Asks the server for the MAC that blocks the card application. The map holds "result", "msg",
     * and on success "mac" and "sessionNo".
     */
    public Map<String, String> reqApplicationBlockMac(TopupCardModel card) throws JSONException {
        JSONObject body = cardBody(card);
        body.put("random", AByteArray.byteToHexString(card.BlockRandomNumber));
        return macAnswer(send(SMART_BASE_URL_PREFIX + "applicationBlockMac", body), "mac", "sessionNo");
    }

    /**
     * Maps the answer to "result": "4" plus a connection message when there is no parseable
     * answer; "15" plus the server msg (or a fallback) when code is not "00"; otherwise "0". On
     * "0", only the requested keys found in data are copied, so callers must check that each key
     * is present.
     */
    private static Map<String, String> macAnswer(String content, String... keys) {
        Map<String, String> map = new HashMap<>();
        JSONObject json = parse(content);
        if (json == null) {
            map.put("result", "4");
            map.put("msg", "服务器连接异常");
            return map;
        }
        if (!"00".equals(json.optString("code"))) {
            map.put("result", "15");
            map.put("msg", json.optString("msg", "充值失败"));
            return map;
        }
        JSONObject data = json.optJSONObject("data");
        map.put("result", "0");
        map.put("msg", json.optString("msg"));
        for (String key : keys) {
            // Missing keys and JSON nulls are skipped, so they stay absent from the map rather
            // than being stored as text; data {"mac2":"A1","centerNo":null} gives only mac2.
            if (data != null && !data.isNull(key)) {
                map.put(key, data.optString(key));
            }
        }
        return map;
    }

    /**
     * Reports the outcome of a load (status 00 done, 01 balance unchanged, 02/03 unconfirmed, 04
     * suspicious). When the server cannot be reached the report is kept and sent later by
     * HttpsSendDataTeak.
     */
    public Boolean rechargeConfirm(TopupCardModel card) throws JSONException {
        JSONObject body = cardBody(card);
        body.put("status", card.status);
        body.put("afterBalance", card.afterBALANCE);
        body.put("tac", AByteArray.byteToHexString(card.TAC));
        body.put("centerNo", card.centerNo);
        body.put("isBlock", card.isBlock);
        body.put("sessionNo", card.sessionNo);
        String url = SMART_BASE_URL_PREFIX + "rechargeConfirm";
        // When handleResult reports failure, the URL and the body text go to
        // HttpsSendDataTeak.keep; the return value tells only whether this attempt went through.
        boolean sent = handleResult(send(url, body));
        if (!sent) {
            HttpsSendDataTeak.keep(url, body.toString());
        }
        return sent;
    }

    /** Top-up records of a card (reqPayListWs) or those that may be reported (reqSelectPayListWs). */
    public TopUpPayWsResult reqPayListWs(String userId, int start, int pageLength, String cardNo) throws JSONException {
        return payList("payList", userId, start, pageLength, cardNo);
    }

    public TopUpPayWsResult reqSelectPayListWs(String userId, int start, int pageLength, String cardNo) throws JSONException {
        return payList("selectPayList", userId, start, pageLength, cardNo);
    }

    /**
     * Returns null when there is no parseable answer. Otherwise success needs code "00", and each
     * element of the data array is parsed by Gson into a SmartCardInvoiceModel. A missing array
     * gives an empty list; an element that is not an object throws JSONException to the caller.
     */
    private TopUpPayWsResult payList(String path, String userId, int start, int pageLength, String cardNo) throws JSONException {
        JSONObject body = new JSONObject();
        body.put("userId", userId);
        body.put("cardNo", cardNo);
        body.put("start", start);
        body.put("pageLength", pageLength);
        String content = send(SMART_BASE_URL_PREFIX + path, body);
        JSONObject json = parse(content);
        if (json == null) {
            return null;
        }
        TopUpPayWsResult result = new TopUpPayWsResult();
        result.setCode(json.optString("code", null));
        result.setSuccess("00".equals(result.getCode()));
        result.setRemark(json.optString("msg"));
        JSONArray data = json.optJSONArray("data");
        List<SmartCardInvoiceModel> list = new ArrayList<>();
        Gson gson = new Gson();
        for (int i = 0; data != null && i < data.length(); i++) {
            list.add(gson.fromJson(data.getJSONObject(i).toString(), SmartCardInvoiceModel.class));
        }
        result.setList(list);
        return result;
    }

    /** Reports a failed top-up of the card just read, linked to one of its orders. */
    public Boolean reportSmartCard(String userId, IDCard card, String describe, String orderNo) {
        try {
            JSONObject body = new JSONObject();
            body.put("userId", userId);
            // JSONObject.put with a null value removes the key, so without a card the cardNo and
            // balance keys are left out, and history is sent as an empty array.
            body.put("cardNo", card == null ? null : card.CID);
            body.put("balance", card == null ? null : card.BALANCE);
            body.put("describes", describe);
            body.put("orderNo", orderNo);
            body.put("history", card == null ? new JSONArray() : new JSONArray(card.historyList));
            // The report URL is built from SMART_REPORT_URL_PREFIX plus "/report", unlike the
            // prefix-plus-name paths above.
            return handleResult(send(SMART_REPORT_URL_PREFIX + "/report", body));
        } catch (JSONException e) {
            return false;
        }
    }

    /** The transactions of a card ("result" "200" on success). */
    public TradingRecordResult tradingRecord(String userId, String cardNo) {
        try {
            JSONObject body = new JSONObject();
            body.put("userId", userId);
            body.put("cardNo", cardNo);
            String content = send(SMART_CARD_TRADINGRECORD_URL_PREFIX, body);
            // The whole answer is parsed by Gson; an empty answer or any exception, including a
            // parse error, yields null.
            return TextUtils.isEmpty(content) ? null : new Gson().fromJson(content, TradingRecordResult.class);
        } catch (Exception e) {
            return null;
        }
    }

    public CardIsBlacklistResult cardIsBlacklist(String userId, String cardNo) {
        // Returns a result object rather than null; when there is no parseable answer it keeps its
        // defaults, and blacklist is true only when data holds blacklist true.
        CardIsBlacklistResult result = new CardIsBlacklistResult();
        try {
            JSONObject body = new JSONObject();
            body.put("userId", userId);
            body.put("cardNo", cardNo);
            JSONObject json = parse(send(SMART_BASE_URL_PREFIX + "cardIsBlacklist", body));
            if (json != null) {
                result.setCode(json.optString("code", null));
                result.setSuccess("00".equals(result.getCode()));
                result.setRemark(json.optString("msg"));
                JSONObject data = json.optJSONObject("data");
                result.setBlacklist(data != null && data.optBoolean("blacklist"));
            }
        } catch (JSONException e) {
            LogUtils.e("SmartCardWsManager", e.getMessage());
        }
        return result;
    }

    public SmartCartDiscountModel reqDiscount(String cardNo) {
        try {
            JSONObject body = new JSONObject();
            body.put("cardNo", cardNo);
            String content = send(SMART_CARD_DISCOUNT_URL_PREFIX + "discount", body);
            // Like tradingRecord: Gson on the whole answer, and null on an empty answer or any
            // exception.
            return TextUtils.isEmpty(content) ? null : new Gson().fromJson(content, SmartCartDiscountModel.class);
        } catch (Exception e) {
            return null;
        }
    }

    /** The cards the user has bound. */
    public List<SmartCardModel> reqCardList(String userId) throws JSONException {
        JSONObject body = new JSONObject();
        body.put("userId", userId);
        JSONObject json = parse(send(SMART_BASE_URL_PREFIX + "list", body));
        // Null covers both an unreachable server and any code other than "00"; a missing data
        // array gives an empty list.
        if (json == null || !"00".equals(json.optString("code"))) {
            return null;
        }
        List<SmartCardModel> list = new ArrayList<>();
        JSONArray data = json.optJSONArray("data");
        Gson gson = new Gson();
        for (int i = 0; data != null && i < data.length(); i++) {
            list.add(gson.fromJson(data.getJSONObject(i).toString(), SmartCardModel.class));
        }
        return list;
    }

    /** Binds a card to the user (nickName may be empty). */
    public CommonWsResult bindCard(String userId, String cardNo, String nickName) throws JSONException {
        JSONObject body = new JSONObject();
        body.put("userId", userId);
        body.put("cardNo", cardNo);
        body.put("nickName", nickName);
        return commonResult(send(SMART_BASE_URL_PREFIX + "bind", body));
    }

    public CommonWsResult unbindCard(String userId, String cardNo) throws JSONException {
        JSONObject body = new JSONObject();
        body.put("userId", userId);
        body.put("cardNo", cardNo);
        return commonResult(send(SMART_BASE_URL_PREFIX + "unbind", body));
    }

    private static CommonWsResult commonResult(String content) {
        CommonWsResult result = new CommonWsResult();
        JSONObject json = parse(content);
        if (json == null) {
            // No parseable answer leaves success at its default and sets a network-failure remark;
            // otherwise success is code "00".
            result.setRemark("网络连接失败，请稍后重试");
            return result;
        }
        result.setSuccess("00".equals(json.optString("code")));
        result.setRemark(json.optString("msg"));
        result.setOriginalContent(content);
        return result;
    }

    /** The failed top-up reports the user has made. */
    public ReportCardListModel reqReportList(String userId) throws JSONException {
        JSONObject body = new JSONObject();
        body.put("userId", userId);
        String content = send(SMART_REPORT_URL_PREFIX + "/list", body);
        // The whole answer is parsed by Gson into ReportCardListModel; an empty answer gives null.
        return TextUtils.isEmpty(content) ? null : new Gson().fromJson(content, ReportCardListModel.class);
    }
}
