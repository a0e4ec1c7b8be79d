package com.torderix.yisdk.webview.common.model;

/**
 * The page asks for a Shanghai (DDH) code: the user (metro uid), pay type, pay account, city and
 * merchant, as BwtJsObj.getDDHQrCode gets them.
 */
public class DdhQrCode extends BaseAction {
    public String userMobile;
    public String payType;
    public String accountId;
    public String cityName;
    public String merchantId;
    /**
     * This class never reads these; what they carry is left to the page and its handler.
     */
    public String extra1;
    public String extra2;

    /**
     * Arguments come in field order. Every value is kept as given, without checks.
     */
    public DdhQrCode(String userMobile, String payType, String accountId, String cityName, String merchantId,
                     String extra1, String extra2) {
        this.userMobile = userMobile;
        this.payType = payType;
        this.accountId = accountId;
        this.cityName = cityName;
        this.merchantId = merchantId;
        this.extra1 = extra1;
        this.extra2 = extra2;
    }
}
