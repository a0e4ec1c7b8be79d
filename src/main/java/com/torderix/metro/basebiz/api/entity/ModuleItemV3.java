/*
 * Represents one entry inside a ModuleGroupV3. It is read from JSON through Gson @SerializedName
 * keys and written back out by toJsonObj as an org.json JSONObject that uses the same keys. Beside
 * its code, name, URL and icons, it carries boolean gates for showing, enabling, beta status,
 * publishing, login and certification. No method checks these flags; they are stored and returned
 * as given.
 */
package com.torderix.metro.basebiz.api.entity;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class ModuleItemV3 {

    @SerializedName("pkg_group_id")
    private int pkgGroupId;
    @SerializedName("item_code")
    private String itemCode;
    @SerializedName("item_name")
    private String itemName;
    @SerializedName("item_desc")
    private String itemDesc;
    /**
     * item_sort is a String rather than a number, so if entries are compared on it as text, "10"
     * sorts before "9".
     */
    @SerializedName("item_sort")
    private String itemSort;
    @SerializedName("item_url")
    private String itemUrl;
    @SerializedName("item_icon")
    private String itemIcon;
    @SerializedName("corner_mark_url")
    private String cornerMarkUrl;
    /**
     * Boolean fields named isX get the accessors isX() and setX(), so the setter names drop the is
     * prefix. Gson ignores these method names and binds each field by its annotation key.
     */
    @SerializedName("is_show")
    private boolean isShow;
    @SerializedName("is_enable")
    private boolean isEnable;
    @SerializedName("disable_reason")
    private String disableReason;
    @SerializedName("is_beta_status")
    private boolean isBetaStatus;
    @SerializedName("function_id")
    private String functionId;
    @SerializedName("is_publish")
    private boolean isPublish;
    /**
     * remark has no annotation, so under Gson's default naming its JSON key is simply the field
     * name.
     */
    private String remark;
    @SerializedName("create_time")
    private String createTime;
    @SerializedName("update_time")
    private String updateTime;
    @SerializedName("is_login")
    private boolean isLogin;
    @SerializedName("is_certification")
    private boolean isCertification;

    public int getPkgGroupId() {
        return pkgGroupId;
    }

    public void setPkgGroupId(int pkgGroupId) {
        this.pkgGroupId = pkgGroupId;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemDesc() {
        return itemDesc;
    }

    public void setItemDesc(String itemDesc) {
        this.itemDesc = itemDesc;
    }

    public String getItemSort() {
        return itemSort;
    }

    public void setItemSort(String itemSort) {
        this.itemSort = itemSort;
    }

    public String getItemUrl() {
        return itemUrl;
    }

    public void setItemUrl(String itemUrl) {
        this.itemUrl = itemUrl;
    }

    public String getItemIcon() {
        return itemIcon;
    }

    public void setItemIcon(String itemIcon) {
        this.itemIcon = itemIcon;
    }

    public String getCornerMarkUrl() {
        return cornerMarkUrl;
    }

    public void setCornerMarkUrl(String cornerMarkUrl) {
        this.cornerMarkUrl = cornerMarkUrl;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public String getDisableReason() {
        return disableReason;
    }

    public void setDisableReason(String disableReason) {
        this.disableReason = disableReason;
    }

    public boolean isBetaStatus() {
        return isBetaStatus;
    }

    public void setBetaStatus(boolean betaStatus) {
        isBetaStatus = betaStatus;
    }

    public String getFunctionId() {
        return functionId;
    }

    public void setFunctionId(String functionId) {
        this.functionId = functionId;
    }

    public boolean isPublish() {
        return isPublish;
    }

    public void setPublish(boolean publish) {
        isPublish = publish;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }

    public boolean isCertification() {
        return isCertification;
    }

    public void setCertification(boolean certification) {
        isCertification = certification;
    }

    /**
     * Builds a fresh JSONObject on every call, so callers may change the result without affecting
     * this item.
     */
    public JSONObject toJsonObj() {
        JSONObject jsonObj = new JSONObject();

        try {
            // The keys match the @SerializedName values above, so Gson maps this output back onto
            // the same fields. org.json's put removes the key when the value is null, so an unset
            // string such as item_desc is left out of the result rather than written as JSON null;
            // ints and booleans are always written.
            jsonObj.put("pkg_group_id", getPkgGroupId());
            jsonObj.put("item_code", getItemCode());
            jsonObj.put("item_name", getItemName());
            jsonObj.put("item_desc", getItemDesc());
            jsonObj.put("item_sort", getItemSort());
            jsonObj.put("item_url", getItemUrl());
            jsonObj.put("item_icon", getItemIcon());
            jsonObj.put("corner_mark_url", getCornerMarkUrl());
            jsonObj.put("is_show", isShow());
            jsonObj.put("is_enable", isEnable());
            jsonObj.put("disable_reason", getDisableReason());
            jsonObj.put("is_beta_status", isBetaStatus());
            jsonObj.put("function_id", getFunctionId());
            jsonObj.put("is_publish", isPublish());

            // remark is skipped between is_publish and create_time, so the output carries 18 of
            // the 19 fields.
            jsonObj.put("create_time", getCreateTime());
            jsonObj.put("update_time", getUpdateTime());

            jsonObj.put("is_login", isLogin());
            jsonObj.put("is_certification", isCertification());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj;
    }

    public void printJsonString() {
        //memo need to add all of fields
    }

}
