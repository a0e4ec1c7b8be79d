/*
 * Station record that inherits a line id and name from StationLine and adds coordinates, map id,
 * scale, transfer lines and an isAll flag that starts true.
 */
package com.lansalix.metrolib.model;

import java.util.ArrayList;
import java.util.List;

public class Station extends StationLine {
    public String station_id = ""; //车站id
    public String station_name = ""; //车站名字
    public String gaodeId;  //高德地图车站id
    public List<String> transfer_Station_Line = new ArrayList<>();//换乘线路stationLinCode的集合
    /**
     * Independent of the list above; nothing here keeps the two in step.
     */
    public String transfer_Station_Lines;//换乘线路stationLinCode的集合
    public String lng;
    public String lat;
    public int scale;
    public boolean isAll = true;
}
