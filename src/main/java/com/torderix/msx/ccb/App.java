/*
 * Application class that pre-initialises the push library and checks a stored first-launch flag.
 * initAPP holds the app-specific setup: it disables language switching, sets a small ride code and
 * hides the gender field. It also fixes the city, sets default recommendation slot IDs and the
 * start-up guide images. It installs a router URL interceptor that steers login routes between
 * code login and fingerprint login. When BwtAutoModuleRegister reports its interceptor open, which
 * requires initModules to have run, a route interceptor also rewrites webview routes so that the
 * production host is replaced with the configured domain.
 */
package com.torderix.msx.ccb;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.torderix.metro.base.BaseApplication;
import com.torderix.metro.bwtadui.api.cache.CacheHelper;
import com.torderix.metro.language.LocaleUtil;
import com.torderix.metro.lanuch.StartUpManager;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.network.HttpReqManager;
import com.torderix.metro.ridecodebysdk.RideCodeManager;
import com.torderix.metro.sharedata.CityManager;
import com.torderix.metro.tools.BwtFingerPrintManager;
import com.torderix.metro.tools.FingerPrintSpHelper;
import com.torderix.metro.tools.SPUtil;
import com.torderix.metro.userinfo.UserCenterManager;
import com.torderix.metro.usermanager.LoginConstants;
import com.torderix.modulemanager.BwtAutoModuleRegister;
import com.torderix.router.RouteConsts;
import com.torderix.router.RouteInterceptor;
import com.torderix.router.RouteUrlInterceptor;
import com.torderix.router.Router;
import com.torderix.router.entity.RouteInfo;
import com.igexin.sdk.PushManager;

