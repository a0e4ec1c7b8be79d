/*
 * Describes one menu entry as strings plus an Integer sort order. It carries display data (title,
 * icon, link), gating fields (login, certification, device type, version, status) and a sign
 * value. toString prints every field.
 */
package com.lansalix.metrolib.studentcard.model;

public class StudentMenuItem {
    //菜单名称
    private String title;
    //菜单图标url
    private String iconUrl;
    //菜单排序
    private Integer sort;
    //登录类型
    private String login;
    //跳转类型 H5 弹出框
    private String certification;
    //设备类型 android   IOS
    private String deviceType;
    //版本号
    private String version;
    // 权限签名
    private String sign;
    //分组数字
    private String grouping;
    //状态
    private String status;

    private String code;

    private String webUrl;

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    /**
     * There are no other constructors, so every field starts null, including sort.
     */
    public StudentMenuItem(){

    }
    /**
     * Most accessors keep the field's lowercase first letter (gettitle, settitle, getsort). Only
     * code and webUrl use capitalised names. Callers and anything matching on getter names must
     * use these exact spellings.
     */
    public String gettitle() {
        return title;
    }
    public void settitle(String title) {
        this.title = title;
    }
    public String geticonUrl() {
        return iconUrl;
    }
    public void seticonUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /**
     * This returns the boxed Integer, which can be null. Assigning it to an int, or comparing with
     * it while null, throws a NullPointerException.
     */
    public Integer getsort() {
        return sort;
    }

    public void setsort(Integer sort) {
        this.sort = sort;
    }
    public String getlogin() {
        return login;
    }
    public void setlogin(String login) {
        this.login = login;
    }
    public String getcertification() {
        return certification;
    }
    public void setcertification(String certification) {
        this.certification = certification;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getdeviceType() {
        return deviceType;
    }
    public void setdeviceType(String deviceType) {
        this.deviceType = deviceType;
    }
    public String getversion() {
        return version;
    }
    public void setversion(String version) {
        this.version = version;
    }
    public String getsign() {
        return sign;
    }
    public void setsign(String sign) {
        this.sign = sign;
    }
    public String getgrouping() {
        return grouping;
    }
    public void setgrouping(String grouping) {
        this.grouping = grouping;
    }

    public String getstatus() {
        return status;
    }

    public void setstatus(String status) {
        this.status = status;
    }

    /**
     * Includes all twelve fields, sign among them, in declaration order apart from code and
     * webUrl, which come last.
     */
    @Override
    public String toString() {
        return "StudentMenuItem{" +
                "title='" + title + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", sort=" + sort +
                ", login='" + login + '\'' +
                ", certification='" + certification + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", version='" + version + '\'' +
                ", sign='" + sign + '\'' +
                ", grouping='" + grouping + '\'' +
                ", status='" + status + '\'' +
                ", code='" + code + '\'' +
                ", webUrl='" + webUrl + '\'' +
                '}';
    }
}
