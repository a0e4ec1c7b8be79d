/*
 * Holds one direction-pair timetable record for a station: the up and down station names, first
 * and last train times, up and down colours, and a transfer marker, all as strings. It implements
 * Parcelable so records can travel inside Bundles and Intents. The parcel constructor reads back
 * nine strings in the same order that writeToParcel writes them. StationInfo keeps a list of these
 * records as baseInfos.
 */
package com.lansalix.metrolib.station.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 车站基础模型
 */
public class StationBaseInfo implements Parcelable {

    /**
     * Parcelable requires this creator. Android calls createFromParcel to rebuild one record and
     * newArray to size an array of them.
     */
    public static final Creator<StationBaseInfo> CREATOR = new Creator<StationBaseInfo>() {
        @Override
        public StationBaseInfo createFromParcel(Parcel source) {
            return new StationBaseInfo(source);
        }

        @Override
        public StationBaseInfo[] newArray(int size) {
            return new StationBaseInfo[size];
        }
    };

    private String id;
    private String stationCode;
    //上行方向站点名称
    private String upStationName;
    //下行方向站点名称
    private String downStationName;
    //上行首班车时间
    private String upFirstTimeShow;
    //下行首班车时间
    private String downFirstTimeShow;
    //上行末班车时间
    private String upEndTimeShow;
    //下行末班车时间
    private String downEndTimeShow;
    //上下行颜色
    private String upColor;
    private String downColor;

    //换乘图标
    private String transferInfo;

    public String getUpColor() {
        return upColor;
    }

    public void setUpColor(String upColor) {
        this.upColor = upColor;
    }

    public String getDownColor() {
        return downColor;
    }

    public void setDownColor(String downColor) {
        this.downColor = downColor;
    }

    /**
     * Leaves every field null; values come later through the setters.
     */
    public StationBaseInfo() {

    }

    /**
     * Sets every field except the two colours, which stay null until setUpColor or setDownColor is
     * called.
     */
    public StationBaseInfo(String id, String stationCode, String upStationName, String downStationName, String upFirstTimeShow, String downFirstTimeShow, String upEndTimeShow, String downEndTimeShow, String transferInfo) {
        this.id = id;
        this.stationCode = stationCode;
        this.upStationName = upStationName;
        this.downStationName = downStationName;
        this.upFirstTimeShow = upFirstTimeShow;
        this.downFirstTimeShow = downFirstTimeShow;
        this.upEndTimeShow = upEndTimeShow;
        this.downEndTimeShow = downEndTimeShow;
        this.transferInfo = transferInfo;
    }

    /**
     * Reads the strings in exactly the order writeToParcel wrote them. Parcel values carry no
     * names, so changing the order in only one of the two methods shifts every later field into
     * the wrong slot.
     */
    protected StationBaseInfo(Parcel in) {
        this.id = in.readString();
        this.stationCode = in.readString();
        this.upStationName = in.readString();
        this.downStationName = in.readString();
        this.upFirstTimeShow = in.readString();
        this.downFirstTimeShow = in.readString();
        this.upEndTimeShow = in.readString();
        this.downEndTimeShow = in.readString();
        this.transferInfo = in.readString();
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the format that StationBaseInfo(Parcel) reads back. Any field added here
        // must be read at the same position there. The flags argument is not consulted.
        dest.writeString(this.id);
        dest.writeString(this.stationCode);
        dest.writeString(this.upStationName);
        dest.writeString(this.downStationName);
        dest.writeString(this.upFirstTimeShow);
        dest.writeString(this.downFirstTimeShow);
        dest.writeString(this.upEndTimeShow);
        dest.writeString(this.downEndTimeShow);
        dest.writeString(this.transferInfo);
    }

    public String getTransferInfo() {
        return transferInfo;
    }

    public void setTransferInfo(String transferInfo) {
        this.transferInfo = transferInfo;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStationCode() {
        return stationCode;
    }

    public void setStationCode(String stationCode) {
        this.stationCode = stationCode;
    }

    public String getUpStationName() {
        return upStationName;
    }

    public void setUpStationName(String upStationName) {
        this.upStationName = upStationName;
    }

    public String getDownStationName() {
        return downStationName;
    }

    public void setDownStationName(String downStationName) {
        this.downStationName = downStationName;
    }

    public String getUpFirstTimeShow() {
        return upFirstTimeShow;
    }

    public void setUpFirstTimeShow(String upFirstTimeShow) {
        this.upFirstTimeShow = upFirstTimeShow;
    }

    public String getDownFirstTimeShow() {
        return downFirstTimeShow;
    }

    public void setDownFirstTimeShow(String downFirstTimeShow) {
        this.downFirstTimeShow = downFirstTimeShow;
    }

    public String getUpEndTimeShow() {
        return upEndTimeShow;
    }

    public void setUpEndTimeShow(String upEndTimeShow) {
        this.upEndTimeShow = upEndTimeShow;
    }

    public String getDownEndTimeShow() {
        return downEndTimeShow;
    }

    public void setDownEndTimeShow(String downEndTimeShow) {
        this.downEndTimeShow = downEndTimeShow;
    }

}
