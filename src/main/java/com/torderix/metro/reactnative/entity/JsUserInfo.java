/*
 * Plain data holder filled field by field through setters rather than by a constructor, so any
 * field never set keeps its Java default: null for the strings and 0 for the ints.
 */
package com.torderix.metro.reactnative.entity;

/**
 * The user as RN pages see it: snake_case names, real-name flags as 1 or 0.
 */
public class JsUserInfo {
    /**
     * Field names carry no serialization annotations, so a reflection-based JSON serializer writes
     * exactly these snake_case names as keys; renaming a field changes the key a page reads.
     */
    private String user_id;
    private String reg_date;
    private String mobile_phone;
    /**
     * Identity type and number are kept as strings, so leading zeros or letters in them pass
     * through unchanged.
     */
    private String id_type;
    private String id_no;
    /**
     * Unlike the string fields, which stay null when never set, this int always has a value, 0 by
     * default.
     */
    private int sex;
    private String birthday;
    private String user_name;
    private String user_image_path;
    private String profession;
    /**
     * city_id and city_name are set separately; nothing here keeps the two in step.
     */
    private int city_id;
    private String city_name;
    private String nickname;
    private String share_id;
    /**
     * The four real-name flags are independent ints; no method ties one to another, so each must
     * be set on its own.
     */
    private int real_name_auth;
    private int real_name_chk;
    private int real_name_open;
    private int real_name_reg;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getReg_date() {
        return reg_date;
    }

    public void setReg_date(String reg_date) {
        this.reg_date = reg_date;
    }

    public String getMobile_phone() {
        return mobile_phone;
    }

    public void setMobile_phone(String mobile_phone) {
        this.mobile_phone = mobile_phone;
    }

    public String getId_type() {
        return id_type;
    }

    public void setId_type(String id_type) {
        this.id_type = id_type;
    }

    public String getId_no() {
        return id_no;
    }

    public void setId_no(String id_no) {
        this.id_no = id_no;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_image_path() {
        return user_image_path;
    }

    public void setUser_image_path(String user_image_path) {
        this.user_image_path = user_image_path;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public int getCity_id() {
        return city_id;
    }

    public void setCity_id(int city_id) {
        this.city_id = city_id;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getShare_id() {
        return share_id;
    }

    public void setShare_id(String share_id) {
        this.share_id = share_id;
    }

    public int getReal_name_auth() {
        return real_name_auth;
    }

    public void setReal_name_auth(int real_name_auth) {
        this.real_name_auth = real_name_auth;
    }

    public int getReal_name_chk() {
        return real_name_chk;
    }

    public void setReal_name_chk(int real_name_chk) {
        this.real_name_chk = real_name_chk;
    }

    public int getReal_name_open() {
        return real_name_open;
    }

    public void setReal_name_open(int real_name_open) {
        this.real_name_open = real_name_open;
    }

    public int getReal_name_reg() {
        return real_name_reg;
    }

    /**
     * Like every setter here, it stores the value as given, with no check on its range.
     */
    public void setReal_name_reg(int real_name_reg) {
        this.real_name_reg = real_name_reg;
    }
}
