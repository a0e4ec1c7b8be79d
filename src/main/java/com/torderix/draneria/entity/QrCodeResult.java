/*
 * Data for one issued QR code: voucher and trip numbers, the code payload with its mode and
 * format, timing, direction, and line and station details. getGeneratorType derives the generator
 * kind from qrcodeFormat when that is present and otherwise falls back to the stored
 * generatorType.
 */
package com.torderix.draneria.entity;

import android.text.TextUtils;

public class QrCodeResult {

    public String voucherNo;
    public String tripNo;
    public String qrcodeMode;
    public String qrcodeFormat;
    public String qrcodeData;
    public String createTime;
    public String direction;
    public int expiresIn;
    public String lineId;
    public String lineName;
    public String stationId;
    public String stationName;

    public int generatorType = 0; //二维码类型 uTicType - 0 bTicType - 1 other - 2

    public String getCreateTime() {
        return createTime;
    }

    public String getDirection() {
        return direction;
    }

    public int getExpiresIn() {
        return expiresIn;
    }

    /**
     * Format codes win over the stored value: "01" gives 0, "03" gives 1 and "02" gives 2, so the
     * last two do not follow their numeric order. A null or empty format, or any other string such
     * as "04", returns generatorType; matching is exact and case-sensitive.
     */
    public int getGeneratorType() {
        if(TextUtils.isEmpty(qrcodeFormat)){
            return generatorType;
        }else{
            switch (qrcodeFormat){
                case "01":
                    return 0;
                case "02":
                    return 2;
                case "03":
                    return 1;
            }
        }
        return generatorType;
    }

    public String getQrcodeData() {
        return qrcodeData;
    }

    public String getQrcodeMode() {
        return qrcodeMode;
    }

    public String getTripNo() {
        return tripNo;
    }

    public String getVoucherNo() {
        return voucherNo;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public void setExpiresIn(int expiresIn) {
        this.expiresIn = expiresIn;
    }

    public void setGeneratorType(int generatorType) {
        this.generatorType = generatorType;
    }

    public void setQrcodeData(String qrcodeData) {
        this.qrcodeData = qrcodeData;
    }

    public void setQrcodeFormat(String qrcodeFormat) {
        this.qrcodeFormat = qrcodeFormat;
    }

    public void setQrcodeMode(String qrcodeMode) {
        this.qrcodeMode = qrcodeMode;
    }

    public void setTripNo(String tripNo) {
        this.tripNo = tripNo;
    }

    public void setVoucherNo(String voucherNo) {
        this.voucherNo = voucherNo;
    }

    public String getQrcodeFormat() {
        return qrcodeFormat;
    }

    /**
     * lineId, lineName, stationId and stationName have setters but no getters here, so they are
     * read through the public fields.
     */
    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }
}
