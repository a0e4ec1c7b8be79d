/*
 * Applies one fixed WebSettings setup to a WebView. It turns off file access and saving of form
 * data and passwords, turns on JavaScript, automatic window opening and DOM storage, and fits wide
 * pages to the view. It then removes three JavaScript bridge objects, named searchBoxJavaBridge_,
 * accessibility and accessibilityTraversal, and finally requests focus.
 */
package com.renbenix.sdk.util;

import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebViewHelper {

    public static void configure(WebView webView) {

        WebSettings settings = webView.getSettings();
        settings.setAllowFileAccess(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
        settings.setSaveFormData(false);
        settings.setSavePassword(false);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        //设置最小字体大小
        settings.setMinimumFontSize(12);
        //设置字体显示大小
        settings.setTextSize(WebSettings.TextSize.NORMAL);
        //启用DOM storage
        settings.setDomStorageEnabled(true);
        // These two settings together make the page use a wide viewport and start zoomed out to
        // fit the screen width.
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        webView.setHorizontalFadingEdgeEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);

        //移除系统默认注入的JS接口
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                webView.removeJavascriptInterface("searchBoxJavaBridge_");
                webView.removeJavascriptInterface("accessibility");
                webView.removeJavascriptInterface("accessibilityTraversal");
            } catch (Exception e) {
            }
        }

        webView.requestFocus();
    }

}
