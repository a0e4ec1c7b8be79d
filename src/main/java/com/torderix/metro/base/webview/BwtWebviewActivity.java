/*
 * Hosts a web page in a WebView inside a screen with a top bar and a progress bar, and bridges
 * that page to native features such as payment, sharing, location, reminders, photo picking and QR
 * scanning. onCreate reads its options from the intent or the saved state and registers on the
 * EventBus; safeInit then waits on the X5WebViewLifecycleUtils flag before initViews builds and
 * configures a WebView and loads mUrl. The page calls native code through the "bwtJsObj" and
 * "PersonCollector" interfaces. Results return through onActivityResult or EventBus events, mostly
 * filtered by mCurrentId, and reach the page as "javascript:" URLs that call callback names held
 * by mJsObj. The lifecycle methods also call fixed page hooks such as onBwtLoad, onBwtEnter and
 * onBwtLeave.
 */
package com.torderix.metro.base.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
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
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.torderix.maplocation.TorderixLatLng;
import com.torderix.maplocation.TorderixLocation;
import com.torderix.maplocation.LocationCallBack;
import com.torderix.metro.base.BaseActivity;
import com.torderix.metro.base.webview.common.BizResult;
import com.torderix.metro.base.webview.common.GetLocationEvent;
import com.torderix.metro.base.webview.common.H5LocationEvent;
import com.torderix.metro.base.webview.common.H5LocationRegisterEvent;
import com.torderix.metro.base.webview.common.H5ObjCallbackEvent;
import com.torderix.metro.base.webview.common.LocationCityH5Entity;
import com.torderix.metro.base.webview.common.LocationResult;
import com.torderix.metro.base.webview.common.LocationUtil;
import com.torderix.metro.base.webview.common.RemindEvent;
import com.torderix.metro.base.webview.common.RemindResult;
import com.torderix.metro.base.webview.common.RightButtonEvent;
import com.torderix.metro.base.webview.common.RightMenuChangeEvent;
import com.torderix.metro.base.webview.common.ShareCallbackEvent;
import com.torderix.metro.base.webview.common.SignReuslt;
import com.torderix.metro.base.webview.common.Utils;
import com.torderix.metro.base.webview.common.WebViewUtils;
import com.torderix.metro.base.webview.widget.BwtWebViewMenu;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.qrcode.BwtScanCodeManager;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.event.CommBizEvent;
import com.torderix.metro.sharedata.sp.SharePreference;
import com.torderix.metro.tools.CommonUtil;
import com.torderix.metro.tools.DensityUtil;
import com.torderix.metro.tools.FileUtil;
import com.torderix.metro.tools.NetUtil;
import com.torderix.metro.tools.SaveWebCacheUtils;
import com.torderix.metro.tools.StringUtil;
import com.torderix.metro.tools.ToastUtil;
import com.torderix.metro.uikit.BwtHorizontalProgressBar;
import com.torderix.metro.uikit.BwtTopBarView;
import com.torderix.metro.uikit.dialog.BwtActionSheetDialog;
import com.torderix.metro.uikit.dialog.BwtAlertDialog;
import com.torderix.metro.webview.R;
import com.torderix.photoalbum.TorderixAlbum;
import com.torderix.router.IAppBaseConfig;
import com.torderix.router.Router;
import com.torderix.share.ShareConstants;
import com.torderix.share.ShareManager;
import com.google.gson.Gson;
import com.lansalix.metrolib.model.JsonDialogModel;
import com.lansalix.metrolib.utils.LogUtils;
import com.lansalix.metrolib.webbrowser.JavaScriptInterface.PersonCollector;
import com.lansalix.metrolib.webbrowser.JavaScriptInterface.UrlParamsUtils;
import com.lansalix.metrolib.webbrowser.X5WebViewLifecycleUtils;
import com.umeng.socialize.UMShareAPI;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URLDecoder;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the right-menu listener so the bridge object can replace the top bar's right button
 * with an options menu. Subclasses can change the target page by overriding generateUrl, and the
 * bridge object by overriding getBwtJsObj.
 */
public class BwtWebviewActivity extends BaseActivity implements BwtJsObj.OnRightMenuChangeLister {
    /**
     * These keys are read as intent extras in getIntentDatas and reused as Bundle keys in
     * onSaveInstanceState. The four flag extras are strings, and only the exact value "1" turns an
     * option on.
     */
    public static final String EXTRA_KEY_WEB_TITLE = "title";
    public static final String EXTRA_KEY_WEB_URL = "url";
    public static final String EXTRA_KEY_WEB_USERCACHE = "usecache";
    public static final String EXTRA_KEY_WEB_OPENSHARE = "needshare";
    public static final String EXTRA_KEY_WEB_HIDENAVIGATIONBAR = "hidenavigationbar";
    public static final String EXTRA_KEY_WEB_HIDEPROGRESS = "hideprogress";

    private static final String TAG = "BwtWebviewActivity";
    /**
     * Raw JSON from the "hint" extra. getIntentDatas parses it into a JsonDialogModel to build the
     * optional dialog shown at start-up.
     */
    private String dialogJson;
    protected String mTitle;
    protected String mUrl;
    protected BwtTopBarView mTopBar;
    private BwtJsObj mJsObj;
    protected WebView mWebView;
    protected FrameLayout mContainer;
    protected BwtHorizontalProgressBar mPbWebview;

    protected boolean mInited = false;
    protected boolean mNetworkError = false;
    private boolean mOpenCache = false;
    private boolean mOpenShareButton = false;
    private boolean mHideNavigationBar = false;
    private boolean mHideProgress = false;

    private String mShareType = "0";
    /**
     * Handler created on the activity's thread. It carries only the load-timeout log below.
     */
    private Handler mLogHandler = new Handler();
    /**
     * Posted 10 seconds after initViews starts a load and removed in onProgressChanged once
     * progress reaches 100. It therefore logs a timeout only when the page has not fully loaded
     * within those 10 seconds.
     */
    private Runnable mLogRunnable = new Runnable() {
        @Override
        public void run() {
            Logger.e("e", BwtWebviewActivity.class.getSimpleName(), "loadurl", mUrl + "加载超时");
        }
    };
    /**
     * Bound to the main looper so the retries in safeInit run on the UI thread, where the views
     * are built.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Retry counter for safeInit. With 500 ms between tries, init goes ahead after at most 11
     * retries, about 5.5 seconds, even if the flag is still set.
     */
    private int initCount = 0;
    /**
     * One shared match-parent parameter set, used both for the full-screen video view and for its
     * holder on the decor view.
     */
    private static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    /**
     * 支付宝实名的请求code
     */
    private static final int REQ_CODE_ALIREALNAME = 9001;
    /**
     * Non-null exactly while a page's full-screen custom view is shown. onBackPressed and
     * onShowCustomView use it to know whether hideCustomView must run first.
     */
    private View mCustomView;
    private FrameLayout mFullScreenContainer;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;

    /**
     * Checked before the real-name page is opened from a CommBizEvent, and reset to false when
     * that page returns in onActivityResult.
     */
    private boolean mRealNameRequesting;

