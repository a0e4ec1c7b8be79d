/*
 * Names the login module's SharedPreferences file and the keys it stores for agreement state and
 * the current mobile number.
 */
package com.torderix.metro.usermanager;

/**
 * @desc: Login模块配置信息。用于SharedPreferences的数据存取
 */
public class LoginConstants {

    public static String LOGIN_SP_AGREEMENT_KEY = "login_sp_agreement_key";
    public static String LOGIN_SP_AGREEMENT_KEY_REGISTER = "login_sp_register_agreement";
    public static String LOGIN_SP_CURR_MOBILE_KEY = "login_sp_curr_mobile_key";
    public static String LOGIN_SP_FILE_NAME = "login_sp";

}
