/*
 * Gathers everything shown for one station. That includes its name, map address, latitude and
 * longitude strings, a zoom scale, and lists of facilities, base timetable records, live arrivals,
 * round markers, bus details and line colours. Four of the lists start empty, while
 * facilitiesInfos and baseInfos start null until a setter or the first add call. Each add method
 * creates its list if needed and skips null items. The getters hand back the stored list itself,
 * so changes a caller makes to it show up here.
 */
package com.lansalix.metrolib.station.model;

import java.util.ArrayList;

/**
 * 站点信息模型
 */
public class StationInfo {

    private String id;
    /**
     * 车站名称
     */
    private String stationName;
    /**
     * 站内示意图
     */
    private String stationMapUrl;
    /**
     * 车站纬度
     */
    private String lat;

    /**
     * 车站经度
     */
    private String lng;

    /**
     * 车站缩放比例
     */
    private int scale;
    /**
     * 配套设施信息
     */
    private ArrayList<FacilitiesInfo> facilitiesInfos;
    /**
     * 车站基础信息
     */
    private ArrayList<StationBaseInfo> baseInfos;
    /**
     * 车站实时信息
     */
    private ArrayList<StationPisInfo> pisInfos = new ArrayList<>();
    /**
     * 车站圆圈信息
     */
    private ArrayList<RoundInfo> roundInfos = new ArrayList<>();
    /**
     * 车站gps公交信息
     */
    private ArrayList<StationDetails> busInfos = new ArrayList<>();
    /**
     * 车站line线路别到站颜色信息
     */
    private ArrayList<LineColorModel> colourList = new ArrayList<>();

    private String standcode;

    public String getStandcode() {
        return standcode;
    }

    public void setStandcode(String standcode) {
        this.standcode = standcode;
    }



    public ArrayList<LineColorModel> getColourList() {
        return colourList;
    }

    /**
     * Replaces the list outright. Because there is no add method for colours, passing null leaves
     * getColourList returning null.
     */
    public void setColourList(ArrayList<LineColorModel> colourList) {
        this.colourList = colourList;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    /**
     * Stays 0 unless setScale is called.
     */
    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    /**
     * Returns null until setFacilitiesInfos or addFacilitiesInfo has run, unlike the lists that
     * start empty.
     */
    public ArrayList<FacilitiesInfo> getFacilitiesInfos() {
        return facilitiesInfos;
    }

    public void setFacilitiesInfos(ArrayList<FacilitiesInfo> facilitiesInfos) {
        this.facilitiesInfos = facilitiesInfos;
    }

    /**
     * The list is created on first use and null items are ignored. For example, three calls where
     * one argument is null leave two entries.
     */
    public void addFacilitiesInfo(FacilitiesInfo facilitiesInfo) {
        if (facilitiesInfos == null) {
            facilitiesInfos = new ArrayList<>();
        }
        if (facilitiesInfo != null) {
            facilitiesInfos.add(facilitiesInfo);
        }
    }

    /**
     * Returns null until setBaseInfos or addBaseInfo has been called.
     */
    public ArrayList<StationBaseInfo> getBaseInfos() {
        return baseInfos;
    }

    public void setBaseInfos(ArrayList<StationBaseInfo> baseInfos) {
        this.baseInfos = baseInfos;
    }

    public void addBaseInfo(StationBaseInfo baseInfo) {
        if (baseInfos == null) {
            baseInfos = new ArrayList<>();
        }
        if (baseInfo != null) {
            baseInfos.add(baseInfo);
        }
    }

    public void addPisInfo(StationPisInfo pisInfo) {
        if (pisInfos == null) {
            pisInfos = new ArrayList<>();
        }
        if (pisInfo != null) {
            pisInfos.add(pisInfo);
        }
    }

    /**
     * Creates an empty list if the field holds null, so this getter never returns null.
     */
    public ArrayList<StationPisInfo> getPisInfos() {
        if (pisInfos == null) {
            pisInfos = new ArrayList<>();
        }
        return pisInfos;
    }

    public void setPisInfos(ArrayList<StationPisInfo> pisInfos) {
        if (pisInfos == null) {
            this.pisInfos = new ArrayList<>();
        }
        this.pisInfos = pisInfos;
    }

    public String getStationMapUrl() {
        return stationMapUrl;
    }

    public void setStationMapUrl(String stationMapUrl) {
        this.stationMapUrl = stationMapUrl;
    }

    public void addRoundInfo(RoundInfo roundInfo) {
        if (roundInfos == null) {
            roundInfos = new ArrayList<>();
        }
        if (roundInfo != null) {
            roundInfos.add(roundInfo);
        }
    }

    /**
     * Returns the live list, which starts empty. addRoundInfo is the only way to put items into
     * it.
     */
    public ArrayList<RoundInfo> getRoundInfos() {
        return roundInfos;
    }

    public void addBusInfo(StationDetails stationDetails) {
        if (busInfos == null) {
            busInfos = new ArrayList<>();
        }
        if (stationDetails != null) {
            busInfos.add(stationDetails);
        }
    }

    /**
     * Returns the live list, which is filled only through addBusInfo.
     */
    public ArrayList<StationDetails> getBusInfos() {
        return busInfos;
    }

}
