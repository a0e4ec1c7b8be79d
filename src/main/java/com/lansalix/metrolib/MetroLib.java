/*
 * Holds the library's process-wide state in static fields: the Application, a debug flag, a thread
 * pool, a main Handler, ad data and shared metro line and station lists. initLib sets the debug
 * flag and then runs initMetroLib, which reads apkType from stigconfig.json and sets up LitePal,
 * toasts, the title bar style, the pool and the handler. Callers must finish that setup before
 * getApplication, getHandler, getThreadPool, getVersionCode, getVersionName or initX5Web can give
 * useful results. initX5Web preloads the Tencent X5 web core using the stored Application. The
 * middle-ads list is set from outside, and two helpers pull its image URLs and titles for display.
 */
package com.lansalix.metrolib;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;

import com.torderix.metro.tools.CommonUtil;
import com.torderix.router.IAppBaseConfig;
import com.hjq.bar.TitleBar;
import com.lansalix.metrolib.ads.MiddleAdsModel;
import com.lansalix.metrolib.common.TitleBarRedStyle;
import com.lansalix.metrolib.model.NewsMoreItem;
import com.lansalix.metrolib.model.Station;
import com.lansalix.metrolib.model.StationLine;
import com.lansalix.metrolib.model.TypeInfoModel;
import com.lansalix.metrolib.utils.LogUtils;
import com.lansalix.metrolib.utils.StigToastStyle;
import com.lansalix.metrolib.utils.StreamUtil;
import com.lansalix.metrolib.utils.ToastUtil;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.litepal.LitePal;

/**
 * MetroLib公用库
 */

public class MetroLib implements IAppBaseConfig {
    /**
     * Set only by initMetroLib and only when its argument is non-null, so it stays null until
     * then.
     */
    private static Application myApp;
    private static boolean allowDebug;
    /**
     * Null until initMetroLib creates the fixed pool.
     */
    private static ExecutorService threadPool;
    private static List<MiddleAdsModel> middleAdsList;

    /**
     * 主apktype标记，从stigconfig.json读取
     */
    public static String appType;
    /**
     * These public lists are shared mutable state, and nothing in this class fills them or
     * synchronizes access to them.
     */
    public static List<String> urlList = new ArrayList<>();
    public static List<String> tipList = new ArrayList<>();
    public static List<String> picList = new ArrayList<>();
    public static List<Integer> adTypeList = new ArrayList<>();
    public static ArrayList<NewsMoreItem> newsList = new ArrayList<>();//新闻列表
    public static TypeInfoModel APPTypeInfo;//记录当前APP的显示参数

    public static List<StationLine> stationLines = new ArrayList<>();//所有的线路信息
    public static List<Station> stations = new ArrayList<>();//所有的站点信息
    public static Map<String, String> lineColor = new HashMap<>();//线路Id，颜色值
    public static List<Station> nearStations = new ArrayList<>();//附近的站点信息

    public static boolean Encryption_Agreement_Flag = false;

    //SD卡路径
    public static String AppSDCardPath = getSDCardPath() + File.separator + "CCMetro";
    /**
     * Created by initMetroLib with the no-argument constructor, so it posts to the Looper of the
     * thread that ran the init.
     */
    private static Handler handler;

    public static ExecutorService getThreadPool() {
        return threadPool;
    }

    public static Handler getHandler() {
        return handler;
    }

