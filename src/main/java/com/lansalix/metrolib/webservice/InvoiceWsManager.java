/*
 * Wraps the invoice web service for metro trips and smart-card top-ups behind one shared instance.
 * Each public request method checks its arguments, then hands them to a private builder that adds
 * fixed fields, picks an endpoint under INVOICE_WEBSERVICE_BASE_URL_PREFIX and returns the raw
 * response text from WebServiceUtils. That text then goes to a parser, which reads it with
 * org.json or Gson and returns model lists or an InvoiceWsResult. Blank arguments, an empty
 * response and a missing data field are reported as null or as an unsuccessful result, so callers
 * must check for both.
 */
package com.lansalix.metrolib.webservice;

import android.text.TextUtils;

import com.torderix.router.IAppBaseConfig;
import com.google.gson.Gson;
import com.lansalix.metrolib.model.InvoiceOrderModel;
import com.lansalix.metrolib.model.MetroTrip;
import com.lansalix.metrolib.model.MetroTripResultModel;
import com.lansalix.metrolib.model.SmartCardInvoiceModel;
import com.lansalix.metrolib.smartcard.manager.BaseWsManager;
import com.lansalix.metrolib.smartcard.model.MakeOutInvoiceModel;
import com.lansalix.metrolib.smartcard.result.TopUpInVoiceWsResult;
import com.lansalix.metrolib.utils.LogUtils;
import com.lansalix.metrolib.utils.webrequest.BasicNameValuePair;
import com.lansalix.metrolib.utils.webrequest.WebServiceUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no fields of its own, so the single instance can be shared; the endpoint constants it uses
 * are not declared here but come from its supertypes.
 */
public class InvoiceWsManager extends BaseWsManager implements IAppBaseConfig {

    private InvoiceWsManager() {
    }

    /**
     * Created eagerly when the class loads, so getInstance needs no locking and never returns
     * null.
     */
    private static final InvoiceWsManager ourInstance = new InvoiceWsManager();

    public static InvoiceWsManager getInstance() {
        return ourInstance;
    }

    /**
     * Fetches one page of the user's whole invoice history and parses it with
     * handleReqAllInvoicedListResut; the result is null when phoneNumber or userId is blank, the
     * response is empty or it has no data array.
     */
    public List<InvoiceOrderModel> reqAllInvoicedList(String phoneNumber, String userId, int pageIndex, int pageSize) {
        String listWS = reqAllInvoicedListWs(phoneNumber, userId, pageIndex, pageSize);
        return handleReqAllInvoicedListResut(listWS);
    }

    /**
     * Same paging as reqAllInvoicedList but against the travel-invoice list, which also sends
     * appId and a fixed ticketType of 1; rows come back without ticketType or title.
     */
    public List<InvoiceOrderModel> reqInvoicedList(String appId, String phoneNumber, String userId, int pageIndex, int pageSize) {
        String listWS = reqInvoicedListWs(appId, phoneNumber, userId, pageIndex, pageSize);
        return handleReqInvoicedListResut(listWS);
    }

