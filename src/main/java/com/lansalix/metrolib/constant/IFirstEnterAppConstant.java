/*
 * String constants: a file name and the keys for first-entry, first-permission, gray-theme and
 * privacy-policy flags, plus a UI-mode key.
 */
package com.lansalix.metrolib.constant;

/**
 * description :  第一次进入App 状态，首次获取用户信息，第一次点击登录，记录用户是否同意用户协议等信息
 */
public interface IFirstEnterAppConstant {

    String STIG_SP_FIRST_ENTER_APP_FILE_NAME = "stig_first_enter_app_sp";
    String STIG_SP_IS_FIRST_ENTER_APP = "STIG_SP_IS_FIRST_ENTER_APP";
    String STIG_SP_IS_FIRST_PERMISSIONS = "STIG_SP_IS_FIRST_PERMISSIONS";
    String STIG_SP_IS_GRAY_THEME_OK = "STIG_SP_IS_GRAY_THEME_OK";
    String STIG_SP_IS_USER_PRIVACYPOLICY_OK = "STIG_SP_IS_USER_PRIVACYPOLICY_OK";

    /**
     * 去除对应的UI显示
     */
    String STIG_SP_CLEAR_UI_MODE = "stig_ui_mode";
}