    /**
     * Shows the start-up hint dialog. Any button dismisses it. Button index 1 also stores a
     * preference, so getIntentDatas skips the dialog on every later launch.
     */
    private void initShowDialog(String title, String msg, String btn1, String btn2) {
        Dialog dialog = new BwtAlertDialog.Builder(this).setTitle(title)
                .setMessage(msg)
                .setButtons(new String[]{btn1, btn2}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 1) {
                            SharePreference.getInstance().setNoNeedAliDialog(true);
                        }
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before the views are built so events posted during initialisation are
        // received. The matching unregister call is in onDestroy.
        EventBus.getDefault().register(this);
        mTopBar = (BwtTopBarView) this.findViewById(R.id.topbar_header);
        mContainer = (FrameLayout) this.findViewById(R.id.fl_webview_container);
        mPbWebview = (BwtHorizontalProgressBar) this.findViewById(R.id.pb_webview);
        // The close button is shown first and replaced by the white back button at the end of
        // onCreate. After that, onPageFinished switches between the two according to the WebView
        // history.
        mTopBar.showLeftCloseButton();
        // Initial listener: back finishes the screen and the right button does nothing.
        // onRightMenuChange, onRightButtonEvent and onRightMenuChangeEvent each replace it with
        // their own listener.
        mTopBar.setOnTopBarListener(new BwtTopBarView.OnTopBarListener() {
            @Override
            public void onClickBack() {
                finish();
            }

            @Override
            public void onClickRight() {
            }
        });

        // Must run before the two visibility checks below, because it sets mHideNavigationBar and
        // mHideProgress.
        getIntentDatas(savedInstanceState);

        if (mHideNavigationBar) {
            mTopBar.setVisibility(View.GONE);
        }
        if (mHideProgress) {
            mPbWebview.setVisibility(View.GONE);
        }

        // The bridge is created once here, before safeInit. initWebview later registers this same
        // instance as "bwtJsObj".
        mJsObj = getBwtJsObj();
        // The creation timestamp identifies this screen instance. The bridge stamps it into the
        // events it posts, and most handlers below drop events whose id differs, so stacked web
        // screens do not answer each other's calls.
        mCurrentId = System.currentTimeMillis();
        mJsObj.setCurrentId(mCurrentId);
        safeInit();
        mTopBar.showLeftBackWhiteButton();
    }

