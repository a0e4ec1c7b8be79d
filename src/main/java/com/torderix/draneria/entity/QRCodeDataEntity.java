/*
 * Holds the parameters used to build QR codes: authorization and key material, organisation and
 * app ids, ticket type, validity times and how many codes to pre-build. needRefresh starts true
 * and changes only through its setter, while getBuildCount and getDirection turn raw fields into
 * usable values.
 */
package com.torderix.draneria.entity;

import java.util.Calendar;

public class QRCodeDataEntity {

    /**
     * Fallback used by getBuildCount when buildCount is left at 0.
     */
    public static final int CODE_LIMIT_COUNT = 30;

    /**授权信息*/
    public String bAuthSign;
    /**机县区*/
    public int appOrgId;
    /**小程序*/
    public int appId;
    /** 0 uTicType 用户设备万能票 1 bTicType 2 other*/
    public byte ticType;
    /**参考 QRUseSpan*/
    public byte useRange;
    /**公钥*/
    public String pubKey;
    /**私钥*/
    public String priKey;
    /**公钥索引*/
    public short keyIndex;
    /**授权有效时间*/
    public int bVaildTime;
    /**二维码有效时间*/
    public short qrVaildTime;
    /**UTC 时间基准 从上电开始单位（小时）*/
    public int uVaildTimeHour;
    /**预生成二维码张数*/
    public int buildCount;

    /**
     * Starts true, so a fresh object reports that a refresh is needed until setNeedRefresh(false)
     * is called.
     */
    public boolean needRefresh = true;

    public int getAppId() {
        return appId;
    }

    public int getAppOrgId() {
        return appOrgId;
    }

    public int getBuildCount() {
        // 0 means unset and yields CODE_LIMIT_COUNT, so 0 gives 30 and 12 gives 12; negative
        // values are returned unchanged.
        return buildCount == 0 ? CODE_LIMIT_COUNT : buildCount;
    }

    public long getDirection() {
        // Builds a fixed base instant in the default time zone, adds bVaildTime as seconds and
        // returns epoch milliseconds. Calendar.set leaves the millisecond field from the current
        // time, so dividing by 1000 drops it before the addition; with bVaildTime 3600 the result
        // is the base seconds plus 3600, times 1000. The arithmetic is long, so a large int
        // bVaildTime does not overflow.
        Calendar calendar = Calendar.getInstance();
        calendar.set(2017, Calendar.JANUARY, 1, 0, 0, 0);

        long currentServerTime = (calendar.getTimeInMillis() / 1000 + bVaildTime) * 1000;
        return currentServerTime;
    }

    public short getKeyIndex() {
        return keyIndex;
    }

    public String getPriKey() {
        return priKey;
    }

    public String getPubKey() {
        return pubKey;
    }

    public short getQrVaildTime() {
        return qrVaildTime;
    }

    public byte getTicType() {
        return ticType;
    }

    public byte getUseRange() {
        return useRange;
    }

    public String getbAuthSign() {
        return bAuthSign;
    }

    public int getbVaildTime() {
        return bVaildTime;
    }

    public int getuVaildTimeHour() {
        return uVaildTimeHour;
    }

    public boolean isNeedRefresh() {
        return needRefresh;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setAppOrgId(int appOrgId) {
        this.appOrgId = appOrgId;
    }

    public void setBuildCount(int buildCount) {
        this.buildCount = buildCount;
    }

    public void setKeyIndex(short keyIndex) {
        this.keyIndex = keyIndex;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    public void setPriKey(String priKey) {
        this.priKey = priKey;
    }

    public void setPubKey(String pubKey) {
        this.pubKey = pubKey;
    }

    public void setQrVaildTime(short qrVaildTime) {
        this.qrVaildTime = qrVaildTime;
    }

    public void setTicType(byte ticType) {
        this.ticType = ticType;
    }

    public void setUseRange(byte useRange) {
        this.useRange = useRange;
    }

    public void setbAuthSign(String bAuthSign) {
        this.bAuthSign = bAuthSign;
    }

    public void setbVaildTime(int bVaildTime) {
        this.bVaildTime = bVaildTime;
    }

    public void setuVaildTimeHour(int uVaildTimeHour) {
        this.uVaildTimeHour = uVaildTimeHour;
    }
}
