/*
 * Inserts user-specific text into an invoice URL by string replacement.
 */
package com.lansalix.metrolib.webbrowser.JavaScriptInterface;

import android.text.TextUtils;

import com.lansalix.metrolib.constant.IUrlParamsConstant;
import com.lansalix.metrolib.utils.LogUtils;

public class UrlParamsUtils implements IUrlParamsConstant {
    /**
     * Appends params after every "invoiceuserid=" occurrence, e.g. "a?invoiceuserid=&x=1" with
     * "42" gives "a?invoiceuserid=42&x=1". Null or empty URLs are returned unchanged, and a null
     * params becomes the text "null".
     */
    public static String replaceUrlWithUserInfo(String sourceUrl, String params) {
        if (TextUtils.isEmpty(sourceUrl)) {
            return sourceUrl;
        }
        String newUrl = sourceUrl.replace("invoiceuserid=", "invoiceuserid=" + params);
        LogUtils.e("UrlParamsUtils::ReplacedUrl:" + newUrl);
        return newUrl;
    }
}
