/*
 * Holds the app's server addresses, web-page routes, timeouts and list settings as interface
 * constants, so every field is implicitly public, static and final. Most URLs are built by joining
 * a shared prefix to a path, and the prefixes pick a development or production host from
 * BwtAutoModuleRegister.isAllowDebug(). Fields that call that method are not compile-time
 * constants. They are computed once when the interface is first initialized, and a later change of
 * the debug flag does not alter them. Plain literal fields, such as the timeouts, are copied into
 * callers at compile time.
 */
package com.torderix.router;

import com.torderix.modulemanager.BwtAutoModuleRegister;

public interface IAppBaseConfig {

    /**
     * Debug mode selects the development host, and the HTTPS prefix on the next line makes the
     * same choice, so both prefixes point at the same environment.
     */
    String WEB_BASE_URL_PREFIX_HTTP = BwtAutoModuleRegister.isAllowDebug() ? "http://dev.city-transit.example" : "http://www.city-transit.example";
    String WEB_BASE_URL_PREFIX_HTTPS = BwtAutoModuleRegister.isAllowDebug() ? "https://dev.city-transit.example" : "https://www.city-transit.example";

    String BKEY = "YOUR_BKEY";
    String NTP_TIME_HOST = "ntp.ntsc.ac.cn";
    //备案地址
    String BEIAN_MITT = "https://beian.miit.gov.cn/";
    //隐私协议、用户协议网址
    String PRIVACY_AGREEMENT_URL = WEB_BASE_URL_PREFIX_HTTP + "/dtAdmin/html/helpCenter/hextechController.html?cityId=2201&typeCode=17";
    String USER_AGREEMENT_URL = WEB_BASE_URL_PREFIX_HTTP + "/dtAdmin/html/helpCenter/hextechController.html?cityId=2201&typeCode=yhxy";

    /**
     * An alias of the plain HTTP prefix, so endpoints built on it use http, while those built on
     * WEB_BASE_URL_PREFIX_HTTPS use https.
     */
    String URL_Prefix = WEB_BASE_URL_PREFIX_HTTP;
    String CUSTOMER_PHONE_NUMBER = "040012345678";
    String LOVE_SERVICE_URL = URL_Prefix + "/dtAdmin/html/loveService.html";
    /**
     * The segment here is fixed to /api_h6 in both modes, unlike the station pages below that take
     * it from PATH.
     */
    String STATION_TIME_URL = URL_Prefix + "/api_h6/trackNestedMobile/dist/#/StationTime?line=01&station=0124";
    /**
     * Debug builds point the embedded H5 pages at /api_h6 and release builds at /api_h5;
     * HTML_TRAIN_POSITION_TWO_WAY_URL repeats this choice inline with a trailing slash.
     */
    String PATH = BwtAutoModuleRegister.isAllowDebug() ? "/api_h6" : "/api_h5";
    String STATION_INFO_URL = URL_Prefix + PATH + "/trackNestedMobile/dist/#/StationInfo";
    String STATION_INFO_DETAIL_URL = URL_Prefix + PATH + "/trackNestedMobile/dist/#/StationTime_New";
    String QUICK_PAY_AGREEMENT_URL = URL_Prefix + "/dtAdmin/html/helpCenter/hextechController.html?cityId=2201&typeCode=kjzfxy";
    String RIDE_CODE_RULE = URL_Prefix + "/dtAdmin/html/helpCenter/hextechController.html?cityId=2201&typeCode=smcc";
    String COMMON_PROBLEM = URL_Prefix + "/dtAdmin/html/helpCenter/hextechController.html?cityId=2201&typeCode=qtwt";

    String SMART_BASE_URL_PREFIX = WEB_BASE_URL_PREFIX_HTTPS + "/nfc/tiedcard/";
    String SMART_REPORT_URL_PREFIX = WEB_BASE_URL_PREFIX_HTTPS + "/nfc/complaint";/*举报+咨询头*/
    String WEBSERVICE_BASE_URL_PREFIX = URL_Prefix + "/dtAdmins/dt/app/api/";
    String WEBSERVICE_FILE_UPLOAD_BASE_URL_PREFIX = URL_Prefix + "/micro/other/api/minio/upload";
    String INVOICE_WEBSERVICE_BASE_URL_PREFIX = URL_Prefix + "/invoices/";
    /**
     * Chained on the invoice prefix, giving prefix + /invoices/common/appInfo/v2/queryAppInfoList;
     * changing INVOICE_WEBSERVICE_BASE_URL_PREFIX also moves SERVICE_STATION_URL and
     * SMART_MAKE_OUT_INOVICE_PREFIX.
     */
    String APP_INFO_LIST = INVOICE_WEBSERVICE_BASE_URL_PREFIX + "common/appInfo/v2/queryAppInfoList";

    String SERVICE_STATION_URL = INVOICE_WEBSERVICE_BASE_URL_PREFIX + "subwayline/lines";

    String RIDECODE_MENU_LEFT_IMAGE_URL = "https://assets.metro-vendor.example/imgs/1b5300614567acf6bc5c21baa7cdfddf_pay_record.png";
    String RIDECODE_MENU_RIGHT_IMAGE_URL = "https://assets.metro-vendor.example/imgs/8da7991244667c2018ae722e1779a730_pay_settings.png";

