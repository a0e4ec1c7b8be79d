/*
 * Holds live arrival data for one station: raw seconds-until-arrival strings, separately supplied
 * show-time strings, and colours for the up and down directions. The two ...Show getters turn the
 * raw seconds into display text. An empty value becomes "----", zero or below "列车到站", under 60
 * "即将到达", and anything else whole minutes followed by "分钟".
 */
package com.lansalix.metrolib.station.model;

import android.text.TextUtils;

/**
 * 列车实时信息
 */
public class StationPisInfo {

    private String stationCode;

    /**
     * Raw arrival values kept as strings. Only the ...Show getters parse them as whole numbers;
     * the plain getters return them unparsed.
     */
    private String upArriveTime;
    private String downArriveTime;
    /**
     * Display strings set from outside. The arrival-text getters never read them.
     */
    private String upShowTime;
    private String downShowTime;

    //上下行颜色
    private String upColor;
    private String downColor;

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

    public String getStationCode() {
        return stationCode;
    }

    public void setStationCode(String stationCode) {
        this.stationCode = stationCode;
    }

    public String getUpArriveTime() {
        return upArriveTime;
    }

    public void setUpArriveTime(String upArriveTime) {
        this.upArriveTime = upArriveTime;
    }

    public String getDownArriveTime() {
        return downArriveTime;
    }

    public void setDownArriveTime(String downArriveTime) {
        this.downArriveTime = downArriveTime;
    }

    /**
     * For example, "150" gives 150/60 = 2, shown as "2分钟", and "119" gives "1分钟" because the
     * division truncates. "45" gives "即将到达", and "0" or "-3" gives "列车到站". A non-numeric value or
     * one with spaces around it makes Long.valueOf throw NumberFormatException.
     */
    public String getUpArriveTimeShow() {
        if (TextUtils.isEmpty(upArriveTime)) {
            return "----";
        }
        String showTime;
        if (Long.valueOf(upArriveTime) <= 0) {
            showTime = new String("列车到站");
        } else {
            if (Long.valueOf(upArriveTime) < 60) {
                showTime = new String("即将到达");
            } else {
                long num = Long.valueOf(upArriveTime) / 60;
                showTime = new String(num + "分钟");
            }
        }
        return showTime;
    }

    /**
     * Applies the same thresholds as getUpArriveTimeShow to downArriveTime, so any change to the
     * thresholds must be made in both methods.
     */
    public String getDownArriveTimeShow() {
        if (TextUtils.isEmpty(downArriveTime)) {
            return "----";
        }
        String showTime;
        if (Long.valueOf(downArriveTime) <= 0) {
            showTime = new String("列车到站");
        } else {
            if (Long.valueOf(downArriveTime) < 60) {
                showTime = new String("即将到达");
            } else {
                long num = Long.valueOf(downArriveTime) / 60;
                showTime = new String(num + "分钟");
            }
        }
        return showTime;
    }

    public String getUpShowTime() {
        return upShowTime;
    }

    public void setUpShowTime(String upShowTime) {
        this.upShowTime = upShowTime;
    }

    public String getDownShowTime() {
        return downShowTime;
    }

    public void setDownShowTime(String downShowTime) {
        this.downShowTime = downShowTime;
    }
}
