package com.torderix.metro.base.webview.process;

import android.content.Context;
import android.text.TextUtils;

import com.lansalix.metrolib.webbrowser.JavaScriptInterface.UrlParamsUtils;
import com.torderix.metro.sharedata.UserManager;

/**
 * The URL rule of a custom web page by its "type": "lvmm" (partner pages) carries the signed-in
 * user's id in the URL; "common" and any other type load the URL as given.
 */
public class ProcesserFactory {

    public static IWebViewUriProcesser getProcess(String type, final Context context, final String url) {
        if ("lvmm".equals(type)) {
            return new IWebViewUriProcesser() {
                @Override
                public String generateUrl() {
                    String userId = UserManager.getInstance(context).getUserInfo().getUserId();
                    return UrlParamsUtils.replaceUrlWithUserInfo(url, TextUtils.isEmpty(userId) ? "" : userId);
                }
            };
        }
        return new IWebViewUriProcesser() {
            @Override
            public String generateUrl() {
                return url;
            }
        };
    }
}
