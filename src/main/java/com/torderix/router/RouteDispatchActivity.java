/*
 * Receives incoming link URIs and decides whether to pass them into the app's router or just
 * launch the app. onCreate reads the link's scheme and accepts it through a host allow-list or the
 * auth schemes in RouteConsts. It then either navigates to RouteConsts.URL_HOME_PAGE with the
 * target as a url string or starts the package's launch intent. In every path the activity
 * finishes itself.
 */
package com.torderix.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.torderix.metro.tools.StringUtil;

import java.util.List;
import java.util.Map;

/**
 * 透明页面处理Webview 中跳转到native 页面的activity
 */
public class RouteDispatchActivity extends Activity {

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = getIntent();
        if (intent == null || intent.getData() == null) {
            finish();
            return;
        }
        boolean isOpen = false;
        String url = "";
        Uri data = intent.getData();
        String scheme = data.getScheme();
        if (scheme != null && scheme.startsWith("msx")) {
            // An msx link is accepted only when Utils.isInWhiteList approves it; the auth-scheme
            // checks below can still force acceptance.
            isOpen = Utils.isInWhiteList(RouteDispatchActivity.this, data);
        }
        /*是否是实名注册*/
        if (scheme != null && scheme.startsWith("msxauthcncomthitwxmetro")) {
            url = RouteConsts.URL_REAL_NAME;
            isOpen = true;
        }

        /*是否是阿里支付*/
        if (scheme != null && scheme.startsWith(RouteConsts.ALIPAY_AUTH_SCHEME)) {
            // Each later match overwrites url, so if a scheme starts with more than one prefix,
            // the last matching branch decides the target.
            url = RouteConsts.getAlipayAuthReturnUrl();
            isOpen = true;
        }
        /*是否是苏宁支付*/
        if (scheme != null && scheme.startsWith(RouteConsts.SUNING_AUTH_SCHEME)) {
            url = RouteConsts.getSuningAuthReturnUrl();
            isOpen = true;
        }

        // url is still empty unless an auth branch set it, so this runs only when a configured
        // return route is itself a webview address. The address embedded in it must then pass the
        // host allow-list, which can reject a link already marked open.
        if (url.startsWith("msx://m.torderix.com/webview")) {
            Map<String, String> mPmap = Router.getInstance().getBunldeMaps(url);
            if (mPmap.containsKey("url")) {
                isOpen = isInWhiteList(this, Uri.parse(mPmap.get("url")));
            }
        }

        if (isOpen) {
            // An empty url means no auth branch matched, so the original link string is forwarded.
            Router.getInstance().buildWithUrl(RouteConsts.URL_HOME_PAGE).withString("url", "".equals(url) ? data.toString() : url).navigation(this);
        } else {
            Intent startIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            if (startIntent != null) {
                startActivity(startIntent);
            }
        }
        finish();
    }

    private boolean isInWhiteList(Context context, Uri uri) {

        String host = uri.getHost();
        boolean isOpen = false;
        List<String> urlList = Utils.getWhiteUrlList(context);
        if (urlList == null || urlList.isEmpty()) {
            return isOpen;
        }
        for (String url : urlList) {
            if (host != null &&
                    !StringUtil.isEmpty(url) &&
                    matchesHost(host, url)) {
                isOpen = true;
                break;
            }
        }
        return isOpen;
    }

    /**
     * Example: domain ".example.org" accepts "a.example.org" and "example.org". Domain
     * "example.org" accepts the same two hosts but not "badexample.org", because a suffix match
     * must include the leading dot.
     */
    private static boolean matchesHost(String host, String domain) {
        String h = host.toLowerCase(java.util.Locale.ROOT);
        String d = domain.trim().toLowerCase(java.util.Locale.ROOT);
        if (d.startsWith(".")) {
            return h.endsWith(d) || h.equals(d.substring(1));
        }
        return h.equals(d) || h.endsWith("." + d);
    }

}
