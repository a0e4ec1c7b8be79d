/*
 * Describes one app module as a Serializable record. It holds identity and ordering data (codes,
 * level, sort), display data (name, URL, icon, template), and gating flags for showing, enabling,
 * triggering, and the login, authentication, opening and check requirements. Only cityId has an
 * explicit JSON key; the other fields keep their snake_case names, which Gson uses as keys under
 * its default naming. toString dumps every field for logging.
 */
package com.torderix.metro.basebiz.api.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Every field is a String, int or boolean, so the whole object can pass through Java
 * serialization.
 */
public class ModuleInfo implements Serializable {
    private String app_type;
    /**
     * This is the only field with an explicit serialized name: the JSON key city_id maps onto the
     * camelCase cityId.
     */
    @SerializedName("city_id")
    private int cityId;
    private String module_id;
    private String module_code;
    private String module_name;
    private String module_description;
    private String parent_code;
    private int module_level;
    private String module_url;
    private String module_icon;
    /**
     * module_sort is only copied in and out; ordering modules by it is left to callers.
     */
    private int module_sort;
    private String module_template;
    /**
     * is_show, is_enable and is_trigger are public and also have accessors, so other code can read
     * or write them directly without going through the setters.
     */
    public boolean is_show;
    public boolean is_enable;
    /**
     * disable_reason is separate free text; nothing here ties it to is_enable being false.
     */
    private String disable_reason;
    public boolean is_trigger;
    private String remark;
    /**
     * app_version is kept as a raw String; no version parsing or comparison happens here.
     */
    private String app_version;
    /**
     * The four int flags default to 0 when the key is absent, which is the no-requirement or
     * default case in each one's value list. Values outside the listed ones are stored as they
     * come, with no range check.
     */
    private int is_reg;//是否需要注册 0无特殊要求；1需要注册登录；2不用注册登录
    private int is_auth;//是否需要认证 0无特殊要求；1需要认证；2不用认证
    private int is_open;//功能是否开通 0无要求；1需要开通
    private int is_check;//0-默认做原生判定；1-不需要做原生检测

    public String getApp_type() {
        return app_type;
    }

    public void setApp_type(String app_type) {
        this.app_type = app_type;
    }

    public String getApp_version() {
        return app_version;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getDisable_reason() {
        return disable_reason;
    }

    public void setDisable_reason(String disable_reason) {
        this.disable_reason = disable_reason;
    }

    public boolean is_enable() {
        return is_enable;
    }

    public void setIs_enable(boolean is_enable) {
        this.is_enable = is_enable;
    }

    public boolean is_show() {
        return is_show;
    }

    public void setIs_show(boolean is_show) {
        this.is_show = is_show;
    }

    public boolean is_trigger() {
        return is_trigger;
    }

    public void setIs_trigger(boolean is_trigger) {
        this.is_trigger = is_trigger;
    }

    public String getModule_code() {
        return module_code;
    }

    public void setModule_code(String module_code) {
        this.module_code = module_code;
    }

    public String getModule_description() {
        return module_description;
    }

    public void setModule_description(String module_description) {
        this.module_description = module_description;
    }

    public String getModule_icon() {
        return module_icon;
    }

    public void setModule_icon(String module_icon) {
        this.module_icon = module_icon;
    }

    public String getModule_id() {
        return module_id;
    }

    public void setModule_id(String module_id) {
        this.module_id = module_id;
    }

    public int getModule_level() {
        return module_level;
    }

    public void setModule_level(int module_level) {
        this.module_level = module_level;
    }

    public String getModule_name() {
        return module_name;
    }

    public void setModule_name(String module_name) {
        this.module_name = module_name;
    }

    public int getModule_sort() {
        return module_sort;
    }

    public void setModule_sort(int module_sort) {
        this.module_sort = module_sort;
    }

    public String getModule_template() {
        return module_template;
    }

    public void setModule_template(String module_template) {
        this.module_template = module_template;
    }

    public String getModule_url() {
        return module_url;
    }

    public void setModule_url(String module_url) {
        this.module_url = module_url;
    }

    public String getParent_code() {
        return parent_code;
    }

    public void setParent_code(String parent_code) {
        this.parent_code = parent_code;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getIs_reg() {
        return is_reg;
    }

    public void setIs_reg(int is_reg) {
        this.is_reg = is_reg;
    }

    public int getIs_auth() {
        return is_auth;
    }

    public void setIs_auth(int is_auth) {
        this.is_auth = is_auth;
    }

    public int getIs_open() {
        return is_open;
    }

    public void setIs_open(int is_open) {
        this.is_open = is_open;
    }

    public int getIs_check() {
        return is_check;
    }

    public void setIs_check(int is_check) {
        this.is_check = is_check;
    }

    /**
     * Strings are wrapped in single quotes and print as 'null' when unset, so 'null' can mean
     * either a missing value or that literal text. Ints and booleans print bare.
     */
    @Override
    public String toString() {
        return "ModuleInfo{" +
                "app_type='" + app_type + '\'' +
                ", cityId=" + cityId +
                ", module_id='" + module_id + '\'' +
                ", module_code='" + module_code + '\'' +
                ", module_name='" + module_name + '\'' +
                ", module_description='" + module_description + '\'' +
                ", parent_code='" + parent_code + '\'' +
                ", module_level=" + module_level +
                ", module_url='" + module_url + '\'' +
                ", module_icon='" + module_icon + '\'' +
                ", module_sort=" + module_sort +
                ", module_template='" + module_template + '\'' +
                ", is_show=" + is_show +
                ", is_enable=" + is_enable +
                ", disable_reason='" + disable_reason + '\'' +
                ", is_trigger=" + is_trigger +
                ", remark='" + remark + '\'' +
                ", app_version='" + app_version + '\'' +
                ", is_reg=" + is_reg +
                ", is_auth=" + is_auth +
                ", is_open=" + is_open +
                ", is_check=" + is_check +
                '}';
    }
}
