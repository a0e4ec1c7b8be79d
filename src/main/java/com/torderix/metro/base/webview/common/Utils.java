/*
 * Lets a page start signing a pay agreement. Alipay and Suning open their sign URL as a view
 * intent, while the WeChat check and signing are handed to JavaScriptInterfaceUtils.
 */
package com.torderix.metro.base.webview.common;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.lansalix.metrolib.webbrowser.JavaScriptInterface.JavaScriptInterfaceUtils;

/**
 * Opens the pay apps a page asks to sign a payment agreement with: the page's content is the
 * app's sign URL.
 */
public class Utils {
    private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";

    /**
     * Getting the package info throws NameNotFoundException when Alipay is absent, and that maps
     * to false.
     */
    public static boolean isAliPayInstalled(Activity activity) {
        try {
            activity.getPackageManager().getPackageInfo(ALIPAY_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void callAliPaySign(Activity activity, String signUrl) {
        openUrl(activity, signUrl);
    }

    public static void callSuningSign(Activity activity, String signUrl) {
        openUrl(activity, signUrl);
    }

    public static boolean isWeixinAvilible(Activity activity) {
        return JavaScriptInterfaceUtils.isWeixinAvilible(activity);
    }

    public static void callWXPaySign(Activity activity, String path, String miniProgramId) {
        JavaScriptInterfaceUtils.callWXPaySign(activity, path, miniProgramId);
    }

    private static void openUrl(Activity activity, String url) {
        // Any failure to start, such as no app handling the URL, is printed and swallowed, so the
        // page gets no result back.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