    /**
     * Resolves to the same string as INVOICE_WEBSERVICE_FEEDBACK_URL_PREFIX, so either name yields
     * the same address.
     */
    String SMART_CARD_DISCOUNT_URL_PREFIX = URL_Prefix + "/invoices/get_api/";
    String SMART_MAKE_OUT_INOVICE_PREFIX = INVOICE_WEBSERVICE_BASE_URL_PREFIX + "oneCardInvoice/makeOutInvoice";
    String LOST_FOUND_BASE_URL_PREFIX = URL_Prefix + "/dtAdmin/dtAdmin/dt/app/api/";

    String LOST_FOUND_WEB_URL_PREFIX = URL_Prefix + "/dtAdmin/html/lost.html";
    String SERVICE_HOME_URL = URL_Prefix + "/micro/other/home/query/advertise/list";
    String RIDECODE_ADS_URL = URL_Prefix + "/micro/other/home/query/resource/4";
    String SPLASH_ADS_URL = URL_Prefix + "/micro/other/home/query/resource/5";
    /**
     * Page size for load-more requests. With both switches below false, paged loading and
     * pull-down refresh are off wherever code reads these flags.
     */
    int DEFAULT_LOAD_MORE_PAGE_SIZE = 10;
    boolean IS_LOADING_MORE_ENABLE = false;

    boolean PULL_DOWN_REFRESH_ENABLE = false;
    String MINE_FRAGMENT_TOP_VIEW_URL = URL_Prefix + "/upload/ad/honghong.jpg";
    String OPEN_GRAY_THEME_URL = URL_Prefix + "/micro/other/theme/settings/openGrayTheme";
    String SERVICE_HOME_NOTICE_URL = URL_Prefix + "/micro/other/app/important/notice";

    String HTML_SENIORS_CARD_RULE_URL = URL_Prefix + "/dtAdmin/html/seniors_card_rule.html";
    String HTML_SENIORS_CARD_RULE_APPENDIX_URL = URL_Prefix + "/dtAdmin/html/seniors_card_rule_appendix.html";
    String HTML_SENIORS_CARD_RULE_RIGHTS_URL = URL_Prefix + "/dtAdmin/html/seniors_card_rule_rights.html";
    String HTML_SENIORS_CARD_SERVICE_URL = URL_Prefix + "/dtAdmin/html/seniors_card_service.html";
    String HTML_STUDENT_CARD_RULE_APPENDIX_URL = URL_Prefix + "/dtAdmin/html/student_card_rule_appendix.html";
    String HTML_STUDENT_CARD_RULE_URL = URL_Prefix + "/dtAdmin/html/student_card_rule.html";
    String HTML_NOTICE_EINVOICE_URL = URL_Prefix + "/dtAdmin/html/notice_einvoice.html";


    String SMART_CARD_TRADINGRECORD_URL_PREFIX = URL_Prefix + "/micro/other/app/onecard/query/tradingrecord";/**查询一卡通交易记录*/

    String TRAIN_RUN_TIME_URL_PREFIX = URL_Prefix + "/api-truetime/";
    String INVOICE_WEBSERVICE_FEEDBACK_URL_PREFIX = URL_Prefix + "/invoices/get_api/";

    String SERVICE_NOTICELIST_URL = URL_Prefix + "/invoices/get_news/notice";
    String SERVICE_STUDENT_MENU = URL_Prefix + "/micro/other/student/card/query/list";
    String HTML_NOTICE_NFIC_RECHARGE_URL = URL_Prefix + "/dtAdmin/html/notice_nfc_recharge.html";
    String HTML_CARD_GUIDE_ISSUE_URL = URL_Prefix + "/dtAdmin/html/card_guide_issue.html";
    String HTML_CARD_GUIDE_SERVICE_STANDARDS_URL = URL_Prefix + "/dtAdmin/html/card_guide_service_standards.html";
    String HTML_GUIDE_URL = URL_Prefix + "/dtAdmin/html/guide.html";
    String HTML_STATION_SUBWAY_LINE_URL = URL_Prefix + "/dtAdmin/metromap_new/ccSubwayMap1.html";
    String HTML_HOT_MAP_URL = URL_Prefix + "/dtAdmin/metromap_new/ccSubwayMap2.html";
    String HTML_TRAIN_POSITION_URL = URL_Prefix + "/api_h5/railTransitMobile/build/#/TrainPosition";
    /**
     * Picks /api_h6 or /api_h5 the same way PATH does, while HTML_TRAIN_POSITION_URL above stays
     * on /api_h5 in both modes.
     */
    String HTML_TRAIN_POSITION_TWO_WAY_URL = URL_Prefix + (BwtAutoModuleRegister.isAllowDebug() ? "/api_h6/" : "/api_h5/") + "railTransitMobile/build/#/TrainPositionTwoWay";/*双向跑马地*/
    String HTML_BUS_URL = URL_Prefix + "/dtAdmin/html/busline/search.html";
    String HTML_BUS_LINE_URL = URL_Prefix + "/dtAdmin/html/busline/busInfoJump.html?lineNo=";/*需要拼接线路号*/
    String HTML_CUSTOMER_SERVICE_URL = URL_Prefix + "/dtAdmin/html/list.html";
    String HTML_NO_CODE_URL = URL_Prefix + "/dtAdmin/html/no_verification_code.html";