    /**
     * Loads the trips linked to one invoice; the result is null, never an empty list, when userId
     * or invoiceId is blank, the response is rejected, the data list is empty or parsing throws.
     */
    public List<MetroTrip> reqTristFromInvoiceId(String userId, String invoiceId) {
        String content = reqTirpFormId(userId, invoiceId);
        List<MetroTrip> items = null;

        try {
            // Parsing only starts once the inherited handleResult check passes for the raw
            // content.
            if (handleResult(content)) {
                Gson gson = new Gson();
                MetroTripResultModel resultModel = gson.fromJson(content, MetroTripResultModel.class);
                if (resultModel != null) {
                    if (resultModel.getData() != null && resultModel.getData().size() > 0) {
                        items = resultModel.getData();
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return items;
    }

    /**
     * Pages the smart-card invoice history; only userId is required, and a blank one yields null.
     */
    public List<InvoiceOrderModel> reqSmartInvoicedList(String userId, int pageIndex, int pageSize) {
        String listWS = reqSmartInvoicedListWs(userId, pageIndex, pageSize);
        return handleSmartReqInvoicedListResut(listWS);
    }


    /**
     * Turns the selected trips into their consumer ids and asks the server to issue one invoice
     * for them; with no trips it answers at once with a failed result, code -1 and a user-facing
     * remark, without a network call.
     */
    public InvoiceWsResult reqInvoice(String appId, String phoneOrOpenId, String userId, List<MetroTrip> consumeIdList) {
        List<String> items = new ArrayList<String>();
        if (consumeIdList == null || consumeIdList.size() == 0) {
            InvoiceWsResult result = new InvoiceWsResult();
            result.setSuccess(false);
            result.setResultCode(-1);
            result.setRemark("请选择行程后开票！");
            return result;
        } else {
            for (MetroTrip model : consumeIdList) {
                items.add(model.getConsumerId());
            }
        }
        // A blank appId, phoneOrOpenId or userId makes reqInvoiceWs return null, which the parser
        // turns into a bare InvoiceWsResult with none of its fields set here.
        String handleReqInvoiceResult = reqInvoiceWs(appId, phoneOrOpenId, userId, items);
        return handleReqInvoiceResult(handleReqInvoiceResult);
    }

    /**
     * Asks for the invoice URL of one invoice order; a blank order number fails at once with code
     * -1, while a blank userId reaches the parser as a null response.
     */
    public InvoiceWsResult reqInvoiceDetails(String userId, String invoiceOrderNo) {
        if (TextUtils.isEmpty(invoiceOrderNo)) {
            InvoiceWsResult result = new InvoiceWsResult();
            result.setSuccess(false);
            result.setResultCode(-1);
            result.setRemark("请选择行程！");
            return result;
        }
        String handleReqInvoiceResult = reqInvoiceDetailsWs(userId, invoiceOrderNo);
        return handleReqInvoiceDetailsResult(handleReqInvoiceResult);
    }

    // The second argument is sent to the server as "lineType".
    public List<MetroTrip> reqMetroTrip(String phoneNumber, int invoiceStatus, String appId) {
        String content = reqMetroTripList(phoneNumber, invoiceStatus, appId);
        List<MetroTrip> items = null;

        // Same Gson flow as reqTristFromInvoiceId: null unless the response passes handleResult
        // and holds a non-empty data list.
        try {
            if (handleResult(content)) {
                Gson gson = new Gson();
                MetroTripResultModel resultModel = gson.fromJson(content, MetroTripResultModel.class);
                if (resultModel != null) {
                    if (resultModel.getData() != null && resultModel.getData().size() > 0) {
                        items = resultModel.getData();
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return items;
    }

    /**
     * Lists the top-up records of one smart card; cardNo must be non-blank, and as with the trip
     * queries an empty data list yields null.
     */
    public List<SmartCardInvoiceModel> reqSmartCard(String phone, String cardNo) {
        String content = reqSmartCardInvocieList(phone, cardNo);
        List<SmartCardInvoiceModel> items = null;

        try {
            if (handleResult(content)) {
                Gson gson = new Gson();
                TopUpInVoiceWsResult resultModel = gson.fromJson(content, TopUpInVoiceWsResult.class);
                if (resultModel != null) {
                    if (resultModel.getData() != null && resultModel.getData().size() > 0) {
                        items = resultModel.getData();
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return items;
    }

    /** Makes out the invoice of one card top-up (a row of reqSmartCard); null when there is no answer. */
    public MakeOutInvoiceModel reqSmartMakeOutInvoice(String userId, String phone, SmartCardInvoiceModel topUp) {
        // topUp must not be null, since its fields are read here, before the try block that turns
        // errors into a null result.
        List<BasicNameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("userId", userId));
        params.add(new BasicNameValuePair("phoneNumber", phone));
        params.add(new BasicNameValuePair("cardNo", topUp.getCardNo()));
        params.add(new BasicNameValuePair("orderNo", topUp.getOrderNo()));
        try {
            // The response is mapped straight to MakeOutInvoiceModel with no handleResult check;
            // any exception from the post or from Gson ends in null.
            return new Gson().fromJson(WebServiceUtils.postNomarlJson(SMART_MAKE_OUT_INOVICE_PREFIX, params), MakeOutInvoiceModel.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Parses the smart-card invoice history from the top-level data array; the result is null for
     * an empty response or a missing data array, and an empty list for an empty array.
     */
    private List<InvoiceOrderModel> handleSmartReqInvoicedListResut(String result) {

        LogUtils.e("handleReqInvoicedListResut：" + result);
        if (TextUtils.isEmpty(result)) {
            return null;
        }

        List<InvoiceOrderModel> invoicedList = null;
        try {
            JSONObject jsonObject = new JSONObject(result);

            JSONArray jsonArray = null;
            if (!jsonObject.isNull("data")) {
                jsonArray = jsonObject.getJSONArray("data");
            }

            if (jsonArray == null) {
                return null;
            }

            // The list is created only after the data array is found, so an exception part-way
            // through still returns the rows added before it.
            invoicedList = new ArrayList<InvoiceOrderModel>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject innerJsonObject = jsonArray.getJSONObject(i);
                // Rows without an order number or amount are skipped instead of failing the whole
                // list.
                if (innerJsonObject.isNull("invoiceOrderNo") || innerJsonObject.isNull("orderAmount")) {
                    continue;
                }


                InvoiceOrderModel invoiceOrderModel = new InvoiceOrderModel();
                invoiceOrderModel.setOrderId(innerJsonObject.getString("invoiceOrderNo"));

                // orderAmount is read as an int and scaled down by 100, e.g. 1250 becomes 12.5; an
                // integer divided by 100 always has a finite decimal form, so this BigDecimal
                // divide needs no rounding mode and cannot throw for that reason.
                invoiceOrderModel.setOrderAmount(BigDecimal.valueOf(innerJsonObject.getInt("orderAmount")).divide(BigDecimal.valueOf(100)));
                if (!innerJsonObject.isNull("createTime")) {
                    invoiceOrderModel.setInvoiceTimeShow(innerJsonObject.getString("createTime"));
                }
                if (!innerJsonObject.isNull("invoiceStatus")) {
                    invoiceOrderModel.setOrderStatus(innerJsonObject.getInt("invoiceStatus"));
                }

                if (!innerJsonObject.isNull("jpgUrl")) {
                    invoiceOrderModel.setJpgUrl(innerJsonObject.getString("jpgUrl"));
                }
                if (!innerJsonObject.isNull("qrurl")) {
                    invoiceOrderModel.setInvoicUrl(innerJsonObject.getString("qrurl"));
                }
                invoicedList.add(invoiceOrderModel);

            }


        } catch (Exception e) {

            e.printStackTrace();
            LogUtils.e("handleReqInvoicedListResut：" + e.getMessage());

        }
        return invoicedList;
    }

    /**
     * Parses the full invoice history like the other list parsers and is the only one that also
     * keeps ticketType and title; unlike them it does not log the raw response.
     */
    private List<InvoiceOrderModel> handleReqAllInvoicedListResut(String result) {


        if (TextUtils.isEmpty(result)) {
            return null;
        }

        List<InvoiceOrderModel> invoicedList = null;
        try {
            JSONObject jsonObject = new JSONObject(result);

            JSONArray jsonArray = null;
            if (!jsonObject.isNull("data")) {
                jsonArray = jsonObject.getJSONArray("data");
            }

            if (jsonArray == null) {
                return null;
            }

            invoicedList = new ArrayList<InvoiceOrderModel>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject innerJsonObject = jsonArray.getJSONObject(i);
                if (innerJsonObject.isNull("invoiceOrderNo") || innerJsonObject.isNull("orderAmount")) {
                    continue;
                }


                InvoiceOrderModel invoiceOrderModel = new InvoiceOrderModel();
                invoiceOrderModel.setOrderId(innerJsonObject.getString("invoiceOrderNo"));
                invoiceOrderModel.setOrderAmount(BigDecimal.valueOf(innerJsonObject.getInt("orderAmount")).divide(BigDecimal.valueOf(100)));
                if (!innerJsonObject.isNull("createTime")) {
                    invoiceOrderModel.setInvoiceTimeShow(innerJsonObject.getString("createTime"));
                }
                if (!innerJsonObject.isNull("ticketType")) {
                    invoiceOrderModel.setTicketType(innerJsonObject.getInt("ticketType"));
                }
                if (!innerJsonObject.isNull("invoiceStatus")) {
                    invoiceOrderModel.setOrderStatus(innerJsonObject.getInt("invoiceStatus"));
                }
                if (!innerJsonObject.isNull("invoiceOperId")) {
                    invoiceOrderModel.setInvoiceOperId(innerJsonObject.getString("invoiceOperId"));
                }
                if (!innerJsonObject.isNull("jpgUrl")) {
                    invoiceOrderModel.setJpgUrl(innerJsonObject.getString("jpgUrl"));
                }
                if (!innerJsonObject.isNull("qrurl")) {
                    invoiceOrderModel.setInvoicUrl(innerJsonObject.getString("qrurl"));
                }
                if (!innerJsonObject.isNull("title")) {
                    invoiceOrderModel.setTitle(innerJsonObject.getString("title"));
                }
                invoicedList.add(invoiceOrderModel);

            }


        } catch (Exception e) {

            e.printStackTrace();
            LogUtils.e("handleReqInvoicedListResut：" + e.getMessage());

        }
        return invoicedList;
    }


    /**
     * Parser for the travel-invoice list; it reads the same row fields as the smart-card parser
     * plus invoiceOperId.
     */
    private List<InvoiceOrderModel> handleReqInvoicedListResut(String result) {

        LogUtils.e("handleReqInvoicedListResut：" + result);
        if (TextUtils.isEmpty(result)) {
            return null;
        }

        List<InvoiceOrderModel> invoicedList = null;
        try {
            JSONObject jsonObject = new JSONObject(result);

            JSONArray jsonArray = null;
            if (!jsonObject.isNull("data")) {
                jsonArray = jsonObject.getJSONArray("data");
            }

            if (jsonArray == null) {
                return null;
            }

            invoicedList = new ArrayList<InvoiceOrderModel>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject innerJsonObject = jsonArray.getJSONObject(i);
                if (innerJsonObject.isNull("invoiceOrderNo") || innerJsonObject.isNull("orderAmount")) {
                    continue;
                }


                InvoiceOrderModel invoiceOrderModel = new InvoiceOrderModel();
                invoiceOrderModel.setOrderId(innerJsonObject.getString("invoiceOrderNo"));
                invoiceOrderModel.setOrderAmount(BigDecimal.valueOf(innerJsonObject.getInt("orderAmount")).divide(BigDecimal.valueOf(100)));
                if (!innerJsonObject.isNull("createTime")) {
                    invoiceOrderModel.setInvoiceTimeShow(innerJsonObject.getString("createTime"));
                }
                if (!innerJsonObject.isNull("invoiceStatus")) {
                    invoiceOrderModel.setOrderStatus(innerJsonObject.getInt("invoiceStatus"));
                }
                if (!innerJsonObject.isNull("invoiceOperId")) {
                    invoiceOrderModel.setInvoiceOperId(innerJsonObject.getString("invoiceOperId"));
                }
                if (!innerJsonObject.isNull("jpgUrl")) {
                    invoiceOrderModel.setJpgUrl(innerJsonObject.getString("jpgUrl"));
                }
                if (!innerJsonObject.isNull("qrurl")) {
                    invoiceOrderModel.setInvoicUrl(innerJsonObject.getString("qrurl"));
                }
                invoicedList.add(invoiceOrderModel);

            }


        } catch (Exception e) {

            e.printStackTrace();
            LogUtils.e("handleReqInvoicedListResut：" + e.getMessage());

        }
        return invoicedList;
    }


    /**
     * Reads the make-out response: success is set only when code is the text "00", data is an
     * object and its QRUrl is non-empty, and that QRUrl becomes the invoice URL. In every other
     * case success stays as the constructor left it.
     */
    private InvoiceWsResult handleReqInvoiceResult(String result) {
        InvoiceWsResult invoiceWsResult = new InvoiceWsResult();
        if (TextUtils.isEmpty(result)) {
            return invoiceWsResult;
        }


        try {
            JSONObject jsonObject = new JSONObject(result);

            if (!jsonObject.isNull("code")) {
                // code is compared as text, so a numeric 0 in the JSON reads as "0" and does not
                // match.
                String code = jsonObject.getString("code");
                if ("00".equals(code)) {

                    if (!jsonObject.isNull("data")) {

                        // On success the "msg" lookup below reads from the "data" object
                        jsonObject = jsonObject.getJSONObject("data");
                        if (!jsonObject.isNull("QRUrl")) {
                            invoiceWsResult.setInvoiceUrl(jsonObject.getString("QRUrl"));
                            if (!TextUtils.isEmpty(invoiceWsResult.getInvoiceUrl())) {
                                invoiceWsResult.setSuccess(true);
                            }
                        }

                    }

                }

            }

            if (!jsonObject.isNull("msg")) {
                invoiceWsResult.setRemark(jsonObject.getString("msg"));
            }

            // The raw response is stored only when no JSONException came first; for instance, a
            // data value that is not an object skips this step.
            invoiceWsResult.setOriginalContent(result);

        } catch (JSONException e) {

            e.printStackTrace();
            LogUtils.e("handleReqInvoiceResult：" + e.getMessage());

        }
        return invoiceWsResult;
    }

    /**
     * Reads the details response, where data holds the invoice URL itself as a string rather than
     * an object; success needs code "00" and a non-empty URL.
     */
    private InvoiceWsResult handleReqInvoiceDetailsResult(String result) {
        InvoiceWsResult invoiceWsResult = new InvoiceWsResult();
        if (TextUtils.isEmpty(result)) {
            return invoiceWsResult;
        }


        try {
            JSONObject jsonObject = new JSONObject(result);


            if (!jsonObject.isNull("code")) {
                String code = jsonObject.getString("code");
                if ("00".equals(code)) {

                    if (!jsonObject.isNull("data")) {

                        invoiceWsResult.setInvoiceUrl(jsonObject.getString("data"));
                        if (!TextUtils.isEmpty(invoiceWsResult.getInvoiceUrl())) {
                            invoiceWsResult.setSuccess(true);
                        }

                    }
                }

            }

            // msg is read from the top-level object here, since jsonObject is never replaced in
            // this parser.
            if (!jsonObject.isNull("msg")) {
                invoiceWsResult.setRemark(jsonObject.getString("msg"));
            }

            invoiceWsResult.setOriginalContent(result);

        } catch (JSONException e) {

            e.printStackTrace();
            LogUtils.e("handleReqInvoiceDetailsResult：" + e.getMessage());

        }
        return invoiceWsResult;
    }

    /**
     * phoneNumber is required, otherwise null is returned and no request is made; the
     * invoiceStatus field itself is always sent as "0", and appId + "" sends the text "null" when
     * appId is null.
     */
    private String reqMetroTripList(String phoneNumber, int invoiceStatus, String appId) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return null;
        }
        List<BasicNameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("lineType", invoiceStatus + ""));
        params.add(new BasicNameValuePair("appId", appId + ""));
        params.add(new BasicNameValuePair("phoneNumber", phoneNumber));

        params.add(new BasicNameValuePair("invoiceStatus", "0"));

        String url = INVOICE_WEBSERVICE_BASE_URL_PREFIX + "travel/v2/queryTravelList";
        return WebServiceUtils.postNomarlJson(url, params);
    }

    private String reqSmartCardInvocieList(String phone, String cardNo) {
        // cardNo must be non-blank; the invoiceStatus field is fixed at "0".
        if (TextUtils.isEmpty(cardNo)) {
            return null;
        }
        List<BasicNameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("cardNo", cardNo + ""));
        params.add(new BasicNameValuePair("invoiceStatus", "0"));

        String url = INVOICE_WEBSERVICE_BASE_URL_PREFIX + "oneCardInvoice/v2/queryOneCardInvoiceList";
        return WebServiceUtils.postNomarlJson(url, params);
    }

    /**
     * History query for all invoices: both userId and phoneNumber must be non-blank, and
     * invoiceStatus -1 is always sent along with the page numbers.
     */
    private String reqAllInvoicedListWs(String phoneNumber, String userId, int pageIndex, int pageSize) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(phoneNumber)) {
            return null;
        }
        List<BasicNameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("userId", userId));
        params.add(new BasicNameValuePair("phoneNumber", phoneNumber));
        params.add(new BasicNameValuePair("invoiceStatus", "-1"));

        params.add(new BasicNameValuePair("pageIndex", pageIndex + ""));
        params.add(new BasicNameValuePair("pageSize", pageSize + ""));
        String url = INVOICE_WEBSERVICE_BASE_URL_PREFIX + "billing/history";
        return WebServiceUtils.postNomarlJson(url, params);
    }

    /**
     * Adds appId and a fixed ticketType of 1 to the same paged fields as reqAllInvoicedListWs and
     * logs the raw response before returning it.
     */
    private String reqInvoicedListWs(String appId, String phoneNumber, String userId, int pageIndex, int pageSize) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(phoneNumber)) {
            return null;
        }
        List<BasicNameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("userId", userId));
        params.add(new BasicNameValuePair("appId", appId + ""));
        params.add(new BasicNameValuePair("phoneNumber", phoneNumber));
        params.add(new BasicNameValuePair("pageIndex", pageIndex + ""));
        params.add(new BasicNameValuePair("ticketType", "1"));
        params.add(new BasicNameValuePair("pageSize", pageSize + ""));
        params.add(new BasicNameValuePair("invoiceStatus", "-1"));
        String url = INVOICE_WEBSERVICE_BASE_URL_PREFIX + "travelInvoice/queryTravelInvoiceList";
        String content = WebServiceUtils.postNomarlJson(url, params);

        LogUtils.e("reqFeedBackList：" + content);

        return content;
    }

    /**
     * Needs only userId; it sends paging and invoiceStatus -1 through postKeyValue, where the
     * other list queries use postNomarlJson.
     */
    private String reqSmartInvoicedListWs(String userId, int pageIndex, int pageSize) {
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        List<BasicNameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("userId", userId));
        params.add(new BasicNameValuePair("pageIndex", pageIndex + ""));
        params.add(new BasicNameValuePair("pageSize", pageSize + ""));
        params.add(new BasicNameValuePair("invoiceStatus", "-1"));
        String url = INVOICE_WEBSERVICE_BASE_URL_PREFIX + "oneCardInvoice/queryOneCardInvoiceHistoryList";
        String content = WebServiceUtils.postKeyValue(url, params);

        LogUtils.e("reqFeedBackList：" + content);

        return content;
    }


