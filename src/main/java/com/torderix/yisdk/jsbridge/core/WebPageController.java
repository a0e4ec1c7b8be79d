/*
 * Wires a BwtWebView into the JS bridge and manages its page lifecycle. The constructor builds a
 * JsEventDispatcher over the extras map, installs chrome and view clients backed by one
 * PageClient, registers the API modules with JsBridgeDispatcher, and subscribes to app foreground
 * and background changes. loadPage chooses between the configured URL and the error page based on
 * network state. The pause and resume hooks notify listening pages before pausing or resuming the
 * WebView, and goBack walks history before finishing the activity.
 */
package com.torderix.yisdk.jsbridge.core;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.torderix.app.util.NetworkUtils;
import com.torderix.jsbridge.util.AppUtils;
import com.torderix.yisdk.jsbridge.JsContainer;
import com.torderix.yisdk.jsbridge.api.AuthApi;
import com.torderix.yisdk.jsbridge.api.BeiJingSDKApi;
import com.torderix.yisdk.jsbridge.api.DeviceApi;
import com.torderix.yisdk.jsbridge.api.PageApi;
import com.torderix.yisdk.jsbridge.api.QingDaoSDKApi;
import com.torderix.yisdk.jsbridge.api.RuntimeApi;
import com.torderix.yisdk.jsbridge.api.TianJinSDKApi;
import com.torderix.yisdk.jsbridge.api.UtilApi;
import com.torderix.yisdk.jsbridge.api.YXSDKApi;
import com.torderix.yisdk.jsbridge.model.PageConfig;
import com.torderix.yisdk.jsbridge.dispatch.JsBridgeDispatcher;
import com.torderix.metro.tools.CommonUtil;
import com.torderix.yisdk.jsbridge.view.BwtWebView;
import com.torderix.yisdk.jsbridge.view.JsWebChromeClient;
import com.torderix.yisdk.jsbridge.view.JsWebViewClient;

import java.util.HashMap;

public class WebPageController {
    /**
     * This field is public, static and mutable. PageClient compares started URLs against it to
     * skip the load timeout.
     */
    public static String blankUrl = "about:blank";
    private final JsContainer bridge;
    private final BwtWebView webView;
    private final JsEventDispatcher jsEvents;
    /**
     * The map is handed to the JsEventDispatcher at construction, and putExtra and removeExtra
     * edit it afterwards.
     */
    private final HashMap<String, String> extras = new HashMap<String, String>();
    private PageClient pageClient;
    private PageConfig config;
    private boolean hideNav = false;

    public WebPageController(JsContainer ctx, BwtWebView view, PageConfig config) {
        bridge = ctx;
        webView = view;
        this.config = config;

        jsEvents = new JsEventDispatcher(view, extras);

        // The clients are installed inside the constructor, before any loadPage call, so even the
        // first load goes through PageClient's timeout and progress handling.
        setupClients();
        registerApis();

        initContext(view.getContext());

        // forward app foreground/background changes to the page when it listens for them
        AppUtils.getActivityLifecycle().addListener(this, new AppUtils.OnAppStatusChangedListener() {
            @Override
            public void onForeground() {
                if (jsEvents.hasListener("OnForeground")) {
                    jsEvents.notifyForeground();
                }
            }

            @Override
            public void onBackground() {
                if (jsEvents.hasListener("OnBackground")) {
                    jsEvents.notifyBackground();
                }
            }
        });
    }

    private void initContext(Context context) {

    }

    private void setupClients() {
        pageClient = new PageClient(bridge);
        webView.setWebChromeClient(new JsWebChromeClient(pageClient));
        webView.setWebViewClient(new JsWebViewClient(pageClient, config));
    }

    /**
     * Each module is registered under the name its own class reports, so a JS call addressed to
     * that name is routed to that class.
     */
    private void registerApis() {
        JsBridgeDispatcher.register(AuthApi.getModuleName(), AuthApi.class);
        JsBridgeDispatcher.register(DeviceApi.getModuleName(), DeviceApi.class);
        JsBridgeDispatcher.register(PageApi.getModuleName(), PageApi.class);
        JsBridgeDispatcher.register(RuntimeApi.getModuleName(), RuntimeApi.class);
        JsBridgeDispatcher.register(UtilApi.getModuleName(), UtilApi.class);

        JsBridgeDispatcher.register(YXSDKApi.getModuleName(), YXSDKApi.class);
        JsBridgeDispatcher.register(BeiJingSDKApi.getModuleName(), BeiJingSDKApi.class);
        //天津sdk
        JsBridgeDispatcher.register(TianJinSDKApi.getModuleName(), TianJinSDKApi.class);
        //青岛sdk
        JsBridgeDispatcher.register(QingDaoSDKApi.getModuleName(), QingDaoSDKApi.class);
    }

    public void loadPage() {
        // without network only local pages can be shown
        if (!NetworkUtils.isNetworkConnected(webView.getContext())) {
            if (config == null || TextUtils.isEmpty(config.getUrl()) || !config.getUrl().startsWith("file://")) {
                pageClient.loadErrorPage(webView);
                return;
            }
        }

        if (config == null || TextUtils.isEmpty(config.getUrl())) {
            CommonUtil.launchBrowser(webView.getContext(), config.getUrl());
        }
        webView.loadUrl(config.getUrl());
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    public void removeExtra(String key) {
        extras.remove(key);
    }

    public void putExtra(String key, String value) {
        extras.put(key, value);
    }

    /**
     * Delegates to the PageClient that setupClients created, which simply stores the flag.
     */
    public void setErrorShown(boolean shown) {
        pageClient.setErrorShown(shown);
    }

    public void clearHistory() {
        if (webView != null) webView.clearHistory();
    }

    /**
     * The titlebar argument does not affect the outcome. With back history the WebView steps back,
     * and otherwise the container's activity is finished.
     */
    public void goBack(boolean titlebar) {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            bridge.getActivity().finish();
        }
    }

    public void onResume() {
        // The page is notified before the WebView resumes. Note that resumeTimers resumes
        // JavaScript timers for every WebView in the process, not just this one.
        if (jsEvents.hasListener("OnPageResume")) {
            jsEvents.notifyPageResume();
        }

        webView.onResume();
        webView.resumeTimers();
    }

    public void setHideNav(boolean hideNav) {
        this.hideNav = hideNav;
    }

    public void onPause() {
        // The page gets its pause event before the WebView itself is paused.
        if (jsEvents.hasListener("OnPagePause")) {
            jsEvents.notifyPagePause();
        }
        webView.onPause();
    }

    /**
     * Loading about:blank skips PageClient's load timeout, and clearHistory then drops the earlier
     * history entries.
     */
    public void loadBlank() {
        if (webView != null) {
            webView.loadUrl(blankUrl);
            webView.clearHistory();
        }
    }

    public JsEventDispatcher getJsEvents() {
        return jsEvents;
    }
}
