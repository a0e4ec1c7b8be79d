/*
 * Talks to the help-center feedback web services. It uploads images, submits feedback, and fetches
 * fault types, feedback lists, feedback details and recent trips that feedback can be linked to.
 * Each public entry point pairs a private request method with a private parser. The request method
 * checks its inputs, builds name/value parameters and returns the raw response text, or null when
 * inputs are missing. The parser turns that text into model objects, returns null for empty text,
 * and reports malformed JSON instead of throwing, so callers must expect null or partially filled
 * results. The single shared instance holds no mutable state, and endpoint prefixes come from the
 * constants of the implemented config interface.
 */
package com.torderix.metro.mine.changchun.helpcenter.manager;

import android.text.TextUtils;

import com.torderix.metro.mine.changchun.helpcenter.model.FaulttypeModel;
import com.torderix.metro.mine.changchun.helpcenter.model.FeedBackModel;
import com.torderix.metro.mine.changchun.helpcenter.model.FeedBackTripModel;
import com.torderix.metro.mine.changchun.helpcenter.model.UploadFileResult;
import com.torderix.router.IAppBaseConfig;
import com.lansalix.metrolib.model.CommItemContentModel;
import com.lansalix.metrolib.model.CommonWsResult;
import com.lansalix.metrolib.utils.LogUtils;
import com.lansalix.metrolib.utils.webrequest.BasicNameValuePair;
import com.lansalix.metrolib.utils.webrequest.NameValuePair;
import com.lansalix.metrolib.utils.webrequest.WebServiceUtils;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The URL prefix constants used below are reached through the implemented config interface, so no
 * qualification is needed.
 */
public class HelpCenterWsManager implements IAppBaseConfig {

    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance.
     */
    private static final HelpCenterWsManager ourInstance = new HelpCenterWsManager();

    public static HelpCenterWsManager getInstance() {
        return ourInstance;
    }

    private HelpCenterWsManager() {
    }

    /**
     * 上传图片
     */
    public UploadFileResult uploadImg(String userId, File bitmap) {
        // Never returns null: a blank user id or null file still yields a result object, whose raw
        // content is null and whose success flag was never set.
        return handleUploadFileResult(uploadImgFile(userId, bitmap));
    }

    /**
     * Upload tagged with a bucketType form field; unlike the other overload it needs no user id,
     * only a non-null file.
     */
    public UploadFileResult uploadImg(File file, String bucketType) {
        return handleUploadFileResult(uploadImgFile(file, bucketType));
    }

    /**
     * 反馈提交
     */
    public CommonWsResult commitSuggestion(String userId, String content, int feedBackType, String bugTime,
                                           String bugLinkTrip, List<String> picNames) {
        // Never returns null: a blank user id or blank content gives a result whose raw content is
        // null and whose success and code were never set by the parser.
        return handleCommonResult(commitFeedBack(userId, content, feedBackType, bugTime, bugLinkTrip, picNames));
    }

    /**
     * 请求反馈类型列表
     */
    public List<FaulttypeModel> reqFaulttypes(String userId) {
        // Null when the user id is blank, the response is empty, or the server sends an empty
        // array.
        return handldeFaulttypes(reqJsonFaulttypes(userId));
    }

    /**
     * Null unless both ids are non-empty and the response carries an obj holding both content and
     * id.
     */
    public FeedBackModel reqFeedBackDetail(String userId, String feedBackId) {
        return handldeFeedBackDetail(reqJsonFeedBackDetail(userId, feedBackId));
    }

    /**
     * type is sent unchanged as the list endpoint's type parameter; null on blank user id or empty
     * response.
     */
    public ArrayList<CommItemContentModel> reqFeedBackList(String userId, int type) {
        return handleFeedBackList(reqJsonFeedBackList(userId, type));
    }

    /**
     * The user id gates the upload and is logged, but only the file itself is sent to the server.
     */
    private String uploadImgFile(String userId, File bitmap){
        if (TextUtils.isEmpty(userId) || bitmap == null) {
            return null;
        }

        LogUtils.e("uploadImgFile：userId：" + userId);

        String result = WebServiceUtils.upload(WEBSERVICE_FILE_UPLOAD_BASE_URL_PREFIX, bitmap);

        LogUtils.e("uploadImgFile：" + result);

        return result;
    }

