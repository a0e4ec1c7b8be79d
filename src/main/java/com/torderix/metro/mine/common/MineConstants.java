/*
 * Gathers constants for the personal-center module: string module codes for menu entries and
 * jumps, app route URLs, a public image host, payment style numbers, cache and storage names. Two
 * static helpers compute values from inputs. getDefaultAvatar picks an avatar drawable from the
 * current city id held by CityManager. getYongHuXieYi builds an already percent-encoded agreement
 * page URL with the city id appended.
 */
package com.torderix.metro.mine.common;

import com.torderix.metro.R;
import com.torderix.metro.sharedata.CityManager;

public class MineConstants {

    /**
     * Module codes are strings of digits compared as text, so leading zeros and length matter.
     */
    public static final String GREEN_TRAVEL = "30000000009"; //绿色出行
    public static final String MESSAGE_CENTER_CODE = "30000000002"; // 消息中心Code
    public static final String MODULE_CODE_BANK_CARD = "30000000012"; //银行卡管理
    public static final String DISCOUNT_COUPON = "30000000008";// 卡券管理

    /* Mine module data */
    public static final String QINIU_IMG_URL = "http://img.transit.example/";


    /**
     * Routes use the app's own msx scheme rather than http, so they resolve through the app's
     * routing, not a browser.
     */
    public static final String URL_LOGIN = "msx://m.transit.example/login/code";
    public static final String URL_SETTING = "msx://m.transit.example/mine/setting";
    public static final String URL_MODIFY_PASSWORD = "msx://m.transit.example/user/modifypwd";
    public static final String URL_MODIFY_PHONE = "msx://m.transit.example/user/modifyphone";

    public static final  String  URL_USER_CENTER = "msx://m.transit.example/user/center";
    public static final  String  URL_USER_CENTER_RN= "BWTUserCenterPageRN";



    public static final String ABOUT_US = "30000000630";  //关于
    public static final String CHANGE_PHONE = "30000000610";  //修改手机号
    public static final String CHANGE_LOGIN_PASSWORD = "30000000611"; //修改登录密码
    public static final String PAY_MANAGER = "30000000620"; //支付管理
    public static final String CHANGE_CITY = "30000000600"; //切换城市
    public static final String VERSION_UPDATE = "30000000699";//版本更新
    public static final String PAY_ORDER = "30000000621";//交费管理
    public static final String AGREEMENT = "30000000688";
    /**
     * Shorter than the other codes, so it cannot be produced from the same numeric range.
     */
    public static final  String FINGER_PRINT_LOGIN ="121201730"; //指纹登录

    //跳转标记
    public static final class ModuleCode {
        public static final String BALANCE = "30000000000"; //充值
        public static final String METER = "30000000001"; // 米表
        public static final String TICKT = "30000000022"; //乘车码

    }


    /**
     * Plain ints 0, 1 and 2, so callers compare by value and any other number matches no style.
     */
    public static final class PayStyle {
        public static final int PAY_STYLE_SMATR = 0;
        public static final int PAY_STYLE_TIMES = 1;
        public static final int PAY_STYLE_BALANCE = 2;
    }

    /**
     * City 3601 and city 5301 get their own drawables; 2102 and every unmatched id fall through to
     * the generic avatar. For example, 5301 returns the kunming image, 1100 the default.
     */
    public static int getDefaultAvatar(){
    	if(CityManager.getCurrCityId() == 2102 ){
    		return  R.mipmap.mine_ic_default_avatar;
    	}else if(CityManager.getCurrCityId() == 3601){
    		return  R.mipmap.mine_ic_default_avatar_nanchang;
    	}else if(CityManager.getCurrCityId ()== 5301){
            return  R.mipmap.mine_ic_default_avatar_kunming;
        }

    	return R.mipmap.mine_ic_default_avatar;
    }

    /**
     * A fixed name, so each new share image replaces the previous cached one.
     */
    public static final String CACHE_QR_CODE_FILE_NAME = "qr_code_share.jpg";
    public static final String DEFAULT_STORAGE_PATH_NAME = "torderix";

    /**
     * The fixed part is percent-encoded (%3A ':', %2F '/', %3F '?', %3D '=', %26 '&') so the whole
     * result can sit inside another URL's query. The cityId is appended unencoded, e.g. "3601"
     * ends the string with "cityId%3D3601".
     */
    public static String getYongHuXieYi(String cityId) {
        return  "https%3A%2F%2Fapi.transit.example%2Fapi_h5%2FhelpCenter%2FhextechController.html%3FtypeCode%3Dyhxy%26cityId%3D"+cityId;
    }


}
