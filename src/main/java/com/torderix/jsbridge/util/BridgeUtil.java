package com.torderix.jsbridge.util;

import android.content.Context;
import android.webkit.CookieManager;

/**
 * Cookies of the BWTJSBridge container: the page's own cookies are kept and written out before it
 * loads.
 */
public class BridgeUtil {

    public static void setCookies(Context context, String url) {
        CookieManager cookieManager = CookieManager.getInstance();
        // Cookies must be accepted before the page loads; flush writes what the cookie store holds
        // to disk.
        cookieManager.setAcceptCookie(true);
        cookieManager.flush();
    }
}
