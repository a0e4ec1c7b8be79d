/*
 * Sets up the Umeng share SDK in two stages around static state. init stores the context, reads
 * the debug flag, app name and bundle id from the module config map, reads the Umeng key from
 * application meta-data and pre-initializes Umeng. initUMeng finishes Umeng init and registers
 * WeChat and QQ credentials and file providers from those static fields, so it must run after
 * init.
 */
package com.torderix.share;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.torderix.metro.annotations.InitMethod;
import com.torderix.modulemanager.BwtAutoModuleRegister;
import com.tencent.tauth.Tencent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import java.util.Map;

/**
 * @Description: 分享组件初始化
 */
public class ShareModule {

    /**
     * Written by init and read by initUMeng; until init runs they hold false or null.
     */
    static boolean DEBUG;
    static String umengKey;
    static String mBundleId;
    static Context mContext;


    @InitMethod
    public void init(Context context) {
        //SDK初始化，启动时调用
        mContext = context;
        Map<String, String> bwtConfig = BwtAutoModuleRegister.getInstance().getConfig();
        // Only the exact string "true" enables debug; a missing entry, "TRUE" or "1" leave it
        // false.
        DEBUG = "true".equals(bwtConfig.get("debug"));

        String appName = bwtConfig.get("appName");
        // A null or empty appName keeps the default in ShareConstants.
        if (!TextUtils.isEmpty(appName))
            ShareConstants.setAppName(appName);

        // Passed later to both the WeChat and the QQ file-provider settings.
        mBundleId = bwtConfig.get("bundleId");

        //umeng 初始化（分享时用到）
        umengKey = getMetadata(mContext, "UMENG_APPKEY");
        // Logging is switched before preInit so the pre-init output already follows the debug
        // flag.
        UMConfigure.setLogEnabled(DEBUG);
        /**预初始化**/
        UMConfigure.preInit(mContext, umengKey, "Umeng");
    }

    public static void initUMeng() {
        /**umeng sdk 正式初始化**/
        UMShareAPI.setSmartEnable(false);
        /**分享参数根据各平台实际申请的进行配置**/
        UMConfigure.init(mContext, umengKey, "umeng", UMConfigure.DEVICE_TYPE_PHONE, "");
        UMShareAPI.setSmartEnable(false);
        Tencent.setIsPermissionGranted(true);
        /**分享各渠道参数设置**/
        String WEIXIN_APP_ID = getMetadata(mContext, "WEIXIN_APP_ID");
        String WEIXIN_APP_SECRET = getMetadata(mContext, "WEIXIN_APP_SECRET");
        // The QQ id is read as an int entry and turned into decimal text; an absent key gives "0"
        // because Bundle.getInt defaults to 0.
        String QQ_APP_ID = getIntMetadata(mContext, "QQ_APP_ID");
        String QQ_APP_SECRET = getMetadata(mContext, "QQ_APP_SECRET");

        PlatformConfig.setWeixin(WEIXIN_APP_ID, WEIXIN_APP_SECRET);
        PlatformConfig.setWXFileProvider(mBundleId);
        PlatformConfig.setQQZone(QQ_APP_ID, QQ_APP_SECRET);
        PlatformConfig.setQQFileProvider(mBundleId);

    }

    //获取meta-data文件中的字符串
    public static String getMetadata(Context context, String key) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getString returns null for an absent key or for a value stored as another
            // type, such as an int.
            return applicationInfo.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return getIntMetadata(context, key);
        }
    }

    //获取meta-data文件中的整型值
    public static String getIntMetadata(Context context, String key) {
        String metaData = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            metaData = String.valueOf(applicationInfo.metaData.getInt(key));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return metaData;
    }
}
