/*
 * Fetches the home-page feed on a new background thread and turns the "data" object of its JSON
 * into a care flag and three lists: middle ads, ads and news. The caller's Handler gets one
 * Message whose what is 1 on success or 0 on failure, with obj holding a map keyed by fixed
 * strings. requestNetForGet only wraps jsonParsing, which can also be called directly and sends
 * the message on whatever thread calls it. setUrl turns relative picture and link paths into
 * absolute ones using URL_Prefix.
 */
package com.lansalix.metrolib.httpservice;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.torderix.router.IAppBaseConfig;
import com.lansalix.metrolib.ads.MiddleAdsModel;
import com.lansalix.metrolib.model.IJsonConstant;
import com.lansalix.metrolib.model.JsonAdsModel;
import com.lansalix.metrolib.model.JsonNewsModel;
import com.lansalix.metrolib.utils.RegexUtils;
import com.lansalix.metrolib.utils.webrequest.WebServiceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeService implements IAppBaseConfig, IJsonConstant {
    /**
     * 得到广告列表
     */
    public void requestNetForGet(final Handler handler) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                // If WebServiceUtils.get throws, jsonParsing is never reached and the handler
                // receives no message at all.
                try {
                    String jsonString = WebServiceUtils.get(IAppBaseConfig.SERVICE_HOME_URL);

                    jsonParsing(handler, jsonString);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 服务器数据JSON解析
     */
    public void jsonParsing(Handler handler, String jsonString) throws JSONException {
        // The message is sent once at the end on every path inside this method; what and obj are
        // changed along the way.
        Message msg = Message.obtain();
        try {
            // A null response gives what 0 with obj left null.
            if (jsonString == null) {
                msg.what = 0;
            } else {
                // Set to 1 up front; each catch below resets it to 0.
                msg.what = 1;
                String url;
                String pic;
                String title;
                String synopsis;
                String id;
                String outurl;
                // Holds JSON_CARE_KEY as a Boolean and three lists under the JSON_*_LIST_MAP_KEY
                // names; it reaches the handler only if the second try block completes.
                Map<String, Object> map = new HashMap<String, Object>();
                List<JsonAdsModel> jsonAdsModels = new ArrayList<JsonAdsModel>();
                List<JsonNewsModel> jsonNewsModels = new ArrayList<JsonNewsModel>();
                List<MiddleAdsModel> middleAdsModels = new ArrayList<MiddleAdsModel>();
                // Malformed JSON throws here, and the outer catch sets what to 0.
                JSONObject jsonObject = new JSONObject(jsonString);
                // The care flag has its own try, so a bad or missing "solicitud" only turns the
                // flag false instead of failing the whole message.
                try {
                    boolean care = false;
                    if(jsonObject.getJSONObject("data").has("solicitud") && !jsonObject.getJSONObject("data").isNull("solicitud")) {
                        JSONArray jsonSolicitud = jsonObject.getJSONObject("data").getJSONArray("solicitud");
                        if (jsonSolicitud.length() > 0) {
                            Object value = jsonSolicitud.get(0);
                            // The flag is true only when the first element is the string "1".
                            // ["1"] gives true, while [1] parses as an Integer, is not equal to
                            // "1", and gives false.
                            care = "1".equals(value);
                        }
                    }
                    map.put("JSON_CARE_KEY", care);
                } catch (Exception e) {
                    map.put("JSON_CARE_KEY", false);
                }

                // Any missing required key (getString and getInt throw on absent keys) or a
                // missing "data" object aborts every list. what becomes 0 and obj stays null, so
                // the care flag is lost too.
                try {
                    JSONArray jsonArrayAds;
                    JSONObject jsonObjectAds;
                    // Middle-ad pictures are stored as given, without setUrl, unlike the ads and
                    // news below.
                    if (jsonObject.getJSONObject("data").has("adsmiddle")) {
                        jsonArrayAds = jsonObject.getJSONObject("data").getJSONArray("adsmiddle");
                        for (int j = 0; j < jsonArrayAds.length(); j++) {
                            jsonObjectAds = jsonArrayAds.getJSONObject(j);
                            id = jsonObjectAds.getString("id"); //中部广告的id
                            pic = jsonObjectAds.getString("pic"); //中部广告的pic地址
                            title = jsonObjectAds.getString("title"); //中部广告的title

                            // outurl is preferred and url is the fallback, and neither is passed
                            // through setUrl. Example: outurl "" with url "a/b" gives "a/b"
                            // unchanged; if both are null the model gets null.
                            if (!jsonObjectAds.isNull("outurl")) {
                                outurl = jsonObjectAds.getString("outurl");
                            } else {
                                outurl = null;
                            }

                            //outurl为空，取url
                            if (TextUtils.isEmpty(outurl)) {
                                if (!jsonObjectAds.isNull("url")) {
                                    outurl = jsonObjectAds.getString("url"); //中部广告的url
                                }
                            }

                            synopsis = jsonObjectAds.getString("synopsis"); //中部广告的synopsis

                            MiddleAdsModel middleAdsModel = new MiddleAdsModel(id, title, synopsis, outurl);
                            middleAdsModel.setImageUrl(pic);
                            middleAdsModels.add(middleAdsModel);
                        }
                    }

                    // "ads_android" and "ads" both fill the same list, so any ads_android entries
                    // come before any ads entries.
                    if (jsonObject.getJSONObject("data").has("ads_android")) {
                        jsonArrayAds = jsonObject.getJSONObject("data").getJSONArray("ads_android");
                        for (int j = 0; j < jsonArrayAds.length(); j++) {
                            jsonObjectAds = jsonArrayAds.getJSONObject(j);
                            JsonAdsModel jsonAdsModel = new JsonAdsModel();
                            jsonAdsModel.pic = setUrl(jsonObjectAds.getString("pic"));
                            jsonAdsModel.title = jsonObjectAds.getString("title");
                            // isNull is also true for an absent key, so a missing or null url
                            // leaves the model's url field unset, an empty url becomes "", and any
                            // other value goes through setUrl.
                            if (!jsonObjectAds.isNull("url")) {
                                url = jsonObjectAds.getString("url");
                                if (TextUtils.isEmpty(url)) {
                                    jsonAdsModel.url = "";
                                }else {
                                    jsonAdsModel.url = setUrl(url);
                                }
                            }
                            jsonAdsModel.synopsis = jsonObjectAds.getString("synopsis");
                            // A non-numeric adtype throws and fails the whole message.
                            jsonAdsModel.adtype = jsonObjectAds.getInt("adtype");
                            jsonAdsModels.add(jsonAdsModel);
                        }

                    }

                    if (jsonObject.getJSONObject("data").has("ads")) {
                        jsonArrayAds = jsonObject.getJSONObject("data").getJSONArray("ads");
                        for (int j = 0; j < jsonArrayAds.length(); j++) {
                            jsonObjectAds = jsonArrayAds.getJSONObject(j);
                            JsonAdsModel jsonAdsModel = new JsonAdsModel();
                            jsonAdsModel.pic = setUrl(jsonObjectAds.getString("pic"));
                            jsonAdsModel.title = jsonObjectAds.getString("title");
                            if (!jsonObjectAds.isNull("url")) {
                                url = jsonObjectAds.getString("url");
                                if (TextUtils.isEmpty(url)) {
                                    jsonAdsModel.url = "";
                                }else {
                                    jsonAdsModel.url = setUrl(url);
                                }
                            }
                            jsonAdsModel.synopsis = jsonObjectAds.getString("synopsis");
                            jsonAdsModel.adtype = jsonObjectAds.getInt("adtype");
                            jsonAdsModels.add(jsonAdsModel);
                        }
                    }


                    JSONArray jsonArrayNews;
                    JSONObject jsonObjectNews;
                    // News entries require a url key, unlike ads, where it is optional.
                    if (jsonObject.getJSONObject("data").has("news")) {
                        jsonArrayNews = jsonObject.getJSONObject("data").getJSONArray("news");
                        for (int k = 0; k < jsonArrayNews.length(); k++) {
                            jsonObjectNews = jsonArrayNews.getJSONObject(k);
                            JsonNewsModel jsonNewsModel = new JsonNewsModel();
                            jsonNewsModel.pic = setUrl(jsonObjectNews.getString("pic"));
                            jsonNewsModel.name = jsonObjectNews.getString("name");
                            jsonNewsModel.url = setUrl(jsonObjectNews.getString("url"));
                            jsonNewsModel.synopsis = jsonObjectNews.getString("synopsis");
                            jsonNewsModels.add(jsonNewsModel);
                        }
                    }

                    map.put("JSON_ADS_LIST_MAP_KEY", jsonAdsModels);
                    map.put("JSON_NEWS_LIST_MAP_KEY", jsonNewsModels);

                    map.put("JSON_MIDDLE_ADS_LIST_MAP_KEY", middleAdsModels);

                    // obj is assigned only after every section has parsed, so a partial result is
                    // never delivered.
                    msg.obj = map;
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            msg.what = 0;
        }
        // Sent from the calling thread, which is the worker thread when requestNetForGet is used;
        // the Handler's looper decides where it is handled.
        handler.sendMessage(msg);
    }

    // 不是完整URL时补上URL_Prefix前缀
    public String setUrl(String urlString){
        // Only non-empty strings that RegexUtils.checkURL rejects get the prefix. Example:
        // "img/a.png" becomes URL_Prefix + "img/a.png", while null, "" or a string that passes the
        // check is returned unchanged.
        if (!TextUtils.isEmpty(urlString) && !RegexUtils.checkURL(urlString)) {
            urlString = URL_Prefix + urlString;
        }
        return urlString;
    }
}
