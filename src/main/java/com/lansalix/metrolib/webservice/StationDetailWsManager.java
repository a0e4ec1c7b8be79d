/*
 * Fetches one metro station's details from a web service, keyed by either a gaodeId or a station
 * code, and parses the JSON reply into a StationInfo. reqStationDetail chooses which request to
 * send, then handleStationInfo checks the status and fills the name, image URL, coordinates and
 * line colors. It then hands the same root object to the base-info, surroundings (exits, buses,
 * facilities) and arrival-time parsers, which each add to that one StationInfo. The class keeps no
 * state beyond its single eagerly built instance, so calls need no particular order. Each handle
 * method catches its own exceptions, logs them and returns whatever it had built so far.
 */
package com.lansalix.metrolib.webservice;

import android.text.TextUtils;

import com.torderix.router.IAppBaseConfig;
import com.lansalix.metrolib.station.model.FacilitiesInfo;
import com.lansalix.metrolib.station.model.LineColorModel;
import com.lansalix.metrolib.station.model.RoundInfo;
import com.lansalix.metrolib.station.model.StationBaseInfo;
import com.lansalix.metrolib.station.model.StationDetails;
import com.lansalix.metrolib.station.model.StationInfo;
import com.lansalix.metrolib.station.model.StationPisInfo;
import com.lansalix.metrolib.utils.LogUtils;
import com.lansalix.metrolib.utils.webrequest.BasicNameValuePair;
import com.lansalix.metrolib.utils.webrequest.WebServiceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 车站详细信息请求管理
 */
public class StationDetailWsManager implements IAppBaseConfig{
    /**
     * Built when the class loads; the private constructor below keeps it the only instance, and
     * since there are no fields it can be shared freely.
     */
    private static final StationDetailWsManager ourInstance = new StationDetailWsManager();

    public static StationDetailWsManager getInstance() {
        return ourInstance;
    }

    private StationDetailWsManager() {
    }

    /**
     * 请求车站详细信息
     */
    public Object  reqStationDetail(String stationCode, String gaodeId){
        // 检查是否有站点码信息
        if(TextUtils.isEmpty(stationCode) && TextUtils.isEmpty(gaodeId)){
            // Rejected only when both keys are empty; either one alone is enough to make a
            // request.
            LogUtils.e("reqStationDetail：Station Code is null!");
            return null;
        }
        String retStr = null;
        // gaodeId takes priority when both are given, so for stationCode "A" and gaodeId "B" the
        // by-id endpoint is called. The station code is still passed on so the base info carries
        // it.
        if(!TextUtils.isEmpty(gaodeId)){
            // 请求地图id
            retStr = reqStationFromAmapDetailWs(gaodeId);
        }else{
            // 请求站点码
            retStr = reqStationDetailWs(stationCode);
        }
        // Yields a StationInfo or null despite the Object return type.
        return handleStationInfo(retStr, stationCode);
    }

