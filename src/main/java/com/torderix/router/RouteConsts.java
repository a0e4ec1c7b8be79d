package com.torderix.router;

public class RouteConsts {

    public static final String SP_FILE_NAME = "basebiz";

    public static final String SP_ROUTE_KEY = "route_md5";

    public static final String mRouteFileName = "routerFlie";


    //页面跳转路由

    public static String URL_SUNING_SIGN = "BWTSUNINGSignPage";//苏宁代扣签约

    /**
     * Every link that RouteDispatchActivity accepts is forwarded to this route with its target in
     * a url string extra, so setUrlHomePage redirects all such links.
     */
    public static String URL_HOME_PAGE = "msx://m.torderix.com/main/tab";

    public static void setUrlHomePage(String url_home_page) {
        URL_HOME_PAGE = url_home_page;
    }

    public static String URL_MY_TRIP = "BWTTravelListPage";

    public static String URL_LOGIN = "BWTLoginPage";

    /**
     * RouteDispatchActivity uses this as the forward target when a link's scheme begins with its
     * fixed real-name prefix.
     */
    public static String URL_REAL_NAME = "BWTAuthIDSelectPage";

    public static void setUrlRealName(String url_real_name) {
        URL_REAL_NAME = url_real_name;
    }

    public static String URL_ADD_BANK_CARD = "BWTAuthIDBindBankCardPage";

    public static void setUrlAddBankCard(String url_add_bank_card) {
        URL_ADD_BANK_CARD = url_add_bank_card;
    }

    public static void setUrlLogin(String url_login) {
        URL_LOGIN = url_login;
    }

    public static String URL_LOGIN_BY_FINGERPRINT = "BWTLoginTouchIDPage";

    public static String URL_PAY_MANAGER = "BWTPayManagerPage";

    /**
     * RouteDispatchActivity matches these schemes with startsWith, so a scheme that merely begins
     * with the stored value is accepted too. Both return routes default to the same pay-manager
     * page.
     */
    public static String ALIPAY_AUTH_SCHEME = "msxauthalipay";
    public static String SUNING_AUTH_SCHEME = "msxauthsuning";
    public static String ALIPAY_AUTH_RETURN_URL = "BWTPayManagerPage";
    public static String SUNING_AUTH_RETURN_URL = "BWTPayManagerPage";
    public static String getAlipayAuthScheme() {
        return ALIPAY_AUTH_SCHEME;
    }

    public static void setAlipayAuthScheme(String alipay_auth_scheme) {
        ALIPAY_AUTH_SCHEME = alipay_auth_scheme;
    }

    public static String getSuningAuthScheme() {
        return SUNING_AUTH_SCHEME;
    }

    public static void setSuningAuthScheme(String suning_auth_scheme) {
        SUNING_AUTH_SCHEME = suning_auth_scheme;
    }

    public static String getAlipayAuthReturnUrl() {
        return ALIPAY_AUTH_RETURN_URL;
    }

    public static void setAlipayAuthReturnUrl(String alipay_auth_return_url) {
        ALIPAY_AUTH_RETURN_URL = alipay_auth_return_url;
    }

    public static String getSuningAuthReturnUrl() {
        return SUNING_AUTH_RETURN_URL;
    }

    public static void setSuningAuthReturnUrl(String suning_auth_return_url) {
        SUNING_AUTH_RETURN_URL = suning_auth_return_url;
    }

    //webview路由
    public static final String ROUTE_WEBVIEW_DEFAULT = "msx://m.torderix.com/webview";


    //错误页
    public static final String BWT_404_CLASS = "com.torderix.metro.base.PageNotFoundActivity";
}