public class App extends BaseApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        PushManager.getInstance().preInit(this);
        // 判断是否为首次使用APP
        boolean isFirstEnterApp = SPUtil.getBoolean(App.this, "stig_first_enter_app_sp", "STIG_SP_IS_FIRST_ENTER_APP", true);
        if (isFirstEnterApp) {
            Log.e("STIG", "App.java---首次使用APP，不允许初始化带有违规操作的SDK及业务");
        } else {
            Log.e("STIG", "App.java---非首次使用APP，允许初始化带有违规操作的SDK及业务");
        }
    }

    /**
     * 初始化APP
     */
    private void initAPP() {
        // Final so that the route interceptor below can read the domain and config when a route
        // fires, rather than at setup time.
        final BwtAutoModuleRegister moduleManager = BwtAutoModuleRegister.getInstance();

        //禁用语言切换功能
        LocaleUtil.disableLanguageSwitch(this);

        // 设置乘车码显示大小
        RideCodeManager.setQrCodeDisplayMode(RideCodeManager.DISPLAYMODE.mode_small);

        // 设置是否隐藏个人中心性别功能
        UserCenterManager.setHideSexPro(true);

        // 设置 CityManager 和 HttpReqManager
        HttpReqManager.getInstance().setCityId("2201");
        // Uses the same city id as the HTTP manager above, so requests and city state agree.
        CityManager.setCurrentCity(2201, "长春");

        // 设置默认推荐位ID
        CacheHelper.setDefaultIds(new String[]{"CZ_BN_00001", "CZ_BN_00002", "MSX_BN_00000", "MSX_BN_00001"});

        // 初始化启动引导页设置
        StartUpManager.initSetting(new int[]{R.mipmap.stig_startup_guide_1, R.mipmap.stig_startup_guide_2, R.mipmap.stig_startup_guide_3, R.mipmap.stig_startup_guide_4}, -1, true);

        Router.getInstance().setUrlInterceptor(new RouteUrlInterceptor() {
            @Override
            public String onIntercept(String url) {
                // An empty string is returned both for empty input and whenever no redirect
                // applies.
                if (TextUtils.isEmpty(url)) {
                    return "";
                }
                // Login routes go to fingerprint login only when the device supports it and
                // fingerprint login is enabled for the mobile number last stored at login. That
                // stored number defaults to empty.
                if (url.startsWith("msx://m.torderix.com/login/code") || TextUtils.equals(RouteConsts.URL_LOGIN, url)) {
                    String mobile = SPUtil.getString(getApplicationContext(), LoginConstants.LOGIN_SP_FILE_NAME, LoginConstants.LOGIN_SP_CURR_MOBILE_KEY, "");
                    if (BwtFingerPrintManager.getInstence(getApplicationContext()).isFingerPrintAvailable() && FingerPrintSpHelper.isFingerPrintEnable(getApplicationContext(), mobile)) {
                        return "msx://m.torderix.com/login/logintouchid";//指纹页面
                    }
                }else if(url.startsWith("msx://m.torderix.com/login/logintouchid") || (TextUtils.equals(RouteConsts.URL_LOGIN_BY_FINGERPRINT, url) && !BwtFingerPrintManager.getInstence(getApplicationContext()).isFingerPrintAvailable())){
                    // Reached for a URL starting with the fingerprint-login prefix, or for the
                    // exact fingerprint-login constant on a device without fingerprint support.
                    return "msx://m.torderix.com/login/code";//code页面
                }
                return "";
            }
        });

        // 隐藏快捷入口
        StartUpManager.showOrHideShotCuts(false);

        // 开启拦截器后，init完毕立即切换api
        if (BwtAutoModuleRegister.getInstance().isOpenInterceptor()) {
            // 开启切换接口域名功能
            StartUpManager.setSwitchIpAddress(true);
            // Installed only when initModules enabled the interceptor, so the config map is
            // non-null whenever this runs.
            Router.getInstance().setInterceptor(new RouteInterceptor() {
                @Override
                public boolean onIntercept(RouteInfo routeInfo) {
                    Uri uri = routeInfo.getUri();
                    // Only the webview paths and the green-travel page are rewritten; other routes
                    // pass through untouched.
                    if (uri != null &&
                            ("/webview".equals(uri.getPath())
                                    || "/webview/ui".equals(uri.getPath())
                                    || "/webview/wk".equals(uri.getPath())
                                    || "/mine/greentravel".equals(uri.getPath())
                            )
                            ) {
                        // Strips the scheme and api_v3/ from both domains, then drops the last
                        // character on the assumption of a trailing slash. For example, scheme +
                        // host + /api_v3/ becomes host + / and then host. Both values must be
                        // non-null and non-empty.
                        String debugDomain = moduleManager.getInterceptorDomain().replace("http://", "").replace("https://", "").replace("api_v3/", "");
                        String productDomain = moduleManager.getConfig().get("apiDomain").replace("http://", "").replace("https://", "").replace("api_v3/", "");
                        boolean debug =  "true".equals(moduleManager.getConfig().get("debug"));
                        //截取“/”
                        debugDomain = debugDomain.substring(0, debugDomain.length() - 1);
                        productDomain = productDomain.substring(0, productDomain.length() - 1);
                        Logger.d("Webview", "debugDomain = " + debugDomain);
                        Logger.d("Webview", "productDomain = " + productDomain);

                        String encodedDebugDomain = Uri.encode(debugDomain);
                        String encodedProductDomain = Uri.encode(productDomain);
                        Logger.d("Webview", "encode debug domain =" + encodedDebugDomain);
                        Logger.d("Webview", "encode product domain =" + encodedProductDomain);
                        // 因为webview的url里边还带了一个域名是url ，所以需要进行两次处理
                        String url = uri.toString();

                        // Replaces each occurrence of the production host with the interceptor
                        // domain, which is apiDomain itself in non-debug mode.
                        url = url.replace("api.transit.example", debugDomain);

                        routeInfo.setUri(Uri.parse(url));
                        Logger.d("Webview", "intercept url = " + url);

                        // The url extra may be absent; an empty or missing value is left as it is.
                        String url2 = routeInfo.getExtras().getString("url");
                        if (!TextUtils.isEmpty(url2)) {
                            url2 = url2.replace("api.transit.example", debugDomain);
                            routeInfo.getExtras().putString("url", url2);
                        }
                    }
                    // Returns false in every case, after any rewrite has been written back into
                    // routeInfo.
                    return false;
                }
            });
        }


    }
}
