/*
 * Names shared with page JavaScript: two common function names, a station-detail event, a
 * mini-program event and the stigjs scheme.
 */
package com.lansalix.metrolib.constant;

/**
 * description :  JS执行相关常量
 */
public interface IJavaScriptConstant {
    String STIG_JAVA_SCRIPT_COMMON_FUNC = "commonFunc";
    String STIG_JAVA_SCRIPT_COMMON_SYNC_FUNC = "commonSyncFunc";
    //站点详情自定义事件
    String STIG_JAVA_SCRIPT_STATION_DETAIL = "stationdetail";
    //微信小程序自定义事件
    String STIG_WX_MINI_PROGRAM = "miniProgram";
    String STIG_JAVA_SCRIPT_SCHEME = "stigjs";
}