    /**
     * Delays initialisation while X5WebViewLifecycleUtils.isDirty is set. Each check reschedules
     * itself 500 ms later on the main looper, and initCount caps the wait.
     */
    private void safeInit() {
        if (!X5WebViewLifecycleUtils.isDirty || initCount > 10) {
            initBlock();
        } else {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initCount++;
                    safeInit();
                }
            }, 500);
        }
    }

    /**
     * Builds the page only when the device reports a connection. Otherwise it shows the error
     * layout, and a tap on it retries initViews only if the connection is back; a tap while still
     * offline does nothing, and the user can tap again.
     */
    private void initBlock() {
        if (NetUtil.isConnected(BwtWebviewActivity.this)) {
            initViews();
        } else {
            mTopBar.setTitle("网络错误");

            View v = getLayoutInflater().inflate(R.layout.web_layout_net_error, null);
            mContainer.addView(v);

            RelativeLayout rlParent = (RelativeLayout) v.findViewById(R.id.rl_parent);
            rlParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetUtil.isConnected(BwtWebviewActivity.this)) {
                        initViews();
                    }
                }
            });
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.web_activity_webview;
    }

    @Override
    public String getPageTitle() {
        return "WebView: " + mTopBar.getTitle().toString();
    }

    /**
     * Reads the launch options. A missing or empty flag extra keeps the default false, "1" sets
     * true, and any other value sets false. For example, needshare="1" shows the share button,
     * while needshare="true" does not.
     */
    private void getIntentDatas(Bundle savedInstanceState) {
        Intent intent = getIntent();
        mTitle = intent.getStringExtra(EXTRA_KEY_WEB_TITLE);
        mUrl = intent.getStringExtra(EXTRA_KEY_WEB_URL);
        dialogJson = intent.getStringExtra("hint");
        String openCacheString = intent.getStringExtra(EXTRA_KEY_WEB_USERCACHE);
        if (!StringUtil.isEmpty(openCacheString)) {
            mOpenCache = "1".equals(openCacheString);
        }
        String openShareString = intent.getStringExtra(EXTRA_KEY_WEB_OPENSHARE);
        if (!StringUtil.isEmpty(openShareString)) {
            mOpenShareButton = "1".equals(openShareString);
        }
        String hideNavigationBar = intent.getStringExtra(EXTRA_KEY_WEB_HIDENAVIGATIONBAR);
        if (!StringUtil.isEmpty(hideNavigationBar)) {
            mHideNavigationBar = "1".equals(hideNavigationBar);
        }
        String hideProgress = intent.getStringExtra(EXTRA_KEY_WEB_HIDEPROGRESS);
        if (!StringUtil.isEmpty(hideProgress)) {
            mHideProgress = "1".equals(hideProgress);
        }
        // The saved state is consulted only when the intent carried no URL. It is read back with
        // the same "1" rule that onSaveInstanceState writes.
        if (savedInstanceState != null && mUrl == null) {
            mTitle = savedInstanceState.getString(EXTRA_KEY_WEB_TITLE);
            mUrl = savedInstanceState.getString(EXTRA_KEY_WEB_URL);
            String openCacheStringState = savedInstanceState.getString(EXTRA_KEY_WEB_USERCACHE);
            if (!StringUtil.isEmpty(openCacheStringState)) {
                mOpenCache = "1".equals(openCacheStringState);
            }
            String openShareStringState = savedInstanceState.getString(EXTRA_KEY_WEB_OPENSHARE);
            if (!StringUtil.isEmpty(openShareStringState)) {
                mOpenShareButton = "1".equals(openShareStringState);
            }
            String hideNavigationBarState = savedInstanceState.getString(EXTRA_KEY_WEB_HIDENAVIGATIONBAR);
            if (!StringUtil.isEmpty(hideNavigationBarState)) {
                mHideNavigationBar = "1".equals(hideNavigationBarState);
            }
            String hideProgressState = savedInstanceState.getString(EXTRA_KEY_WEB_HIDEPROGRESS);
            if (!StringUtil.isEmpty(hideProgressState)) {
                mHideProgress = "1".equals(hideProgressState);
            }
        }
        // The hint dialog appears only when the JSON is non-empty and the user has not previously
        // pressed button index 1 on it.
        if (!TextUtils.isEmpty(dialogJson) && !SharePreference.getInstance().getNoNeedAliDialog()) {
            JsonDialogModel model = new Gson().fromJson(dialogJson, JsonDialogModel.class);
            initShowDialog(model.getTitle(), model.getMessage(), model.getButton1(), model.getButton2());
        }
    }

    /**
     * Flags are stored as "1" or "0" strings so getIntentDatas can restore them with the same
     * parsing it applies to intent extras.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(EXTRA_KEY_WEB_TITLE, mTitle);
        outState.putString(EXTRA_KEY_WEB_URL, mUrl);
        outState.putString(EXTRA_KEY_WEB_USERCACHE, mOpenCache ? "1" : "0");
        outState.putString(EXTRA_KEY_WEB_OPENSHARE, mOpenShareButton ? "1" : "0");
        outState.putString(EXTRA_KEY_WEB_HIDENAVIGATIONBAR, mHideNavigationBar ? "1" : "0");
        outState.putString(EXTRA_KEY_WEB_HIDEPROGRESS, mHideProgress ? "1" : "0");
    }

    /**
     * Back first leaves full-screen video, then steps back through the WebView history, and closes
     * the screen only when neither applies.
     */
    @Override
    public void onBackPressed() {
        if (mCustomView != null) {
            hideCustomView();
        } else if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mWebView != null) {
            mWebView.loadUrl("javascript:onBwtLoad()");
        }
    }

    /**
     * Android delivers onActivityResult before onResume. A payment result stored there in
     * mPayResult therefore suppresses the argument-less router callback here, so the page is not
     * called twice.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (mJsObj != null) {
            mJsObj.onResume();
            if (!TextUtils.isEmpty(mJsObj.getRouterCallBack()) && TextUtils.isEmpty(mPayResult)) {
                mWebView.loadUrl("javascript:" + mJsObj.getRouterCallBack() + "()");
            }
        }

        if (mWebView != null) {
            mWebView.loadUrl("javascript:onBwtEnter()");
            mWebView.loadUrl("javascript:onBwtActive()");
            mWebView.onResume();
        }
    }

    /**
     * The page hooks are queued before WebView.onPause, while the WebView is still active.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mJsObj != null) {
            mJsObj.onPause();
        }

        if (mWebView != null) {
            mWebView.loadUrl("javascript:onBwtLeave()");
            mWebView.loadUrl("javascript:onBwtBackground()");
            mWebView.onPause();
        }
    }

    /**
     * Disposes the pending location-timeout timer so it does not report a failure to a page that
     * is no longer visible.
     */
    @Override
    protected void onStop() {
        super.onStop();

        if (null != mLocationDisposable && !mLocationDisposable.isDisposed()) {
            mLocationDisposable.dispose();
        }
        if (mWebView != null) {
            mWebView.loadUrl("javascript:onBwtUnload()");
        }
    }

    /**
     * The WebView is detached from its container before destroy. TorderixAlbum.onDestroy ends any
     * album task, and the EventBus registration from onCreate is removed last.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mJsObj != null) {
            mJsObj.onDestroy();
        }

        if (mContainer != null && mWebView != null) {
            mContainer.removeView(mWebView);
        }

        if (mWebView != null) {
            mWebView.reload();
            mWebView.removeAllViews();
            mWebView.destroy();
        }

        //结束相册任务
        TorderixAlbum.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    /**
     * Every result is first forwarded to UMShareAPI so share flows can finish, then dispatched by
     * request code to the matching page callback.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result without data clears the remembered payment, so the next onResume may call the
        // router callback again.
        if (data == null) {
            mPayResult = null;
            mPayNo = null;
        }

        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // A file-chooser request must always get an answer, even null on cancel, so the
            // WebView can open a chooser again. API 21 and later expect a Uri array, and older
            // versions expect a single Uri.
            case REQ_CODE_FILE_CHOOSER:
                if (mUploadMessage == null) return;
                Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                if (result == null) {
                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                    return;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mUploadMessage.onReceiveValue(new Uri[]{result});
                } else {
                    mUploadMessage.onReceiveValue(result);
                }
                mUploadMessage = null;
                break;
            // The file path is placed inside single quotes as the only argument of the camera
            // callback.
            case TorderixAlbum.REQUEST_TAKE_PHOTO:
                if (resultCode == RESULT_OK) {
                    // 执行Js调用
                    String photoPath = TorderixAlbum.getTakePhotoUri().getPath();
                    mWebView.loadUrl("javascript:" + mJsObj.getCameraCallBackName() + "(" + "'" + photoPath + "'" + ")");
                }
                break;
            case TorderixAlbum.REQUEST_SINGLE_SELECT:
                if (resultCode == RESULT_OK) {
                    // 执行Js调用
                    String filePath = TorderixAlbum.getSinglePath();
                    mWebView.loadUrl("javascript:" + mJsObj.getCameraCallBackName() + "(" + "'" + filePath + "'" + ")");
                }
                break;
            // Builds a BizResult from the cashier extras, with code defaulting to "999" when it is
            // missing. The result is passed to the router callback as JSON inside single quotes.
            case BwtJsObj.REQ_CAODE_CASHIER_PAY:
                // 执行Js调用
                if (data == null) return;
                boolean success = data.getBooleanExtra("success", false);
                String code = data.getStringExtra("code");
                if (TextUtils.isEmpty(code)) code = "999";
                String outTradeNo = data.getStringExtra("outTradeNo");
                String tradeNo = data.getStringExtra("tradeNo");
                String tradeStatus = data.getStringExtra("tradeStatus");
                String failReason = data.getStringExtra("failReason");
                BizResult bizResult = new BizResult(success, code, outTradeNo, tradeNo, failReason, tradeStatus);
                mWebView.loadUrl("javascript:" + mJsObj.getRouterCallBack() + "('" + new Gson().toJson(bizResult) + "')");
                break;
            // After the bank real-name page succeeds, the original URL is loaded again. The scheme
            // rules are the same as in initViews.
            case REQ_CODE_REALNAME_BANK:
                if (resultCode == RESULT_OK && !TextUtils.isEmpty(mUrl)) {
                    if (mUrl.startsWith("http://") || mUrl.startsWith("https://")) {
                        mWebView.loadUrl(mUrl);
                    } else if (mUrl.startsWith("file://")) {
                        mWebView.loadUrl(mUrl);
                    } else {
                        mWebView.loadUrl("http://" + mUrl);
                    }
                }
                break;
            // Clears the real-name guard first, even when no data returns. Only a RESULT_OK result
            // is reported to the page, as an AliRealNameResult in JSON.
            case REQ_CODE_ALIREALNAME:
                mRealNameRequesting = false;
                if (data == null) return;
                if (RESULT_OK == resultCode) {
                    boolean booleanExtra = data.getBooleanExtra("success", false);
                    String result_ = data.getStringExtra("result");
                    // 执行Js调用
                    AliRealNameResult aliRealNameResult = new AliRealNameResult(booleanExtra, result_);
                    mWebView.loadUrl("javascript:" + mJsObj.getAliRealNameCallBack() + "('" + new Gson().toJson(aliRealNameResult) + "')");
                }
                break;
            // Any other request code is treated as a payment return. It is delivered only when
            // both extras are present and payNo differs from the last one delivered. A second
            // result with payNo "A" right after a first one with "A" is therefore dropped.
            default:
                if (data == null) return;
                String orderResult = data.getStringExtra("payResult");
                String payNo = data.getStringExtra("payNo");
                if (!TextUtils.isEmpty(orderResult) && !TextUtils.isEmpty(payNo) && !payNo.equals(mPayNo)) {
                    mPayNo = payNo;
                    mPayResult = orderResult;
                    mWebView.loadUrl("javascript:" + mJsObj.getRouterCallBack() + "(" + "\"" + orderResult + "\"" + ")");
                }
                break;
        }
    }

    /**
     * Hook for subclasses, run at the start of each initViews before mUrl is read, so an override
     * can build or change mUrl.
     */
    protected void generateUrl() {

    }

    /**
     * Sets the title, adds the optional share button, creates and configures a new WebView and
     * starts the load. Each call adds another WebView to mContainer.
     */
    private void initViews() {
        generateUrl();

        if (!TextUtils.isEmpty(mTitle)) {
            mTopBar.setTitle(mTitle);
        } else {
            mTopBar.setTitle("");
        }
        showShareButton();
        initWebview();

        if (!TextUtils.isEmpty(mUrl)) {
            Log.e("STIG_BwtWebviewActivity", "webviewURL：" + mUrl);

            mUrl = replaceUrl(mUrl);

            mLogHandler.postDelayed(mLogRunnable, 10 * 1000);
            if (mUrl.startsWith("http://") || mUrl.startsWith("https://")) {
                mWebView.loadUrl(mUrl);
            } else if (mUrl.startsWith("file://")) {
                mWebView.loadUrl(mUrl);
            } else {
                mWebView.loadUrl("http://" + mUrl);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void autoVideo() {
        mWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
    }

    protected void onPageStarted(WebView view, String url, Bitmap favicon) {

    }

    /**
     * Shows the close button while the WebView has history to go back to, and the white back
     * button on the first page.
     */
    protected void onPageFinished(WebView view, String url) {
        if (view.canGoBack()) {
            mTopBar.showLeftCloseButton();
        } else {
            mTopBar.showLeftBackWhiteButton();
        }
    }

    /**
     * Factory for the bridge object. onCreate calls it once, and every later callback name is read
     * from the instance it returns.
     */
    protected BwtJsObj getBwtJsObj() {
        return new BwtJsObj(this);
    }

    /**
     * Creates the WebView, adds it to the container and configures it. JavaScript, DOM storage,
     * file access and geolocation are on, and saved passwords are off.
     */
    private void initWebview() {
        mWebView = new WebView(this);
        mContainer.addView(mWebView);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        mWebView.getSettings().setSavePassword(false);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        //支持缩放
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setGeolocationEnabled(true);

        // Without the cache option, the cache and history are wiped and the app cache is disabled.
        // With it, shouldInterceptRequest below also keeps its own disk copies of static files.
        if (!mOpenCache) {
            mWebView.clearCache(true);
            mWebView.clearHistory();
            mWebView.getSettings().setAppCacheEnabled(false);
        } else {
            mWebView.getSettings().setAppCacheEnabled(true);
        }

        // The second argument of each call is the global object name that page scripts use to
        // reach native code.
        mWebView.addJavascriptInterface(mJsObj, "bwtJsObj");
        // PersonCollector's callbacks are answered natively: one opens the trip history route, the
        // other opens a new instance of this screen on the bus URL with a fixed title.
        mWebView.addJavascriptInterface(new PersonCollector(this, new PersonCollector.Callback() {
            @Override
            public void onHistory() {
                Router.getInstance()
                        .buildWithUrl(IAppBaseConfig.MINE_MYTRIP_VIEW_URL)
                        .navigation(BwtWebviewActivity.this);
            }

            @Override
            public void onBus() {
                Intent intent = new Intent(BwtWebviewActivity.this, BwtWebviewActivity.class);
                intent.putExtra(BwtWebviewActivity.EXTRA_KEY_WEB_URL, IAppBaseConfig.HTML_BUS_URL);
                intent.putExtra(BwtWebviewActivity.EXTRA_KEY_WEB_TITLE, "实时公交");
                startActivity(intent);
            }
        }), "PersonCollector");

        autoVideo();

        // 添加此标识，使H5页面，能够识别是APP请求
        String oldUserAgent = mWebView.getSettings().getUserAgentString();
        // Appends a marker to the default user agent so pages can detect that they run inside this
        // app.
        mWebView.getSettings().setUserAgentString(oldUserAgent + ";adrBaseWebView");
        // Consumes the long press only when a QR code string is found, offering to hand it to
        // BwtScanCodeManager. Otherwise it returns false and the default long-press handling goes
        // ahead.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final String qrStr = WebViewUtils.getQRCodeFromWebView(BwtWebviewActivity.this);
                if (!StringUtil.isEmpty(qrStr)) {
                    Dialog dialog = new BwtActionSheetDialog.Builder(BwtWebviewActivity.this).setOptions(BwtWebviewActivity.this.getResources()
                            .getStringArray(R.array.webview_dialog_qrcode_discern), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            BwtScanCodeManager.getInstance().matchCodeRule(qrStr);
                        }
                    }).create();
                    dialog.show();
                    return true;
                }
                return false;
            }
        });
        // Downloads are not handled in the WebView. Each one is handed to the external browser.
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                CommonUtil.launchBrowser(BwtWebviewActivity.this, url);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (mPbWebview == null || newProgress <= 0) return;
                if (newProgress == 100) {
                    mLogHandler.removeCallbacks(mLogRunnable);
                    mPbWebview.setVisibility(View.GONE);
                } else {
                    // 4 is View.INVISIBLE, so only an invisible bar is shown again. A bar set to
                    // GONE, by a finished page or the hideprogress extra, stays hidden.
                    if (4 == mPbWebview.getVisibility()) {
                        mPbWebview.setVisibility(View.VISIBLE);
                    }
                    mPbWebview.setProgress(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page's own title is used only when no title was passed in the intent.
                if (TextUtils.isEmpty(mTitle)) {
                    mTopBar.setTitle(title);
                }
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                super.onGeolocationPermissionsShowPrompt(origin, callback); // Allow sites to request permission to use their geolocation information.
                // Grants geolocation to the requesting origin and asks the WebView to retain the
                // grant, so the page is not prompted again.
                callback.invoke(origin, true, true);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Log.e("STIG_MetroLib", "onConsoleMessage：" + consoleMessage.message());

                if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.DEBUG) {
                    Log.d(TAG, String.format("%s -- From line %s of %s", consoleMessage.message(), consoleMessage.lineNumber(), consoleMessage.sourceId()));
                } else if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.LOG || consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.TIP) {
                    Log.i(TAG, String.format("%s -- From line %s of %s", consoleMessage.message(), consoleMessage.lineNumber(), consoleMessage.sourceId()));
                } else if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.WARNING) {
                    Log.w(TAG, String.format("%s -- From line %s of %s", consoleMessage.message(), consoleMessage.lineNumber(), consoleMessage.sourceId()));
                } else if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
                    Log.e(TAG, String.format("%s -- From line %s of %s", consoleMessage.message(), consoleMessage.lineNumber(), consoleMessage.sourceId()));
                }
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                Dialog dialog = new BwtAlertDialog.Builder(BwtWebviewActivity.this)
                        .setMessage(message)
                        .setButtons(new String[]{"取消", "确认"}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (0 == which) {
                                    dialog.dismiss();
                                    result.cancel();
                                } else {
                                    dialog.dismiss();
                                    result.confirm();
                                }
                            }
                        }).create();
                dialog.show();
                return true;
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                Dialog dialog = new BwtAlertDialog.Builder(BwtWebviewActivity.this)
                        .setMessage(message)
                        .setButtons(new String[]{"确认"}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                result.confirm();
                            }
                        }).create();
                dialog.show();
                return true;
            }

            // These openFileChooser overloads carry no @Override because WebChromeClient does not
            // declare them publicly. Each first answers any pending callback with null, so
            // mUploadMessage holds only one outstanding request.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                if (mUploadMessage != null) mUploadMessage.onReceiveValue(null);
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"), REQ_CODE_FILE_CHOOSER);
            }

            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                if (mUploadMessage != null) mUploadMessage.onReceiveValue(null);
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
                startActivityForResult(Intent.createChooser(i, "File Chooser"), REQ_CODE_FILE_CHOOSER);
            }

            // The capture argument is not used. This overload behaves like the two-argument one.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                if (mUploadMessage != null) mUploadMessage.onReceiveValue(null);
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
                startActivityForResult(Intent.createChooser(i, "File Chooser"), REQ_CODE_FILE_CHOOSER);
            }

            //for Android 5.0+
            @SuppressLint("NewApi")
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                if (mUploadMessage != null) mUploadMessage.onReceiveValue(null);
                mUploadMessage = filePathCallback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length > 0) {
                    intent.setType(fileChooserParams.getAcceptTypes()[0]);
                } else {
                    intent.setType("*/*");
                }
                startActivityForResult(Intent.createChooser(intent, "File Chooser"), REQ_CODE_FILE_CHOOSER);
                return true;
            }

            @Override
            public View getVideoLoadingProgressView() {
                FrameLayout frameLayout = new FrameLayout(BwtWebviewActivity.this);
                frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return frameLayout;
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
                if (mCustomView != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                FrameLayout decor = (FrameLayout) getWindow().getDecorView();
                mFullScreenContainer = new FullscreenHolder(BwtWebviewActivity.this);
                mFullScreenContainer.addView(view, COVER_SCREEN_PARAMS);
                decor.addView(mFullScreenContainer, COVER_SCREEN_PARAMS);
                mCustomView = view;
                setStatusBarVisibility(false);
                mCustomViewCallback = callback;
            }


            @Override
            public void onHideCustomView() {
                super.onHideCustomView();

                hideCustomView();
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                BwtWebviewActivity.this.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Set once, on the first page that finishes while mNetworkError is false.
                if (!mInited && !mNetworkError) {
                    mInited = true;
                }
                BwtWebviewActivity.this.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Every SSL error cancels the load, so pages with certificate errors are not
                // shown.
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Logger.w("w", BwtWebviewActivity.class.getName(), "onReceivedError", webResourceRequest.getUrl() + "");
                    if (null != webResourceError) {//出错
                        mContainer.removeAllViews();
                        mTopBar.setTitle("网络错误");
                        View v = getLayoutInflater().inflate(R.layout.web_layout_net_error, null);
                        mContainer.addView(v);

                        RelativeLayout rlParent = (RelativeLayout) v.findViewById(R.id.rl_parent);
                        // This click listener is empty, so unlike the error view in initBlock,
                        // tapping here does not retry.
                        rlParent.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                    }
                }

            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                if (Uri.parse(url).getScheme().startsWith("file")) {
                    return false;
                }
                if (Uri.parse(url).getScheme().startsWith("http")) {
                    return false;
                }

                if ("about:blank".equals(url)) {
                    return false;
                }

                if (StringUtil.isEmpty(url)) {
                    return false;
                }

                boolean isJump = false;

                if (url.startsWith("https://wx.tenpay.com/")) {
                    Map<String, String> param = getUrlParam(url, false);
                    final String redirectUrl = param.get("redirect_url");
                    if (null != param) {
                        try {
                            Map<String, String> header = new HashMap<String, String>();
                            header.put("Referer", URLDecoder.decode(redirectUrl, "utf-8"));
                            view.loadUrl(url, header);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    isJump = true;
                } else if (url.startsWith("weixin://")) {
                    try {
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.addCategory("android.intent.category.BROWSABLE");
                        intent.setComponent(null);
                        intent.setSelector(null);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    isJump = true;
                }

                if (isJump) {
                    return true;
                }
                // Any scheme not handled above is passed to the external browser, and the WebView
                // does not load it.
                CommonUtil.launchBrowser(BwtWebviewActivity.this, url);
                return true;
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                if (url.contains("http://androidimg")) {
                    url = url.replace("http://androidimg", "");
                    FileInputStream fis = null;
                    try {
                        // only the device's shared storage (the pictures taken or picked) is served, never the app's own files
                        if (!new File(url.trim()).getCanonicalPath().startsWith(Environment.getExternalStorageDirectory().getCanonicalPath() + File.separator)) {
                            return super.shouldInterceptRequest(view, request);
                        }
                        // The stream is served with the type "image/jpg" whatever the file's real
                        // extension is.
                        fis = new FileInputStream(new File(url.trim()));
                        return new WebResourceResponse("image/jpg", "UTF-8", fis);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (mOpenCache) {
                    // The extension is the text between the last '.' and the first '?', or the end
                    // of the URL. "a/app.js?v=2" gives "js".
                    String extension = "";
                    int result = url.contains("?") ? url.indexOf("?") : url.length();
                    try {
                        // When the last '.' comes after the '?', as in "a.png?x=1.2", substring
                        // throws, and the extension stays empty, so the request is not cached.
                        extension = url.substring(url.lastIndexOf(".") + 1, result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The regex must match the whole lowercased extension, so "PNG" qualifies but
                    // "pngx" does not.
                    if (!TextUtils.isEmpty(extension) && extension.toLowerCase().matches("jpg|png|jpeg|js|css|gif")) {
                        // The MD5 of the full URL, query included, is used as the cache file name,
                        // so the same file with a different query is stored separately.
                        String urlString = SaveWebCacheUtils.md5(url);
                        if (!TextUtils.isEmpty(urlString)) {
                            String saveFile;
                            saveFile = CommonUtil.getOwnCacheDirectory(BwtWebviewActivity.this, FileUtil.FILE_WEBVIEW_CACHE);
                            File file = new File(saveFile);
                            if (file.exists()) {
                                File cacheFile = new File(saveFile + File.separator + urlString);
                                if (cacheFile.exists()) {
                                    // A cached copy is served directly and the network is skipped.
                                    return SaveWebCacheUtils.getWebResource(cacheFile, url);
                                } else {
                                    // On a miss, the resource is written to the cache file and
                                    // this request still goes to the network. A file is served
                                    // from disk only from its second request on.
                                    SaveWebCacheUtils.writeUrlToStream(cacheFile, url);
                                }
                            } else {
                                // When the cache directory is missing, it is created and nothing
                                // is cached for this request.
                                file.mkdirs();//每个层级都被创建好了
                            }
                        }
                    }
                }
                return super.shouldInterceptRequest(view, request);
            }
        });
    }

    @Override
    public void onRightMenuChange(final List<String> options, String title) {
        if (StringUtil.isEmpty(title)) {
            title = "更多";
        }
        mTopBar.setRightText(title);
        mTopBar.setOnTopBarListener(new BwtTopBarView.OnTopBarListener() {
            @Override
            public void onClickBack() {
                finish();
            }

            @Override
            public void onClickRight() {
                new BwtWebViewMenu.Builder(BwtWebviewActivity.this).setOptions(options, new BwtWebViewMenu.OnMenuClickListener() {
                    @Override
                    public void onclick(String option) {
                        // Options are matched by their label text: share opens the share buttons,
                        // refresh reruns initViews without clearing caches, copy puts mUrl on the
                        // clipboard, and the browser option opens mUrl externally. Unknown labels
                        // do nothing.
                        switch (option) {
                            case "分享":
                                String shareTitle = mTopBar.getTitle().toString();
                                String content = mTopBar.getTitle().toString();
                                String url = mUrl;
                                new ShareManager(BwtWebviewActivity.this).addButton("QQ", "QQ", "share_ic_qq", "share_ic_qq")
                                        .addButton("微信", "微信", "share_ic_wx", "share_ic_wx")
                                        .addButton("微信朋友圈", "微信朋友圈", "share_ic_pyq", "share_ic_pyq")
                                        .addButton("复制链接", "复制链接", "web_ic_share_copy", "web_ic_share_copy")
                                        .toShare(content, shareTitle, url, R.mipmap.bwt_ic_share)
                                        .open();
                                break;
                            case "刷新":
                                initViews();
                                break;
                            case "复制链接":
                                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                // 将文本内容放到系统剪贴板里。
                                cm.setText(mUrl);
                                Toast.makeText(BwtWebviewActivity.this, "已经将链接复制到剪切板啦~", Toast.LENGTH_SHORT).show();
                                break;
                            case "在浏览器打开":
                                if (!TextUtils.isEmpty(mUrl)) {
                                    CommonUtil.launchBrowser(BwtWebviewActivity.this, mUrl);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }).create().show();
            }
        });
    }

    /**
     * Adds a share icon only when the needshare option is on. It shares the current top bar title
     * and mUrl.
     */
    private void showShareButton() {
        if (!mOpenShareButton) return;
        ImageView iv = new ImageView(this);
        iv.setImageResource(R.mipmap.web_ic_share_topbar_button);
        iv.setPadding(0, 0, DensityUtil.dp2px(this, 12), 0);
        mTopBar.addRightMenu(iv, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = getResources().getString(R.string.mine_invite_share_content);
                // An empty top bar title falls back to the invite share text from resources.
                String contentResult = !TextUtils.isEmpty(mTopBar.getTitle().toString()) ? mTopBar.getTitle().toString() : content;
                String contentShare = getString(R.string.webview_share_content) + "@" + ShareConstants.APP_NAME + ":"
                        + mTopBar.getTitle().toString();
                String url = mUrl;

                new ShareManager(BwtWebviewActivity.this)
                        .addButton("QQ", "QQ", "share_ic_qq", "share_ic_qq")
                        .addButton("微信", "微信", "share_ic_wx", "share_ic_wx")
                        .addButton("微信朋友圈", "微信朋友圈", "share_ic_pyq", "share_ic_pyq")
                        .addButton("复制链接", "复制链接", "web_ic_share_copy", "web_ic_share_copy")
                        .toShare(contentResult, contentShare, url, R.mipmap.bwt_ic_share)
                        .open();
            }
        });
    }

    /**
     * Calls a page function with a single parameter.
     */
    public void reloadByFunctionName(String functionName, String param) {
        String tmp;
        // When StringUtil reports the parameter empty, it is inserted unquoted. Otherwise it is
        // wrapped in single quotes, so fn with "abc" yields javascript:fn('abc').
        if (StringUtil.isEmpty(param)) {
            tmp = "javascript:" + functionName + "(" + param + ")";
            mWebView.loadUrl("javascript:" + functionName + "(" + param + ")");
        } else {
            tmp = "javascript:" + functionName + "(" + "'" + param + "'" + ")";
            mWebView.loadUrl("javascript:" + functionName + "(" + "'" + param + "'" + ")");
        }
        Log.e("STIG_MetroLib", "reloadByFunctionName：" + tmp);
    }

    /**
     * Raw type so it can hold both the single-Uri callbacks and the Uri-array callback.
     * onActivityResult picks the value type by SDK level.
     */
    private ValueCallback mUploadMessage;
    private static final int REQ_CODE_FILE_CHOOSER = 100;
    private static final int REQ_CODE_REALNAME_BANK = 1199;

    /**
     * The last payment result and number delivered in onActivityResult. They prevent duplicate
     * delivery and stop the argument-less router callback in onResume.
     */
    private String mPayResult;
    private String mPayNo;

    /**
     * Creation timestamp of this instance, set in onCreate and shared with the bridge.
     */
    private long mCurrentId;

    /**
     * H5页面打开原生页面，监听页面返回的事情的回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onObjEvent(H5ObjCallbackEvent event) {
        if (event == null) {
            return;
        }
        if (event.getCurrentId() != mCurrentId) return;
        String tag = mJsObj.getJsObjTag();
        if (tag.equals(event.getTag())) {
            reloadByFunctionName(event.getFunctionName(), event.getParam());
        }
    }

    /**
     * 调用Native分享，分享完成后需要调用JS回调的事件回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareCallBackEvent(ShareCallbackEvent event) {
        if (event != null) {
            if (event.getCurrentId() != mCurrentId) return;
            // The parameter is built by hand, not as JSON. isSuccess true with result "ok" gives
            // {'isSuccess':true;'msg':'ok'}, which is passed in double quotes to the share
            // callback.
            String param = "{" + "'isSuccess':" + event.isSuccess()
                    + ";'msg':" + "'" + event.getResult() + "'" + "}";
            // 分享完成后需要调用JS回调
            String shareCallback = "javascript:" + mJsObj.getShareCallBackName() +
                    "(" + "\"" + param + "\"" + ")";
            mWebView.loadUrl(shareCallback);

        }
    }

    /**
     * Set by the first successful location event and never reset here, so later timeout checks in
     * startLocation stop reporting failure.
     */
    private boolean locationSuccess = false;

    /**
     * 调用Native定位，定位完成后需要调用JS回调的事件回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationCallBackEvent(H5LocationEvent event) {
        if (event != null) {
            if (event.isSuccess()) {
                locationSuccess = true;
            }
            String locationCallBack = "javascript:" + mJsObj.getLocationCallBack() +
                    "(" + "'" + event.getResult() + "'" + ")";

            mWebView.loadUrl(locationCallBack);
        }
    }

    /**
     * Set when startLocation arms its timer and cleared when mCallback receives a location. While
     * set, startLocation returns at once.
     */
    private boolean mLocating = false;

    /**
     * Timeout, in seconds, after which startLocation reports failure if no location has succeeded.
     */
    private final int mDelayTime = 5;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationCallBackEvent(H5LocationRegisterEvent event) {
        if (event.isRegisterOrUnRegister()) {
            startLocation();
            TorderixLocation.getInstance(this)
                    .registerLocationCallBack(mCallback)
                    .startLocation();
        } else {
            TorderixLocation.getInstance(this).unRegisterLocationCallBack(mCallback);
        }
    }

    /**
     * Turns a location fix into an H5LocationEvent, which this screen then forwards to the page.
     */
    public LocationCallBack mCallback = new LocationCallBack() {
        @Override
        public void onReceiveLocation(TorderixLatLng latLng) {

            Logger.d("City", latLng.toString());
            mLocating = false;
            // A fix without a city counts as failure. Otherwise the city and coordinates are sent
            // with open set to true.
            if (TextUtils.isEmpty(latLng.city)) {
                locationFail();
            } else {
                LocationCityH5Entity entity = new LocationCityH5Entity();
                entity.setCityName(latLng.city);
                entity.setLatitude(latLng.latitude);
                entity.setLongitude(latLng.longitude);
                entity.setOpen(true);
                H5LocationEvent event = new H5LocationEvent(true,
                        new Gson().toJson(entity));
                EventBus.getDefault().post(event);
            }
            // Posted on both paths so the callback is unregistered after the first fix.
            H5LocationRegisterEvent e = new H5LocationRegisterEvent(false);
            EventBus.getDefault().post(e);
        }
    };

    /**
     * @note 设置右上角的按钮文案
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRightButtonEvent(RightButtonEvent event) {
        if (event != null) {
            if (event.currentId != mCurrentId) return;
            mTopBar.setRightText(event.btnText);
            mTopBar.setOnTopBarListener(new BwtTopBarView.OnTopBarListener() {
                @Override
                public void onClickBack() {
                    finish();
                }
                @Override
                public void onClickRight() {
                    // 调用js方法，方法名称从mJsObj对象中获取
                    mWebView.loadUrl("javascript:" + mJsObj.getRightButtonCallBackName() +
                            "(" + "'" + mJsObj.getRightButtonCallBackParams() + "'" + ")");
                }
            });
        }
    }

    /**
     * @note 设置右上角的按钮弹窗
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRightMenuChangeEvent(RightMenuChangeEvent event) {
        if (event == null) {
            return;
        }
        if (event.getCurrentId() != mCurrentId) return;
        String title = event.getTitle();
        List<String> options = event.getOptions();
        if (StringUtil.isEmpty(title)) {
            title = "更多";
        }
        mTopBar.setRightText(title);
        mTopBar.setOnTopBarListener(new BwtTopBarView.OnTopBarListener() {
            @Override
            public void onClickBack() {
                finish();
            }

            @Override
            public void onClickRight() {
                new BwtWebViewMenu.Builder(BwtWebviewActivity.this).setOptions(options, new BwtWebViewMenu.OnMenuClickListener() {
                    @Override
                    public void onclick(String option) {
                        switch (option) {
                            // Keys: shareBtn shows the share board, reloadBtn clears caches and
                            // rebuilds the page, copyLinkBtn copies mUrl, and openBrowser opens it
                            // externally.
                            case "shareBtn":
                                String content = mTopBar.getTitle().toString();
                                String title = mTopBar.getTitle().toString();
                                String url = mUrl;
                                new ShareManager(BwtWebviewActivity.this)
                                        .showBwtShareBoard(title, content, url, R.mipmap.bwt_ic_share);
                                break;
                            case "reloadBtn":
                                // Unlike the refresh option in onRightMenuChange, caches are
                                // cleared first, so the rebuilt page does not reuse earlier disk
                                // copies.
                                clearWebCache();
                                initViews();
                                break;
                            case "copyLinkBtn":
                                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                // 将文本内容放到系统剪贴板里。
                                cm.setText(mUrl);
                                Toast.makeText(BwtWebviewActivity.this, "已经将链接复制到剪切板啦~", Toast.LENGTH_SHORT).show();
                                break;
                            case "openBrowser":
                                if (!TextUtils.isEmpty(mUrl)) {
                                    CommonUtil.launchBrowser(BwtWebviewActivity.this, mUrl);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }).create().show();
            }
        });
    }

    /**
     * 立即刷新停车界面(调脚手架)
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshParkingPay(CommBizEvent event) {
        if (event == null) {
            return;
        }
        // The parking-pay and title-change keys return early. The other branches fall through to
        // the end, and unknown keys are ignored.
        if ("BWTRefreshParkingPay".equals(event.key)) {
            mWebView.loadUrl("javascript:" + mJsObj.getNativeCallBack() + "()");
            return;
        } else if ("BWTWebViewTitleChange".equals(event.key)) {
            String title = event.content;
            if (!TextUtils.isEmpty(title)) {
                mTopBar.setTitle(title);
            }
            return;
        } else if (("" + mCurrentId).equals(event.key)) {
            // 执行Js反馈调用
            mWebView.loadUrl("javascript:" + mJsObj.getQrScanCallBackName() + "(\"" + event.content + "\")");
        } else if ("AliRealName".equals(event.key)) {
            // Skips navigation while the real-name guard is set. The route's result comes back
            // under REQ_CODE_ALIREALNAME.
            if (mRealNameRequesting) return;
            Router.getInstance()
                    .buildWithUrl("msx://m.torderix.com/authid/alirealname")
                    .withTransition(R.anim.webview_alpha_scale_in, R.anim.webview_alpha_scale_out)
                    .withString("realname_info", event.content)
                    .navigation(this, REQ_CODE_ALIREALNAME);
        } else if ("SUNING_PAY_SIGN".equals(event.key)) {
            Utils.callSuningSign(this, event.content);
        } else if ("ALI_PAY_SIGN".equals(event.key)) {
            // When the matching app is missing, the page's pay callback gets SignReuslt(0, key) at
            // once instead of a signing flow. WX_PAY_SIGN follows the same pattern.
            if (Utils.isAliPayInstalled(this)) {
                Utils.callAliPaySign(this, event.content);
            } else {
                SignReuslt result = new SignReuslt(0, event.key);
                mWebView.loadUrl("javascript:" + mJsObj.getPayCallBack() + "(" + "'" + new Gson().toJson(result) + "'" + ")");
            }
        } else if ("WX_PAY_SIGN".equals(event.key)) {
            if (Utils.isWeixinAvilible(this)) {
                Utils.callWXPaySign(this, event.content, "YOUR_WX_MINI_PROGRAM_ID");
            } else {
                SignReuslt result = new SignReuslt(0, event.key);
                mWebView.loadUrl("javascript:" + mJsObj.getPayCallBack() + "(" + "'" + new Gson().toJson(result) + "'" + ")");
            }
        }
    }

    /**
     * 调用Native请求获取定位信息
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationEvent(GetLocationEvent event) {
        if (event == null) {
            return;
        }
        // With permission, the fix or a null is passed to locationResult. Without it, a permission
        // request starts and a toast is shown, and the page gets no answer.
        if (LocationUtil.getInstance().checkSelfLocationPermission(this)) {
            LocationUtil.getInstance().getLocation(this, new LocationUtil.LocationCallBack() {

                @Override
                public void locationCallBack(Location location) {
                    locationResult(location);
                }
            });
        } else {
            com.torderix.maplocation.LocationUtil.checkPermission(this, false);
            ToastUtil.showMessage(this, getString(R.string.webview_request_permission));
        }

    }

    /**
     * 设置提醒
     *
     * @param event
     */
    private void stationNotification(RemindEvent event) {
        if (event == null) {
            return;
        }
        // Missing text or delay ends the call without a page callback.
        if (event.action == 0) {
            if (TextUtils.isEmpty(event.remindText) || TextUtils.isEmpty(event.remindTimes)) {
                // 参数不合法
                return;
            }
            // Defaults when parsing fails: a 60-second delay and an id taken from the current
            // time.
            int remindTimes = 60; //默认60s后提醒
            int remindId = (int) System.currentTimeMillis();
            // One try covers both numbers. With remindTimes "abc", both defaults stay. With "30"
            // and remindId "x", the delay is 30 s and the id is the time-based default.
            try {
                remindTimes = Integer.parseInt(event.remindTimes);
                remindId = Integer.parseInt(event.remindId);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            calendar.add(Calendar.SECOND, remindTimes);
            // The delay is passed in milliseconds, so 30 seconds becomes 30000.
            WebViewUtils.stationNotification(this, getString(R.string.webview_station_notification), event.remindText, remindTimes * 1000, remindId);
            // 执行js回调
            RemindResult result = new RemindResult(true, "设置成功");
            String remindCallBack = "javascript:" + mJsObj.getmRemindCallBack() +
                    "(" + "'" + new Gson().toJson(result) + "'" + ")";
            mWebView.loadUrl(remindCallBack);
        } else {
            // When the id does not parse, the time-based fallback is used as the id to cancel.
            int remindId = (int) System.currentTimeMillis();
            try {
                remindId = Integer.parseInt(event.remindId);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            WebViewUtils.cancelStationNotification(remindId);
            // 执行js回调
            RemindResult result = new RemindResult(true, "取消成功");
            String remindCallBack = "javascript:" + mJsObj.getmRemindCallBack() +
                    "(" + "'" + new Gson().toJson(result) + "'" + ")";
            mWebView.loadUrl(remindCallBack);
        }
    }

    /**
     * 设置提醒
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemindEvent(RemindEvent event) {
        if (event == null) {
            return;
        }
        stationNotification(event);
    }

    /**
     * Sends "00" with empty coordinates when no location is available, or "01" with latitude and
     * longitude as strings.
     */
    public void locationResult(Location location) {
        LocationResult locationResult;
        if (location == null) {
            // 执行Js反馈调用
            locationResult = new LocationResult("00", "", "");
        } else {
            locationResult = new LocationResult("01", location.getLatitude() + "", location.getLongitude() + "");
        }
        mWebView.loadUrl("javascript:" + mJsObj.getmLocationCallBack_PIS() + "(" + "'" + new Gson().toJson(locationResult) + "'" + ")");
    }

    /**
     * Deletes the WebView databases by name, clears history and form data, then removes the disk
     * cache written in shouldInterceptRequest.
     */
    private void clearWebCache() {
        deleteDatabase("WebView.db");
        deleteDatabase("WebViewCache.db");
        mWebView.clearHistory();
        mWebView.clearFormData();
        // File.delete removes a directory only when it is empty, so this call removes nothing if
        // the cache directory still has files.
        getCacheDir().delete();
        clearLocalCache();
    }

    private void clearLocalCache() {
        String cacheLocation = CommonUtil.getOwnCacheDirectory(this, FileUtil.FILE_WEBVIEW_CACHE);
        File file = new File(cacheLocation);
        deleteFile(file);
    }

    /**
     * Deletes depth-first, children before their directory, because a directory can be deleted
     * only once it is empty.
     */
    private void deleteFile(File file) {
        try {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                // When listFiles returns null, the loop throws, the catch below swallows it, and
                // that directory stays.
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
                file.delete();
            } else if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Subscription of the location timeout. onStop disposes it.
     */
    private Disposable mLocationDisposable;

    /**
     * Without permission, failure is reported at once. Otherwise the timer is armed, and the fix
     * itself is requested by the H5LocationRegisterEvent handler.
     */
    public void startLocation() {
        if (mLocating) return;
        if (!com.torderix.maplocation.LocationUtil.checkPermission(this, false)) {
            locationFail();
            return;
        }
        // After mDelayTime seconds on the io scheduler, the check runs on the main thread. It
        // reports failure only if no fix has succeeded and the screen is not finishing.
        mLocating = true;
        // 超时仍未定位成功则回调失败
        mLocationDisposable = Observable.just(1)
                .delay(mDelayTime, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        if (!locationSuccess) {
                            if (!isFinishing()) {
                                locationFail();
                            }
                        }
                    }
                });
    }

    /**
     * Posts an H5LocationEvent whose entity has open set to false, which the page reads as a
     * failed location.
     */
    private void locationFail() {
        LocationCityH5Entity entity = new LocationCityH5Entity();
        entity.setOpen(false);
        H5LocationEvent event = new H5LocationEvent(false,
                new Gson().toJson(entity));
        EventBus.getDefault().post(event);
    }

    /**
     * Splits the query into a key-value map. true reads the decoded query and also decodes the
     * values; false keeps the raw text.
     */
    public static Map<String, String> getUrlParam(String url, boolean isEncode) {//该方法用于解析url字符串中的参数 和值，并返回字符串
        //isEncode:false为不解码，直接解析
        if (StringUtil.isEmpty(url)) {
            return new HashMap<String, String>();
        }
        Map<String, String> params = new HashMap<String, String>();
        try {
            URI baseURI = new URI(url);
            String query = null;
            if (isEncode) {
                query = baseURI.getQuery();
            } else {
                query = baseURI.getRawQuery();
            }
            // A URL without a query, or one that cannot be parsed, yields an empty map. A parse
            // error is caught below.
            if (query == null || "".equals(query))
                return params;
            String[] queryParams = query.split("&");
            if (queryParams == null || queryParams.length == 0) {
                return params;
            }
            for (String queryParam : queryParams) {
                // Only pairs with exactly one '=' are kept, so "a=1&b&c=2=3&d=" gives {a=1}. A
                // repeated key keeps its last value.
                String[] param = queryParam.split("=");
                if (param != null && param.length == 2) {
                    if (isEncode) {
                        params.put(param[0], URLDecoder.decode(param[1], "UTF-8"));
                    } else {
                        params.put(param[0], param[1]);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Black container for full-screen video.
     */
    static class FullscreenHolder extends FrameLayout {

        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        /**
         * Consumes every touch the video view leaves unhandled, so it does not reach views under
         * it in the decor view.
         */
        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }

    }

    /**
     * Reverses onShowCustomView: restores the status bar and removes the holder from the decor
     * view. The fields are cleared before the saved callback tells the WebView the view is gone.
     */
    private void hideCustomView() {
        if (mCustomView == null) {
            return;
        }
        setStatusBarVisibility(true);
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        decor.removeView(mFullScreenContainer);
        mFullScreenContainer = null;
        mCustomView = null;
        mCustomViewCallback.onCustomViewHidden();
        mWebView.setVisibility(View.VISIBLE);
    }

    /**
     * Passing FLAG_FULLSCREEN as the mask means a value of 0 clears the flag and the flag value
     * sets it. Only that flag changes.
     */
    private void setStatusBarVisibility(boolean visible) {

        // 全屏设置，隐藏窗口所有装饰
        int WindowManagerFlag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(WindowManagerFlag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 已登录时，将用户信息替换进url
     *
     * @param oldUrl
     * @return
     */
    public String replaceUrl(String oldUrl) {
        String newUrl = oldUrl;
        try {
            if (!UserManager.getInstance(this).isLogin())
                return newUrl;
            String userID = UserManager.getInstance(this).getUserInfo().getUserId();
            // newUrl changes only when this call returns normally. Any exception leaves the
            // original URL, which is then returned.
            newUrl = UrlParamsUtils.replaceUrlWithUserInfo(oldUrl, TextUtils.isEmpty(userID) ? "" : userID);

            LogUtils.e(TAG + "::replaceUrl:" + newUrl);
        } catch (Exception e) {
        }
        return newUrl;
    }
}
