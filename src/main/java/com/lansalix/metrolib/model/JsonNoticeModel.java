/*
 * Same fields as the news holder plus an integer type, all public and with no behaviour.
 */
package com.lansalix.metrolib.model;

public class JsonNoticeModel {
    public String id;
    public String name;
    public String pic;
    public String activitydate;
    public String synopsis;
    public String url;
    public int type;
    public int status;
    public String updatedate;
}
