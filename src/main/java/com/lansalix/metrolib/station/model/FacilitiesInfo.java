/*
 * Holds one supporting facility of a station as four strings: a name, an explanation, an address
 * and a picture number. Each field has a plain getter and setter with no checks, so any of them
 * may be null. StationInfo collects these objects in its facilitiesInfos list.
 */
package com.lansalix.metrolib.station.model;

/**
 * 配套设施实体类
 */
public class FacilitiesInfo {
    /**
     * 配套设施名称
     */
    private String facilitiesname;
    /**
     * 配套设施说明
     */
    private String facilitiesexplain;
    /**
     * 配套设施url
     */
    private String facilitiesurl;
    /**
     * 配套设施图片编号
     */
    private String facilitiesno;

    public String getFacilitiesname() {
        return facilitiesname;
    }

    public void setFacilitiesname(String facilitiesname) {
        this.facilitiesname = facilitiesname;
    }

    public String getFacilitiesexplain() {
        return facilitiesexplain;
    }

    public void setFacilitiesexplain(String facilitiesexplain) {
        this.facilitiesexplain = facilitiesexplain;
    }

    public String getFacilitiesurl() {
        return facilitiesurl;
    }

    public void setFacilitiesurl(String facilitiesurl) {
        this.facilitiesurl = facilitiesurl;
    }

    public String getFacilitiesno() {
        return facilitiesno;
    }

    public void setFacilitiesno(String facilitiesno) {
        this.facilitiesno = facilitiesno;
    }
}
