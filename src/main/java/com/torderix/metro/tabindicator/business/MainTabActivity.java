/*
 * Runs the app's bottom-tab main screen. onCreate reads the start extras for a target tab, loads
 * the tab list from MainTabManager and turns each tab's router url into a Fragment (initFragment),
 * then hands both lists to the pager adapter and indicator (loadFragment). EventBus events drive
 * the unread dot, gray theme, exit, permission prompts and city changes, and a city change
 * rebuilds tabs and fragments through refreshTab. In the background it fetches splash-ad JSON,
 * stores the first ad's fields in the "splash" preferences and preloads the image into Glide's
 * disk cache. mGoToTab and mIsGotoTab carry a pending tab switch from onCreate and onNewIntent
 * into onResume.
 */
package com.torderix.metro.tabindicator.business;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.torderix.maplocation.TorderixLocation;
import com.torderix.maplocation.LocationModule;
import com.torderix.metro.R;
import com.torderix.metro.base.BaseActivity;
import com.torderix.metro.base.receiver.DeviceStateChangeReceiver;
import com.torderix.metro.base.trace.TraceManager;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.push.PushModule;
import com.torderix.metro.sharedata.CityManager;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.event.CityChangedEvent;
import com.torderix.metro.sharedata.event.CommBizEvent;
import com.torderix.metro.sharedata.event.PushEvent;
import com.torderix.metro.tabindicator.MainTabManager;
import com.torderix.metro.tabindicator.MainTabModule;
import com.torderix.metro.tabindicator.TabBean;
import com.torderix.metro.tabindicator.util.Utils;
import com.torderix.metro.tabindicator.widget.IndicatorFragmentAdapter;
import com.torderix.metro.tabindicator.widget.TabPageIndicatorBigIcon;
import com.torderix.metro.tabindicator.widget.ViewPagerCompat;
import com.torderix.metro.tools.JumpPermissionUtil;
import com.torderix.metro.tools.SPUtil;
import com.torderix.metro.uikit.dialog.BwtAlertDialog;
import com.torderix.metro.uikit.dialog.StigCheckBoxAlertDialog;
import com.torderix.metro.uikit.guide.GuideShowEvent;
import com.torderix.modulemanager.BwtAutoModuleRegister;
import com.torderix.router.IAppBaseConfig;
import com.torderix.router.IRequestCode;
import com.torderix.router.Router;
import com.torderix.router.entity.RouteInfo;
import com.torderix.share.ShareModule;
import com.lansalix.metrolib.MetroLibModule;
import com.lansalix.metrolib.smartcard.threadteak.HttpsSendDataTeak;
import com.lansalix.metrolib.utils.DateTimeUtils;
import com.lansalix.metrolib.utils.LogUtils;
import com.lansalix.metrolib.utils.RegexUtils;
import com.lansalix.metrolib.utils.webrequest.WebServiceUtils;
import com.lansalix.metrolib.webbrowser.X5WebActivity;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainTabActivity extends BaseActivity implements MainTabContract.MainTabView, IAppBaseConfig,
        IRequestCode {
    /**
     * Static, so it can be reached without an instance. It is assigned in onCreate and set to null
     * in onDestroy, so any reader must handle null.
     */
    public static ViewPagerCompat mViewPage;
    public static final String MAINTAB_GOTOTAB = "gototab"; //快必乘需要切换到指定的Tab页面
    public static final String MAINTAB_GOTORIDECODE = "gotoridecode"; //快必乘需要切换到指定的Tab页面
    /**
     * Read once in onResume, then cleared. It is started only if the user is logged in at that
     * moment, and otherwise it is dropped.
     */
    public static Intent pendingIntent; // 登录后再启动的页面
    private List<TabBean> mTabs;
    private IndicatorFragmentAdapter mAdapter;
    private TabPageIndicatorBigIcon mTabIndicator;
    private List<Fragment> mFragments = new ArrayList<>();
    private BwtAlertDialog mPermissionDialog;
    private MaintabPresenter mPresenter;
    /**
     * Zero means no pending switch, because onResume and onNewIntent only act when the value is
     * greater than 0. Each switch resets it to 0.
     */
    private int mGoToTab = 0; // 需要跳转的tab页,默认首页
    /**
     * When true, it replaces mGoToTab with the ride-code tab position in onCreate and again in
     * onResume.
     */
    private boolean mIsGotoTab = false; // 跳转乘车码使用，默认首页
    private boolean mDebug = false; // 默认是release
    private String mBuglyId;
    /**
     * Set by onCityChangedEvent and consumed once by the next onRestart.
     */
    private boolean mAfterChangeCity;
    private DeviceStateChangeReceiver mStateReceiver;//网络广播接收器

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the window's own background, so only the layout paints the screen.
        getWindow().setBackgroundDrawable(null);
        // Registering before any posts or city handling lets this activity receive the events
        // fired during its own creation.
        EventBus.getDefault().register(this);
        EventBus.getDefault().post(new CommBizEvent("BWTGetSplash", ""));
         //处理定制化的要求
        String strToTab = getIntent().getStringExtra(MAINTAB_GOTOTAB); // 只要数字，是第几个tab
        mIsGotoTab = getIntent().getBooleanExtra(MAINTAB_GOTORIDECODE, false); // 用于跳转乘车码
        // A numeric extra selects the tab by index, so "2" gives 2. A value that does not parse,
        // such as "abc", falls back to 0, the first tab.
        if (!TextUtils.isEmpty(strToTab)) {
            try {
                mGoToTab = Integer.parseInt(strToTab);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                mGoToTab = 0;
            }
        }
        // The ride-code flag wins over any numeric extra. onResume reads the position again after
        // initFragment has recorded it.
        if (mIsGotoTab) {
            mGoToTab = MainTabManager.getRideCodeTabPosition();
        }

        mPresenter = new MaintabPresenter(this);
        mPresenter.attachView(this);

        mViewPage = (ViewPagerCompat) findViewById(R.id.vp_main);
        mTabIndicator = (TabPageIndicatorBigIcon) findViewById(R.id.tab_indicator);
        mViewPage.setViewTouchMode(true);// 开启滑动模式
        Map<String, String> middleConfig = BwtAutoModuleRegister.getInstance().getConfig();
        // Debug mode turns on only when the config value is exactly the string "true". In debug
        // mode the crash-report id comes from "debugBuglyId" instead of "buglyId".
        if ("true".equals(middleConfig.get("debug"))) {
            mDebug = true;
        }
        // bugly
        mBuglyId = middleConfig.get("buglyId");
        if (mDebug) {
            mBuglyId = middleConfig.get("debugBuglyId");
        }

        CrashReport.initCrashReport(getApplicationContext(), mBuglyId, mDebug);
        // The order matters. Tabs must exist before fragments are built, fragments before the
        // adapter, and initCustomCityStyle may call refreshTab, which needs mAdapter from
        // loadFragment.
        initTabEntity();
        initFragment();
        loadFragment();
        initCustomCityStyle();



        mPresenter.refreshMsg(); // 消息未读数
        // Passes the "url" extra, which may be absent and so null, to the presenter to open a
        // follow-up page.
        mPresenter.toNextPage(getIntent().getStringExtra("url")); // 跳转指定页面
        initThirdParty();

        //截屏
        MainTabManager.initScreenShot(this);

        //动态注册网络变化广播
        mStateReceiver = new DeviceStateChangeReceiver();
        // This receiver is unregistered at the start of onDestroy, so the two calls must stay
        // paired.
        IntentFilter mFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mStateReceiver, mFilter);

        initSplashImg();

        // Restores the saved gray theme at startup. The STIG_GrayTheme event handler reads the
        // same preference file and key and uses the same mapping from 1 to 0.
        int index = SPUtil.getInt(this, "stig_first_enter_app_sp", "STIG_SP_IS_GRAY_THEME_OK", 0);
        if (index == 1){
            setGrayTheme(0);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that getIntent below and in later callbacks returns the
        // new extras.
        setIntent(intent);
        String strToTab = getIntent().getStringExtra(MAINTAB_GOTOTAB);
        if (!TextUtils.isEmpty(strToTab)) {
            try {
                mGoToTab = Integer.parseInt(strToTab);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                mGoToTab = 0;
            }
            // Only a positive index switches at once. The fields are then reset, so the onResume
            // that follows does not schedule a second switch. MAINTAB_GOTORIDECODE is not read on
            // this path.
            if (mGoToTab > 0) {
                mViewPage.setCurrentItem(mGoToTab);
                mGoToTab = 0;
                mIsGotoTab = false;
            }
        }
        mPresenter.toNextPage(intent.getStringExtra("url"));
    }

    @Override
    public int getLayoutId() {
        return R.layout.tab_activity_main;
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().post(new CommBizEvent("BWTTabLife", "onresume"));
        MainTabManager.startScreenShotListener();
        if (mIsGotoTab) {
            mGoToTab = MainTabManager.getRideCodeTabPosition();
        }
        // The switch runs 500 ms later with a smooth scroll. The fields are cleared only inside
        // the runnable, so a second resume before it fires posts another switch.
        if (mGoToTab > 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mViewPage.setCurrentItem(mGoToTab, true);
                    mGoToTab = 0;
                    mIsGotoTab = false;
                }
            }, 500);

        }

        // Each resume cancels the previous task without interrupting it (false) and starts a new
        // one. The field itself is declared after onActivityResult.
        if (mhttpsSendDataTeak != null) {
            mhttpsSendDataTeak.cancel(false);
            mhttpsSendDataTeak = null;
        }
        mhttpsSendDataTeak = new HttpsSendDataTeak();

        mhttpsSendDataTeak.execute();

        // The field is cleared before the login check, so an intent found while logged out is
        // discarded, not kept for a later resume.
        if (pendingIntent != null) {
            Intent intent = pendingIntent;
            pendingIntent = null;
            if (UserManager.getInstance(this).isLogin()) {
                startActivity(intent);
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1001 with RESULT_OK asks the presenter to check permissions again.
        // Other results are ignored.
        if (requestCode == 1001
                && resultCode == RESULT_OK) {
            mPresenter.checkPermission();
        }
    }

    private HttpsSendDataTeak mhttpsSendDataTeak;

    @Override
    protected void onRestart() {
        super.onRestart();
        // Fires once after a city change. The city id is sent as a string, so id 12 is posted as
        // "12".
        if(mAfterChangeCity){
            mAfterChangeCity = false;
            EventBus.getDefault().post(new CommBizEvent("BWTAfterChangeCity", "" + MainTabManager.getCityId()));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().post(new CommBizEvent("BWTTabLife", "onpause"));
        MainTabManager.stopScreenShotListener();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver that onCreate registered, before super.onDestroy runs.
        unregisterReceiver(mStateReceiver); // 解除网络状态广播
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mPresenter.detachView();
        // Clears the static pager reference so it does not outlive this activity.
        mViewPage = null;
        TorderixLocation.getInstance(this).stopLocation();
        LocationModule.destroyLocation();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key press returns false without calling super.onKeyDown. Back key-downs go only to
        // the presenter's exitBy2Click.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            mPresenter.exitBy2Click();
        }
        return false;
    }

    /**
     * 1.初始化底部tab数据：
     * <p>
     * 1-1.tab的title
     * <p>
     * 1-2.tabRouter
     */
    private void initTabEntity() {
        mTabs = MainTabManager.getTabs(this);
        // An empty list is only logged. The fragment loop then builds nothing and the pager shows
        // no pages.
        if (mTabs.size() == 0) {
            Logger.e("MainTabActivity", "菜单初始化失败，bwtconfig某一模块初始化失败导致");
        }
    }


    /**
     * 检查路由中的class和url内容，字符串有可能很长，只取末尾8位
     */
    private static final String checkRouteInfo(RouteInfo routeInfo) {
        // Formats route details for logging. Each non-null part is cut to its last 8 characters,
        // so a class name ending in "HomeActivity" shows as "Activity".
        if (routeInfo == null) {
            return "routeInfo is null";
        }
        String uri = routeInfo.getUri() == null ? null : routeInfo.getUri().toString();
        String infoUrl = routeInfo.getRouteClass() == null ? null : routeInfo.getRouteClass().url;
        String infoClass = routeInfo.getRouteClass() == null ? null : routeInfo.getRouteClass().activityClass;

        return String.format("class is null. [uri:%s, infoUrl:%s, infoClass:%s", uri == null ? null
                : subStringlast(uri, 8), infoUrl == null ? null : subStringlast(infoUrl, 8), infoClass == null ? null
                : subStringlast(infoClass, 8));
    }

    /**
     * A size of 0 or less returns the whole string, and strings no longer than the size come back
     * unchanged. For example, "abcdefghij" with 8 gives "cdefghij". Callers pass only non-null
     * values.
     */
    private static String subStringlast(String str, int lastsize) {
        if (lastsize <= 0) {
            return str;
        }
        int len = str.length();
        if (!TextUtils.isEmpty(str) && len > lastsize) {
            return str.substring(len - lastsize, len);
        }
        return str;
    }

    /**
     * Each completed iteration appends exactly one fragment, a real one or a placeholder. This
     * keeps mFragments aligned by index with mTabs, which the adapter and the dot position depend
     * on.
     */
    private void initFragment() {
        try {
            for (int i = 0; i < mTabs.size(); i++) {
                TabBean tabBean = mTabs.get(i);
                RouteInfo routeInfo = null;
                // 全国定制化--兼容 第一个tab固定，城市有可能是自定义的
                if (i == 0) {
                    String firstRouterUrl = tabBean.getRouterUrl();
                    Uri uri = Uri.parse(firstRouterUrl);
                    String urlFinally = firstRouterUrl;
                    // If the query holds a "city" parameter, the url is rebuilt from the router
                    // scheme, the same host and path, and city as its only query parameter, so any
                    // other parameters are dropped.
                    if (uri != null) {
                        Map<String, String> data = Router.getInstance().parseQueryParams(uri);
                        if (data != null && data.size() > 0) {
                            for (Map.Entry<String, String> entry : data.entrySet()) {
                                if (entry.getKey().equals("city")) {
                                    urlFinally = "msx://" + uri.getHost() + uri.getPath() + "?city=" + entry.getValue();
                                    break;
                                }
                            }
                        }
                    }

                    // Two specific home paths are both redirected to the home index route with a
                    // fixed city parameter. This runs after the city rewrite, so it overrides that
                    // rewrite.
                    if(urlFinally.contains("msx://m.torderix.com/home/wuxi")){
                        urlFinally = "msx://m.torderix.com/home/index" + "?city=wuxi";
                    }

                    if(urlFinally.contains("msx://m.torderix.com/home/common")){
                        urlFinally = "msx://m.torderix.com/home/index" + "?city=wuxi";
                    }

                    // 兼容主头和特殊子头
                    if (urlFinally.contains("home")) {
                        routeInfo = Router.getInstance().buildWithUrlByFullUri(urlFinally);
                    } else {
                        routeInfo = Router.getInstance().buildWithUrl(urlFinally);
                    }
                } else {
                    routeInfo = Router.getInstance().buildWithUrl(tabBean.getRouterUrl());
                }
                // An unresolved route still adds a DefaultFragment, so that the tab's index keeps
                // a page.
                if (routeInfo == null || routeInfo.getRouteClass() == null) {
                    Logger.w("", "找不到路由：" + Utils.checkRouteInfo(routeInfo));
                    DefaultFragment fragment = new DefaultFragment();
                    mFragments.add(fragment);
                } else {
                    String routerUrl = routeInfo.getRouteClass().url;
                    LogUtils.e("routerUrl：" + routerUrl);
                    // Any tab whose route url contains "ridecode" calls the setter with its index.
                    // onResume reads this position for ride-code jumps.
                    if (!TextUtils.isEmpty(routerUrl) && routerUrl.contains("ridecode")) {  // 保存乘车码tab index
                        MainTabManager.setRideCodeTabPosition(i);
                    }
                    String activityClass = routeInfo.getRouteClass().activityClass;
                    // Utils.getFragment creates the fragment from the route's activity class name.
                    Fragment fragment = Utils.getFragment(activityClass);
                    LogUtils.e("MainTabActivity：" + activityClass);
                    Bundle bundle = new Bundle();
                    // Every query parameter of the resolved uri becomes a string argument with the
                    // same key.
                    Map<String, String> map = Router.getInstance().parseQueryParams(routeInfo.getUri());
                    if (map != null && map.size() > 0) {
                        for (Map.Entry<String, String> entry : map.entrySet()) {
                            bundle.putString(entry.getKey(), entry.getValue());
                        }
                    }

                    // 无锡公共头activity 里面的Fragment 联名卡活动传参 固定
                    if (routeInfo.getUri().toString().equals("msx://m.torderix.com/live/index")) {
                        bundle.putString("url", MainTabModule.getCityActivityUrl());
                    }
                    fragment.setArguments(bundle);
                    mFragments.add(fragment);
                }
            }
        } catch (Exception e) {
            LogUtils.e("stig->" + e.getMessage());
            e.printStackTrace();
        }
    }

    private void loadFragment() {
        // The adapter and the indicator receive the same mTabs and mFragments lists that this
        // activity built.
        mAdapter = new IndicatorFragmentAdapter(getSupportFragmentManager(),
                mTabs, mTabIndicator, mFragments);
        mViewPage.setAdapter(mAdapter);
        // Keeps every other page alive off screen. With 5 tabs the limit is 4, so switching never
        // destroys a tab's fragment.
        mViewPage.setOffscreenPageLimit(mTabs.size() - 1);
        mViewPage.setCurrentItem(mGoToTab);
        mViewPage.addOnPageChangeListener(new TabChangeListener(position -> {
            // This check runs on every page selection, whatever the position, when the current
            // city id is one of the four listed.
            int cityId = CityManager.getCurrCityId();
            if (cityId == 2102
                    || cityId == 1301
                    || cityId == 3204
                    || cityId == 3601
            ) {
                //选中乘车码页卡检查权限状态弹框
                mPresenter.checkScreenShotPermission();
            }
            // 页卡切换埋点
            TraceManager.getInstance().onEvent(getString(R.string.tab_trace_manager) + (position + 1));

            EventBus.getDefault().post(new CommBizEvent("BWTTabSwith", mTabs.get(position).getSwitchName())); // 头切换
            // The secure flag depends only on page index 1. Moving to any other index clears it,
            // which allows screenshots again. MainTabModule.isDebug is checked here, not mDebug.
            if (position == 1) { // 乘车码禁止截屏
                if (!MainTabModule.isDebug) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                    LogUtils.e("提示：当前为release版本,不支持乘车码截图。");
                } else {
                    LogUtils.e("提示：当前为debug版本,支持乘车码截图。");
                }
            } else {
                //与setFlags相反；取消这个显示属性的设置
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        }));
        // The indicator is bound only after the pager has its adapter, then given the tab objects
        // and redrawn.
        mTabIndicator.setViewPager(mViewPage);
        mTabIndicator.setTabObjects(mTabs);
        mTabIndicator.notifyDataSetChanged();
    }

    /**
     * 刷新Tab显示
     */
    private void refreshTab() {
        // Both lists are replaced because initFragment appends. Reusing the old mFragments would
        // leave the previous city's fragments in front of the new ones.
        mTabs = new ArrayList<>();
        mFragments = new ArrayList<>();
        initTabEntity();
        initFragment();
        mAdapter.setTabEntity(mTabs, mFragments);
        mTabIndicator.setTabObjects(mTabs);
        mTabIndicator.notifyDataSetChanged();
    }

    /**
     * 初始化一些样式
     *
     */
    private void initCustomCityStyle() {
        // For one fixed application id, a city-changed event is sent directly. That path also
        // calls getModule and, when the city id is positive, rebuilds the tabs.
        if (TextUtils.equals(getPackageName(), "cn.com.thit.wxmetro")) {
            onCityChangedEvent(new CityChangedEvent(MainTabManager.getCityId(), "",""));
            return;
        }

        if (mPresenter != null) {
            mPresenter.getModule();
        }
    }

    /**
     * 事件监听
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUnreadMsgCount(CommBizEvent event) {
        // The dot always goes on the last tab. A count of "3" shows it and "0" hides it, while
        // text that is not a number, or null, throws NumberFormatException and is ignored.
        if ("BWTUnreadMsgCount".equals(event.key)) { //未读消息数量更新通知
            try {
                boolean showDot = false;
                int notReadCount = Integer.valueOf(event.content);
                if (notReadCount > 0) {
                    showDot = true;
                }
                showOrHideDot(showDot, mTabs.size() - 1);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        else if ("STIG_GrayTheme".equals(event.key)){
            int index = SPUtil.getInt(this, "stig_first_enter_app_sp", "STIG_SP_IS_GRAY_THEME_OK", 0);
            // The stored value is already the new state (OpenGrayThemeService saves it before
            // posting): a stored 1 turns gray on (sends 0), and anything else turns it off (sends 1).
            int value = (index == 1) ? 0 : 1 ;
            setGrayTheme(value);
        }
        else if ("STIG_Exit".equals(event.key)){
            // Only the content "exit" closes the app. Any other content under this key does
            // nothing.
            if ("exit".equals(event.content)){
                exitApp();
            }
        }
        else if ("STIG_Permission".equals(event.key)){
            // Asks for read and write storage together under PERMISSION_CODE_READ_APK. The result
            // is handled in the matching branch of onRequestPermissionsResult.
            if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(event.content)){
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_CODE_READ_APK);
            }
        }
    }

    /**
     * 退出app
     */
    private void exitApp() {
        // Sends the task to the back and finishes the activity before killing its own process, so
        // no later lifecycle work is relied on.
        moveTaskToBack(true);
        this.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * 切换城市Event
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCityChangedEvent(CityChangedEvent event) {
        // A null event, or a current city id of 0 or less, leaves the tabs untouched.
        if (event == null) {
            return;
        }
        if (MainTabManager.getCityId() <= 0) {
            return;
        }

        mPresenter.getModule();

        // Tells the next onRestart to post the after-change event. refreshTab then rebuilds the
        // tabs for the new city.
        mAfterChangeCity = true;
        refreshTab();
    }

    /**
     * 用户跳转补充权限界面，返回以后的处理
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        LogUtils.e("stig---------onRequestPermissionsResult:requestCode-----" + requestCode);
        if (grantResults.length > 0){
            LogUtils.e("stig---------grantResults[0]-----" + grantResults[0]);
        }

        switch (requestCode) {
            // If the results array is empty, this case does nothing. Otherwise a grant opens the
            // scan page through startActivitys, and a denial shows the settings dialog.
            case PERMISSION_CODE_READ_QR://二维码
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        startActivitys(requestCode);
                    } else {
                        String content = getString(com.lansalix.metrolib.R.string.stig_dialog_qr_Permission_ErrInfo);
                        showGoSetPermissionDialog(content,requestCode);
                    }
                }
                break;
            case PERMISSION_CODE_READ_GPS://公交实时信息
                if (grantResults.length > 0) {
                    // The bus page opens only when both of the first two results are granted. Any
                    // denial shows the settings dialog.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED
                            && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                        startActivitys(requestCode);
                    } else {
                        String content = getString(com.lansalix.metrolib.R.string.stig_dialog_BUS_Permission_Errinfo);
                        showGoSetPermissionDialog(content,requestCode);
                    }
                }
                break;
            case PERMISSION_CODE_READ_APK://apk更新
                if (grantResults.length > 0) {
                    // The update request asks for two permissions, so indexes 0 and 1 both
                    // exist when the array is not empty.
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED
                            || grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                        String content = getString(com.lansalix.metrolib.R.string.stig_dialog_apk_Permission_info);
                        showGoSetPermissionDialog(content,requestCode);
                    }
                }
                else { // 永久拒绝权限
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                    startActivity(intent);
                }
                break;
            case 2005:
                // The dialog kept by showLackPermission is dismissed only when the first result is
                // a grant.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (mPermissionDialog != null) {
                        mPermissionDialog.dismiss();
                    }
                }
                break;
            case 400:
                if (grantResults.length > 0){
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED){
                        // A grant opens the scan route directly. A denial or an empty result does
                        // nothing.
                        Router.getInstance().buildWithUrl("msx://m.torderix.com/scan/index").navigation(this);
                    }
                }
        }
    }

    public void showGoSetPermissionDialog(String info, final int requestCode){
        // The order of the button labels sets the which value, so index 0 is cancel and index 1 is
        // the settings button.
        StigCheckBoxAlertDialog.Builder builder = new StigCheckBoxAlertDialog.Builder(this);
        builder.setTitle(getString(com.lansalix.metrolib.R.string.stig_dialog_tips));
        builder.setMessage(info);
        builder.setButtons(new String[]{getString(com.lansalix.metrolib.R.string.dialog_cancel), getString(com.lansalix.metrolib.R.string.dialog_set)}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Index 1 is the "set" button. If the user cancels the GPS request, the bus page
                // still opens without the permission.
                if (which == 1){
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                    startActivity(intent);
                }
                else {
                    if(requestCode == PERMISSION_CODE_READ_GPS){
                        startActivitys(requestCode);
                    }
                }
            }
        });
        builder.create().show();
    }

    /**
     * Only the QR and GPS codes start anything. Any other key is ignored.
     */
    public void startActivitys(int key){
        switch (key){
            case PERMISSION_CODE_READ_QR:// 二维码
                Router.getInstance().buildWithUrl("msx://m.torderix.com/scan/index").navigation(this);
                break;
            case PERMISSION_CODE_READ_GPS://公交实时信息

                // Opens the bus page in the in-app web activity, using HTML_BUS_URL from
                // IAppBaseConfig and a fixed title.
                Intent intent = new Intent(this, X5WebActivity.class);
                intent.putExtra("STIG_targetURL", HTML_BUS_URL);
                intent.putExtra("STIG_screenTitle", "实时公交");
                startActivity(intent);
                break;
        }
    }
    @Override
    public void showLackPermission(String text) {
        //缺少权限时，进入权限配置页面
        mPermissionDialog = new BwtAlertDialog.Builder(this).setMessage(text)
                .setButtons(new CharSequence[]{"确定"}, (dialog, which) ->
                        JumpPermissionUtil.goToSetting(this)).create();
        mPermissionDialog.show();
    }

    @Override
    public void showOrHideDot(boolean showDot, int position) {
        // Guards against calls that arrive before onCreate has assigned the indicator.
        if(mTabIndicator == null)
            return;
        mTabIndicator.showOrHideDot(showDot, position);
    }

    private void initSplashImg() {
        // The server answer must have success true, code 200 and non-null data. The "ads_android"
        // array is tried first, and "ads" is used when that key is missing or yields no image. Any
        // other outcome, including a thrown exception, returns null and stores nothing.
        new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                try {
                    String res = WebServiceUtils.get(IAppBaseConfig.SPLASH_ADS_URL);
                    if (!TextUtils.isEmpty(res)) {
                        JSONObject obj = new JSONObject(res);
                        if (obj.getBoolean("success")) {
                            if (obj.getInt("code") == 200) {
                                if (!obj.isNull("data")) {
                                    // 优先取安卓专用广告
                                    if (obj.getJSONObject("data").has("ads_android")) {
                                        JSONArray array = obj.getJSONObject("data").getJSONArray("ads_android");
                                        Bundle bundle = getImageUrl(array);
                                        if(bundle != null){
                                            return bundle;
                                        }
                                    }
                                    if (obj.getJSONObject("data").has("ads")) {
                                        JSONArray array = obj.getJSONObject("data").getJSONArray("ads");
                                        Bundle bundle = getImageUrl(array);
                                        if(bundle != null){
                                            return bundle;
                                        }
                                    }
                                    return null;
                                } else {
                                    return null;
                                }
                            } else {
                                LogUtils.e("闪屏广告页：服务器异常--->" + obj.getString("message"));
                                return null;
                            }
                        } else {
                            LogUtils.e("闪屏广告页：服务器异常--->" + obj.getString("message"));
                            return null;
                        }
                    } else {
                        return null;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object ob) {
                super.onPostExecute(ob);
                // A relative image path, one that RegexUtils.checkURL rejects, gets URL_Prefix put
                // in front of it before it is stored and preloaded.
                if (ob != null && ob instanceof Bundle) {
                    Bundle bundle = (Bundle) ob;
                    if (!bundle.isEmpty()) {
                        String imageUrl = bundle.getString("imgUrl", null);
                        if (!TextUtils.isEmpty(imageUrl)) {
                            if (!RegexUtils.checkURL(imageUrl)) {
                                imageUrl = IAppBaseConfig.URL_Prefix + imageUrl;
                                LogUtils.e("闪屏广告页imageUrl：" + imageUrl);
                            }
                            updateSplashData(MainTabActivity.this, imageUrl, bundle.getString("actionUrl"),bundle);
                        }

                    }
                }
            }
        }.execute();
    }

    /**
     * 获取闪屏广告图片信息
     * @param array
     * @return
     */
    public Bundle getImageUrl(JSONArray array) {
        // Only the first ad entry is used, and "url2" takes precedence over "url". If there is no
        // image, or the array is null or empty, it returns null. "actionUrl" defaults to an empty
        // string and "type" to 0. "time", "startTime" and "endTime" are added only when present,
        // and the dates are converted to timestamps by DateTimeUtils.
        try {
            Bundle bundle = new Bundle();
            if (array != null && array.length() > 0) {
                String image = null;
                JSONObject firstAd = array.getJSONObject(0);
                if(!firstAd.isNull("url2")){
                    image = firstAd.getString("url2");
                }
                else if(!firstAd.isNull("url")){
                    image = firstAd.getString("url");
                }
                if(!TextUtils.isEmpty(image)){
                    bundle.putString("imgUrl",image);
                    bundle.putString("actionUrl", !firstAd.isNull("out_url") ? firstAd.getString("out_url") : "");
                    bundle.putInt("type", !firstAd.isNull("type") ? firstAd.getInt("type") : 0);
                    if(!firstAd.isNull("timer")){
                        bundle.putInt("time" ,firstAd.getInt("timer"));
                    }
                    if(!firstAd.isNull("start_date")){
                        bundle.putLong("startTime",DateTimeUtils.parseServerTimeToTs(firstAd.getString("start_date"),null));
                    }
                    if(!firstAd.isNull("active_date")){
                        bundle.putLong("endTime",DateTimeUtils.parseServerTimeToTs(firstAd.getString("active_date"),null));
                    }
                    LogUtils.e("闪屏广告页imagePath："+image);

                    return bundle;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 更新闪屏广告页内容
     *
     * @param activity
     * @param imagePath
     * @param bundle
     */
    public void updateSplashData(@NonNull Activity activity, @NonNull String imagePath, @Nullable String actionPath, Bundle bundle) {
        // The "splash" preferences are cleared before each write, so no field from an earlier ad
        // survives. An empty path clears them and skips the preload.
        SharedPreferences sharedPreferences =
                activity.getSharedPreferences(ACT_SP_NAME, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (TextUtils.isEmpty(imagePath)) {
            editor.clear();
            editor.commit();
            return;
        }
        editor.clear();
        editor.putString(IMG_URL, imagePath);
        if (!TextUtils.isEmpty(actionPath)) {
            editor.putString(ACT_URL, actionPath);
        }
        if(bundle != null){
            // Keys missing from the bundle fall back to defaults: start and end 0, type 0 and time
            // 3. So an ad without "timer" is stored with time 3.
            long startTime =bundle.getLong("startTime",0);
            long endTime = bundle.getLong("endTime",0);
            int time = bundle.getInt("time", 3);
            int type = bundle.getInt("type", 0);
            editor.putInt(IMG_PIC_TYPE,type);
            editor.putLong(IMG_START_TIME,startTime);
            editor.putLong(IMG_END_TIME,endTime);
            editor.putInt(IMG_TIME,time);
        }
        // commit writes synchronously, so the preferences are saved before the image preload
        // starts.
        editor.commit();

        getAndSaveNetWorkBitmap(activity, imagePath);
    }

    /**
     * These names set the key layout that updateSplashData writes into the "splash" preferences
     * file.
     */
    private static final String ACT_SP_NAME = "splash";
    private static final String IMG_URL = "splash_img_url";
    private static final String IMG_START_TIME = "startTime";
    private static final String IMG_END_TIME = "endTime";
    private static final String IMG_TIME = "time";
    private static final String IMG_PIC_TYPE = "picType";
    private static final String ACT_URL = "splash_act_url";

    /**
     * 缓存图片
     *
     * @param mActivity
     * @param imageUrl
     */
    private void getAndSaveNetWorkBitmap(Activity mActivity, String imageUrl) {
        /**
         * 跳过内存缓存，只在磁盘缓存图片
         */
        RequestOptions options = new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        // Uses the application context, so the preload is not tied to this activity's lifecycle.
        Glide.with(mActivity.getApplicationContext()).setDefaultRequestOptions(options).load(imageUrl).preload();
    }

    /**
     * 推送事件处理
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReceivePush(PushEvent event) {
        LogUtils.d("stig", "pushEvent-->蓝帆通知消息");
        // Only push types 101 and 102 trigger a refetch of the message prompt. Other types are
        // only logged.
        if (event.type == 101 || event.type == 102) // 刷新账号消息
            getMessagePrompt();
    }

    /**
     * 从服务器获取消息红点
     */
    public void getMessagePrompt() {
        // A failed request gives null. Only a non-empty raw response is posted as a StigPushEvent,
        // from onPostExecute on the main thread.
        new AsyncTask<Object, Object, String>() {
            @Override
            protected String doInBackground(Object... params) {
                String res = null;
                try {
                    res = WebServiceUtils.get(IAppBaseConfig.APP_MESSAGE_PROMPT_URL);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return res;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                try {
                    if (!TextUtils.isEmpty(result)) {
                        EventBus.getDefault().post(new CommBizEvent("StigPushEvent", result));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.execute();
    }

    @Override
    public String getPageTitle() {
        return "MainTab";
    }

    /**
     * 初始化第三方
     */
    private void initThirdParty() {
        // Starts the share, push, location and metro-library modules once per onCreate, after the
        // tab pages are built.
        ShareModule.initUMeng();
        PushModule.initGT(this);
        LocationModule.initGaode(this);
        MetroLibModule.initModule();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGuideEvent(GuideShowEvent event){
    }
}
