/*
 * Owns one hidden WebView, configures it for H5 pages and registers a JsBridgeImpl so page scripts
 * can call native methods. init must be called with a Context before getInstance, which otherwise
 * throws. The first getInstance then builds the singleton with its WebView and client delegates.
 * Messages come in through JsBridgeImpl and the callback set by setMessageCallback. They go out
 * through callJs, which runs a javascript: URL on the main thread.
 */
package com.torderix.webbridge;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.torderix.qrcode.callback.Functions;
import com.torderix.sdk.support.ThreadUtil;
import com.torderix.jsbridge.webkit.listener.ChromeClientDelegate;
import com.torderix.jsbridge.webkit.listener.ChromeEventListener;
import com.torderix.jsbridge.webkit.listener.WebClientDelegate;
import com.torderix.jsbridge.webkit.listener.WebClientListener;

import org.json.JSONObject;

public class WebViewBridge {
    /**
     * Holder idiom: the JVM builds the instance lazily and once, on the first getInstance that
     * passes the appContext check.
     */
    private static final class Holder {
        private static final WebViewBridge instance = new WebViewBridge();
    }

    /**
     * Set once by init and read by the constructor and initSettings; it must be non-null before
     * the Holder class loads.
     */
    private static Context appContext;

    private WebView webView;
    private ChromeClientDelegate chromeClient;
    private WebClientDelegate webClient;
    private JsBridgeImpl jsBridge;

    /**
     * The WebView is created on whatever thread first calls getInstance. Android expects later
     * WebView calls on that same thread, and callJs posts to the main thread, so first access
     * belongs there.
     */
    private WebViewBridge() {
        webView = new WebView(appContext);
        chromeClient = new ChromeClientDelegate();
        webClient = new WebClientDelegate();
        jsBridge = new JsBridgeImpl();

        initSettings();
    }

    public static final WebViewBridge getInstance() {
        if (appContext == null) {
            throw new IllegalStateException("need call init(Context context)  before");
        }
        return Holder.instance;
    }

    public static final void init(Context appContext_) {
        // Only the first non-null context is kept, reduced to the application context so no
        // Activity is retained; later calls do nothing.
        if (appContext == null && appContext_ != null) {
            appContext = appContext_.getApplicationContext();
        }
    }

    private void loadUrlOnUi(String url) {
        webView.loadUrl(url);
    }

    private void initSettings() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and up, HTTPS pages are not allowed to load HTTP subresources.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setJavaScriptEnabled(true);
        // 设置可以访问文件
        webView.getSettings().setAllowFileAccess(true);
        // 设置支持脚本自动开启新窗口
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // 设置支持缩放
        webView.getSettings().setSupportZoom(true);
        // 设置支持内置缩放控制器
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // 设置编码
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        // 打开页面时， 自适应屏幕
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        // App的缓存 普通缓存 加速H5存储机制
        webView.getSettings().setAppCacheEnabled(true);

        // 启用的数据库
        webView.getSettings().setDatabaseEnabled(true);

        // 启用地理定位
        webView.getSettings().setGeolocationEnabled(true);
        // 设置定位的数据库路径
        final String dirPath = appContext.getDir("database", Context.MODE_PRIVATE)
                .getPath();
        webView.getSettings().setGeolocationDatabasePath(dirPath);

        // 开启DOM storage API 功能
        webView.getSettings().setDomStorageEnabled(true);

        // The same JsBridgeImpl is exposed under two global names, so either name reaches the same
        // methods and the same callback.
        webView.addJavascriptInterface(jsBridge, "bwtJsObj");
        webView.addJavascriptInterface(jsBridge, "BWT");

        this.allowMediaAutoplay();

        // native传给h5用于判断
        final String originalUA = webView.getSettings().getUserAgentString();
        // A marker appended to the user agent lets pages detect that they run inside this WebView.
        this.webView.getSettings().setUserAgentString(originalUA + ";adrBaseWebView");

        // 设置 WebView 的 ChromeClient
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(webClient);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of web contents is on only when the app is built debuggable.
            WebView.setWebContentsDebuggingEnabled(
                    (appContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void allowMediaAutoplay() {
        this.webView.getSettings().setMediaPlaybackRequiresUserGesture(false); // 媒体资源自动播放

    }

    public void setMessageCallback(Functions.Consumer2<JSONObject> callback) {
        jsBridge.setCallback(callback);
    }

    public void setChromeCallback(ChromeEventListener listener) {
        chromeClient.setListener(listener);
    }

    public void setWebClientCallback(WebClientListener listener) {
        webClient.setListener(listener);
    }

    /**
     * Unlike callJs, this method and the ones below call the WebView directly, so the caller must
     * already be on the WebView's thread.
     */
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void callJs(final String methodName, final String params) {
        // params is inserted as raw JavaScript, so it must be a valid expression such as a JSON
        // object. callJs("done", "{\"a\":1}") runs done({"a":1}); on the main thread.
        final String url = String.format("javascript:%s(%s);", methodName, params);
        ThreadUtil.runOnMainThread(() -> loadUrlOnUi(url));
    }

    public void loadData(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    public void clearHistory() {
        webView.clearHistory();
    }
}
