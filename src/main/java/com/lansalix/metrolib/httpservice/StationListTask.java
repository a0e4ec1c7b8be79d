/*
 * Downloads the metro line and station list in the background and, on the main thread, rebuilds
 * the shared MetroLib.stationLines, MetroLib.stations and MetroLib.lineColor collections. The JSON
 * is first read fully into JsonLineModel objects. The shared collections are cleared and refilled
 * only if at least one line was read, so a response without lines keeps the old data. A
 * "STIG_STATION_LIST" event then carries the line count as text, or null when the request returned
 * nothing or parsing threw.
 */
package com.lansalix.metrolib.httpservice;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.torderix.metro.sharedata.event.CommBizEvent;
import com.torderix.router.IAppBaseConfig;
import com.lansalix.metrolib.MetroLib;
import com.lansalix.metrolib.model.IJsonConstant;
import com.lansalix.metrolib.model.JsonLineModel;
import com.lansalix.metrolib.model.JsonStationModel;
import com.lansalix.metrolib.model.Station;
import com.lansalix.metrolib.model.StationLine;
import com.lansalix.metrolib.utils.webrequest.WebServiceUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class StationListTask extends AsyncTask<Object, Object, Object> implements IAppBaseConfig, IJsonConstant {
    @Override
    protected Object doInBackground(Object... params) {
        // Request failures return null, which onPostExecute reports as a null event payload.
        Object result = null;
        try {
            result = WebServiceUtils.get(SERVICE_STATION_URL);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        int i;
        JsonLineModel jsonLineModel;
        StationLine stationLine;
        JsonStationModel jsonStationModel;
        Station station;
        // A raw list that holds only JsonLineModel objects; the second pass casts each one back.
        List lineList = new ArrayList();
        try {
            if (result != null) {
                JSONObject jsonObject = new JSONObject(result.toString());
                // Without a "lines" key nothing is replaced and the event reports "0".
                if (jsonObject.has("lines")) {
                    JSONArray linesArray = jsonObject.getJSONArray("lines");
                    for (int lineIndex = 0; lineIndex < linesArray.length(); lineIndex++) {
                        JSONObject lineObject = linesArray.getJSONObject(lineIndex);
                        JsonLineModel lineModel = new JsonLineModel();
                        // Each line field is required; a missing key throws during this first
                        // pass, so the shared collections are left untouched and null is posted.
                        lineModel.id = lineObject.getString("id");
                        lineModel.ename = lineObject.getString("ename");
                        lineModel.cname = lineObject.getString("cname");
                        lineModel.status = lineObject.getString("status");
                        lineModel.linecode = lineObject.getString("linecode");
                        lineModel.upfirstdate = lineObject.getString("upfirstdate");
                        lineModel.uplastdate = lineObject.getString("uplastdate");
                        lineModel.downfirstdate = lineObject.getString("downfirstdate");
                        lineModel.downlastdate = lineObject.getString("downlastdate");
                        lineModel.standnumber = lineObject.getString("standnumber");
                        lineModel.firststand = lineObject.getString("firststand");
                        lineModel.endstand = lineObject.getString("endstand");
                        lineModel.indexno = lineObject.getString("indexno");
                        lineModel.linecolour = lineObject.getString("linecolour");
                        // Every line must carry a standList array, even an empty one.
                        JSONArray standArray = lineObject.getJSONArray("standList");
                        for (i = 0; i < standArray.length(); i++) {
                            JsonStationModel stationModel = new JsonStationModel();
                            JSONObject standObject = standArray.getJSONObject(i);
                            stationModel.id = standObject.getString("id");
                            stationModel.cname = standObject.getString("cname");
                            stationModel.standcode = standObject.getString("standcode");
                            stationModel.istransfer = standObject.getString("istransfer");
                            stationModel.gaodeId = standObject.getString("gaodeid");
                            stationModel.lat = standObject.getString("latitude");
                            stationModel.lng = standObject.getString("longitude");
                            stationModel.scale = standObject.getInt("scale");
                            // Any istransfer other than "0" counts as a transfer. A plain station
                            // gets its own line code; a transfer station gets the server's list
                            // with its own code appended, e.g. transferinfo "0201" on line "0301"
                            // gives "0201,0301".
                            if (stationModel.istransfer.equals("0")) {
                                stationModel.transferInfo = lineModel.linecode;
                            } else {
                                stationModel.transferInfo = standObject.getString("transferinfo");
                                if (TextUtils.isEmpty(stationModel.transferInfo)) {
                                    stationModel.transferInfo = lineModel.linecode;
                                } else {
                                    stationModel.transferInfo = stationModel.transferInfo + "," + lineModel.linecode;
                                }
                            }
                            stationModel.Static = standObject.getString("static");
                            stationModel.linecode = lineModel.linecode;
                            lineModel.standList.add(stationModel);
                        }
                        lineList.add(lineModel);
                    }
                    // Replacement happens only when at least one line parsed, so an empty lines
                    // array keeps the previous data.
                    if (lineList.size() != 0) {
                        MetroLib.stationLines.clear();
                        MetroLib.stations.clear();
                        MetroLib.lineColor.clear();
                        // A fixed entry with id "00" is always placed first, so the real lines
                        // start at index 1 of stationLines.
                        stationLine = new StationLine();
                        stationLine.stationline_id = "00";
                        stationLine.stationline_name = "全部";
                        MetroLib.stationLines.add(stationLine);
                        for (i = 0; i < lineList.size(); i++) {
                            jsonLineModel = (JsonLineModel) lineList.get(i);
                            stationLine = new StationLine();
                            //线路id
                            stationLine.stationline_id = jsonLineModel.linecode;
                            //线路名称
                            stationLine.stationline_name = jsonLineModel.cname;
                            MetroLib.stationLines.add(stationLine);
                            // Colours are keyed by line code; a repeated code keeps the later
                            // line's colour.
                            MetroLib.lineColor.put(jsonLineModel.linecode, jsonLineModel.linecolour);
                            for (int j = 0; j < jsonLineModel.standList.size(); j++) {
                                jsonStationModel = jsonLineModel.standList.get(j);
                                station = new Station();
                                // The station id comes from standcode, not from the station's id
                                // field.
                                station.station_id = jsonStationModel.standcode;// 站点id
                                station.station_name = jsonStationModel.cname;// 站点名
                                station.stationline_id = jsonStationModel.linecode;//线路id
                                station.gaodeId = jsonStationModel.gaodeId;
                                station.lat = jsonStationModel.lat;
                                station.lng = jsonStationModel.lng;
                                station.scale = jsonStationModel.scale;
                                station.transfer_Station_Lines = jsonStationModel.transferInfo;// 站点所经过的线路
                                // Each comma-separated code is cut to its first two characters, so
                                // "0201,0301" yields "02" and "03". A piece shorter than two
                                // characters throws into the catch, which posts null.
                                String[] Transer_StationLine = jsonStationModel.transferInfo.split(",");
                                for (int k = 0; k < Transer_StationLine.length; k++) {
                                    station.transfer_Station_Line.add(Transer_StationLine[k].substring(0, 2));
                                }

                                // A station listed under several lines is added once per line,
                                // each time with that line's stationline_id.
                                MetroLib.stations.add(station);
                            }
                        }
                    }
                }
                // The count is sent as text, e.g. "5"; when "lines" is absent it is "0".
                EventBus.getDefault().post(new CommBizEvent("STIG_STATION_LIST", lineList.size() + ""));
            } else {
                // A null payload marks a failed request; the catch below uses the same payload for
                // parse errors.
                EventBus.getDefault().post(new CommBizEvent("STIG_STATION_LIST", null));
            }
        } catch (Exception e) {
            e.printStackTrace();
            EventBus.getDefault().post(new CommBizEvent("STIG_STATION_LIST", null));
        }
        cancel(true);
    }
}
