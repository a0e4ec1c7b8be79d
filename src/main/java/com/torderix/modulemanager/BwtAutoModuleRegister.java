/*
 * Holds the app-wide configuration read from a JSON asset and starts the feature modules.
 * initModules must run first. It loads the asset into a flat string map and decides, from the
 * debug flag and apiDomain, whether the request interceptor is on and which domain it targets. It
 * then calls init with the same context on a fixed list of modules. The interceptor flag, domain
 * and debug flag are static, while the map belongs to the single instance; later callers read all
 * of them through the getters.
 */
package com.torderix.modulemanager;

import android.content.Context;
import android.content.res.AssetManager;

import com.torderix.jsbridge.JSBridgeModule;
import com.torderix.maplocation.LocationModule;
import com.torderix.metro.BwtSceneModule;
import com.torderix.metro.authid.AuthidModule;
import com.torderix.metro.base.BaseModule;
import com.torderix.metro.basebiz.CommBizModule;
import com.torderix.metro.bwtadui.CommAdModule;
import com.torderix.metro.cashier.CommPayModule;
import com.torderix.metro.message.MsgModule;
import com.torderix.metro.push.PushModule;
import com.torderix.metro.reactnative.CommRNModule;
import com.torderix.metro.ridecodebysdk.RideCodeModule;
import com.torderix.metro.sharedata.ShareDataModule;
import com.torderix.metro.tabindicator.MainTabModule;
import com.torderix.metro.usermanager.LoginModule;
import com.torderix.share.ShareModule;
import com.lansalix.metrolib.MetroLibModule;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 模块注册类
 */
public class BwtAutoModuleRegister {

    /**
     * Created eagerly; the private constructor keeps this the only instance.
     */
    private static final BwtAutoModuleRegister INSTANCE = new BwtAutoModuleRegister();

    /**
     * Null until initModules runs, and stays null if the asset is missing or its content fails to
     * parse.
     */
    private Map<String, String> mConfigMap;

    private static boolean mOpenInterceptor = false;

    /**
     * Stays empty unless initModules enables the interceptor.
     */
    private static String mInterceptorDomain = "";

    private static boolean allowDebug = false;

    private BwtAutoModuleRegister() {
    }

    public static BwtAutoModuleRegister getInstance() {
        return INSTANCE;
    }

    /**
     * 初始化配置信息
     * @param context
     */
    public void initModules(Context context) {
        // 读取配置信息
        mConfigMap = readConfigFile(context, "bwtconfig.json");
        // The interceptor is enabled when debug is the string true or when apiDomain differs from
        // the production API host; a missing apiDomain also counts as different. With no config
        // loaded, nothing is enabled.
        if (mConfigMap != null && ("true".equals(mConfigMap.get("debug")) || !"https://api.transit.example/".equals(mConfigMap.get("apiDomain")))) {
            // 加载拦截器
            mOpenInterceptor = true;
            // Debug mode points the interceptor at apiDomainDebug, otherwise at the non-production
            // apiDomain. Either value is null if its key is absent.
            if ("true".equals(mConfigMap.get("debug"))) {
                allowDebug = true;
                setInterceptorDomain(mConfigMap.get("apiDomainDebug"));
            } else {
                allowDebug = false;
                setInterceptorDomain(mConfigMap.get("apiDomain"));
            }
        }
        /*********************初始化模块******************/
        new LoginModule().init(context);
        new ShareDataModule().init(context);
        new BaseModule().init(context);
        new AuthidModule().init(context);
        new CommPayModule().init(context);
        // Two modules share the simple name CommPayModule, so this one is written fully qualified
        // from its own package.
        new torderix.com.bwtonpay.CommPayModule().init(context);
        new MainTabModule().init(context);
        new RideCodeModule().init(context);
        new CommAdModule().init(context);
        new CommRNModule().init(context);
        new MetroLibModule().init(context);
        new CommBizModule().init(context);
        new BwtSceneModule().init(context);
        new JSBridgeModule().init(context);
        new ShareModule().init(context);
        new LocationModule().init(context);
        new MsgModule().init(context);
        new PushModule().init(context);
    }

    /**
     * 是否开启拦截器
     * @return
     */
    public boolean isOpenInterceptor() {
        return mOpenInterceptor;
    }

    /**
     * 获取域名
     * @return
     */
    public String getInterceptorDomain() {
        return mInterceptorDomain;
    }

    /**
     * 设置域名
     * @param interceptorDomain
     */
    public void setInterceptorDomain(String interceptorDomain) {
        // Writes a static field, so every caller sees the same domain even though this is an
        // instance method.
        BwtAutoModuleRegister.mInterceptorDomain = interceptorDomain;
    }

    public static boolean isAllowDebug() {
        return allowDebug;
    }

    /**
     * 获取配置
     * @return
     */
    public Map<String, String> getConfig() {
        // May be null, so callers that index it must check first.
        return mConfigMap;
    }

    /**
     * 读取配置
     * @param context
     * @param fileName
     * @return
     */
    private Map<String, String> readConfigFile(Context context, String fileName) {
        Map<String, String> configMap = null;
        AssetManager assetManager = context.getAssets();
        InputStream inputStream;
        try {
            // A missing asset raises IOException, which is logged and leaves the result null.
            inputStream = assetManager.open(fileName);
            configMap = readConfigFromInputStream(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return configMap;
    }

    /**
     * 读取配置信息的输入流
     * @param is
     * @return
     */
    private Map<String, String> readConfigFromInputStream(InputStream is) {
        Map<String, String> configMap = null;
        try {
            // Sizes the buffer from available(), reads it in one call and decodes it with the
            // platform default charset.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            String content = new String(buffer);
            configMap = new HashMap<String, String>();
            JSONObject contentObject = new JSONObject(content);
            Iterator<String> iterator = contentObject.keys();
            String key;
            while (iterator.hasNext()) {
                key = iterator.next();
                // getString turns each value into text, so numbers and booleans become strings
                // such as true, and nested objects become their JSON text.
                configMap.put(key, contentObject.getString(key));
            }
        } catch (Exception e) {
            // Any failure, malformed JSON included, throws away the partly filled map and returns
            // null.
            e.printStackTrace();
            configMap = null;
        }
        return configMap;
    }
}