    /**
     * Serializes an InvoiceWsRequstModel with Gson and posts the JSON text; every argument must be
     * present and consumeIds non-empty, otherwise it logs and returns null with no request.
     */
    private String reqInvoiceWs(String appId, String phoneNumberOrOpenId, String userId, List<String> consumeIds) {
        if (TextUtils.isEmpty(userId)
                || TextUtils.isEmpty(phoneNumberOrOpenId)
                || consumeIds == null
                || consumeIds.size() == 0
                || TextUtils.isEmpty(appId)
                ) {
            LogUtils.e("reqInvoiceWs：数据异常");
            return null;
        }
        InvoiceWsRequstModel invoiceWsRequstModel = new InvoiceWsRequstModel();
        invoiceWsRequstModel.setUserId(userId);
        invoiceWsRequstModel.setPhoneNumber(phoneNumberOrOpenId);

        invoiceWsRequstModel.setAppId(appId);

        // The ids are copied into a fresh list, so the request model does not share the caller's
        // list.
        List<String> idlist = new ArrayList<>();
        for (int i = 0; i < consumeIds.size(); i++) {
            idlist.add(consumeIds.get(i));
        }
        LogUtils.e("reqInvoiceWs：" + idlist);
        invoiceWsRequstModel.setConsumerIds(idlist);

        // Channel and ticket type are fixed at "2" and "1" for every make-out request.
        invoiceWsRequstModel.setChannel("2");
        invoiceWsRequstModel.setTicketType("1");
        String url = INVOICE_WEBSERVICE_BASE_URL_PREFIX + "travelInvoice/makeOutTravelInvoice";
        return WebServiceUtils.postNomarlStringJson(url, new Gson().toJson(invoiceWsRequstModel));
    }

