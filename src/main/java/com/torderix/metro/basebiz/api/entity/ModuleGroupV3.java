/*
 * Describes one display group of modules parsed from JSON through Gson's @SerializedName keys, and
 * feeds it to a multi-type list adapter through MultiItemEntity. getItemType returns the
 * app_associate value, so a number sent in the data picks which of the thirteen TYPE_ layouts the
 * adapter uses for the group. Each group holds a list of ModuleItemV3 entries and a list of
 * NewsEntity entries. Apart from printJsonString, which walks the item list and asks each item to
 * print itself, all members are plain holders with no validation.
 */
package com.torderix.metro.basebiz.api.entity;

import android.util.Log;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ModuleGroupV3 implements MultiItemEntity {

    /**
     * The constants run from 1 to 13 with no gaps. An app_associate value outside that range is
     * still returned unchanged by getItemType, with no mapping or clamping.
     */
    public static final int TYPE_BANNER = 1;
    public static final int TYPE_MENU_SINGLE_LINE_BIG_ICON = 2;
    public static final int TYPE_MENU_SINGLE_LINE_SMALL_ICON = 3;
    public static final int TYPE_MENU_DOUBLE_LINE = 4;
    public static final int TYPE_AD_ONE = 5;
    public static final int TYPE_AD_TWO = 6;
    public static final int TYPE_AD_THREE = 7;
    public static final int TYPE_AD_FOUR = 8;
    public static final int TYPE_AD_FIVES = 9;
    public static final int TYPE_NEWS = 10;
    public static final int TYPE_MINE_GRID = 11;
    public static final int TYPE_MINE_LINE = 12;
    public static final int TYPE_MINE_TOP = 13;

    // Also serves as the adapter item type (one of the TYPE_ constants)
    @SerializedName("app_associate")
    private int appAssociate = 1;

    @Override
    public int getItemType() {
        return appAssociate;
    }

    @SerializedName("group_id")
    private int groupId;
    @SerializedName("group_name")
    private String groupName;
    @SerializedName("sub_group_name")
    private String subGroupName;
    @SerializedName("diagram_url")
    private String diagramUrl;
    @SerializedName("group_url")
    private String groupUrl;
    /**
     * min_items and max_items are only stored; no code here trims itemList or checks its size
     * against them.
     */
    @SerializedName("min_items")
    private int minItems;
    @SerializedName("max_items")
    private int maxItems;
    private String remark;
    private String source;
    @SerializedName("pid_page_id")
    private int pidPageId;
    @SerializedName("version_status")
    private String versionStatus;
    @SerializedName("create_time")
    private String createTime;
    @SerializedName("update_time")
    private String updateTime;
    @SerializedName("ads_id")
    private String adsId;
    /**
     * The picture resolution arrives as a String and is kept unparsed.
     */
    @SerializedName("pic_resolution")
    private String picResolution;

    /**
     * Both lists stay null when the JSON lacks the key, so code that iterates them needs a null
     * check, as printJsonString has for itemList.
     */
    @SerializedName("item_list")
    private List<ModuleItemV3> itemList;
    @SerializedName("biz_news")
    private List<NewsEntity> bizNews;


    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getSubGroupName() {
        return subGroupName;
    }

    public void setSubGroupName(String subGroupName) {
        this.subGroupName = subGroupName;
    }

    public String getDiagramUrl() {
        return diagramUrl;
    }

    public void setDiagramUrl(String diagramUrl) {
        this.diagramUrl = diagramUrl;
    }

    public String getGroupUrl() {
        return groupUrl;
    }

    public void setGroupUrl(String groupUrl) {
        this.groupUrl = groupUrl;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Returns the same value as getItemType, so setting it changes the item type the adapter sees
     * for this group.
     */
    public int getAppAssociate() {
        return appAssociate;
    }

    public void setAppAssociate(int appAssociate) {
        this.appAssociate = appAssociate;
    }

    public String getAdsId() {
        return adsId;
    }

    public void setAdsId(String adsId) {
        this.adsId = adsId;
    }

    public String getPicResolution() {
        return picResolution;
    }

    public void setPicResolution(String picResolution) {
        this.picResolution = picResolution;
    }

    public int getMinItems() {
        return minItems;
    }

    public void setMinItems(int minItems) {
        this.minItems = minItems;
    }

    public int getMaxItems() {
        return maxItems;
    }

    public void setMaxItems(int maxItems) {
        this.maxItems = maxItems;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getPidPageId() {
        return pidPageId;
    }

    public void setPidPageId(int pidPageId) {
        this.pidPageId = pidPageId;
    }

    public String getVersionStatus() {
        return versionStatus;
    }

    public void setVersionStatus(String versionStatus) {
        this.versionStatus = versionStatus;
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

    public List<ModuleItemV3> getItemList() {
        return itemList;
    }

    public void setItemList(List<ModuleItemV3> itemList) {
        this.itemList = itemList;
    }

    public List<NewsEntity> getBizNews() {
        return bizNews;
    }

    public void setBizNews(List<NewsEntity> bizNews) {
        this.bizNews = bizNews;
    }

    /**
     * Logs and returns early when itemList is null. Inside the loop, a null element ends the walk
     * with break, so no item after the first null is visited: for items [a, null, b], only a is
     * printed.
     */
    public void printJsonString() {
        if (itemList == null) {
            Log.e("STIG_MetroLib", "itemList == null");
            return;
        }

        for (ModuleItemV3 item : itemList) {
            if (item == null) {
                break;
            }
            item.printJsonString();
        }
    }
}
