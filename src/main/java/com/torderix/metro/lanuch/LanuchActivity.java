/*
 * Runs the launch screen. On first start it shows a blocking privacy-policy dialog. Once the user
 * agrees, or on any later start, it initialises app-wide services, handles incoming links, plays a
 * splash view and then routes to either the intro pages or the main tab. onCreate filters
 * duplicate launches, registers with EventBus and calls handleFirstEnterApp, which leads either to
 * startDialog or to initApp followed by initView. initApp must run first because it sets the city,
 * the network layer and the switch-IP flag that initView reads. When the splash is dismissed,
 * gotoNext picks the route from mNeedGoToIntro, which needGotoIntro sets earlier in initView.
 */
package com.torderix.metro.lanuch;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.torderix.metro.R;
import com.torderix.metro.base.BaseActivity;
import com.torderix.metro.base.BaseModule;
import com.torderix.metro.bwtadui.TorderixAdManager;
import com.torderix.metro.bwtadui.api.cache.CacheHelper;
import com.torderix.metro.language.LocaleUtil;
import com.torderix.metro.lanuch.Util.SpUtil;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.network.HttpReqManager;
import com.torderix.metro.sharedata.CityManager;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.event.CommBizEvent;
import com.torderix.metro.sharedata.event.UserConsentPrivacyPolicyEvent;
import com.torderix.metro.sharedata.sp.SharePreference;
import com.torderix.metro.tabindicator.business.MainTabActivity;
import com.torderix.metro.tools.CommonUtil;
import com.torderix.metro.tools.SPUtil;
import com.torderix.metro.usermanager.business.mobile.views.MobileActivity;
import com.torderix.modulemanager.BwtAutoModuleRegister;
import com.torderix.router.IAppBaseConfig;
import com.torderix.router.RouteConsts;
import com.torderix.router.RouteInterceptor;
import com.torderix.router.Router;
import com.torderix.router.Utils;
import com.torderix.router.entity.RouteInfo;
import com.lansalix.metrolib.httpservice.OpenGrayThemeService;
import com.lansalix.metrolib.model.eImageType;
import com.lansalix.metrolib.smartcard.ReportSmartCardDetailActivity;
import com.lansalix.metrolib.utils.LogUtils;
import com.lansalix.metrolib.webbrowser.X5WebActivity;
import com.lansalix.metrolib.widget.StigSplashView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LanuchActivity extends BaseActivity implements IAppBaseConfig {
    /**
     * Preference keys in the "splash" file that initSplash reads for the splash image and its
     * click target.
     */
    private static final String IMG_URL = "splash_img_url";
    private static final String ACT_URL = "splash_act_url";
    private static final String SP_NAME = "splash";

    /**
     * Assigned only in onCreate's not-task-root branch; initView and the link handlers read
     * getIntent() through their own local or parameter instead.
     */
    private Intent intent;

    private StigSplashView stigSplashView;

    /**
     * Starts false and is only ever set to true, by needGotoIntro; gotoNext reads it after the
     * splash is dismissed.
     */
    private boolean mNeedGoToIntro;

    /**
     * Two early exits finish the activity before any view lookup or EventBus registration, so the
     * privacy dialog and splash never appear for those launches.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //被带到前台且不是来自指定链接时直接关闭
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            try {
                Uri uri = getIntent().getData();
                if (uri != null && Objects.equals(uri.getScheme(), "open.metro.changchun") || uri != null && Objects.equals(uri.getHost(), "app.city-transit.example")) {
                } else {
                    finish();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // When the app is already running, tapping the launcher icon delivers MAIN/LAUNCHER here
        // again; finishing lets the existing task show instead of restarting the splash.
        if (!isTaskRoot()) {
            intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                finish();
                return;
            }
        }
        // 获取视图
        stigSplashView = findViewById(R.id.stig_splash_view);

        // Registration comes before handleFirstEnterApp because initView posts CommBizEvents and
        // starts the gray-theme request, and this activity subscribes to CommBizEvent.
        EventBus.getDefault().register(this);

        handleFirstEnterApp();
    }

    /**
     * Runs after initApp. Link handlers go first, and any branch that returns true finishes the
     * activity without the splash.
     */
    private void initView() {

        // This activity also receives these two CommBizEvents, but onEventUnreadMsgCount ignores
        // every key except "STIG_GrayTheme".
        EventBus.getDefault().post(new CommBizEvent("BWTRefreshToken", ""));
        EventBus.getDefault().post(new CommBizEvent("BWTRefreshAllBanner", ""));

        Intent intent = getIntent();
        //拦截外部链接跳入
        if (intercept(intent)) {
            finish();
            return;
        }
        // 切换IP只在可调试包里生效，外部链接不能改正式包的接口域名
        if (intent != null && StartUpManager.isSwitchIpAddress() && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            handlerIntent(intent);
        }
        //处理二三方跳转进App
        if (handlerIntentScheme(intent)) {
            finish();
            return;
        }

        // Must run before the splash starts, because the dismiss callback reads mNeedGoToIntro
        // through gotoNext.
        needGotoIntro();

        // 先从 SP 中取出闪屏页面的信息，保存到闪屏页 View 中
        initSplash();
        // showStigAd only installs the listener; splashRun on the next line starts the countdown
        // whose dismissal calls gotoNext.
        showStigAd();

        stigSplashView.splashRun();

        new OpenGrayThemeService().requestNetForGet(this);

    }

    /**
     * The image URL, action URL and duration are applied only when a non-empty image URL is saved.
     * setImage is still called with a null URL, together with the bundled splash mipmap.
     */
    private void initSplash() {
        SharedPreferences sp = getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        if (!TextUtils.isEmpty(sp.getString(IMG_URL, null))) {
            stigSplashView.setImgUrl(sp.getString(IMG_URL, null));
            stigSplashView.setActUrl(sp.getString(ACT_URL, null));
            // 闪屏时间
            int time = sp.getInt("time", 3);
            if (time != 0) {
                stigSplashView.setDuration(time);
            }
        }
        // 闪屏本地图片
        int picType = sp.getInt("picType", 0);

        // picType maps 1 to GIF, 2 to DRAWABLE and 3 to FILE; 0, a missing value or any other
        // number falls back to BITMAP.
        stigSplashView.setImage(sp.getString(IMG_URL, null), R.mipmap.stig_splashscreen, picType == 1 ? eImageType.GIF : picType == 2 ? eImageType.DRAWABLE : picType == 3 ? eImageType.FILE : eImageType.BITMAP);
    }

    /**
     * Clicks on the splash image are only logged. Leaving the launch screen happens only through
     * onSplashViewDismiss.
     */
    private void showStigAd() {
        stigSplashView.showSplashView(LanuchActivity.this, new StigSplashView.OnSplashViewActionListener() {
            @Override
            public void onSplashImageClick(String actionUrl) {
                LogUtils.e("StigSplashView：img clicked. actionUrl: " + actionUrl);
            }

            @Override
            public void onSplashViewDismiss(boolean initiativeDismiss) {
                gotoNext();
                LogUtils.e("StigSplashView：dismissed, initiativeDismiss: " + initiativeDismiss);
            }
        });
    }

    /**
     * The intro is needed when StartUpManager enables it and SpUtil has no record of it for the
     * current version, e.g. after an upgrade. It is also needed whenever the first-install flag is
     * set, even if the intro was already seen.
     */
    private void needGotoIntro() {
        boolean isFirstInstall = SharePreference.getInstance().getFirstInstallStatus();
        boolean hasGoToIntro = SpUtil.hasGoToIntro(this, CommonUtil.getBwtVersion(this));
        if (StartUpManager.isNeedGoToIntro() && !hasGoToIntro) {
            mNeedGoToIntro = true;
        } else {
            if (isFirstInstall) {
                mNeedGoToIntro = true;
            }
        }
    }

    /**
     * Both targets are router URLs. finish() comes before overridePendingTransition so that the
     * fade animation applies to leaving this screen.
     */
    private void gotoNext() {
        if (mNeedGoToIntro) {
            Router.getInstance().buildWithUrl("msx://m.torderix.com/lanuch/intro").navigation(this);
        } else {
            Router.getInstance().buildWithUrl("msx://m.torderix.com/main/tab").navigation(this);
        }
        finish();
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * 处理第2、3方跳转App入口
     */
    private boolean handlerIntentScheme(Intent intent) {
        Logger.d("Lanuch", "-->handlerIntentScheme");
        if (intent == null || intent.getData() == null) {
            return false;
        }
        Uri uri = intent.getData();
        String schemes = uri.getScheme();
        String url = uri.toString();
        if (!TextUtils.isEmpty(url) && schemes != null && schemes.startsWith("msx") && !"msxauthcncomthitwxmetro".equals(schemes)) {
            // String.replace swaps every occurrence of the scheme text in the URL, not just the
            // prefix.
            url = url.replace(schemes, "msx");
        }
        uri = Uri.parse(url);
        url = uri.toString();
        boolean isAllowed = false;
        if (schemes != null && schemes.startsWith("msx")) {
            isAllowed = Utils.isInWhiteList(this, uri);
        }
        // This scheme skips the whitelist entirely, and its URL is replaced by the real-name route
        // constant.
        if (schemes != null && schemes.startsWith("msxauthcncomthitwxmetro")) {
            isAllowed = true;
            url = RouteConsts.URL_REAL_NAME;
        }

        Logger.d("Lanuch", "-->handlerIntentScheme isAllowed:" + isAllowed + " url:" + url + " scheme:" + schemes);
        if (isAllowed) {
            Router.getInstance().buildWithUrl(RouteConsts.URL_HOME_PAGE)
                    .withString("url", ("".equals(url)) ? uri.toString() : url).navigation(this);
            return true;
        }
        return false;
    }

    /**
     * 拦截外部APP跳入
     */
    private boolean intercept(Intent intent) {
        Uri appLinkData = intent.getData();
        if (appLinkData != null) {
            String host = appLinkData.getHost();
            String path = appLinkData.getPath();
            String scheme = appLinkData.getScheme();
            if (host != null && path != null) {
                // The non-short-circuit | only costs an extra equals call here; the result is the
                // same as with ||.
                boolean isAppLinkHost = host.equals("app0.city-transit.example") | host.equals("app.city-transit.example");
                if (("open.metro.changchun".equals(scheme) && host.equals("router")) | isAppLinkHost) {
                    boolean login = UserManager.getInstance(this).isLogin();
                    if (path.equals("/e-CX19")) {
                        // When logged out, the card-detail intent is parked in MainTabActivity's
                        // static pendingIntent, and the login screen is stacked above the main tab
                        // instead.
                        if (!login) {
                            // 登录完成后再打开卡片详情
                            MainTabActivity.pendingIntent = new Intent(getApplicationContext(),
                                    ReportSmartCardDetailActivity.class);
                            startActivities(new Intent[]{new Intent(this, MainTabActivity.class),
                                    new Intent(this, MobileActivity.class)});
                        } else {
                            startActivities(new Intent[]{new Intent(this, MainTabActivity.class),
                                    new Intent(this, ReportSmartCardDetailActivity.class)});
                        }
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 处理切换IP跳转入口
     */
    private void handlerIntent(Intent intent) {
        Logger.d("Lanuch", "-->handlerIntent");
        if (intent != null) {
            if (intent.getAction() == null || intent.getScheme() == null) {
                return;
            }
            Uri uri = intent.getData();
            if (uri == null) {
                return;
            }
            String url = uri.toString();
            String schemid = intent.getScheme();
            Logger.d("Lanuch", "-->handlerIntent url:" + url + " schemid:" + schemid);
            if (TextUtils.isEmpty(url)) {
                return;
            }
            url = url.replace(schemid + "://&", "");

            if (TextUtils.isEmpty(url)) {
                return;
            }
            String maxDomen;
            String[] srtArr = url.split(",");
            String adDomen = null;
            // With input "A,B" you get maxDomen A and adDomen B. With "A" alone adDomen stays null
            // and the ad block is skipped. Pieces after the second comma are ignored.
            if (srtArr.length > 1) {
                maxDomen = srtArr[0];
                adDomen = srtArr[1];
            } else {
                maxDomen = srtArr[0];
            }
            Logger.d("Startup", "-->switch ip new maxDomen:" + maxDomen);
            if (!TextUtils.isEmpty(maxDomen)) {
                try {
                    // A '%' not followed by two hex digits is escaped to "%25", because URLDecoder
                    // throws IllegalArgumentException on malformed escapes; for example "50%"
                    // becomes "50%25" and decodes back to "50%". URLDecoder also turns '+' into a
                    // space.
                    String regex = "%(?![0-9a-fA-F]{2})";
                    maxDomen = maxDomen.replaceAll(regex, "%25");
                    maxDomen = URLDecoder.decode(maxDomen, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                SPUtil.put(LanuchActivity.this, "bwtdomen", "msxdomen", maxDomen);
                // Saving comes before resetConfig, so the preference and the live HTTP
                // configuration receive the same decoded value.
                HttpReqManager.getInstance().resetConfig(maxDomen);
            }

            Logger.d("Startup", "-->switch ip new adDomen:" + adDomen);
            if (!TextUtils.isEmpty(adDomen)) {
                try {
                    String regex = "%(?![0-9a-fA-F]{2})";
                    adDomen = adDomen.replaceAll(regex, "%25");
                    adDomen = URLDecoder.decode(adDomen, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                SPUtil.put(LanuchActivity.this, "bwtdomen", "addomen", adDomen);
                // The ad manager gets the same domain for both its release and debug settings.
                TorderixAdManager.getInstance().setReleaseDomain(adDomen);
                TorderixAdManager.getInstance().setDebugDomain(adDomen);
            }
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.startup_activity_lanuch;
    }

    @Override
    public String getPageTitle() {
        return "启动页";
    }

    /**
     * Replaces the app's dynamic shortcuts with two: the ride code in MainTabActivity, and the
     * hot-map web page. City 3502 clears them all instead. initApp calls this only after setting
     * the city to 2201.
     */
    @RequiresApi(api = Build.VERSION_CODES.N_MR1)
    private void getNewShortcutInfo() {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            LogUtils.e("返回啦：版本不对");
            return;
        }
        ShortcutManager mShortcutManager = getSystemService(ShortcutManager.class);
        if (mShortcutManager == null) {
            LogUtils.e("返回啦：mShortcutManager");
            return;
        }
        if (CityManager.getCurrCityId() == 3502) {
            mShortcutManager.removeAllDynamicShortcuts();
            LogUtils.e("返回啦：3502");
            return;
        }
        List<ShortcutInfo> result = new ArrayList<ShortcutInfo>();
        Intent rideCodeIntent = new Intent(this, MainTabActivity.class);
        rideCodeIntent.setAction(Intent.ACTION_VIEW);
        // MainTabActivity reads these extras to pick the service and the tab; the shortcut sends
        // "01" for both.
        rideCodeIntent.putExtra("serviceid", "01");
        rideCodeIntent.putExtra("gototab", "01");
        rideCodeIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        ShortcutInfo scanShortcut = new ShortcutInfo.Builder(this, "msx_ridecode")
                .setShortLabel(getString(R.string.main_shortcut_ridecode_short))
                .setLongLabel(getString(R.string.main_shortcut_ridecode_long))
                .setIcon(Icon.createWithResource(this, R.mipmap.stig_ic_touch1))
                .setIntent(rideCodeIntent)
                .build();
        result.add(scanShortcut);

        Intent hotmapIntent = new Intent(this, X5WebActivity.class);
        hotmapIntent.setAction(Intent.ACTION_VIEW);
        // X5WebActivity takes its URL and title from these STIG_ extras; HTML_HOT_MAP_URL comes
        // from the IAppBaseConfig interface.
        hotmapIntent.putExtra("STIG_targetURL", HTML_HOT_MAP_URL);
        hotmapIntent.putExtra("STIG_screenTitle", getResources().getString(R.string.stig_hot_map));
        hotmapIntent.putExtra("gotoridecode", true);
        hotmapIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        ShortcutInfo scanShortcut2 = new ShortcutInfo.Builder(this, "stig_hot_map")
                .setShortLabel(getString(R.string.main_shortcut_hotmap))
                .setLongLabel(getString(R.string.main_shortcut_hotmap))
                .setIcon(Icon.createWithResource(this, R.mipmap.stig_ic_touch2))
                .setIntent(hotmapIntent)
                .build();
        result.add(scanShortcut2);
        if (result.isEmpty()) {
            LogUtils.e("返回啦：result是空的");
            return;
        }
        // setDynamicShortcuts replaces the whole dynamic set, so shortcuts published earlier but
        // missing from result are removed.
        mShortcutManager.setDynamicShortcuts(result);
    }


    /**
     * Runs on the main thread for every CommBizEvent, including those initView posts. Only
     * "STIG_GrayTheme" acts: a stored flag of 1 passes 0 to setGrayTheme, and any other value
     * passes 1, matching initApp's startup handling.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUnreadMsgCount(CommBizEvent event) {
        if ("STIG_GrayTheme".equals(event.key)) {
            setGrayTheme(SPUtil.getInt(LanuchActivity.this, "stig_first_enter_app_sp", "STIG_SP_IS_GRAY_THEME_OK", 0) != 1 ? 1 : 0);
        }
    }

    public boolean isFirstEnterApp() {
        // Defaults to true, so a fresh install or cleared preferences brings back the privacy
        // dialog.
        return SPUtil.getBoolean(this, "stig_first_enter_app_sp", "STIG_SP_IS_FIRST_ENTER_APP", true);
    }

    public void saveFirstEnterApp(boolean isFirstEnter) {
        SPUtil.put(this, "stig_first_enter_app_sp", "STIG_SP_IS_FIRST_ENTER_APP", isFirstEnter);
    }

    public boolean isUserOK() {
        // Defaults to false. initApp flips it after posting the consent event once.
        return SPUtil.getBoolean(this, "stig_first_enter_app_sp", "STIG_SP_IS_USER_PRIVACYPOLICY_OK", false);
    }

    public void saveUserOK(boolean isFirstEnter) {
        SPUtil.put(this, "stig_first_enter_app_sp", "STIG_SP_IS_USER_PRIVACYPOLICY_OK", isFirstEnter);
    }

    /**
     * Entry point after onCreate's filters: a first start waits for the dialog's agree button, and
     * later starts initialise right away.
     */
    private void handleFirstEnterApp() {
        if (isFirstEnterApp()) {
            startDialog();
        } else {
            initApp();
            initView();
        }
    }

    AlertDialog dialog;

    /**
     * The dialog cannot be cancelled, so only the two buttons close it. The custom layout is
     * installed after show(), because AlertDialog builds its own content during show() and would
     * otherwise replace it.
     */
    private void startDialog() {
        dialog = new AlertDialog.Builder(this).create();
        dialog.show();

        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setContentView(R.layout.dialog_privacy_policy);
            window.setGravity(Gravity.CENTER);
            // A ColorDrawable of 0 is fully transparent, so only the layout's own background is
            // drawn, with a 50% dim behind it.
            window.setBackgroundDrawable(new ColorDrawable(0));
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.width = WindowManager.LayoutParams.MATCH_PARENT;
            wl.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            wl.dimAmount = 0.5f;
            window.setAttributes(wl);

            TextView rzText = window.findViewById(R.id.tv_1);

            TextView cancel = window.findViewById(R.id.tv_cancel);
            TextView agree = window.findViewById(R.id.tv_agree);
            cancel.setOnClickListener(view -> startFinish());
            agree.setOnClickListener(view -> enterApp());

            String string = "欢迎使用长春E出行客户端软件及服务！为切实保护长春E出行用户隐私权益、优化用户体验，我们根据现行法律法规相关规定制定用户协议与隐私政策。您可以通过阅读完整版《用户协议》和《隐私政策》了解详细信息。\n" +
                    "如您同意以上协议内容，请点击“同意”开始接受我们的产品和服务!";
            rzText.setText(string);
            rzText.setHighlightColor(ContextCompat.getColor(this, R.color.transparent));
            SpannableStringBuilder strBuilder = new SpannableStringBuilder();
            strBuilder.append(string);
            // Spans are found by the position of '《'. Each bracketed title, e.g. 《用户协议》, is
            // exactly six characters, hence start + 6. Rewording the text needs these offsets
            // checked.
            int start1 = string.indexOf("《");
            strBuilder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    startActivity(new Intent(LanuchActivity.this, X5WebActivity.class).putExtra("STIG_screenTitle", "用户协议").putExtra("STIG_targetURL", IAppBaseConfig.USER_AGREEMENT_URL));
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    try {
                        ds.setColor((getResources().getColor(R.color.blue3)));
                        ds.setUnderlineText(false);
                    } catch (Exception e) {
                        LogUtils.e("startDialog_updateDrawState--------->" + e.getMessage());
                    }
                }
            }, start1, start1 + 6, 0);
            // lastIndexOf finds the second bracketed title; it works only because the text
            // contains exactly two '《'.
            int start2 = string.lastIndexOf("《");
            strBuilder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    startActivity(new Intent(LanuchActivity.this, X5WebActivity.class).putExtra("STIG_screenTitle", "长春E出行隐私政策").putExtra("STIG_targetURL", IAppBaseConfig.PRIVACY_AGREEMENT_URL));
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor((getResources().getColor(R.color.blue3)));
                    ds.setUnderlineText(false);
                }
            }, start2, start2 + 6, 0);

            // Without LinkMovementMethod the ClickableSpans would not receive taps. The
            // transparent highlight set above hides the tap flash.
            rzText.setMovementMethod(LinkMovementMethod.getInstance());
            // This replaces the plain text set earlier with the spanned copy of the same string.
            rzText.setText(strBuilder, TextView.BufferType.SPANNABLE);
        }
    }

    /**
     * The first-enter flag is saved false before initialisation, so the dialog does not reappear
     * on later launches.
     */
    private void enterApp() {
        saveFirstEnterApp(false);
        initApp();
        initView();
        dialog.cancel();
    }

    /**
     * The first-enter flag is not saved here, so declining brings the dialog back on the next
     * launch.
     */
    private void startFinish() {
        dialog.cancel();
        moveTaskToBack(true);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * App-wide setup that runs once per launch after consent. It must come before initView, which
     * relies on the city, network and IP-switch flag set here.
     */
    private void initApp() {
        // A stored gray-theme flag of 1 leads to setGrayTheme(0). The event handler uses the same
        // mapping when the flag changes.
        if (SPUtil.getInt(LanuchActivity.this, "stig_first_enter_app_sp", "STIG_SP_IS_GRAY_THEME_OK", 0) == 1) {
            setGrayTheme(0);
        }

        BaseModule base = new BaseModule();
        base.initNetwork();

        // The consent event is posted at most once per stored flag; on every later launch isUserOK
        // is already true.
        if (!isUserOK()) {
            EventBus.getDefault().post(new UserConsentPrivacyPolicyEvent());
            saveUserOK(true);
        }

        final BwtAutoModuleRegister moduleManager = BwtAutoModuleRegister.getInstance();
        LocaleUtil.disableLanguageSwitch(this);

        // 直接设置默认城市 长春
        HttpReqManager.getInstance().setCityId("2201");
        CityManager.setCurrentCity(2201, "长春");


        // 广告购票广告 id
        CacheHelper.setDefaultIds(new String[]{
                "CZ_BN_00001",
                "CZ_BN_00002",
                "MSX_BN_00000",
                "MSX_BN_00001"
        });

        // 7.1以上版创建快捷方式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            // After the fixed city above, the id is 2201, so this condition always holds in this
            // flow.
            if (CityManager.getCurrCityId() != 0) {
                LogUtils.e("创建快捷方式");
                getNewShortcutInfo();
            }
        }

        // 设置引导页图片
        StartUpManager.initSetting(new int[]{
                R.mipmap.stig_startup_guide_1,
                R.mipmap.stig_startup_guide_2,
                R.mipmap.stig_startup_guide_3,
                R.mipmap.stig_startup_guide_4
        }, -1, true);


        // Installed on every launch that reaches initApp. The route interceptor below is added
        // only when the module manager reports its interceptor as open.
        Router.getInstance().setUrlInterceptor(new UrlInterceptor(getApplicationContext()));

        //隐藏快捷方式
        StartUpManager.showOrHideShotCuts(false);

        //若主程序打开拦截
        if (moduleManager.isOpenInterceptor()) {
            // Setting this flag enables handlerIntent in initView, but only on debuggable builds.
            StartUpManager.setSwitchIpAddress(true);
            Router.getInstance().setInterceptor(new RouteInterceptor() {
                @Override
                public boolean onIntercept(RouteInfo routeInfo) {

                    //路由特殊处理类
                    Uri uri = routeInfo.getUri();
                    // Only the four web-view paths are rewritten. The backend host in both the
                    // route URI and its "url" extra is replaced with the interceptor domain, and
                    // the method returns false in every case.
                    if (uri != null && ("/webview".equals(uri.getPath()) || "/webview/ui".equals(uri.getPath()) || "/webview/wk".equals(uri.getPath()) || "/mine/greentravel".equals(uri.getPath()))) {
                        String interDomen = moduleManager.getInterceptorDomain();
                        interDomen = interDomen.replace("http://", "").replace("https://", "").
                                replace("api_v3/", "");
                        String domen = moduleManager.getConfig().get("apiDomain");
                        String oldDomen = domen.replace("http://", "").replace("https://", "").
                                replace("api_v3/", "");
                        "true".equals(moduleManager.getConfig().get("debug"));
                        // Strips the scheme and the "api_v3/" segment, then drops the last
                        // character, which is expected to be the trailing slash; a value of
                        // scheme, host H and "/api_v3/" ends up as just H. An empty result from
                        // the strip would throw here.
                        final String debugDomain = interDomen.substring(0, interDomen.length() - 1);
                        final String productDomain = oldDomen.substring(0, oldDomen.length() - 1);

                        Logger.d("Webview", "debugDomain = " + debugDomain);
                        Logger.d("Webview", "productDomain = " + productDomain);
                        String debugCode = Uri.encode(debugDomain);
                        String produreCode = Uri.encode(productDomain);
                        Logger.d("Webview", "encode debug domain =" + debugCode);
                        Logger.d("Webview", "encode product domain =" + produreCode);

                        String url = uri.toString();
                        url = url.replace("api.transit-backend.example", debugDomain);
                        routeInfo.setUri(Uri.parse(url));
                        Logger.d("Webview", "intercept url = " + url);
                        // The "url" extra is rewritten only when present, because web routes may
                        // carry the real target there instead of in the URI.
                        String url2 = routeInfo.getExtras().getString("url");
                        if (!TextUtils.isEmpty(url2)) {
                            url2 = url2.replace("api.transit-backend.example", debugDomain);
                            routeInfo.getExtras().putString("url", url2);
                        }
                    }
                    return false;
                }
            });
        }
    }
}