    /**
     * 处理站点信息
     *
     * @param stationInfo 站点信息的json串
     */
    private StationInfo handleStationInfo(String stationInfo, String stationCode) {
        // A null or empty reply ends parsing with null, before any object is created.
        if(TextUtils.isEmpty(stationInfo)){
            return null;
        }

        StationInfo retStaInfo = null;
        try
        {
            JSONObject retObject = new JSONObject(stationInfo);
            // isNull also treats an explicit JSON null as missing, so such a reply is rejected
            // like an absent key.
            if(retObject.isNull("status")||retObject.isNull("cname")){
                return null;
            }
            int status = retObject.getInt("status");
            // Only status 100 counts as success; any other value, for example 200, gives null
            // rather than a partial object.
            if (status != 100) {
                return null;
            }
            // From here on, a thrown exception is caught below and this object is still returned,
            // holding only the fields set before the failure.
            retStaInfo = new StationInfo();

            String cName = retObject.getString("cname");
            // getString throws when standcode is absent, which skips all remaining parsing and
            // returns the still-empty object.
            String standCode = retObject.getString("standcode");
            // 设置车站名称
            retStaInfo.setStationName(cName);
            retStaInfo.setStandcode(standCode);
            // 设置车站图片
            String stationMap = retObject.getString("img");
            // The img key must be present or getString throws; an empty value simply leaves the
            // map URL unset.
            if(!TextUtils.isEmpty(stationMap)){
                // A relative path such as "img/a.png" gets WEB_BASE_URL_PREFIX_HTTP prepended,
                // while anything starting with "http", including "https", is used as is.
                if (!stationMap.startsWith("http")){
                    stationMap = IAppBaseConfig.WEB_BASE_URL_PREFIX_HTTP + stationMap;
                }
                retStaInfo.setStationMapUrl(stationMap);
            }

            // 设置经纬度
            if(!retObject.isNull("latitude")){
                retStaInfo.setLat(retObject.getString("latitude"));
            }
            if(!retObject.isNull("longitude")){
                retStaInfo.setLng(retObject.getString("longitude"));
            }
            if(!retObject.isNull("scale")){
                retStaInfo.setScale(retObject.getInt("scale"));
            }

            // 站台气泡颜色值
            if(!retObject.isNull("colourList")){
                // 赋值创建
                ArrayList<LineColorModel> colorList = new ArrayList<>();

                // Every entry must have lineCode and lineColour; one missing key throws and aborts
                // the rest of the method, so base info, surroundings and PIS data are then never
                // parsed.
                JSONArray jsonArray = retObject.getJSONArray("colourList");
                int arrayCount = jsonArray.length();
                for(int j = 0; j< arrayCount; j++){
                    JSONObject jsonClrObj = jsonArray.getJSONObject(j);
                    LineColorModel colorInfo = new LineColorModel();

                    colorInfo.lineCode = jsonClrObj.getString("lineCode");
                    colorInfo.lineColour = jsonClrObj.getString("lineColour");

                    colorList.add(colorInfo);
                }
                retStaInfo.setColourList(colorList);
            }

            // The root object is passed whole because base-info keys sit at the top level of the
            // reply. The sequence base info, then surroundings, then PIS data is fixed, and only
            // this call receives the station code.
            StationBaseInfo staBaseInfo = handleStaitonBaseInfo(retObject, stationCode);
            // 设置车站基本信息
            retStaInfo.addBaseInfo(staBaseInfo);

            // 设置出入口、周边公交及设施信息
            handleStationInOutInfo(retObject, retStaInfo);
            // 车站PIS信息
            handleStationPisInfos(retObject, retStaInfo);
        }
        catch(Exception e)
        {
            LogUtils.e("handleStaitonBaseInfo："+e.getMessage());
            e.printStackTrace();
        }
        return retStaInfo;
    }

