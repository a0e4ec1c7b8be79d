/*
 * Base type holding a line id and name, both starting as empty strings; Station extends it.
 */
package com.lansalix.metrolib.model;

public class StationLine {
    public String stationline_id = ""; //线路id
    public String stationline_name = "";//线路名字
}