    /**
     * Both the user id and the order number must be non-blank; the pair is sent through
     * getKeyValue rather than a post.
     */
    private String reqInvoiceDetailsWs(String userId, String invoiceOrderNo) {
        if (TextUtils.isEmpty(userId)) {
            LogUtils.e("reqInvoiceDetailsWs：用户ID异常");
            return null;
        }
        if (TextUtils.isEmpty(invoiceOrderNo)) {
            LogUtils.e("reqInvoiceDetailsWs：数据异常");
            return null;
        }
        List<BasicNameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("invoiceOrderNo", invoiceOrderNo));
        params.add(new BasicNameValuePair("userId", userId));
        String url = INVOICE_WEBSERVICE_BASE_URL_PREFIX + "appInvoice/queryInvoiceInfoUrl";
        return WebServiceUtils.getKeyValue(url, params);
    }

    /**
     * invoiceId becomes the last path segment of the URL, so the parameter list stays empty;
     * userId is checked but not sent, and a blank userId or invoiceId returns null with no
     * request.
     */
    private String reqTirpFormId(String userId, String invoiceId) {
        if (TextUtils.isEmpty(userId)) {
            LogUtils.e("reqInvoiceDetailsWs：用户ID异常");
            return null;
        }
        if (TextUtils.isEmpty(invoiceId)) {
            return null;
        }
        ArrayList<BasicNameValuePair> params = new ArrayList<>();
        String url = INVOICE_WEBSERVICE_BASE_URL_PREFIX + "travelInvoice/query/app/travel/" + invoiceId;
        return WebServiceUtils.getKeyValue(url, params);
    }


}
