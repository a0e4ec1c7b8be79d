/*
 * Plain holder for one station exit: names, id, remarks, bus remarks and a subwaysite string.
 */
package com.lansalix.metrolib.model;

public class JsonStationExitModel {
    public String cname;
    public String ename;
    public String id;
    public String busremark;
    public String remark;
    public String Static;
    public String subwaysite;
}