    /*版本升级*/
    String HTML_MINE_CHECK_VERSION_URL = URL_Prefix + "/micro/appversion/app/version/control";

    /**
     * Connect and read limits are equal and the write limit is twice as large; the unit is set by
     * whatever HTTP client reads these values.
     */
    int WEBSERVICE_CONNECT_TIMEOUT = 30;
    int WEBSERVICE_READ_TIMEOUT = 30;
    int WEBSERVICE_WRITE_TIMEOUT = 60;

    String wxId = "YOUR_WX_APP_ID";

    String HTML_MINE_MENU_URL = URL_Prefix + "/micro/other/app/mine/menu/query/list";
    String HTML_MAIN_CLEAR_OPEN = URL_Prefix + "/micro/other/app/solicitude/version/open";
    String HTML_MAIN_CLEAR_CLOSE = URL_Prefix + "/micro/other/app/solicitude/version/close";
    /*我的*/
    String HTML_USERTRIP_BY_USERID_URL = URL_Prefix + "/micro/bwt/app/trip/interface/getUserTripByUserId";
    /**
     * An app-scheme route that opens a web view with the H5 page passed as the url query
     * parameter. The fragment sign is written as %23 so it stays inside that parameter instead of
     * starting a fragment of the outer msx URI.
     */
    String MINE_MYTRIP_VIEW_URL = "msx://m.torderix.com/webview/wk?url=" + WEB_BASE_URL_PREFIX_HTTPS + "/api_h5/msx-v2/h5BaseBiz2/%23/travelList";
    /**
     * Here the slashes are also percent-encoded as %2F, so the embedded path travels as one
     * encoded parameter value; decoded, it has the same shape as the path in MINE_MYTRIP_VIEW_URL.
     */
    String MINE_TRANSACTION_DETAILS_VIEW_URL = "msx://m.torderix.com/webview/wk?url=" + WEB_BASE_URL_PREFIX_HTTPS + "%2Fapi_h5%2Fmsx-v2%2Fh5BaseBiz2%2F%23%2FtradeList";
    String MINE_PAYMENTCHANGE_VIEW_URL = "msx://m.torderix.com/webview/wk?url=" + WEB_BASE_URL_PREFIX_HTTPS + "%2Fapi_h5%2Fmsx-v2%2Fpayment2%2F%23%2FpaymentChange";
    /**
     * The ampersand after the embedded address starts a second query parameter, title, on the
     * outer route rather than on the embedded page.
     */
    String MINE_USERCANCEL_VIEW_URL = "msx://m.torderix.com/webview/wk?url=" + WEB_BASE_URL_PREFIX_HTTPS + "/api_h5/msx-v2/h5BaseBiz2/%23/security&title=注销账号";

    /*-----------------学生卡--------------------*/
    String APP_MESSAGE_PROMPT_URL = IAppBaseConfig.WEB_BASE_URL_PREFIX_HTTP + "/invoices/unilateral/appMessagePrompt";
    /**
     * Student-card and personal-info pages use the HTTPS prefix plus PATH, so their /api_h5 or
     * /api_h6 segment follows the debug flag.
     */
    String BIND_STUDENT_CARD_NFC = IAppBaseConfig.WEB_BASE_URL_PREFIX_HTTPS + PATH + "/studCardMobile#/bind-card/nfc";
    String BIND_STUDENT_CARD_FORM = IAppBaseConfig.WEB_BASE_URL_PREFIX_HTTPS + PATH + "/studCardMobile#/bind-card/manual";
    String BIND_STUDENT_CARD_FORM_LOSS = IAppBaseConfig.WEB_BASE_URL_PREFIX_HTTPS + PATH + "/studCardMobile#/card-loss/manual";
    String BIND_STUDENT_CARD_DETAIL = IAppBaseConfig.WEB_BASE_URL_PREFIX_HTTPS + PATH + "/studCardMobile#/card-menu";
    String BIND_STUDENT_CARD_DETAIL_LOSS = IAppBaseConfig.WEB_BASE_URL_PREFIX_HTTPS + PATH + "/studCardMobile#/card-loss";
    String PERSON_SDKS = IAppBaseConfig.WEB_BASE_URL_PREFIX_HTTPS + PATH + "/userInformation/dist/#/sdks";
    String PERSON_COLLECTIONS = IAppBaseConfig.WEB_BASE_URL_PREFIX_HTTPS + PATH + "/userInformation/dist/#/";
    /*-----------------结束--------------------*/


    /*--------------------七牛图片地址前缀-----------------*/
    String QINIU_PICTURE_URL_PREFIX = "http://pictures.metro-vendor.example/";
    /**
     * 此值为允许上传图片的最大数量
     */
    int FEED_BACK_SUGGGESTION_MAX_IMG_COUNT = 10;
}
