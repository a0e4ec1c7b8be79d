/*
 * Plain holder for one news entry: name, picture, activity date, synopsis, link, integer status
 * and update time.
 */
package com.lansalix.metrolib.model;

public class JsonNewsModel {
    public String id;
    public String name;
    public String pic;
    public String activitydate;
    public String synopsis;
    public String url;
    public int status;
    public String updatedate;
}
