/*
 * Hosts an H5 page in a WebView built at runtime and bridges it to native features. Intent extras,
 * or saved state when the intent has no URL, choose the page and its caching and progress options.
 * onCreate then builds the views, a JS object exposed to the page as "bwtJsObj" and a
 * WebViewHelper. Actions coming back from the page arrive at handleAction, which dispatches by
 * type to top bar and title updates, location, screen handling, JS calls and QR code requests. QR
 * requests go to a helper built by reflection only when certain classes are loadable, and its
 * callbacks are forwarded to the page as JSON notices. Lifecycle callbacks fire named JS hooks on
 * the page and pause or resume the WebView and the helper.
 */
package com.torderix.yisdk.webview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.torderix.core.lib.util.AppUtils;
import com.torderix.lib.core.util.PathUtils;
import com.torderix.metro.tools.BrightnessTools;
import com.torderix.app.util.WebResourceUtils;
import com.torderix.app.util.WebViewPaths;
import com.torderix.app.util.QrCodeUtils;
import com.torderix.app.util.StringUtil2;
import com.torderix.logger.core.FileLogger2;
import com.torderix.sdk.support.BitmapCache;
import com.torderix.newsdk.qrcode.business.JsonUtils;
import com.torderix.sdk.support.LocationHelper;
import com.torderix.sdk.support.ObjectUtils;
import com.torderix.sdk.support.SdkUtils;
import com.torderix.yisdk.R;
import com.torderix.yisdk.YiSdkManager;
import com.torderix.metro.uikit.BwtHorizontalProgressBar;
import com.torderix.yisdk.extra.ddh.DDHQrCodeConfig;
import com.torderix.yisdk.extra.ddh.IBlueToothStateChangeListener;
import com.torderix.yisdk.extra.ddh.IDDHGetQrCodeStart;
import com.torderix.yisdk.extra.ddh.IGetInfoFromDDHServer;
import com.torderix.yisdk.extra.ddh.OnServiceBlueToothTaskListener;
import com.torderix.yisdk.extra.ddh.QrCodeFailCallBack;
import com.torderix.yisdk.extra.ddh.QrCodeSuccessCallBack;
import com.torderix.yisdk.extra.ddh.UQrCodeRes;
import com.torderix.yisdk.webview.common.ActionListener;
import com.torderix.yisdk.webview.common.entity.NoticeH5Result;
import com.torderix.yisdk.webview.common.model.BaseAction;
import com.torderix.yisdk.webview.common.model.CreateUser;
import com.torderix.yisdk.webview.common.model.DdhQrCode;
import com.torderix.yisdk.webview.common.model.EmptyInfo;
import com.torderix.yisdk.webview.common.model.GetInfoAction;
import com.torderix.yisdk.webview.common.model.HeaderBtn;
import com.torderix.yisdk.webview.common.model.JsCallAction;
import com.torderix.yisdk.webview.common.model.JsCallbackAction;
import com.torderix.yisdk.webview.common.model.KeepScreenOffAction;
import com.torderix.yisdk.webview.common.model.PermissionAction;
import com.torderix.yisdk.webview.common.model.ServiceInfo;
import com.torderix.yisdk.webview.common.model.TitleAction;
import com.torderix.yisdk.webview.common.model.TokenInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

/**
 * Receives every callback of the reflectively built QR code helper, because initDdhHelper passes
 * this for all five listener arguments. It also handles top bar clicks and is handed to BwtJsObj
 * and WebViewHelper.attach as their listener.
 */
