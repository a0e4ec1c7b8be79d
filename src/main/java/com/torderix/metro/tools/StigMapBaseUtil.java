package com.torderix.metro.tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.torderix.R;

/**
 * What the map choosers (StigNavigationUtil, StigMarkerUtil) share: whether a map app is
 * installed, its name and download page, and opening that page.
 */
public class StigMapBaseUtil {

    public static boolean isInstallByread(Context context, String packageName) {
        return CommonUtil.isAppInstalled(context, packageName);
    }

    /**
     * Null when the map app of target (1 Baidu, 2 Amap, 3 Tencent) is installed; else its name
     * and download page.
     */
    public static String[] getMapAddress(Context context, int target, String packageName) {
        // Null means installed. Callers get a name and a download page only when the app is
        // missing.
        if (isInstallByread(context, packageName)) {
            return null;
        }
        switch (target) {
            case 1:
                return new String[]{context.getString(R.string.navigationutil_baidu_map), "http://map.baidu.com/zt/client/index/"};
            case 2:
                return new String[]{context.getString(R.string.navigationutil_gaode_map), "http://mobile.amap.com/"};
            // Any target other than 1 or 2 gets the third map app.
            default:
                return new String[]{context.getString(R.string.navigationutil_tencent_map), "http://map.qq.com/mobile/"};
        }
    }

    /** Opens the download page in the browser. */
    public static void downLoad(String url, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // The browsable category limits handlers to apps that open web links.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        // Without such an app, nothing happens.
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException ignored) {
        }
    }
}
