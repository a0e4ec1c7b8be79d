/*
 * Holds the settings handed to IDDHGetQrCodeStart.start: city, user mobile, metroUid, pay type and
 * a server-refresh flag. Each setter returns the same instance, so calls can be chained, and the
 * city also picks the directory from getQrCodeFileDirPath.
 */
package com.torderix.yisdk.extra.ddh;

import java.io.File;

public class DDHQrCodeConfig {
    private boolean isRefreshFromServer = false;
    private String userMobile;
    private String cityName="default";
    private String metroUid;
    private int payType;

    public DDHQrCodeConfig() {
        // Each new instance starts with pay type 3 until setPayType changes it.
        this.payType = 3;
    }

    public String getCityName() {
        return this.cityName;
    }

    public DDHQrCodeConfig setCityName(String cityName) {
        this.cityName = cityName;
        return this;
    }

    /**
     * Builds a relative path: the default city gives "default" + File.separator + "ddhqrcode",
     * such as "default/ddhqrcode". A null city set through setCityName is appended as the text
     * "null".
     */
    public String getQrCodeFileDirPath() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(this.cityName);
        stringBuilder.append(File.separator);
        stringBuilder.append("ddhqrcode");
        return stringBuilder.toString();
    }

    public boolean isRefreshFromServer() {
        return this.isRefreshFromServer;
    }

    public DDHQrCodeConfig setRefreshFromServer(boolean isRefreshFromServer) {
        this.isRefreshFromServer = isRefreshFromServer;
        return this;
    }

    public String getUserMobile() {
        return this.userMobile;
    }

    public DDHQrCodeConfig setUserMobile(String userMobile) {
        this.userMobile = userMobile;
        return this;
    }

    public String getMetroUid() {
        return this.metroUid;
    }

    public DDHQrCodeConfig setMetroUid(String metroUid) {
        this.metroUid = metroUid;
        return this;
    }

    public int getPayType() {
        return this.payType;
    }

    public DDHQrCodeConfig setPayType(int payType) {
        this.payType = payType;
        return this;
    }
}
