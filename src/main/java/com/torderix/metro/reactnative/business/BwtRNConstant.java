/*
 * Publishes read-only configuration to JavaScript as constants of the module BWTRNConstant. These
 * are the debug flag, the app version, an AppInfo map, a BWTSkin map of theme colors as CSS hex
 * strings, and an IpAddress map of service domains. getConstants assembles them into one map on
 * each call, with each helper method adding one nested entry. The class also holds the
 * intent-extra key names and bundle file naming that BwtRNActivity uses.
 */
package com.torderix.metro.reactnative.business;

import android.content.Context;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;

import com.torderix.metro.reactnative.CommRNManager;
import com.torderix.metro.reactnative.R;
import com.torderix.metro.reactnative.util.PictureUtil;
import com.torderix.metro.tools.CommonUtil;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;

import java.util.HashMap;
import java.util.Map;

public class BwtRNConstant extends ReactContextBaseJavaModule {

    /**
     * Package-private keys, used by BwtRNActivity both as intent extras and as saved-state keys.
     */
    static final String KEY_BUNDLE_NAME = "bundlename";
    static final String KEY_MODULE_NAME = "modulename";
    static final String KEY_PARAMS_NAME = "params";

    /**
     * BwtRNActivity uses this when no bundle name is given, and appends the extension to any name
     * lacking it.
     */
    public static final String DEFAULT_BUNDLE_FILE_NAME = "index.bundle";
    public static final String BUNDLE_EXTENSION_NAME = ".bundle";
    private final static String MODULE_NAME = "BWTRNConstant";

    private static final String CONTANT_APP_INFO = "AppInfo";

    private static final String CONTANT_SKIN = "BWTSkin";
    private static final String CONTANT_IP_ADDRESS = "IpAddress";
    private static final String CONTANT_VERSION = "version";
    private static final String CONTANT_DEBUG = "debug";

    public BwtRNConstant(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        // React Native reads getConstants when the module is initialized, so JavaScript sees the
        // values as they were at that moment.
        Map<String, Object> constants = new HashMap<>();
        constants.put(CONTANT_DEBUG,CommRNManager.getInstance().isDebug());
        constants.put(CONTANT_VERSION
                ,CommonUtil.getBwtVersion(getReactApplicationContext()));
        setAppInfo(constants);
        setSkin(constants);
        setIpAddress(constants);
        return constants;
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    private String colorToCSS(Context context, @ColorRes int resColor) {
        // getColor returns an ARGB int. For an opaque color such as 0xFFE53935, the hex string is
        // "ffe53935"; the two alpha digits are dropped, giving "#e53935".
        String color = Integer.toHexString(context.getResources().getColor(resColor));
        // Strings of six digits or fewer are kept whole.
        if (color.length() > 6) {
            color = color.substring(2);
        }

        return "#" + color;
    }

    private void setSkin(Map<String, Object> constants) {
        ReactApplicationContext context = getReactApplicationContext();
        WritableMap map = new WritableNativeMap();
        String mainUIColor = colorToCSS(context, R.color.bwt_primary_ui_color);
        String buttonUIColor = colorToCSS(context, R.color.bwt_btn_color_common);
        String backgroundColor = colorToCSS(context, R.color.bwt_background_color);
        String lineUIColor = colorToCSS(context, R.color.bwt_divider_color);
        String mainTextColor = colorToCSS(context, R.color.bwt_primary_text_color);
        String secondTextColor = colorToCSS(context, R.color.bwt_primary_content);

        map.putString("MainUIColor",mainUIColor);
        map.putString("ButtonUIColor",buttonUIColor);
        map.putString("BackgroundColor",backgroundColor);
        map.putString("LineUIColor",lineUIColor);
        map.putString("MainTextColor",mainTextColor);
        map.putString("SecondTextColor",secondTextColor);
        constants.put(CONTANT_SKIN,map);
    }

    private void setAppInfo(Map<String, Object> constants) {
        Context context = getReactApplicationContext();
        WritableMap map = new WritableNativeMap();
        map.putString("appVersion", CommonUtil.getBwtVersion(context));
        map.putString("bundleId",context.getPackageName());
        map.putString("appName",context.getString(R.string.app_name));
        // appSchema is derived from whichever activity is current when the constants are built.
        map.putString("appSchema",PictureUtil.getAppSchema(getCurrentActivity()));
        constants.put(CONTANT_APP_INFO,map);
    }

    private void setIpAddress(Map<String, Object> constants) {
        WritableMap map = new WritableNativeMap();
        // Both domains come from CommRNManager and are exposed as HttpIpAddress and AdIpAddress.
        map.putString("HttpIpAddress", CommRNManager.getInstance().getRealDomain());
        map.putString("AdIpAddress",CommRNManager.getInstance().getAdDomain());
        constants.put(CONTANT_IP_ADDRESS,map);
    }

}