    /**
     * 处理站点基本信息
     *
     * @param stationBaseInfo 站点基本信息的json串
     */
    private StationBaseInfo handleStaitonBaseInfo(JSONObject stationBaseInfo, String stationCode) {
        // The station code is set before any check so that even the early return carries it.
        StationBaseInfo staBaseInfo = new StationBaseInfo();

        try
        {
            // 设置站点信息
            staBaseInfo.setStationCode(stationCode);

            // Both terminal station names are required; without them the result holds only the
            // station code and no times or colors.
            if (stationBaseInfo.isNull("downstand") || stationBaseInfo.isNull("upstand")) {
                return staBaseInfo;
            }
            // 设置区间信息
            String downStation = stationBaseInfo.getString("downstand");
            String upStation = stationBaseInfo.getString("upstand");
            // Each optional field stays null when its key is absent or JSON null, and null is
            // passed on to the setter unchanged.
            String downStartTime = null;
            if(!stationBaseInfo.isNull("downfirstdate")){
                downStartTime = stationBaseInfo.getString("downfirstdate");
            }
            String downEndTime = null;
            if(!stationBaseInfo.isNull("downlastdate")){
                downEndTime = stationBaseInfo.getString("downlastdate");
            }
            String upStartTime = null;
            if(!stationBaseInfo.isNull("upfirstdate")){
                upStartTime = stationBaseInfo.getString("upfirstdate");
            }
            String upEndTime = null;
            if(!stationBaseInfo.isNull("uplastdate")){
                upEndTime = stationBaseInfo.getString("uplastdate");
            }

            // 换乘信息
            String transferInfo = null;
            if(!stationBaseInfo.isNull("transferInfo")){
                transferInfo = stationBaseInfo.getString("transferInfo");
            }

            // 上行气泡颜色
            String upColor = null;
            if(!stationBaseInfo.isNull("upColor")){
                upColor = stationBaseInfo.getString("upColor");
            }

            // 下行气泡颜色
            String downColor = null;
            if(!stationBaseInfo.isNull("downColor")){
                downColor = stationBaseInfo.getString("downColor");
            }

            // 设置区间信息
            staBaseInfo.setDownEndTimeShow(downEndTime);
            staBaseInfo.setDownFirstTimeShow(downStartTime);
            staBaseInfo.setDownStationName(downStation);
            staBaseInfo.setUpEndTimeShow(upEndTime);
            staBaseInfo.setUpFirstTimeShow(upStartTime);
            staBaseInfo.setUpStationName(upStation);

            staBaseInfo.setTransferInfo(transferInfo);

            // 设置气泡的颜色配置
            staBaseInfo.setUpColor(upColor);
            staBaseInfo.setDownColor(downColor);
        }
        catch(Exception e)
        {
            LogUtils.e("handleStaitonBaseInfo："+e.getMessage());
            e.printStackTrace();

        }

        // Never null: the caller always gets an object to add, even after an exception.
        return staBaseInfo;
    }

