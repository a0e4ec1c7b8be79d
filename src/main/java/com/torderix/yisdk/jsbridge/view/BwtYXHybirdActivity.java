/*
 * Hosts an H5 page in a BwtWebView, with a title bar, a progress bar and a loading overlay, and
 * hands page loading, lifecycle, activity results and back navigation to a WebPageController.
 * Bridge calls that must wait for the user or an SDK park a JsCallback in an EnumMap keyed by
 * PermissionKey. The location-permission result or the DDH server callback later removes and
 * answers it, so each stored callback is answered at most once. Callbacks from the DDH SDK are
 * forwarded to the page as named JS events: QR bitmap, failure, Bluetooth state and station gate
 * opening. The city helpers are created on first request and kept for the activity's life, while
 * the QR code config is static and shared by every instance in the process.
 */
package com.torderix.yisdk.jsbridge.view;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.torderix.jsbridge.util.AppUtils;
import com.torderix.yisdk.extra.bj.BJMetroHelper;
import com.torderix.yisdk.extra.ddh.DDHQrCodeConfig;
import com.torderix.yisdk.extra.ddh.IBlueToothStateChangeListener;
import com.torderix.yisdk.extra.ddh.IDDHGetQrCodeStart;
import com.torderix.yisdk.extra.ddh.IGetInfoFromDDHServer;
import com.torderix.yisdk.extra.ddh.OnServiceBlueToothTaskListener;
import com.torderix.yisdk.extra.ddh.QrCodeFailCallBack;
import com.torderix.yisdk.extra.ddh.QrCodeSuccessCallBack;
import com.torderix.yisdk.extra.ddhnew.DDHuiActivityHelperNew;
import com.torderix.yisdk.extra.gzmetro.GzMetroHelper;
import com.torderix.yisdk.extra.qd.QDMetroHelper;
import com.torderix.yisdk.extra.tj.TJMetroHelper;
import com.torderix.yisdk.jsbridge.JsBridgeHost;
import com.torderix.yisdk.jsbridge.JsContainer;
import com.torderix.yisdk.jsbridge.core.TitleBarController;
import com.torderix.yisdk.jsbridge.core.WebPageController;
import com.torderix.yisdk.jsbridge.dispatch.JsCallback;
import com.torderix.yisdk.jsbridge.model.PageConfig;
import com.torderix.yisdk.jsbridge.util.AppEnvUtils;
import com.torderix.yisdk.jsbridge.view.widget.LoadingView;
import com.torderix.yisdk.webview.BwtQrCodeWebviewActivity;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * The YX SDK's H5 container (BwtYiiSdk opens it on the code or pre-auth page): the page given as
 * "url" in a BwtWebView under the bridge's title bar. Its BWTJSBridge calls run through
 * WebPageController's API modules; the city SDK helpers (Beijing, Guangzhou, Qingdao, Tianjin,
 * Shanghai DDH) live as long as the page. The Shanghai code config of the running code is kept
 * here for the DDH helper, which reads it back after the page reloads.
 */