public class BwtQrCodeWebviewActivity extends Activity implements View.OnClickListener, IBlueToothStateChangeListener,
        IGetInfoFromDDHServer, OnServiceBlueToothTaskListener, QrCodeFailCallBack, QrCodeSuccessCallBack, ActionListener {
    public static String logTag;
    protected WebView webView;
    protected String title;
    protected String url;
    protected FrameLayout webviewContainer;
    protected BwtHorizontalProgressBar progressBar;
    /**
     * pageFinished turns true at the first onPageFinished and then stays true; onResume reattaches
     * the helper only once it is set.
     */
    protected boolean pageFinished = false;
    protected boolean pageLoadFailed = false;
    private FrameLayout fullscreenContainer;
    /**
     * The same match-parent params are used twice: to put the page's fullscreen view into its
     * container, and to put that container into the decor view.
     */
    private static final android.widget.FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    /**
     * Non-null exactly while a page-supplied fullscreen view is on screen; onShowCustomView,
     * exitFullscreen and onBackPressed all branch on it.
     */
    private View customView;
    private TextView titleView;
    private ImageView backButton;
    private TextView rightTextView;
    private ImageView closeButton;
    private ImageView rightIconView;
    /**
     * The file chooser callback still waiting for an answer. onActivityResult answers and clears
     * it for request code 100, and a newer chooser answers it with null before replacing it.
     */
    private ValueCallback filePathCallback;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private BwtJsObj jsObj;
    /**
     * Holds the creation timestamp set in onCreate, which is also handed to jsObj.
     * handleJsCallback drops any callback carrying a different id, so callbacks tagged for another
     * activity instance are ignored here.
     */
    private long currentId;
    /**
     * payNo and payResult hold the last payment result accepted in onActivityResult. payNo stops
     * the same result being delivered twice, and a non-empty payResult stops onResume from calling
     * the router callback with no arguments.
     */
    private String payResult;
    private String payNo;
    private boolean useCache = false;
    private boolean hideProgress = false;
    /**
     * Screen brightness captured in onCreate, 255 until then; it is written back whenever
     * keep-screen-on is released.
     */
    private int statusBarAlpha = 255;
    /**
     * Comes from the "action" intent extra. Value 0 keeps the screen on while resumed and restores
     * brightness on pause; any other value skips both.
     */
    private int action = 0;
    private Handler handler = new Handler();
    /**
     * Image views waiting for a bitmap, keyed by image URL. Weak references let a pending fetch
     * outlive its view without holding on to it.
     */
    private Map<String, WeakReference<ImageView>> imageViewCache = new HashMap<String, WeakReference<ImageView>>();
    private BitmapCache imageLoader;
    private com.torderix.yisdk.webview.WebViewHelper webViewHelper;
    /**
     * Handler given to BitmapCache in onCreate. For message 111 it reads the bitmap from obj and
     * its URL from the "tag" data entry, then looks up the waiting view by that URL.
     */
    private Handler imageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 111: {
                    Bitmap icon = (Bitmap) msg.obj;
                    String url = msg.getData().getString("tag");
                    // The message is dropped when no view is registered for the URL, the bitmap is
                    // null, or the view has already been collected.
                    WeakReference<ImageView> reference = imageViewCache.get(url);
                    if (reference != null) {
                        if (null != icon) {
                            ImageView image = reference.get();
                            if (image != null) {
                                image.setImageBitmap(icon);
                                Log.i("tag", "从网络中获取图片");
                            }
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Posted 10 s after the first load starts in initViews, and it only logs. onProgressChanged
     * removes it at 100, so it runs only if the page has not reached full progress within that
     * time.
     */
    private Runnable loadTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            FileLogger2.errorWithDetails("e", BwtQrCodeWebviewActivity.class.getSimpleName(), "loadurl", url + "加载超时");
        }
    };
    /**
     * Stays null unless initDdhHelper succeeds. requestDdhQrCode and the TokenInfo branch check it
     * before use.
     */
    private com.torderix.yisdk.extra.ddh.IDDHGetQrCodeStart qrCodeHelper;
    private String[] locationPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};


    /**
     * Intent extras win, and saved state is read only when the intent carries no url. "usecache"
     * and "hideprogress" are strings that count as true only when exactly "1". onSaveInstanceState
     * writes them in the same form, so they survive a round trip.
     */
    private void parseIntent(Bundle savedInstanceState) {
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        url = intent.getStringExtra("url");
        logI("H5 Url: " + url);
        useCache = "1".equals(intent.getStringExtra("usecache"));
        hideProgress = "1".equals(intent.getStringExtra("hideprogress"));
        action = intent.getIntExtra("action", 0);
        if (savedInstanceState != null && url == null) {
            title = savedInstanceState.getString("title");
            url = savedInstanceState.getString("url");
            useCache = "1".equals(savedInstanceState.getString("usecache"));
            hideProgress = "1".equals(savedInstanceState.getString("hideprogress"));
            // "action" is not saved, so it is always taken from the intent, in this branch as
            // well.
            action = intent.getIntExtra("action", 0);
        }
    }

    /**
     * Protected so a subclass can supply another bridge object. onCreate calls it once, before
     * initViews, because initWebView registers the returned object under "bwtJsObj".
     */
    protected BwtJsObj createJsObj() {
        return new BwtJsObj(this, this);
    }

    /**
     * Shows the bitmap at once when BitmapCache already has it. Otherwise it records the view
     * under the URL, so imageHandler can fill it when message 111 for that URL arrives.
     */
    private void loadImage(@NonNull ImageView imageView, @NonNull String url) {
        Bitmap bitmap = imageLoader.getBitmap(url);
        if (bitmap == null) {
            imageViewCache.put(url, new WeakReference<ImageView>(imageView));
        } else {
            imageView.setImageBitmap(bitmap);
        }
    }


    /**
     * Precondition: qrCodeHelper is non-null. requestDdhQrCode checks this before it gets here.
     */
    private void startDdhQrCode(DDHQrCodeConfig ddHQrCodeConfig) {
        qrCodeHelper.start(ddHQrCodeConfig);
    }


    /**
     * 二维码功能(动态加载DDHSDK)
     */
    private void requestDdhQrCode(DdhQrCode qrCode) {
        //如果没引用SDK aar包时候
        if (!isDdhSdkExist()) {
            // The checks run in order: classes present, helper built, then parameters. Each
            // failure sends a "0020" notice through bwtNoticeToH5 and stops. The result code is
            // "0001" for an unsupported build or empty parameters and "9999" when the helper could
            // not be built.
            NoticeH5Result mNoticeH5Result = new NoticeH5Result("0020", "0001", "不支持ddh");
            logI(String.format("requestDDhQrCode: 不支持ddh : %s", JsonUtils.toJson(qrCode)));
            postNoticeToH5("bwtNoticeToH5", mNoticeH5Result, "不支持ddh");
            return;
        }
        if (ObjectUtils.isNull(qrCodeHelper)) {
            NoticeH5Result mNoticeH5Result = new NoticeH5Result("0020", "9999", "内部handle创建失败!");
            logI(String.format("requestDDhQrCode: 内部handle : %s", JsonUtils.toJson(qrCode)));
            postNoticeToH5("bwtNoticeToH5", mNoticeH5Result, "内部handle创建失败!");
            return;
        }
        // Mobile, city name and account id must all be non-empty, although only city name and
        // mobile are copied into the config.
        if ((ObjectUtils.isNull(qrCode)) || (!ObjectUtils.allNotEmpty(qrCode.userMobile, qrCode.cityName, qrCode.accountId))) {
            NoticeH5Result mNoticeH5Result = new NoticeH5Result("0020", "0001", "请求参数为空");
            logI(String.format("requestDDhQrCode: 请求参数为空 : %s", JsonUtils.toJson(qrCode)));
            postNoticeToH5("bwtNoticeToH5", mNoticeH5Result, "DDhQrCode 请求参数为空");
            return;
        }
        DDHQrCodeConfig ddhQrCodeConfig = new DDHQrCodeConfig();
        ddhQrCodeConfig.setCityName(qrCode.cityName).setUserMobile(qrCode.userMobile);
        // The helper is started on the UI thread. The other branches of handleAction that touch
        // views also switch threads, so actions are assumed to arrive off it.
        runOnUiThread(() -> {
            startDdhQrCode(ddhQrCodeConfig);
        });
    }

    /**
     * Runs the named JS function only when the action's id equals currentId and its object tag
     * equals jsObj's tag; anything else is dropped without a notice. handleAction calls this
     * without switching threads, and executeJs goes to webView.loadUrl.
     */
    private void handleJsCallback(JsCallbackAction action) {
        if (action == null) {
            return;
        }
        if (action.getCurrentId() != currentId) {
            return;
        }
        if (jsObj.getJsObjTag().equals(action.getObjTag())) {
            executeJs(action.getFunctionName(), action.getParams());
        }
    }

    /**
     * The icon takes priority: with an iconUrl the icon is shown and the text hidden, though the
     * text is still set. Without one, the text shows only when non-empty, otherwise both are
     * hidden. A click runs jsFunction with jsParam in single quotes, so jsFunction share and
     * jsParam a give javascript:share('a').
     */
    private void showTopbarButton(HeaderBtn headerBtn) {
        if (!TextUtils.isEmpty(headerBtn.iconUrl)) {
            loadImage(rightIconView, headerBtn.iconUrl);
            rightIconView.setVisibility(View.VISIBLE);
            rightTextView.setVisibility(View.INVISIBLE);
            rightTextView.setText(headerBtn.text);
            // Replaces the listener from initViews. That one pointed at onClick, which ignores
            // this view's id, so the icon does nothing until a HeaderBtn arrives.
            rightIconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    webView.loadUrl("javascript:" + headerBtn.jsFunction + "('" + headerBtn.jsParam + "')");
                }
            });
        } else {
            rightIconView.setVisibility(View.INVISIBLE);
            if (TextUtils.isEmpty(headerBtn.text)) {
                rightTextView.setVisibility(View.INVISIBLE);
            } else {
                rightTextView.setVisibility(View.VISIBLE);
                rightTextView.setText(headerBtn.text);
                rightTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        webView.loadUrl("javascript:" + headerBtn.jsFunction + "('" + headerBtn.jsParam + "')");
                    }
                });
            }
        }
    }

    /**
     * Prefixes every line with the class name in braces and routes it through SdkUtils.logDebug.
     */
    private static final void logI(String logContent) {
        SdkUtils.logDebug("{BwtQrCodeWebviewActivity}  " + logContent);
    }

    /**
     * 通知H5
     */
    private void postNoticeToH5(String functionName, Object result, String msg) {
        // Moves to the UI thread before WebViewHelper.postNotice, so it can be called from any
        // thread.
        runOnUiThread(() -> {
            sendNoticeToH5(functionName, result, msg);
        });
    }

    // true 恢复普通窗口, false 隐藏状态栏全屏
    private void setFullscreen(boolean enabled) {
        // setFlags(value, mask) with FLAG_FULLSCREEN as the mask changes only that bit, leaving
        // the other window flags, such as keep-screen-on, untouched.
        int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        if (enabled)
            getWindow().setFlags(0, flag);
        else
            getWindow().setFlags(flag, flag);
    }

    private void updateTitle(TitleAction action) {
        titleView.setText(action.title);
    }

    /**
     * 通知H5
     */
    private void sendNoticeToH5(String functionName, Object result, String msg) {
        webViewHelper.postNotice(functionName, result, msg);
    }

    /**
     * 判断进入前否存在 SDK
     */
    public static boolean isDdhSdkExist() {
        // exist ends true only when both lookups succeed; a missing class throws
        // ClassNotFoundException and leaves it false. This runs in onCreate and again on each QR
        // request.
        boolean exist = false;
        try {
            Class qrCodeClass = Class.forName("com.shmetro.library.SHQRCode84");
            Class qrLibClass = Class.forName("com.shmetro.library.SHQRLib");
            if (!(qrCodeClass == null || qrLibClass == null)) {
                exist = true;
            }
        } catch (ClassNotFoundException e) {
        }
        return exist;
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_topbar_title);
        rightTextView = (TextView) findViewById(R.id.tv_topbar_right);
        backButton = (ImageView) findViewById(R.id.iv_topbar_back);
        closeButton = (ImageView) findViewById(R.id.iv_topbar_close);
        rightIconView = (ImageView) findViewById(R.id.iv_topbar_right);
        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        rightIconView.setOnClickListener(this);
        rightIconView.setVisibility(View.INVISIBLE);
        rightTextView.setVisibility(View.INVISIBLE);
        initWebView();
        if (!TextUtils.isEmpty(url)) {
            // The timeout is armed only when there is a URL to load.
            handler.postDelayed(loadTimeoutRunnable, 10000);
            if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file://")) {
                webView.loadUrl(url);
            } else {
                webView.loadUrl("http://" + url);
            }
        }
    }

    @TargetApi(17)
    private void enableMediaAutoplay() {
        // Needs API 17, hence the annotation. Page audio and video may start without a user tap.
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
    }

    /**
     * Creates a fresh WebView and clears the container first, so the container holds exactly one
     * WebView. jsObj must already exist, because it is registered here.
     */
    private void initWebView() {
        webView = new WebView(this);
        webviewContainer.removeAllViews();
        webviewContainer.addView(webView);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // YiSdkManager appends its own user agent part first; the ";adrBaseWebView" suffix is
        // added on top further down.
        YiSdkManager.getInstance().appendUserAgent(webView.getSettings());
        //禁止保存密码提示弹窗
        webView.getSettings().setSavePassword(false);
        //允许访问文件
        webView.getSettings().setAllowFileAccess(true);
        //支持javascript
        webView.getSettings().setJavaScriptEnabled(true);
        //禁止文件页面跨域访问
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        //允许JS自动打开窗口
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        //设置可以支持缩放
        webView.getSettings().setSupportZoom(true);
        //设置出现缩放工具
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //设置编码格式
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setGeolocationEnabled(true);
        // The geolocation database is kept in the app-private "database" directory.
        String databasePath = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webView.getSettings().setGeolocationDatabasePath(databasePath);
        //开启DOM storage
        webView.getSettings().setDomStorageEnabled(true);
        // Page scripts reach the bridge as window.bwtJsObj. Registration happens before initViews
        // calls loadUrl, so the first page already sees it.
        webView.addJavascriptInterface(jsObj, "bwtJsObj");
        enableMediaAutoplay();
        // Reads the user agent after YiSdkManager's change, so the final string carries both
        // additions.
        String userAgent = webView.getSettings().getUserAgentString();
        webView.getSettings().setUserAgentString(userAgent + ";adrBaseWebView");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Returning true marks console messages as handled, so they bypass the default
                // handling.
                return true;
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Alerts are confirmed without showing a dialog, and confirm() dialogs are always
                // cancelled, so a page's confirm() call returns false.
                result.confirm();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                result.cancel();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress 0 is ignored. At 100 the bar is hidden with GONE and the load timeout
                // is removed. Below 100 the bar is re-shown only from INVISIBLE, so a bar already
                // GONE, from hideprogress or an earlier finished load, stays hidden.
                if (progressBar == null || newProgress <= 0) {
                    return;
                }
                if (newProgress == 100) {
                    handler.removeCallbacks(loadTimeoutRunnable);
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (View.INVISIBLE == progressBar.getVisibility()) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                super.onReceivedIcon(view, icon);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Titles that look like URLs or file names are blanked. "index.html" contains
                // "html" and becomes empty, while a title such as "Payment" is shown as is.
                if (title.contains("http:") || title.contains("https:") || title.contains("file:")
                        || title.contains("html") || title.contains("htm") || title.contains("asp") || title
                        .contains("php") || title.contains("jsp") || title.contains("H5/index.html")) {
                    title = "";
                }
                BwtQrCodeWebviewActivity.this.title = title;
                titleView.setText(BwtQrCodeWebviewActivity.this.title);
            }

            @Override
            public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
                // Only one custom view can be shown at a time; a second request is dismissed at
                // once through its own callback.
                if (customView != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                // Lays a black container that swallows touches over the whole decor view and hides
                // the status bar. The callback is stored so exitFullscreen can report the view
                // hidden.
                FrameLayout parent = (FrameLayout) getWindow().getDecorView();
                fullscreenContainer = new FullscreenContainer(BwtQrCodeWebviewActivity.this);
                fullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
                parent.addView(fullscreenContainer, COVER_SCREEN_PARAMS);
                customView = view;
                setFullscreen(false);
                customViewCallback = callback;
            }

            @Override
            public View getVideoLoadingProgressView() {
                // An empty full-size frame serves as the placeholder while a video loads.
                FrameLayout frameLayout = new FrameLayout(BwtQrCodeWebviewActivity.this);
                frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return frameLayout;
            }

            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
                exitFullscreen();
            }

            @Override
            @SuppressLint("NewApi")
            public boolean onShowFileChooser(WebView webview, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Any chooser still waiting is answered with null before being replaced, so the
                // page is not left waiting on it.
                if (BwtQrCodeWebviewActivity.this.filePathCallback != null) {
                    BwtQrCodeWebviewActivity.this.filePathCallback.onReceiveValue(null);
                }
                BwtQrCodeWebviewActivity.this.filePathCallback = filePathCallback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                String type = "*/*";
                if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length > 0) {
                    type = fileChooserParams.getAcceptTypes()[0];
                }
                intent.setType(type);
                // Request code 100 is the one onActivityResult matches to deliver the picked file.
                startActivityForResult(Intent.createChooser(intent, "File Chooser"), 100);
                return true;
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Only the first finished load changes the flag; later loads leave it true.
                if (!pageFinished && !pageLoadFailed) {
                    pageFinished = true;
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Below Lollipop nothing is logged beyond the default handling.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    return;
                }
                FileLogger2.warningWithDetails("w", BwtQrCodeWebviewActivity.class.getName(), "onReceivedError",
                        request.getUrl() + "" );
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels that load, so content from that resource is not shown.
                handler.cancel();
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                String realPath = request.getUrl().toString();
                if (realPath.contains("http://androidimg")) {
                    // Removing the marker leaves the path that followed it, so the marker followed
                    // by /DCIM/a.jpg becomes /DCIM/a.jpg.
                    realPath = realPath.replace("http://androidimg", "");
                    try {
                        File file = new File(realPath.trim());
                        // only the device's shared storage (the pictures taken or picked) is served, never the app's own files
                        if (!file.getCanonicalPath().startsWith(Environment.getExternalStorageDirectory().getCanonicalPath() + File.separator)) {
                            return super.shouldInterceptRequest(view, request);
                        }
                        // The open stream is handed to the WebView to read, always as image/jpg.
                        // An IOException from resolving or opening the file falls through to
                        // default loading.
                        FileInputStream is = new FileInputStream(file);
                        return new WebResourceResponse("image/jpg", "UTF-8", is);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (useCache) {
                    String type = "";
                    // The extension runs from the last dot up to the first "?", so app.js?v=3
                    // gives js. In a/b?x=1.2 the last dot lies after the "?", substring throws,
                    // type stays empty and the request is not cached.
                    int lastIndex = realPath.contains("?") ? realPath.indexOf("?") : realPath.length();
                    try {
                        // 图片，js，css
                        type = realPath.substring(realPath.lastIndexOf(".") + 1, lastIndex);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Only the listed extensions are cached, matched case-insensitively.
                    if (!TextUtils.isEmpty(type) && type.toLowerCase().matches("jpg|png|jpeg|js|css|gif")) {
                        String md5 = WebResourceUtils.md5(realPath);
                        if (TextUtils.isEmpty(md5)) {
                            return super.shouldInterceptRequest(view, request);
                        }
                        String basePath = PathUtils.getDirectory(BwtQrCodeWebviewActivity.this, WebViewPaths.WEBVIEW_PATH);
                        File baseDir = new File(basePath);
                        // A request that finds no cache directory only creates it. A cache miss
                        // asks downloadToFile to store the resource. In both cases this request
                        // itself goes through default loading, and only a later request can be
                        // served from disk.
                        if (baseDir.exists()) {
                            File file = new File(basePath + File.separator + md5);
                            if (file.exists()) {
                                return WebResourceUtils.loadWebResource(file, realPath);
                            } else {
                                WebResourceUtils.downloadToFile(file, realPath);
                            }
                        } else {
                            baseDir.mkdirs();
                        }
                    }
                }
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // file and http(s) schemes, and about:blank, stay in the WebView by returning
                // false. Any other scheme, such as tel:, goes to AppUtils.openUrl, and the
                // navigation is consumed.
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                if (scheme.startsWith("file")) {
                    return false;
                }
                if (scheme.startsWith("http")) {
                    return false;
                }
                if ("about:blank".equals(url)) {
                    return false;
                }
                AppUtils.openUrl(BwtQrCodeWebviewActivity.this, url);
                return true;
            }
        });
    }


    /**
     * Does nothing when no custom view is shown. It restores the window flag and removes the
     * container, and clears the state before notifying the callback, so a re-entrant show starts
     * clean.
     */
    private void exitFullscreen() {
        if (customView == null)
            return;
        setFullscreen(true);
        FrameLayout decoView = (FrameLayout) getWindow().getDecorView();
        decoView.removeView(fullscreenContainer);
        fullscreenContainer = null;
        customView = null;
        customViewCallback.onCustomViewHidden();
        webView.setVisibility(View.VISIBLE);
    }

    /**
     * Requests only when not yet granted. The answer arrives in onRequestPermissionsResult with
     * request code 321.
     */
    private void requestLocationPermission() {
        logI("startRequestPermission    ");
        int checkSelfPermission = ContextCompat.checkSelfPermission(this, Manifest.permission
                .ACCESS_FINE_LOCATION);
        if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, locationPermissions, 321);
        }
    }

    /**
     * 初始化DDH Helper注册(反射不影响打包)
     */
    private void initDdhHelper() {
        // Looks up a constructor taking Activity plus the five listener interfaces and passes this
        // for each. Any reflection failure is logged and leaves qrCodeHelper null, which
        // requestDdhQrCode reports with code "9999".
        logI("~~DDH~~ sdk is exist! ");
        try {
            //根据包名 com.torderix.yisdk.extra.ddhnew 反射加载
            Class<?> strClazz = Class.forName("com.torderix.yisdk.extra.ddhnew.DDHuiActivityHelperNew");
            Constructor constructorMethod = strClazz.getConstructor(new Class[]{Activity.class,
                    com.torderix.yisdk.extra.ddh.IGetInfoFromDDHServer.class,
                    com.torderix.yisdk.extra.ddh.QrCodeSuccessCallBack.class,
                    com.torderix.yisdk.extra.ddh.QrCodeFailCallBack.class,
                    com.torderix.yisdk.extra.ddh.IBlueToothStateChangeListener.class,
                    OnServiceBlueToothTaskListener.class});
            qrCodeHelper = (IDDHGetQrCodeStart) constructorMethod.newInstance(new Object[]{this, this, this, this, this, this});
            logI("~~DDH~~ DDHBridge setup success!!! ");
        } catch (ClassNotFoundException e) {
            logI("~~DDH~~ ClassNotFoundException " + e.getMessage());
            e.printStackTrace();
        } catch (NoSuchMethodException ex) {
            logI("~~DDH~~ NoSuchMethodException " + ex.getMessage());
            ex.printStackTrace();
        } catch (IllegalAccessException e1) {
            logI("~~DDH~~ IllegalAccessException " + e1.getMessage());
            e1.printStackTrace();
        } catch (InstantiationException e2) {
            logI("~~DDH~~ InstantiationException " + e2.getMessage());
            e2.printStackTrace();
        } catch (InvocationTargetException e3) {
            logI("~~DDH~~ InvocationTargetException " + e3.getMessage());
            e3.printStackTrace();
        }
    }

    /**
     * Same release as onPause uses for action 0: clears keep-screen-on and writes back the
     * brightness captured in onCreate.
     */
    private void releaseScreenOn() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        BrightnessTools.adjustScreenBrightness(this, statusBarAlpha);
    }

    @Override
    public void OnBlueToothStateChange(int intState) {
        // State 6 is reported as NFC on and every other state with one generic message. All of
        // them go out as "0007"/"0000" notices with 21, the same value used for info requests.
        logI("~~DDH~~ 蓝牙状态变更(1.on ,2.on error, 3.off, 6.nfc on): " + intState);
        String msg = intState == 6 ? "NFC开启" : "蓝牙状态变更";
        NoticeH5Result mNoticeH5Result = new NoticeH5Result("0007", "0000", msg);
        webViewHelper.notifyH5(JsonUtils.toJson(mNoticeH5Result), 21);
    }

    @Override
    public void OpenDoorSuccess(String command, boolean open, boolean result, long date) {
    }

    @Override
    public void handleAction(BaseAction action) {
        if (action instanceof GetInfoAction) {
            webViewHelper.handleGetInfo((GetInfoAction) action);
        } else if (action instanceof JsCallbackAction) {
            handleJsCallback((JsCallbackAction) action);
        } else if (action instanceof ServiceInfo) {
            webViewHelper.handleServiceInfo((ServiceInfo) action);
        } else if (action instanceof JsCallAction) {
            JsCallAction call = (JsCallAction) action;
            // A call without a callback name goes straight to callJs; one with a callback name
            // goes through handleJsCall.
            if (TextUtils.isEmpty(call.callbackName)) {
                webViewHelper.callJs(call.functionName, call.functionParam);
            } else {
                webViewHelper.handleJsCall(call);
            }
        } else if (action instanceof HeaderBtn) {
            HeaderBtn headerBtn = (HeaderBtn) action;
            runOnUiThread(() -> {
                showTopbarButton(headerBtn);
            });
        } else if (action instanceof TitleAction) {
            runOnUiThread(() -> {
                updateTitle((TitleAction) action);
            });
        } else if (action instanceof KeepScreenOffAction) {
            runOnUiThread(() -> {
                releaseScreenOn();
            });
        } else if (action instanceof CreateUser) {
            CreateUser createUser = (CreateUser) action;
            webViewHelper.createUser(createUser.userId, createUser.userToken);
        } else if (action instanceof EmptyInfo) {
            // EmptyInfo triggers a location fix, and the resulting Location is handed to
            // WebViewHelper.handleLocation.
            LocationHelper.getInstance().locate(this, new LocationHelper.LocationCallback() {
                @Override
                public void locationCallBack(Location location) {
                    webViewHelper.handleLocation(location);
                }
            });
        } else if (action instanceof PermissionAction) {
            // A result of 1 means granted and is answered at once. Otherwise a permission request
            // starts, and the answer comes later from onRequestPermissionsResult.
            int result = checkLocationPermission();
            if (1 == result) {
                webViewHelper.onLocationPermissionResult(result);
            } else {
                requestLocationPermission();
            }
        } else if (action instanceof DdhQrCode) {
            //DDH 请码
            requestDdhQrCode(((DdhQrCode) action));
        } else if (action instanceof TokenInfo) {
            //DDH 续码
            if (ObjectUtils.isNotNull(qrCodeHelper)) {
                TokenInfo toke = (TokenInfo) action;
                //申请续码
                qrCodeHelper.getQrCodeContinue(JsonUtils.fromJson(toke.label, UQrCodeRes.class));
            }
        }
    }

    /**
     * When StringUtil2.isPlainArgument accepts params, they are inlined unquoted. Otherwise they
     * are wrapped in single quotes, so function fn with params abc gives javascript:fn('abc').
     */
    public void executeJs(String functionName, String params) {
        if (StringUtil2.isPlainArgument(params)) {
            webView.loadUrl("javascript:"
                    + functionName
                    + "("
                    + params
                    + ")");
        } else {
            webView.loadUrl("javascript:"
                    + functionName
                    + "('"
                    + params
                    + "')");
        }
    }

    /**
     * Returns 1 for granted and 0 otherwise, the int form that onLocationPermissionResult and
     * handleAction compare against.
     */
    public int checkLocationPermission() {
        int checkPermissionResult = ContextCompat.checkSelfPermission(this, Manifest.permission
                .ACCESS_FINE_LOCATION);
        boolean result = (checkPermissionResult == PackageManager.PERMISSION_GRANTED);
        logI("checkSelfLocationPermission ,   " + (result ? 1 : 0));
        return result ? 1 : 0;
    }

    @Override
    public void needGetInfoFromDDHServer(Map<String, String> map) {
        // Forwarded as a "0009"/"0000" notice with 21, the value Bluetooth changes also use, while
        // QR results use 20. The map argument is not passed on.
        logI("~~DDH~~ 大都会SDK请求授权信息");
        String msg = "大都会SDK请求授权信息";
        NoticeH5Result mNoticeH5Result = new NoticeH5Result("0009", "0000", msg);
        webViewHelper.notifyH5(JsonUtils.toJson(mNoticeH5Result), 21);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null == data) {
            payResult = null;
            payNo = null;
        }
        if (requestCode == 100) {
            // A chooser result with no pending callback returns here, which also skips the payment
            // check below.
            if (filePathCallback == null)
                return;
            Uri result = null;
            if (data != null && resultCode == RESULT_OK) {
                result = data.getData();
            }
            // A cancelled or empty pick answers null, so the page can open the chooser again.
            if (result == null) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
                return;
            }
            // Lollipop and later expect an array of Uri; older versions get the single Uri.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                filePathCallback.onReceiveValue(new Uri[]{result});
            } else {
                filePathCallback.onReceiveValue(result);
            }
            filePathCallback = null;
        }
        if (data == null) {
            return;
        }
        String tmpPayResult = data.getStringExtra("payResult");
        String tmpPayNo = data.getStringExtra("payNo");
        if (!TextUtils.isEmpty(tmpPayResult) && !TextUtils.isEmpty(tmpPayNo) && !tmpPayNo.equals(payNo)) {
            payNo = tmpPayNo;
            payResult = tmpPayResult;
            webView.loadUrl("javascript:" + jsObj.getRouterCallBack() + "(\"" + tmpPayResult + "\")");
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves fullscreen, then walks the WebView history, and finishes only when
        // neither applies.
        if (customView != null) {
            exitFullscreen();
        } else if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // The back icon goes back in history when it can, otherwise it finishes. Close always
        // finishes. Clicks from any other view, including the right icon before a HeaderBtn
        // arrives, are ignored.
        if (v.getId() == R.id.iv_topbar_back) {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
                return;
            }
        } else if (v.getId() != R.id.iv_topbar_close) {
            return;
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BitmapCache must exist before any loadImage call, and the layout must be set before the
        // findViewById lookups.
        imageLoader = new BitmapCache(this, imageHandler);
        setContentView(R.layout.yxsdk_activity_webview);
        webviewContainer = (FrameLayout) findViewById(R.id.fl_webview_container);
        progressBar = (BwtHorizontalProgressBar) findViewById(R.id.pb_webview);

        //如果内置了SDK, 通过反射动态加载注册对象 ddhHelper
        if (isDdhSdkExist()) {
            initDdhHelper();
        }

        // jsObj has to be created before initViews registers it, and initViews has to run before
        // WebViewHelper, which is built around the new webView.
        parseIntent(savedInstanceState);
        if (hideProgress) {
            progressBar.setVisibility(View.GONE);
        }
        jsObj = createJsObj();
        // The timestamp becomes the instance id that handleJsCallback compares against.
        currentId = System.currentTimeMillis();
        jsObj.setCurrentId(currentId);
        // Brightness is captured before any keep-screen-on change, so later releases restore the
        // value from before this activity changed it.
        statusBarAlpha = BrightnessTools.getScreenBrightness(this);
        initViews();

        webViewHelper = new WebViewHelper(webView);
        webViewHelper.attach(this);
        webViewHelper.start();
    }

    @Override
    protected void onDestroy() {
        // Drops the helper, notifies jsObj, detaches the WebView from its container and destroys
        // it.
        super.onDestroy();
        if (null != qrCodeHelper) {
            qrCodeHelper = null;
        }
        if (jsObj != null) {
            jsObj.onDestroy();
        }
        if (webviewContainer != null && webView != null) {
            webviewContainer.removeView(webView);
        }
        if (webView != null) {
            webView.reload();
            webView.removeAllViews();
            webView.destroy();
        }
    }

    @Override
    public void onFail(String code, String msg) {
        // Forwarded as a "0020"/"0001" notice carrying the helper's message, with 20 as used for
        // QR results.
        logI("~~DDH~~ 请码失败! code:" + code + ", msg:" + msg);
        NoticeH5Result mNoticeH5Result = new NoticeH5Result("0020", "0001", msg);
        webViewHelper.notifyH5(JsonUtils.toJson(mNoticeH5Result), 20);
    }

    @Override
    protected void onPause() {
        // Stops the helper. For action 0 it also releases keep-screen-on and restores brightness.
        // The page's onBwtLeave and onBwtBackground hooks are queued before the WebView is paused
        // and its timers stopped.
        super.onPause();
        if (null != webViewHelper) {
            webViewHelper.stop();
        }
        if (action == 0) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            BrightnessTools.adjustScreenBrightness(this, statusBarAlpha);
        }
        if (jsObj != null) {
            jsObj.onPause();
        }
        if (webView == null) {
            return;
        }
        webView.loadUrl("javascript:onBwtLeave()");
        webView.loadUrl("javascript:onBwtBackground()");
        webView.onPause();
        webView.pauseTimers();
    }

    @Override
    public void onReceive(Bitmap bitmap) {
        //请码成功
        String qrCodeDataStr = QrCodeUtils.bitmapToBase64(bitmap);
        String msg = ObjectUtils.isNull(bitmap) ? "返回的二维码图片为空!" : "获取二维码图片成功!";
        logI("~~DDH~~ 请码成功! " + msg);
        logI("qrCodeDataStr-> :" + qrCodeDataStr);
        NoticeH5Result mNoticeH5Result = new NoticeH5Result("0020", "0000", msg, WebViewHelper.wrapQrCodeData(qrCodeDataStr));
        webViewHelper.notifyH5(JsonUtils.toJson(mNoticeH5Result), 20);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        logI("onRequestPermissionsResult ");
        // Only request code 321 is handled, and only on M and later, so older versions get no
        // answer from here. The result is read again with checkLocationPermission instead of from
        // grantResults.
        if (requestCode == 321) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int result = checkLocationPermission();
                webViewHelper.onLocationPermissionResult(result);
            }
        }
    }

    @Override
    protected void onResume() {
        // Restarts the helper on every resume, and reattaches it only after the first page has
        // finished. Sets keep-screen-on for action 0. Calls the router callback with no arguments
        // when one is set and no payment result is stored, then fires onBwtEnter and onBwtActive
        // and resumes the WebView.
        super.onResume();
        if (null != webViewHelper) {
            webViewHelper.start();
            if (pageFinished) {
                webViewHelper.reattach(this);
            }
        }
        if (action == 0) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        }
        if (jsObj != null) {
            jsObj.onResume();
            if (!TextUtils.isEmpty(jsObj.getRouterCallBack()) && TextUtils.isEmpty(payResult)) {
                webView.loadUrl("javascript:" + jsObj.getRouterCallBack() + "()");
            }
        }
        if (webView == null) {
            return;
        }
        webView.loadUrl("javascript:onBwtEnter()");
        webView.loadUrl("javascript:onBwtActive()");
        webView.onResume();
        webView.resumeTimers();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved in the same "1"/"0" string form that parseIntent reads back; action is left out
        // and comes from the intent.
        super.onSaveInstanceState(outState);
        outState.putString("title", title);
        outState.putString("url", url);
        outState.putString("usecache", useCache ? "1" : "0");
        outState.putString("hideprogress", hideProgress ? "1" : "0");
    }

    @Override
    protected void onStart() {
        // onStart fires the page's onBwtLoad hook, matched by onBwtUnload in onStop.
        super.onStart();
        if (webView == null) {
            return;
        }
        webView.loadUrl("javascript:onBwtLoad()");
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (webView == null) {
            return;
        }
        webView.loadUrl("javascript:onBwtUnload()");
    }

    /**
     * Black backdrop for the page's fullscreen view. onTouchEvent returns true, so touches its
     * children do not take are consumed and never reach the views beneath.
     */
    static class FullscreenContainer extends FrameLayout {

        public FullscreenContainer(Context context) {
            super(context);
            setBackgroundColor(context.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return true;
        }
    }

}
