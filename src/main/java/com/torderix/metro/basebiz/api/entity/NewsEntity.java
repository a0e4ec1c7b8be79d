/*
 * Maps one news item's JSON to fields. The three snake_case keys are renamed by @SerializedName,
 * the rest match their field names, and only getters expose the values.
 */
package com.torderix.metro.basebiz.api.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One news item of a home-page group (ModuleGroupV3 "biz_news").
 */
public class NewsEntity {
    private String title;
    private String brief;
    private String url;
    /**
     * Null, not empty, when the item has no imgs key, so check it before indexing.
     */
    private List<String> imgs;
    @SerializedName("life_account_title")
    private String lifeAccountTitle;
    @SerializedName("life_account_avator")
    private String lifeAccountAvator;
    @SerializedName("update_time")
    private String updateTime;

    public String getTitle() {
        return title;
    }

    public String getBrief() {
        return brief;
    }

    public String getUrl() {
        return url;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public String getLifeAccountTitle() {
        return lifeAccountTitle;
    }

    public String getLifeAccountAvator() {
        return lifeAccountAvator;
    }

    public String getUpdateTime() {
        return updateTime;
    }
}
