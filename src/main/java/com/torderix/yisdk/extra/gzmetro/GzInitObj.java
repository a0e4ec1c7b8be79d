/*
 * Carries the partner credentials, phone number, partner user id and environment that initSDK
 * hands to the SDK's init call.
 */
package com.torderix.yisdk.extra.gzmetro;

public class GzInitObj {
    /**
     * Values for type, which stays DEV until setType is called.
     */
    public static final int DEV = 0;
    public static final int PRODUCE = 1;

    private String partnerid;
    private String appid;
    private String appsecret;
    private String mobile;
    /**
     * Also the key under which initSDK caches the SDK's user id, so later API calls must pass this
     * same value.
     */
    private String partnerUserid;
    //环境，0非生产环境，1生产环境
    private int type = DEV;

    public String getAppid() {
        return appid;
    }

    public String getAppsecret() {
        return appsecret;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPartnerUserid() {
        return partnerUserid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public int getType() {
        return type;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setAppsecret(String appsecret) {
        this.appsecret = appsecret;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPartnerUserid(String partnerUserid) {
        this.partnerUserid = partnerUserid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public void setType(int type) {
        this.type = type;
    }
}
