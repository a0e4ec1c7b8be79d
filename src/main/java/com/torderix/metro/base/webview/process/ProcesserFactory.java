package com.torderix.metro.base.webview.process;

import android.content.Context;

/**
 * The URL rule of a custom web page by its "type" ("common", "lvmm"): the page's url as given.
 * What differs between the forms is whether the page waits for a login
 * (BwtCustomWebviewActivity.setParamsByLogin); the signed-in user's id goes into the URL in
 * BwtWebviewActivity.replaceUrl for every form.
 */
public class ProcesserFactory {

    /**
     * Every type gets the same processor: generateUrl returns url exactly as passed, null
     * included.
     */
    public static IWebViewUriProcesser getProcess(String type, Context context, final String url) {
        return new IWebViewUriProcesser() {
            @Override
            public String generateUrl() {
                return url;
            }
        };
    }
}
