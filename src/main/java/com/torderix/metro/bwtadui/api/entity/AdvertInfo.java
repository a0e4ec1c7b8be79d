/*
 * Holds one advert together with the settings of the ad space it belongs to, as a serializable
 * value object whose fields match those of AdvertInfoResponse and its AdvertInfoItem. Most members
 * only store and return a value, but a few accessors interpret the raw data: display type and
 * user-close type come back as booleans, and an empty resource path comes back as null. isEffect
 * and ixExpiry both hand their time string to timeCompare, which parses "yyyy-MM-dd HH:mm:ss" text
 * and reports whether that moment has already been reached.
 */
package com.torderix.metro.bwtadui.api.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Every field is an int or a String, so Java serialization can write the whole object without
 * extra handling.
 */
public class AdvertInfo implements Serializable {

    private int adMaterielId;
    private int autoCloseSecond;
    private int adspaceHigh;
    private int adspaceWide;
    private int updateInterval;
    private int carouselInterval;
    private int carouselNumber;
    private int weightValue;
    private int sortNo;
    private int displayType;//广告显示类型 1:显示
    private String adspaceId;
    private String adspaceCode;
    private String cityId;
    private String adspaceType;
    private String autoUserCloseType;
    private String updateTime;
    private String advertisementId;
    private String effectiveTime;//生效时间
    private String expiryTime;//失效时间
    private String materielType;//素材类型
    private String resourceUploadPatch;
    private String jumpLink;
    private String containerType;
    private String bgColor;

    //ad_materiel_id
    public int getAdMaterielId() {
        return adMaterielId;
    }

    /**
     * Returns true only when the stored value is exactly 1; the int default of 0 and any other
     * number give false.
     */
    public boolean getDisplayType() {
        return displayType == 1;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }
    public void setAdMaterielId(int adMaterielId) {
        this.adMaterielId = adMaterielId;
    }

    //auto_close_second
    public int getAutoCloseSecond() {
        return autoCloseSecond;
    }

    public void setAutoCloseSecond(int autoCloseSecond) {
        this.autoCloseSecond = autoCloseSecond;
    }


    //adspace_high
    public int getAdspaceHigh() {
        return adspaceHigh;
    }
    public void setAdspaceHigh(int adspaceHigh) {
        this.adspaceHigh = adspaceHigh;
    }


    //adspace_wide
    public int getAdspaceWide() {
        return adspaceWide;
    }

    public void setAdspaceWide(int adspaceWide) {
        this.adspaceWide = adspaceWide;
    }

    //update_interval
    public int getUpdateInterval() {
        return updateInterval;
    }

    public void setUpdateInterval(int updateInterval) {
        this.updateInterval = updateInterval;
    }

    //carousel_interval
    public int getCarouselInterval() {
        return carouselInterval;
    }

    public void setCarouselInterval(int carouselInterval) {
        this.carouselInterval = carouselInterval;
    }

    //carousel_number
    public int getCarouselNumber() {
        return carouselNumber;
    }

    public void setCarouselNumber(int carouselNumber) {
        this.carouselNumber = carouselNumber;
    }

    //adspace_type
    public String getAdspaceType() {
        return adspaceType;
    }

    public void setAdspaceType(String adspaceType) {
        this.adspaceType = adspaceType;
    }

    //city_id
    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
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


    /**
     * Returns false only for the exact string "0"; null, an empty string and any other text all
     * give true, so an unset field reads as true.
     */
    public boolean getAutoUserCloseType() {
        return !"0".equals(autoUserCloseType);
    }

    public void setAutoUserCloseType(String autoUserCloseType) {
        this.autoUserCloseType = autoUserCloseType;
    }

    //advertisement_id
    public String getAdvertisementId() {
        return advertisementId;
    }
    public void setAdvertisementId(String advertisementId) {
        this.advertisementId = advertisementId;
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

    //materiel_type
    public String getMaterielType() {
        return materielType;
    }
    public void setMaterielType(String materielType) {
        this.materielType = materielType;
    }


    //resource_upload_patch
    public String getResourceUploadPatch() {
        // TextUtils.isEmpty treats null and "" alike, so callers only need a null check before
        // using the path.
        if(TextUtils.isEmpty(resourceUploadPatch)){
            return null;
        }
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

    /**
     * True once the effective time has passed; a missing or unparsable time gives false, so such
     * an advert never reports itself as in effect.
     */
    public boolean isEffect() {
       return  timeCompare(getEffectiveTime());
    }

    /**
     * True once the expiry time has passed; a missing or unparsable time gives false, so such an
     * advert never reports itself as expired.
     */
    public boolean ixExpiry() {
        return timeCompare(getExpiryTime());
    }

    // true when the given time is now or already past
    private boolean timeCompare(String time){
        // Empty input is rejected before parsing, because parsing an empty string would throw.
        if(TextUtils.isEmpty(time)){
            return false;
        }
        // A new formatter is built on each call, so no formatter state is shared between threads;
        // it parses in the device's default time zone.
        SimpleDateFormat ad = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date curDate = new Date();
            Date exTime = ad.parse(time);
            // If the parsed moment lies 5000 ms after now, the difference is -5000 and the result
            // is false; at the same millisecond the difference is 0 and the result is true.
            long dstMillis =  (curDate.getTime() - exTime.getTime());
            return dstMillis >=0;
        } catch (ParseException e) {
            // A parse failure is only logged, and control falls through to the false below.
            e.printStackTrace();
        }
        return false;
    }
}
