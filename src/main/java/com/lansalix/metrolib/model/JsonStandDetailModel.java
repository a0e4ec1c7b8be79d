/*
 * Plain holder for one station's detail: codes, names, image, longitude and latitude as strings,
 * address, facilities, neighbouring stations, transfer data, service times, remark and its exits.
 */
package com.lansalix.metrolib.model;

import java.util.ArrayList;
import java.util.List;

public class JsonStandDetailModel {
    public String id;
    public String standcode;
    public String cname;
    public String ename;
    public String img;
    public int indexno;
    public String longitude;
    public String latitude;
    public String address;
    public String facilities;
    public String upstand;
    public String downstand;
    public String istransfer;
    public String upfirstdate;
    public String uplastdate;
    public String downfirstdate;
    public String downlastdate;
    public String remark;
    public String Static;
    /**
     * Starts as an empty list, never null unless reassigned.
     */
    public List<JsonStationExitModel> exitList = new ArrayList<>();
    public String transferinfo;
}
