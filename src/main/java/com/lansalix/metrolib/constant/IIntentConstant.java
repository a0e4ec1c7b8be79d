/*
 * Shared keys and codes for passing values between pages: string extra keys for web browser
 * options, map position, card hints, station, lost-and-found and feedback data, plus int request
 * codes, fragment page types and action codes.
 */
package com.lansalix.metrolib.constant;

/**
 * description :  意图常量类，所有页面的接收传值要以此类汇聚,便于管理
 */
public interface IIntentConstant {

    //通用的由url转向的参数，接收由页面url传入的参数
    String INTENT_TARGET_URL = "STIG_targetURL";
    /**
     * Share title and description keys sit next to the target URL key; every string key starts
     * with STIG_, which keeps them apart from other extras in the same Intent.
     */
    String INTENT_SHARE_TITILE = "STIG_shareTitle";
    String INTENT_SHARE_DESC = "STIG_shareDesc";
    String INTENT_SCREEN_TITLE = "STIG_screenTitle";
    String INTENT_WEB_BROWSER_SHOW_BACK_BTN = "STIG_webBrowserShowBackBtn";
    String INTENT_WEB_BROWSER_ALLOW_BACK = "STIG_webBrowserAllowBack";
    String INTENT_WEB_BROWSER_SHOW_RIGHT_SHARE = "STIG_webBrowserShowRightShare";
    String INTENT_WEB_BROWSER_ALLOW_CLOSE = "STIG_webBrowserAllowClose";
    String INTENT_WEB_BROWSER_SHOW_DIALOG_JSON = "STIG_webBrowserShowDialog";

    //注意每一个Fragment之间重复的定义意味叠加层之间会有影响，一般只定义一次
    String INTENT_SCALE = "STIG_SCALE";
    String INTENT_LAT = "STIG_LAT";
    String INTENT_LNG = "STIG_LNG";

    String INTENT_CARD_HINT_INFO = "STIG_Card_hint_info";
    String INTENT_CARD_HINT_ORDER_INFO = "STIG_Card_hint_order_info";
    String INTENT_CARD_HINT_TYPE = "STIG_Card_hint_type";

    String INTENT_FROMPAGE = "STIG_Station_from";
    //站点信息
    String INTENT_STATION_NAME = "STIG_Station_Name";

    String INTENT_STATION_CODE = "STIG_Station_Code";

    String INTENT_POI_ID = "STIG_Station_Poi_Id";

    String INTENT_STATION_TRANSFER = "STIG_Station_transfer";

    //丢失详情页
    String INTENT_LOST_FOUND_TIME = "STIG_Lost_found_time";
    String INTENT_LOST_FOUND_CONTENT = "STIG_Lost_found_content";
    String INTENT_LOST_FOUND_NAME = "STIG_Lost_found_name";


    /**
     * Image request codes are all different (1001, 1011, 1012, 1013, 1021), so a result handler
     * can tell which picker returned; a new code must not reuse one of them.
     */
    int REQUEST_CODE_SEL_MULTI_IMG = 1001;
    int REQUEST_CODE_SEL_SINGLE_IMG = 1012;
    int REQUEST_CODE_SEL_TAKEPHOTO_IMG = 1011;
    int REQUEST_CODE_SEL_CROP_IMG = 1013;
    int REQUEST_CODE_SEL_TAKEPHOTO_TEMP_IMG = 1021;

    /**
     * Page types run 0 to 4 with no gaps; the next type would take 5.
     */
    int FRAGMENT_PAGE_TYPE_METRO = 0;

    int FRAGMENT_PAGE_TYPE_LIGHT_RAILWAY = 1;
    int FRAGMENT_PAGE_TYPE_INVOICED = 2;
    int FRAGMENT_PAGE_TYPE_SMART_TOPUP = 3;
    int FRAGMENT_PAGE_TYPE_SMART_INVOICED = 4;


    //反馈单详情跳转
    String INTENT_FEED_BACK_DETAIL_ACTION = "STIG_Feed_back_detail_action";
    //反馈记录跳转
    String INTENT_FEED_BACK_RECORD_ACTION = "STIG_Feed_back_record_action";
    //反馈记录跳转
    String INTENT_FEED_BACK_RECORD_ITEM = "STIG_Feed_back_record_item";
    //反馈记录类型(只是bug)
    int FEED_BACK_RECORD_ACTION_TYPE_BUG = 2001;
    //反馈类型(媒体运营建议)
    int FEED_BACK_RECORD_ACTION_TYPE_SUGGESTION = 2002;
    //行程重提反馈
    int FEED_BACK_TRIP_ACTION = 2003;
    //智能卡片更多中报卡详情
    int REPORT_SMART_CARD_DETAIL_ACTION = 2004;

    //新版站点详情拍摄的跳转
    int STATION_DETAIL_NEW_ACTION = 2006;
}