    /**
     * MetroLib初始化操作
     *
     * @param application
     */
    public static void initMetroLib(Application application) {
        LogUtils.i("-------MetroLib：initMetroLib-------");
        // Reads the config through the argument itself before myApp is assigned, and keeps the
        // "apkType" value as the app type.
        appType = StreamUtil.readConfigFile(application, "stigconfig.json").get("apkType");//通过config文件获得app类型

        if (application != null)
            myApp = application;
        //数据库初始化
        LitePal.initialize(myApp);
        // 吐丝工具类初始化
        ToastUtil.init(application, new StigToastStyle(application));
        //标题栏样式初始化
        TitleBar.initStyle(new TitleBarRedStyle(application));
        //使用线程池，节省开销
        threadPool = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() * 2 + 2);
        // new Handler() throws if the calling thread has no Looper, so this init has to run on a
        // thread that has one, such as the main thread.
        handler = new Handler();
    }

    /**
     * 初始化app常用库
     *
     * @param application
     * @param allowDebug
     */
    public static void initLib(Application application, boolean allowDebug) {
        // The flag is set before initMetroLib so that code running during init already sees the
        // right debug state.
        setDebug(allowDebug);
        initMetroLib(application);
    }

    public static Application getApplication() {
        return myApp;
    }

    public static void onTerminate() {
        LogUtils.i("-------MetroLib：onTerminate-------");
    }

    public static void onAttachBaseContext(Context base) {
        LogUtils.i("-------MetroLib：onAttachBaseContext-------");
    }

    public static boolean isAllowDebug() {
        return allowDebug;
    }

    public static void setDebug(boolean debug) {
        MetroLib.allowDebug = debug;
    }

    public static String getVersionCode() {
        // Dereferences myApp, so calling this before initMetroLib has assigned it throws a
        // NullPointerException.
        return String.valueOf(CommonUtil.getVersionCode(myApp.getApplicationContext()));
    }

    public static String getVersionName() {
        return CommonUtil.getStigVersion(myApp.getApplicationContext());
    }

    private static void initTrueTime(Application application) {
    }

    public static void initX5Web() {
        initX5WebCore(myApp);
    }

    /**
     * 预加载X5内核
     */
    private static void initX5WebCore(Application application) {
        // These TBS settings are applied with initTbsSettings before initX5Environment starts
        // loading the core.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);

        QbSdk.initTbsSettings(map);
        //监控X5Web加载情况
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean isX5Core) {
                // x5內核初始化完成的回调，参数表示x5内核是否加载成功
                LogUtils.i("X5WebCore：onViewInitFinished is " + isX5Core);
            }

            @Override
            public void onCoreInitFinished() {
                LogUtils.i("X5WebCore：onCoreInitFinished ");
            }
        };


        // Lets the X5 core be downloaded over mobile data as well as Wi-Fi.
        QbSdk.setDownloadWithoutWifi(true);//非wifi条件下允许下载X5内核

        QbSdk.setNeedInitX5FirstTime(true);
        // The listener only logs the download, install and progress codes it receives.
        QbSdk.setTbsListener(new TbsListener() {
            @Override
            public void onDownloadFinish(int i) {
                LogUtils.i("X5WebCore：onDownloadFinish： " + i);
            }

            @Override
            public void onInstallFinish(int i) {
                LogUtils.i("X5WebCore：onInstallFinish： " + i);
            }

            @Override
            public void onDownloadProgress(int i) {
                LogUtils.i("X5WebCore：onDownloadProgress： " + i);
            }
        });
        // Starts the preload itself, and the cb callbacks report when it finishes.
        QbSdk.initX5Environment(application, cb);
    }

    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    public static List<MiddleAdsModel> getMiddleAdsList() {
        return middleAdsList;
    }

    /**
     * Returns a new list every time. It is empty when no ads are set, and null ad entries are
     * skipped. The local picList hides the static field of the same name.
     */
    public static List<String> getMiddleAdsPicUrlList() {
        List<String> picList = new ArrayList<>();
        if (middleAdsList == null)
            return picList;
        for (MiddleAdsModel item : middleAdsList) {
            if (item == null)
                continue;
            picList.add(item.getImageUrl());
        }
        return picList;
    }

    /**
     * Built the same way as the image URL list: it returns an empty list when no ads are set and
     * skips null entries.
     */
    public static List<String> getMiddleAdsTitleList() {
        List<String> titleList = new ArrayList<>();
        if (middleAdsList == null)
            return titleList;
        for (MiddleAdsModel item : middleAdsList) {
            if (item == null)
                continue;
            titleList.add(item.getAdsTitle());
        }
        return titleList;
    }

    public static void setMiddleAdsList(List<MiddleAdsModel> middleAdsList) {
        MetroLib.middleAdsList = middleAdsList;
    }
}