public class BwtYXHybirdActivity extends AppCompatActivity implements JsContainer, IGetInfoFromDDHServer,
        QrCodeSuccessCallBack, QrCodeFailCallBack, IBlueToothStateChangeListener, OnServiceBlueToothTaskListener {
    /**
     * Request code that onRequestPermissionsResult checks to recognise this activity's location
     * request.
     */
    private static final int REQUEST_LOCATION = 321;
    /**
     * Static, so it survives this activity being recreated. It is read and written only through
     * the two static accessors below.
     */
    private static DDHQrCodeConfig sQrCodeConfig;

    /** Bridge calls waiting for the user or an SDK: answered once when their result comes. */
    public enum PermissionKey {
        FINE_LOACTION, GETDDHAUTHINFO
    }

    protected BwtWebView webView;
    private ProgressBar progressBar;
    private LoadingView loadingView;
    private TitleBarController titleBar;
    private PageConfig pageConfig;
    private WebPageController pageController;
    /**
     * Holds at most one callback per key. A second put for the same key replaces the earlier
     * callback, and that earlier one is then never answered.
     */
    private final Map<PermissionKey, JsCallback> permissionCallbacks = new EnumMap<>(PermissionKey.class);
    /**
     * Each helper stays null until its getter is first called.
     */
    private BJMetroHelper bjMetroHelper;
    private GzMetroHelper gzMetroHelper;
    private QDMetroHelper qdMetroHelper;
    private TJMetroHelper tjMetroHelper;
    /**
     * Assigned only in onCreate, and only when the DDH SDK is present; otherwise it stays null.
     */
    private IDDHGetQrCodeStart ddhHelper;

    public static void setQrCodeConfig(DDHQrCodeConfig config) {
        sQrCodeConfig = config;
    }

    public static DDHQrCodeConfig getQrCodeConfig() {
        return sQrCodeConfig;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built from the intent extras before anything reads it. "url" is applied only when
        // non-empty, so an empty or missing extra leaves PageConfig's own URL unchanged.
        pageConfig = new PageConfig();
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            pageConfig.setUrl(url);
        }
        String title = getIntent().getStringExtra("title");
        // A missing title extra becomes "" rather than null.
        pageConfig.setTitle(title == null ? "" : title);

        // The listener forwards title-bar actions to the page as JS events. pageController is
        // assigned only near the end of onCreate, so these callbacks work only when they run after
        // that.
        titleBar = new TitleBarController(this, new JsBridgeHost.ViewListener() {
            @Override
            public void onViewAttached(View view) {
                pageController.getJsEvents().send("OnClickNbTitle", null);
            }

            @Override
            public void onViewChanged(View view, int id) {
                // The view id is appended to the event name; for example, id 2 sends
                // "OnClickNbRight2".
                pageController.getJsEvents().send("OnClickNbRight" + id, null);
            }

            @Override
            public void onViewProgress(View view, int progress) {
                // The progress value is appended to the event name in the same way; for example, 1
                // sends "OnClickNbLeft1".
                pageController.getJsEvents().send("OnClickNbLeft" + progress, null);
            }

            @Override
            public void onReady() {
                // Uses goBack(true), unlike the hardware back key, which passes false.
                pageController.goBack(true);
            }
        });
        titleBar.setTitle(pageConfig.getTitle(), "", false, "");
        // A horizontal bar placed between the title bar and the content.
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        webView = new BwtWebView(this);
        loadingView = new LoadingView(this);
        FrameLayout content = new FrameLayout(this);
        content.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Added after the web view, so in the FrameLayout the loading overlay draws on top of the
        // page.
        content.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(titleBar.getView());
        root.addView(progressBar);
        // Height 0 with weight 1 gives the content all the vertical space left below the title bar
        // and progress bar.
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        if (BwtQrCodeWebviewActivity.isDdhSdkExist()) {
            // The activity itself fills every argument, since it implements each of the DDH
            // listener interfaces.
            ddhHelper = new DDHuiActivityHelperNew(this, this, this, this, this, this);
        }
        // Created last, once the views, config and DDH helper exist; loadPage starts loading the
        // configured URL.
        pageController = new WebPageController(this, webView, pageConfig);
        pageController.loadPage();
    }

    @Override
    protected void onResume() {
        super.onResume();
        pageController.onResume();
    }

    @Override
    protected void onPause() {
        // The controller pauses before the framework pause runs, which mirrors onResume's order.
        pageController.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the controller from AppUtils' shared activity-lifecycle listener list, so
        // that list stops calling it once this activity is destroyed.
        AppUtils.getActivityLifecycle().removeListener(pageController);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of activities started for the page go on to the controller along with their
        // request code.
        pageController.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the controller alone decides between navigating back in the page
        // and leaving.
        pageController.goBack(false);
    }

    @Override
    public BwtWebView getWebView() {
        return webView;
    }

    @Override
    public PageConfig getJsApiHandler() {
        // Returns the page's PageConfig, the same object passed to the controller.
        return pageConfig;
    }

    @Override
    public ProgressBar getProgressBar() {
        return progressBar;
    }

    @Override
    public LoadingView getLoadingView() {
        return loadingView;
    }

    @Override
    public WebPageController getEventBridge() {
        return pageController;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public JsBridgeHost getBridgeHost() {
        // The bridge host is the title bar controller.
        return titleBar;
    }

    @Override
    public void setLoading(boolean isShow) {
        // Showing makes the overlay visible before starting its animation; hiding stops the
        // animation before removing the overlay from layout with GONE.
        if (isShow) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.showLoading();
        } else {
            loadingView.hideLoading();
            loadingView.setVisibility(View.GONE);
        }
    }

    /** The page's container (GzMetroHelper clears its page cache through it). */
    public JsContainer getWebPageFragment() {
        return this;
    }

    public BJMetroHelper getBJMetroHelper() {
        // If newInstance returns null, the field stays null and the next call tries again; the
        // getters below behave the same way.
        if (bjMetroHelper == null) {
            bjMetroHelper = BJMetroHelper.newInstance(this);
        }
        return bjMetroHelper;
    }

    public GzMetroHelper getGzMetroHelper() {
        if (gzMetroHelper == null) {
            gzMetroHelper = GzMetroHelper.newInstance(this);
        }
        return gzMetroHelper;
    }

    /** The Qingdao SDK's helper (null when its library is not in the app). */
    public QDMetroHelper getSdkHandler() {
        if (qdMetroHelper == null) {
            qdMetroHelper = QDMetroHelper.newInstance(this);
        }
        return qdMetroHelper;
    }

    /** The Tianjin SDK's helper (null when its library is not in the app). */
    public TJMetroHelper getTJMetroHelper() {
        if (tjMetroHelper == null) {
            tjMetroHelper = TJMetroHelper.newInstance(this);
        }
        return tjMetroHelper;
    }

    /** The Shanghai (DDH) code helper, or null when the DDH SDK is not in the app. */
    public IDDHGetQrCodeStart getDDHHelper() {
        return ddhHelper;
    }

    public void putPermissionCallback(PermissionKey key, JsCallback callback) {
        permissionCallbacks.put(key, callback);
    }

    /** 1 when fine location is granted, else 0. */
    public int checkLocationPermission() {
        // The 1/0 form is what the location result hands the page as "status".
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED ? 1 : 0;
    }

    public void requestLocationPermission() {
        // The answer arrives asynchronously in onRequestPermissionsResult with REQUEST_LOCATION.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes pass through untouched. The permission is checked again instead of
        // reading grantResults, so "status" reflects the current state even when the result arrays
        // come back empty.
        if (requestCode == REQUEST_LOCATION) {
            // Removing the callback means it is answered exactly once; a later result with no
            // stored callback is ignored.
            JsCallback callback = permissionCallbacks.remove(PermissionKey.FINE_LOACTION);
            if (callback != null) {
                Map<String, String> data = new HashMap<>();
                data.put("status", String.valueOf(checkLocationPermission()));
                callback.success(data);
            }
        }
    }

    @Override
    public void needGetInfoFromDDHServer(Map<String, String> map) {
        // Same pattern for the DDH auth-info request: the SDK's map is passed to the page
        // unchanged as the call's result.
        JsCallback callback = permissionCallbacks.remove(PermissionKey.GETDDHAUTHINFO);
        if (callback != null) {
            callback.success(map);
        }
    }

    @Override
    public void onReceive(Bitmap bitmap) {
        Map<String, String> data = new HashMap<>();
        // The bitmap is wrapped in a drawable and base64-encoded, then sent as "qrCodeImg".
        data.put("qrCodeImg", AppEnvUtils.drawableToBase64(new BitmapDrawable(getResources(), bitmap)));
        pageController.getJsEvents().send("ReceiveDDHQrCode", data);
    }

    @Override
    public void onFail(String code, String message) {
        // The SDK's failure code and message go to the page as an error event rather than a normal
        // one.
        pageController.getJsEvents().sendError("ReceiveDDHQrCodeError", code, message);
    }

    @Override
    public void OnBlueToothStateChange(int msg) {
        Map<String, Object> data = new HashMap<>();
        // The SDK's integer state is passed through as-is under "state".
        data.put("state", msg);
        pageController.getJsEvents().send("OnBluetoothStateChange", data);
    }

    @Override
    public void OpenDoorSuccess(String type, boolean isWithOut, boolean isQrCode, long openTime) {
        // Each argument of the gate-opening notice becomes a field of the same name in the event
        // payload.
        Map<String, Object> data = new HashMap<>();
        data.put("type", type);
        data.put("isWithOut", isWithOut);
        data.put("isQrCode", isQrCode);
        data.put("openTime", openTime);
        pageController.getJsEvents().send("ReceiveDDHInOutStationNotice", data);
    }
}
