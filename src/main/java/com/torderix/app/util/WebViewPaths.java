package com.torderix.app.util;

import java.io.File;

/**
 * @description: 文件保存路径
 */
public class WebViewPaths {

    /**
     * Relative path, joined with the platform separator, e.g. "torderix/webview" on Android.
     */
    public final static String WEBVIEW_PATH = "torderix" + File.separator + "webview";

}
