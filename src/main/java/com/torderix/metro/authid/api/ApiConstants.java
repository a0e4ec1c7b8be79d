/*
 * A singleton whose base URL AuthidModule sets at init. Also holds fixed strings, server response
 * codes, card-type ids, and helpers that build help-page URLs for a city.
 */
package com.torderix.metro.authid.api;

public class ApiConstants {

    private static ApiConstants mInstance;
    /**
     * Static, so a value set through any instance is what every getBaseUrl call returns. It stays
     * empty until setBaseUrl runs.
     */
    private static String BASE_URL = "";
    public static final String URL_WEBVIEW_BASE = "msx://m.transit.example/webview/ui";
    public static final String AUTH_ID = "authid";

    public static final String URL_NO_SUPPORT_BANK = "https://api.transit.example/api_h5/msx-v2/helpCenter/nonsupportBank.html";

    //增加银行卡协议
    public static final String ADD_BANK_AGREEMENT_PASS = "add_bank_agreement_pass";
    //芝麻认证
    public static final String ZM_NAME = "zhima_name";
    public static final String ZM_ID_NO = "zhima_id_no";
    public static final String ZM_BIZ_NO = "zhima_biz_no";

    //支付密码被锁
    public static final String PAY_PASSWORD_ERROR = "0710";
    public static final String USER_ACCOUNT_HAS_OPEN = "0412";
    //开通交通卡账户失败
    public static final String USER_ACCOUNT_OPEN_FAIL = "0146";
    //该银行卡已与该用户绑定
    public static final String BANK_CARD_IS_BINDED = "0507";
    //卡已绑定
    public static final String BANK_CARD_IS_REPETITION = "0148";
    //该卡无法绑定
    public static final String BANK_CARD_NO_SUPPORT = "2008";
    //该卡为信用卡
    public static final String BANK_CARD_IS_CREDIT = "2015";
    //用户输入银行卡预留手机号错误
    public static final String BANK_PHONE_NOT_MATCH = "2011";
    //用户输入银行卡信息错误
    public static final String BANK_CARD_IS_ERROR = "2011";

    //当日支付次数超限
    public static final String PASS_PER_DAY_ERROR = "0792";
    //累计支付金额超限
    public static final String PASS_SUM_ERROR = "0793";

    public void setBaseUrl(String baseUrl) {
        BASE_URL = baseUrl;
    }

    public String getBaseUrl() {
        return BASE_URL;
    }

    /**
     * 借记卡
     */
    public static final int BANK_CARD_TYPE_CASH = 101;
    /**
     * 信用卡
     */
    public static final int BANK_CARD_TYPE_CREDIT = 102;

    //跳转的H5地址
    public static final String getZhiFuXieYi(String cityId) {
        // cityId goes into the query through %s as given, without escaping. For cityId "12" the
        // result ends in "cityId=12&typeCode=kjzfxy", and a null id becomes the text "null".
        return "https://api.transit.example/api_h5/" +
                String.format("helpCenter/hextechController2X.html?cityId=%s&typeCode=kjzfxy", cityId);
    }

    /**
     * Same construction as getZhiFuXieYi, differing only in the typeCode value.
     */
    public static final String getShiMingXieYi(String cityId) {
        return "https://api.transit.example/api_h5/" +
                String.format("helpCenter/hextechController2X.html?cityId=%s&typeCode=smrzxy", cityId);
    }

    /**
     * Created lazily on the first call and kept in the static field afterwards.
     */
    public static ApiConstants getInstance() {
        if (mInstance == null) {
            mInstance = new ApiConstants();
        }
        return mInstance;
    }
}