    /**
     * 处理车站PIS信息
     * @param staInfoJson 近期站台的Json串
     * @param stationInfo 车站信息
     */
    private void handleStationPisInfos(JSONObject staInfoJson, StationInfo stationInfo) {
        try{
            // 设置上下行的气泡颜色
            String upColor = "#009943";
            if(!staInfoJson.isNull("upColor")){
                upColor = staInfoJson.getString("upColor");
            }

            String downColor = "#009943";
            if(!staInfoJson.isNull("downColor")){
                downColor = staInfoJson.getString("downColor");
            }

            // Both lists must exist, otherwise no PIS rows are added. has() is true for a JSON
            // null value, in which case getJSONArray throws and the catch logs it.
            if (!staInfoJson.has("trainTruetimeVOListup") || !staInfoJson.has("trainTruetimeVOListdown")) {
                return;
            }

            JSONArray jsonArrayUp = staInfoJson.getJSONArray("trainTruetimeVOListup");
            JSONArray jsonArrayDown = staInfoJson.getJSONArray("trainTruetimeVOListdown");
            if (jsonArrayUp == null || jsonArrayDown == null) {
                return;
            }

            // 通过Json对象，构建StationPisInfo具体信息
            int nUpCount = jsonArrayUp.length();
            int nDownCount = jsonArrayDown.length();
            // Loops up to the longer list's length. With three up entries and one down entry there
            // are three passes, and on passes two and three the down side is null.
            int nDealCount = nUpCount < nDownCount ? nDownCount : nUpCount;
            JSONObject jsonUpObj;
            JSONObject jsonDownObj;
            StationPisInfo pisTmpInfo;
            for (int i = 0; i < nDealCount; i++) {
                if(i < nUpCount){
                    jsonUpObj = jsonArrayUp.getJSONObject(i);
                }else{
                    jsonUpObj = null;
                }

                if(i < nDownCount){
                    jsonDownObj = jsonArrayDown.getJSONObject(i);
                }else{
                    jsonDownObj = null;
                }
                // 获取上行或下行的到站时间信息
                pisTmpInfo = handleStationPisInfo(jsonUpObj, jsonDownObj);
                // A null result means neither side had scheduled_show_time, so that row is dropped
                // rather than added empty, and later rows shift up.
                if(pisTmpInfo != null){
                    // 设置站点气泡的颜色
                    pisTmpInfo.setDownColor(downColor);
                    pisTmpInfo.setUpColor(upColor);
                    // Rows are appended in index order and each one gets the same pair of colors.
                    stationInfo.addPisInfo(pisTmpInfo);
                }
            }
        }catch(Exception e){
            LogUtils.e("handleStationPisInfos：" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 处理上下行的车站信息
     *
     * @param upStationInfo 上行的车站信息
     * @param downStationInfo 下行的信息
     * @return 综合的具体车站信息
     */
    private StationPisInfo handleStationPisInfo(
            JSONObject upStationInfo, JSONObject downStationInfo) {
        // Both sides absent means there is nothing to pair.
        if(upStationInfo == null && downStationInfo == null){
            return null;
        }

        StationPisInfo trainTruetime = null;
        try {
            // The object is created lazily, so it exists only when at least one side has a time.
            if (upStationInfo != null && upStationInfo.has("scheduled_show_time")) {
                trainTruetime = new StationPisInfo();
                trainTruetime.setUpShowTime(upStationInfo.getString("scheduled_show_time"));
            }
            if (downStationInfo != null && downStationInfo.has("scheduled_show_time")) {
                if(trainTruetime == null){
                    trainTruetime = new StationPisInfo();
                }
                // When only the down side has a time, the up show time stays unset on the object
                // created here.
                trainTruetime.setDownShowTime(downStationInfo.getString("scheduled_show_time"));
            }
        }
        catch (Exception e){
            LogUtils.e("handleStationPisInfo："+e.getMessage());
            e.printStackTrace();
        }

        return trainTruetime;
    }

    /**
     * 获取进站，出站及周边信息
     *
     * @param retObject 服务器端返回的车站信息Json
     * @param retStaInfo 返回的车站信息
     */
    private void handleStationInOutInfo(JSONObject retObject, StationInfo retStaInfo) {

        try{
            // A missing or null rimMap leaves the exit, bus and facility lists untouched.
            if(retObject.isNull("rimMap")){
                return;
            }
            JSONObject jsonRimObj = retObject.getJSONObject("rimMap");

            JSONArray jsonArray;
            RoundInfo roundTmpInfo;
            // 获取出站信息
            if(jsonRimObj.has("roundInfo")){
                // The three sections share one try block, so an exception while reading roundInfo
                // also skips busInfo and facilitiesInfo.
                jsonArray = jsonRimObj.getJSONArray("roundInfo");
                for(int i = 0; i < jsonArray.length(); i++){
                    roundTmpInfo = handleRoundInfo(jsonArray.getJSONObject(i));
                    // handleRoundInfo returns null when a required field is missing, and that exit
                    // is skipped.
                    if(roundTmpInfo != null){
                        retStaInfo.addRoundInfo(roundTmpInfo);
                    }
                }

            }
            StationDetails staDetailTmp;
            // 获取公交信息
            if(jsonRimObj.has("busInfo")){
                jsonArray = jsonRimObj.getJSONArray("busInfo");
                for(int i = 0; i < jsonArray.length();i++){
                    staDetailTmp = handleBusInfo(jsonArray.getJSONObject(i));
                    // handleBusInfo returns null only for null input, so each bus entry read here
                    // is added.
                    if(staDetailTmp != null){
                        retStaInfo.addBusInfo(staDetailTmp);
                    }
                }
            }

            FacilitiesInfo facTmpInfo;
            // 车站设施信息
            if(jsonRimObj.has("facilitiesInfo")){
                jsonArray = jsonRimObj.getJSONArray("facilitiesInfo");
                for(int i = 0; i< jsonArray.length(); i++){
                    // As with buses, a non-null entry always yields an object, so each facility is
                    // added even if all its fields are unset.
                    facTmpInfo = handleFacilitiesInfo(jsonArray.getJSONObject(i));
                    if(facTmpInfo != null){
                        retStaInfo.addFacilitiesInfo(facTmpInfo);
                    }
                }
            }
        }
        catch(Exception e)
        {
            LogUtils.e("handleStationInOutInfo："+e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 处理出站信息
     * @param roundInfoObj Json串
     * @return 返回具体的周边信息，null，表示Json串有异常
     */
    private RoundInfo handleRoundInfo(JSONObject roundInfoObj) {
        // Only a null input and missing required keys lead to null here.
        if(roundInfoObj == null) return null;
        RoundInfo retInfo = null;

        try {
            // eid, name, latitude and longitude must all be present and not JSON null, or the
            // whole exit is dropped.
            if (roundInfoObj.isNull("eid")||roundInfoObj.isNull("name")||roundInfoObj.isNull("latitude")||roundInfoObj.isNull("longitude")) {
                return null;
            }
            retInfo = new RoundInfo();
            retInfo.setEid(roundInfoObj.getString("eid"));
            retInfo.setName(roundInfoObj.getString("name"));
            retInfo.setLatitude(roundInfoObj.getString("latitude"));
            retInfo.setLongitude(roundInfoObj.getString("longitude"));

            // infoList stays null, not an empty list, when info is absent or has no entries, so
            // readers must check for null.
            retInfo.infoList = null;
            if(roundInfoObj.has("info")){
                JSONArray jsonArray = roundInfoObj.getJSONArray("info");
                // An info array that is present but empty takes the same path as a missing one.
                if(jsonArray.length() > 0){
                    retInfo.infoList = new ArrayList<>();
                    for(int i = 0; i< jsonArray.length(); i++){
                        StationDetails staDetailTmp = new StationDetails();
                        // Each element must be an object; otherwise getJSONObject throws, and this
                        // exit is returned with the entries added so far.
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        if(!jsonObject.isNull("address")){
                            staDetailTmp.setAddress(jsonObject.getString("address"));
                        }

                        if(!jsonObject.isNull("distance")){
                            staDetailTmp.setDistance(jsonObject.getString("distance"));
                        }

                        if(!jsonObject.isNull("exitId")){
                            staDetailTmp.setExitId(jsonObject.getString("exitId"));
                        }

                        if(!jsonObject.isNull("gaodeid")){
                            staDetailTmp.setGaodeid(jsonObject.getString("gaodeid"));
                        }

                        if(!jsonObject.isNull("infoId")){
                            staDetailTmp.setInfoId(jsonObject.getString("infoId"));
                        }

                        if(!jsonObject.isNull("latitude")){
                            staDetailTmp.setLatitude(jsonObject.getString("latitude"));
                        }
                        if(!jsonObject.isNull("longitude")){
                            staDetailTmp.setLongitude(jsonObject.getString("longitude"));
                        }
                        if(!jsonObject.isNull("name")){
                            staDetailTmp.setName(jsonObject.getString("name"));
                        }
                        if(!jsonObject.isNull("rating")){
                            staDetailTmp.setRating(jsonObject.getString("rating"));
                        }
                        if(!jsonObject.isNull("typecode")){
                            staDetailTmp.setTypecode(jsonObject.getString("typecode"));
                        }

                        // Each element is added even when none of its keys were set.
                        retInfo.infoList.add(staDetailTmp);
                    }
                }
            }
        }catch(Exception e){
            LogUtils.e("handleRoundInfo："+e.getMessage());
            e.printStackTrace();
        }
        return retInfo;
    }

    /**
     * 处理公交信息
     * @param jsonObject 公交信息Json串
     * @return 返回公交信息
     */
    private StationDetails handleBusInfo(JSONObject jsonObject) {
        if(jsonObject == null) return null;

        // Created before the try, so a failure partway still returns an object with only the
        // earlier fields set.
        StationDetails retInfo = new StationDetails();

        try {
            if (!jsonObject.isNull("address")) {
                retInfo.setAddress(jsonObject.getString("address"));
            }
            if (!jsonObject.isNull("distance")) {
                retInfo.setDistance(jsonObject.getString("distance"));
            }
            if (!jsonObject.isNull("exitId")){
                retInfo.setExitId(jsonObject.getString("exitId"));
            }
            if (!jsonObject.isNull("gaodeid")) {
                retInfo.setGaodeid(jsonObject.getString("gaodeid"));
            }
            if (!jsonObject.isNull("infoId")) {
                retInfo.setInfoId(jsonObject.getString("infoId"));
            }
            if (!jsonObject.isNull("latitude")) {
                retInfo.setLatitude(jsonObject.getString("latitude"));
            }
            if (!jsonObject.isNull("longitude")) {
                retInfo.setLongitude(jsonObject.getString("longitude"));
            }
            if (!jsonObject.isNull("name")) {
                retInfo.setName(jsonObject.getString("name"));
            }
            if (!jsonObject.isNull("rating")) {
                retInfo.setRating(jsonObject.getString("rating"));
            }
            if (!jsonObject.isNull("typecode")) {
                retInfo.setTypecode(jsonObject.getString("typecode"));
            }
        }
        catch(Exception e)
        {
            LogUtils.e("handleBusInfo："+e.getMessage());
            e.printStackTrace();
        }

        return retInfo;
    }

    /**
     * 处理车站的设施信息
     * @param jsonObject 设施信息Json
     * @return 返回具体的设施信息
     */
    private FacilitiesInfo handleFacilitiesInfo(JSONObject jsonObject) {
        if(jsonObject == null) return null;
        // As with bus info, the result is non-null for any non-null input, and missing keys leave
        // fields unset.
        FacilitiesInfo retInfo = new FacilitiesInfo();

        try
        {
            if (!jsonObject.isNull("facilitiesexplain")) {
                retInfo.setFacilitiesexplain(jsonObject.getString("facilitiesexplain"));
            }

            if (!jsonObject.isNull("facilitiesname")) {
                retInfo.setFacilitiesname(jsonObject.getString("facilitiesname"));
            }

            if (!jsonObject.isNull("facilitiesno")) {
                retInfo.setFacilitiesno(jsonObject.getString("facilitiesno"));
            }

            if (!jsonObject.isNull("facilitiesurl")) {
                retInfo.setFacilitiesurl(jsonObject.getString("facilitiesurl"));
            }
        }
        catch(Exception e)
        {
            LogUtils.e("handleFacilitiesInfo："+e.getMessage());
            e.printStackTrace();
        }

        return retInfo;
    }


    /**
     * 请求站点详细信息
     *
     * @param stationCode 经过的站点码
     */
    private String reqStationDetailWs(String stationCode) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        // qtype "1" is sent on both endpoints; this path runs only when gaodeId is empty, and
        // since both empty was rejected earlier, stationCode here is non-empty.
        params.add(new BasicNameValuePair("standcode",  ""+stationCode));
        params.add(new BasicNameValuePair("qtype",  "1"));

        // Returns the raw reply string, which handleStationInfo later parses.
        return WebServiceUtils.getKeyValue(IAppBaseConfig.TRAIN_RUN_TIME_URL_PREFIX + "trainRunTime/v107", params);
    }

    /**
     * 通过高德站点id请求站点详细信息
     *
     * @param gaodeId 高德站点id
     */
    private String reqStationFromAmapDetailWs(String gaodeId) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("gaodeId",  ""+gaodeId));
        params.add(new BasicNameValuePair("qtype",  "1"));

        // Differs from the station-code request only in the parameter name and the endpoint path,
        // so both replies go through the same parser.
        return WebServiceUtils.getKeyValue(IAppBaseConfig.TRAIN_RUN_TIME_URL_PREFIX + "trainRunTimeById/v107", params);
    }




}
