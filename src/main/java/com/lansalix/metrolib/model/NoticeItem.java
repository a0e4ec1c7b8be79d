/*
 * Plain holder for one notice: id, title, cover picture address, link address and introduction,
 * each starting as an empty string.
 */
package com.lansalix.metrolib.model;

public class NoticeItem {
    /**
     * 主键ID
     */
    public String ID="";
    /**
     * 标题
     */
    public String Title="";
    /**
     * 封图地址
     */
    public String Pic="";
    /**
     * 链接地址
     */
    public String Url="";

    /**
     * 简介
     */
    public String introduction="";

}