    /**
     * Only the file is checked; bucketType goes into the form parameters exactly as given.
     */
    private String uploadImgFile(File bitmap, String bucketType){
        if (bitmap == null) {
            return null;
        }
        String result = null;
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("bucketType", bucketType));
        result = WebServiceUtils.upload(WEBSERVICE_FILE_UPLOAD_BASE_URL_PREFIX, bitmap, params);

        return result;
    }

    private String commitFeedBack(String userId, String content, int feedBackType, String bugTime,
                                  String bugLinkTrip, List<String> picNames) {
        // Both user id and content are required, and the caller then gets a result with null raw
        // content.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(content)) {
            return null;
        }

        LogUtils.e("commitFeedBack：userId：" + userId);

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // Fixed city id sent with every submission, whatever the user.
        nameValuePairs.add(new BasicNameValuePair("CITY_ID", "2201"));
        nameValuePairs.add(new BasicNameValuePair("SUGGESTION_TYPE", feedBackType + ""));
        nameValuePairs.add(new BasicNameValuePair("USER_ID", userId + ""));
        nameValuePairs.add(new BasicNameValuePair("SUGGESTION_CONTENT", content + ""));
        // Type 0 carries no fault time or linked trip: those two fields are sent only for nonzero
        // types, and each only when non-empty.
        if (feedBackType != 0) {
            if (!TextUtils.isEmpty(bugTime)) {
                // Appends seconds to the caller's value, e.g. 08:15 is sent as 08:15:00.
                nameValuePairs.add(new BasicNameValuePair("SUGGESTION_TIME", bugTime + ":00"));
            }
            if (!TextUtils.isEmpty(bugLinkTrip)) {
                nameValuePairs.add(new BasicNameValuePair("LINK_TRIP_INFO", bugLinkTrip));
            }
        }
        // Pictures travel as one comma-joined field, e.g. [a.jpg, b.jpg] is sent as a.jpg,b.jpg; a
        // null or empty list leaves the field out.
        if (picNames != null && picNames.size() > 0) {
            //图片名称,逗号分隔
            nameValuePairs.add(new BasicNameValuePair("PIC_FILE_NAMES", StringListToString(picNames)));
        }

        String result = WebServiceUtils.postKeyValue(WEBSERVICE_BASE_URL_PREFIX
                + "suggestion/save_v103.do", nameValuePairs);

        LogUtils.e("commitFeedBack：" + result);

        return result;
    }

    private String reqJsonFeedBackDetail(String userId, String feedBackId) {
        // The user id only gates the request; the server receives just the feedback id.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(feedBackId)) {
            return null;
        }

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        //反馈ID
        nameValuePairs.add(new BasicNameValuePair("id", feedBackId));

        String result = WebServiceUtils.postKeyValue(WEBSERVICE_BASE_URL_PREFIX
                + "suggestion/view_v103.do", nameValuePairs);

        LogUtils.e("reqJsonFeedBackDetail：" + result);

        return result;
    }

    private String reqJsonFaulttypes(String userId) {
        // Sent as a GET with no parameters; the user id is checked for emptiness and never sent.
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        String result = WebServiceUtils.getKeyValue(WEBSERVICE_BASE_URL_PREFIX
                + "suggestion/faulttypes_v103.do", nameValuePairs);

        LogUtils.e("reqJsonFaulttypes：" + result);

        return result;
    }

    private String reqJsonFeedBackList(String userId, int type) {
        if (TextUtils.isEmpty(userId)) {
            return null;
        }

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // Uses lower-case keys type and userid, unlike the upper-case keys of the submit request.
        nameValuePairs.add(new BasicNameValuePair("type", type + ""));
        //用户ID
        nameValuePairs.add(new BasicNameValuePair("userid", userId));

        LogUtils.e("reqFeedBackList：" + "======================userid:" + userId);
        String result = WebServiceUtils.postKeyValue(WEBSERVICE_BASE_URL_PREFIX
                + "suggestion/list_v103.do", nameValuePairs);

        LogUtils.e("reqFeedBackList：" + result);

        return result;
    }

    /**
     * Fetches the user's trips from the invoice service, sending the user id as invoiceuserid and
     * pageNo and pageSize unchanged; null on blank user id.
     */
    public List<FeedBackTripModel> reqFeedbackTrip(String userId, int pageNo, int pageSize) {
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("invoiceuserid", userId));
        nameValuePairs.add(new BasicNameValuePair("pageNo", pageNo + ""));
        nameValuePairs.add(new BasicNameValuePair("pageSize", pageSize + ""));

        String result = WebServiceUtils.getKeyValue(INVOICE_WEBSERVICE_FEEDBACK_URL_PREFIX + "getTravelListForSuggestion_v103", nameValuePairs);

        return handleReqFeedbackTripListResut(result);
    }

    private List<FeedBackTripModel> handleReqFeedbackTripListResut(String result) {
        LogUtils.e("handleReqFeedbackTripListResut：" + result);
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        List<FeedBackTripModel> ls = null;
        try {
            // The response must be a top-level JSON array; anything else throws before the list
            // exists, so null is returned after logging.
            JSONArray objA = new JSONArray(result);
            ls = new ArrayList<FeedBackTripModel>();
            JSONObject j = null;
            for (int i = 0; i < objA.length(); i++) {
                j = objA.getJSONObject(i);

                FeedBackTripModel feedBackTripModel = new FeedBackTripModel();

                // Each text field is set only when present and non-null, so absent ones keep
                // whatever the model holds by default.
                if (!j.isNull("consumer_ID")) {
                    feedBackTripModel.setTripId(j.getString("consumer_ID"));
                }

                if (!j.isNull("in_STATION_NO")) {
                    feedBackTripModel.setInStationCode(j.getString("in_STATION_NO"));
                }
                if (!j.isNull("in_STATION_NAME")) {
                    feedBackTripModel.setInStationName(j.getString("in_STATION_NAME"));
                }

                if (!j.isNull("out_STATION_NO")) {
                    feedBackTripModel.setOutStationCode(j.getString("out_STATION_NO"));
                }
                if (!j.isNull("out_STATION_NAME")) {
                    feedBackTripModel.setOutStationName(j.getString("out_STATION_NAME"));
                }
                // 支付费用，需要金额转换
                int payCost = j.getInt("pay_FEE");
                // Converts the integer amount to a decimal value by dividing by 100, e.g. 250
                // becomes 2.5; division by 100 always terminates, so the exact BigDecimal divide
                // cannot throw here.
                feedBackTripModel.setPayCost(BigDecimal.valueOf(payCost).divide(BigDecimal.valueOf(100.0)));
                if (!j.isNull("out_TIME")) {
                    feedBackTripModel.setOutTimeShow(j.getString("out_TIME"));
                }

                ls.add(feedBackTripModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("handleReqFeedbackTripListResut：" + e.getMessage());
        }

        return ls;
    }

    private FeedBackModel handldeFeedBackDetail(String result) {
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        FeedBackModel feedBackModel = null;
        try {
            JSONObject json = new JSONObject(result);
            // The detail lives under obj; without it, or without content or id, no model is
            // produced at all.
            if (json.isNull("obj")) {
                return null;
            }
            JSONObject obj = json.getJSONObject("obj");
            if (obj.isNull("SUGGESTION_CONTENT")) {
                return null;
            }
            if (obj.isNull("id")) {
                return null;
            }
            // Created only after the required fields pass, so a later JSONException returns a
            // model holding just the fields set before the failure.
            feedBackModel = new FeedBackModel();
            feedBackModel.setFeedBackConent(obj.getString("SUGGESTION_CONTENT"));
            feedBackModel.setFeedBackId(obj.getString("id"));
            if (!obj.isNull("SUGGESTION_STATUS")) {
                // Status is read as an int; a non-numeric value throws and leaves every later
                // field unset.
                feedBackModel.setStatus(obj.getInt("SUGGESTION_STATUS"));
            }
            if (!obj.isNull("USER_ID")) {
                feedBackModel.setUserID(obj.getString("USER_ID"));
            }
            if (!obj.isNull("SUGGESTION_TIME_SHOW")) {
                feedBackModel.setBugTimeShow(obj.getString("SUGGESTION_TIME_SHOW"));
            }
            if (!obj.isNull("PROCESS_RESULT")) {
                feedBackModel.setReplyContent(obj.getString("PROCESS_RESULT"));
            }
            if (!obj.isNull("PROCESS_TIME_HSOW")) {
                feedBackModel.setReplyTimeShow(obj.getString("PROCESS_TIME_HSOW"));
            }
            if (!obj.isNull("SUGGESTION_TYPE")) {
                feedBackModel.setFeedBackType(obj.getString("SUGGESTION_TYPE"));
            }
            if (!obj.isNull("CITY_ID")) {
                feedBackModel.setCityId(obj.getString("CITY_ID"));
            }
            if (!obj.isNull("operator")) {
                feedBackModel.setReplyOperator(obj.getString("operator"));
            }
            if (!obj.isNull("LINK_TRIP_INFO")) {
                feedBackModel.setBugLinkTrip(obj.getString("LINK_TRIP_INFO"));
            }
            if (!obj.isNull("COMMIT_TIME_SHOW")) {
                feedBackModel.setCreateTimeShow(obj.getString("COMMIT_TIME_SHOW"));
            }
            if (!obj.isNull("SUGGESTION_TYPE_SHOW")) {
                feedBackModel.setFeedBackTypeShow(obj.getString("SUGGESTION_TYPE_SHOW"));
            }
            // An empty string is also skipped, so the picture list stays unset instead of holding
            // one empty name.
            if (!obj.isNull("PIC_FILE_NAMES") && !TextUtils.isEmpty(obj.getString("PIC_FILE_NAMES"))) {
                String[] picNamesStr = obj.getString("PIC_FILE_NAMES").split(",");

                if (picNamesStr != null) {
                    ArrayList<String> picNamesStrList = new ArrayList<String>();
                    // 非完整地址的图片名称补全为图片服务器地址
                    for (int i = 0; i < picNamesStr.length; i++) {
                        // Entries already starting with http are kept as they are; any other name
                        // gets the image server prefix placed in front of it.
                        picNamesStrList.add(picNamesStr[i].startsWith("http")?picNamesStr[i]:"http://images.example/" + picNamesStr[i]);
                    }

                    feedBackModel.setPicList(picNamesStrList);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.e("JSONException：" + e.getLocalizedMessage());
        }
        return feedBackModel;
    }

    private List<FaulttypeModel> handldeFaulttypes(String result) {
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        List<FaulttypeModel> faulttypeModels = null;
        try {

            JSONArray objs = new JSONArray(result);

            // An empty array gives null instead of an empty list, so callers see the same value as
            // for a failed request.
            if (objs.length() == 0) {
                return null;
            }
            faulttypeModels = new ArrayList<FaulttypeModel>();

            JSONObject jsonObject = null;

            for (int i = 0; i < objs.length(); i++) {
                jsonObject = objs.getJSONObject(i);

                FaulttypeModel faulttypeModel = new FaulttypeModel();

                if (!jsonObject.isNull("code")) {
                    faulttypeModel.setCode(jsonObject.getString("code"));
                }
                if (!jsonObject.isNull("menu_description")) {
                    faulttypeModel.setMenu_description(jsonObject.getString("menu_description"));
                }

                // Every array element yields a model, even one with neither code nor description.
                faulttypeModels.add(faulttypeModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.e("handldeFaulttypes：" + e.getLocalizedMessage());
        }

        return faulttypeModels;
    }

    private ArrayList<CommItemContentModel> handleFeedBackList(String result) {
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        ArrayList<CommItemContentModel> feedbacks = null;
        try {

            JSONArray objs = new JSONArray(result);

            // The list exists before the loop, so a parse error midway returns the entries already
            // added, while a non-array response returns null.
            feedbacks = new ArrayList<CommItemContentModel>();

            JSONObject jsonObject = null;

            for (int i = 0; i < objs.length(); i++) {
                jsonObject = objs.getJSONObject(i);

                // 遇到不完整的条目即停止解析
                if (jsonObject == null || jsonObject.isNull("ID_PHONE") || jsonObject.isNull("SUGGESTION_TIME_SHOW") ||
                        jsonObject.isNull("SUGGESTION_CONTENT")) {
                    // Stops at the first entry missing id, time or content, dropping that entry
                    // and every one after it.
                    break;
                }

                String contentId = jsonObject.getString("ID_PHONE");
                String contentTimeShow = jsonObject.getString("SUGGESTION_TIME_SHOW");
                String contentDesc = jsonObject.getString("SUGGESTION_CONTENT");

                CommItemContentModel c = new CommItemContentModel();
                c.setContentId(contentId);
                c.setContentTimeShow(contentTimeShow);
                c.setContentDesc(contentDesc);
                // Keeps the whole raw entry as text, so the complete JSON travels with the list
                // item.
                c.setExtra(jsonObject.toString());

                if (!jsonObject.isNull("SUGGESTION_TYPE_SHOW")) {
                    c.setContentTitle(jsonObject.getString("SUGGESTION_TYPE_SHOW"));
                }

                feedbacks.add(c);
                LogUtils.e("handleFeedBackList::contentTitle：" + c.getContentTitle());
            }
        } catch (JSONException e) {
            LogUtils.e("JSONException：" + e.getLocalizedMessage());
        }
        LogUtils.e("HandleFeedBackList：" + ((feedbacks == null) ? "null" : feedbacks.size()));
        return feedbacks;
    }

    private UploadFileResult handleUploadFileResult(String result) {
        // The raw text is stored first so callers can inspect it even when parsing fails or
        // success is never set.
        UploadFileResult uploadFileResult = new UploadFileResult();
        uploadFileResult.setOriginalContent(result);

        if (TextUtils.isEmpty(result)) {
            return uploadFileResult;
        }

        try {
            JSONObject jsonObject = new JSONObject(result);
            if (!jsonObject.isNull("errcode")) {
                // Only the exact string 0000 counts as success; it is set before reading result,
                // so a missing result or url still leaves success true with no file URL.
                if ("0000".equals(jsonObject.getString("errcode"))) {
                    uploadFileResult.setSuccess(true);

                    JSONObject resultObject = jsonObject.getJSONObject("result");
                    if (resultObject != null) {
                        uploadFileResult.setFileUrl(resultObject.getString("url"));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return uploadFileResult;
    }

    private CommonWsResult handleCommonResult(String result) {
        CommonWsResult commonWsResult = new CommonWsResult();
        commonWsResult.setOriginalContent(result);
        if (TextUtils.isEmpty(result)) {
            return commonWsResult;
        }
        try {
            JSONObject jsonObject = new JSONObject(result);

            // Success comes from a boolean result field and the code from an integer errcode,
            // either of which may be absent; a result value that is not a boolean throws and skips
            // reading errcode.
            if (!jsonObject.isNull("result")) {
                commonWsResult.setSuccess(jsonObject.getBoolean("result"));
            }
            if (!jsonObject.isNull("errcode")) {
                commonWsResult.setResultCode(jsonObject.getInt("errcode"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return commonWsResult;
    }

    /**
     * Joins with commas and no spaces: a null or empty list gives an empty string, and a single
     * item is returned unchanged.
     */
    public static String StringListToString(List<String> list){
        StringBuffer stringBuffer = new StringBuffer();

        if (list != null) {
            for (int i = 0;i <list.size();i++){
                if (i < list.size()-1){
                    stringBuffer.append(list.get(i) + ",");
                }else{
                    stringBuffer.append(list.get(i));
                }
            }
        }
        LogUtils.e("StringListToString：" + stringBuffer.toString());

        return stringBuffer.toString();
    }
}
