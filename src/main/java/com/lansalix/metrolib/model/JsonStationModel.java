/*
 * Plain holder for one station: code, name, string coordinates, transfer data, line code and
 * integer scale.
 */
package com.lansalix.metrolib.model;

public class JsonStationModel
{
    public String id;
    public String standcode;
    public String cname;
    public String lng;
    public String lat;
    public String istransfer;
    public String transferInfo;
    public String gaodeId;
    public String linecode;
    public String Static;
    public int scale;
}
