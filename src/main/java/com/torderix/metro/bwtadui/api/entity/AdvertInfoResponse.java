/*
 * Gives the JSON shape of an ad space reply, which Gson reads by matching each @SerializedName key
 * to its field. The outer class carries the space-wide settings: size, carousel, update interval,
 * close behaviour and a default resource path. The advertisements list holds one AdvertInfoItem
 * per advert, with timing, material, link and display fields. Accessors return the values as Gson
 * stored them, with no conversion, so empty strings and unset numbers pass through unchanged.
 */
package com.torderix.metro.bwtadui.api.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AdvertInfoResponse {

    /**
     * Kept as raw text here; the AdvertInfo accessor of the same name turns it into a boolean that
     * is false only for "0".
     */
    @SerializedName("auto_user_close_type")
    private String autoUserCloseType;

    /**
     * If a numeric key is absent from the JSON, Gson leaves the int at its default of 0, so
     * callers cannot tell a missing value from a real 0.
     */
    @SerializedName("carousel_interval")
    private int carouselInterval;

    @SerializedName("adspace_high")
    private int adspaceHigh;

    @SerializedName("update_interval")
    private int updateInterval;

    @SerializedName("adspace_wide")
    private int adspaceWide;

    @SerializedName("adspace_code")
    private String adspaceCode;

    @SerializedName("city_id")
    private String cityId;

    @SerializedName("adspace_id")
    private String adspaceId;

    /**
     * This path has no matching field in AdvertInfo.
     */
    @SerializedName("adspace_default_resource_path")
    private String adspaceDefaultResourcePath;

    @SerializedName("adspace_type")
    private String adspaceType;

    @SerializedName("auto_close_second")
    private int autoCloseSecond;

    @SerializedName("carousel_number")
    private int carouselNumber;

    /**
     * Null when the key is absent or holds JSON null, so callers must check before iterating.
     */
    @SerializedName("advertisements")
    private List<AdvertInfoItem> advertisements;

    /**
     * Holds the fields that vary per advert; AdvertInfo keeps these alongside the ad space
     * settings in one object.
     */
    public class AdvertInfoItem {

        @SerializedName("ad_materiel_id")
        private int adMaterielId;

        @SerializedName("advertisement_id")
        private String advertisementId;

        /**
         * AdvertInfo parses its own effective and expiry times as "yyyy-MM-dd HH:mm:ss"; here they
         * are plain strings and are not checked.
         */
        @SerializedName("effective_time")
        private String effectiveTime;

        @SerializedName("expiry_time")
        private String expiryTime;

        /**
         * Unlike the other keys, this one is camelCase in the JSON, so renaming it to snake_case
         * would stop the field from being filled.
         */
        @SerializedName("updateTime")
        private String updateTime;

        @SerializedName("materiel_type")
        private String materielType;

        /**
         * An empty string stays empty here, while AdvertInfo's getter turns an empty path into
         * null.
         */
        @SerializedName("resource_upload_patch")
        private String resourceUploadPatch;

        @SerializedName("jump_link")
        private String jumpLink;

        @SerializedName("weight_value")
        private int weightValue;

        @SerializedName("sort_no")
        private int sortNo;

        /**
         * Stored as the raw number; AdvertInfo exposes it as a boolean that is true only for 1.
         */
        @SerializedName("display_type")
        private int displayType;

        @SerializedName("container_type")
        private String containerType;

        @SerializedName("bg_color")
        private String bgColor;

        //advertisement_id
        public String getAdvertisementId() {
            return advertisementId;
        }

        public void setAdvertisementId(String advertisementId) {
            this.advertisementId = advertisementId;
        }

        //display_type
        public int getDisplayType() {
            return displayType;
        }

        public void setDisplayType(int displayType) {
            this.displayType = displayType;
        }

        //effective_time
        public String getEffectiveTime() {
            return effectiveTime;
        }
        public void setEffectiveTime(String effectiveTime) {
            this.effectiveTime = effectiveTime;
        }

        //expiry_time
        public String getExpiryTime() {
            return expiryTime;
        }

        public void setExpiryTime(String expiryTime) {
            this.expiryTime = expiryTime;
        }

        //updateTime
        public String getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        //ad_materiel_id
        public int getAdMaterielId() {
            return adMaterielId;
        }

        public void setAdMaterielId(int adMaterielId) {
            this.adMaterielId = adMaterielId;
        }

        //materiel_type
        public String getMaterielType() {
            return materielType;
        }
        public void setMaterielType(String materielType) {
            this.materielType = materielType;
        }


        //resource_upload_patch
        public String getResourceUploadPatch() {
            // Returns the value exactly as parsed, including an empty string.
            return resourceUploadPatch;
        }
        public void setResourceUploadPatch(String resourceUploadPatch) {
            this.resourceUploadPatch = resourceUploadPatch;
        }


        //jump_link
        public String getJumpLink() {
            return jumpLink;
        }

        public void setJumpLink(String jumpLink) {
            this.jumpLink = jumpLink;
        }


        //weight_value
        public int getWeightValue() {
            return weightValue;
        }

        public void setWeightValue(int weightValue) {
            this.weightValue = weightValue;
        }

        //sort_no
        public int getSortNo() {
            return sortNo;
        }

        public void setSortNo(int sortNo) {
            this.sortNo = sortNo;
        }


        //container_type
        public String getContainerType() {
            return containerType;
        }

        public void setContainerType(String containerType) {
            this.containerType = containerType;
        }

        //bg_color
        public String getBgColor() {
            return bgColor;
        }

        public void setBgColor(String bgColor) {
            this.bgColor = bgColor;
        }
    }


    //adspace_id
    public String getAdspaceId() {
        return adspaceId;
    }

    public void setAdspaceId(String adspaceId) {
        this.adspaceId = adspaceId;
    }

    //adspace_code
    public String getAdspaceCode() {
        return adspaceCode;
    }

    public void setAdspaceCode(String adspaceCode) {
        this.adspaceCode = adspaceCode;
    }


    //city_id
    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    //adspace_type
    public String getAdspaceType() {
        return adspaceType;
    }

    public void setAdspaceType(String adspaceType) {
        this.adspaceType = adspaceType;
    }

    //carousel_number
    public int getCarouselNumber() {
        return carouselNumber;
    }

    public void setCarouselNumber(int carouselNumber) {
        this.carouselNumber = carouselNumber;
    }


    //carousel_interval
    public int getCarouselInterval() {
        return carouselInterval;
    }

    public void setCarouselInterval(int carouselInterval) {
        this.carouselInterval = carouselInterval;
    }


    //update_interval
    public int getUpdateInterval() {
        return updateInterval;
    }

    public void setUpdateInterval(int updateInterval) {
        this.updateInterval = updateInterval;
    }

    //adspace_wide
    public int getAdspaceWide() {
        return adspaceWide;
    }

    public void setAdspaceWide(int adspaceWide) {
        this.adspaceWide = adspaceWide;
    }

    //adspace_high
    public int getAdspaceHigh() {
        return adspaceHigh;
    }

    public void setAdspaceHigh(int adspaceHigh) {
        this.adspaceHigh = adspaceHigh;
    }


    //auto_user_close_type
    public String getAutoUserCloseType() {
        // May be null when the key was absent; no interpretation of "0" happens here.
        return autoUserCloseType;
    }

    public void setAutoUserCloseType(String autoUserCloseType) {
        this.autoUserCloseType = autoUserCloseType;
    }

    //auto_close_second
    public int getAutoCloseSecond() {
        return autoCloseSecond;
    }

    public void setAutoCloseSecond(int autoCloseSecond) {
        this.autoCloseSecond = autoCloseSecond;
    }


    //adspace_default_resource_path
    public String getAdspaceDefaultResourcePath() {
        return adspaceDefaultResourcePath;
    }

    public void setAdspaceDefaultResourcePath(String adspaceDefaultResourcePath) {
        this.adspaceDefaultResourcePath = adspaceDefaultResourcePath;
    }



    //advertisements
    public List<AdvertInfoItem> getAdvertisements() {
        // Returns the stored list itself, so any change a caller makes to it changes this response
        // as well.
        return advertisements;
    }

    public void setAdvertisements(List<AdvertInfoItem> advertisements) {
        this.advertisements = advertisements;
    }
}
