/*
 * Plain holder for one metro line: names, up and down service times, code, colour, end stations,
 * status and its stations.
 */
package com.lansalix.metrolib.model;

import java.util.ArrayList;
import java.util.List;

public class JsonLineModel
{
    public String        id;
    public String cname;
    public String ename;
    public String upfirstdate;
    public String uplastdate;
    public String downfirstdate;
    public String downlastdate;
    public String indexno;
    public String linecode;
    public String linecolour;
    public String standnumber;
    public String firststand;
    public String endstand;
    public String status;

    /**
     * Starts as an empty list, so it is non-null unless a caller assigns null.
     */
    public List<JsonStationModel>standList=new ArrayList<>();
}
