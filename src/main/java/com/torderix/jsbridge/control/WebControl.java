/*
 * Ties one BwtWebView to the JS bridge and to app and device events. It installs chrome and web
 * clients backed by a single DefaultPageLoader and registers the bridge API modules. Activity
 * results, screenshots, foreground and background changes and device state events become calls on
 * an AutoCallbackEvent, which holds the same portMap object that addPort and removePort edit. The
 * host must call onResume and onPause in alternation, because they register and unregister with
 * EventBus and the screenshot listener. It must call onDestroy once at the end to drop the
 * lifecycle listener added in the constructor.
 */
package com.torderix.jsbridge.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.torderix.jsbridge.IActivityResult;
import com.torderix.jsbridge.IWebContainer;
import com.torderix.jsbridge.api.AuthApi;
import com.torderix.jsbridge.api.DeviceApi;
import com.torderix.jsbridge.api.NavigatorApi;
import com.torderix.jsbridge.api.PageApi;
import com.torderix.jsbridge.api.RuntimeApi;
import com.torderix.jsbridge.api.UIApi;
import com.torderix.jsbridge.api.UserApi;
import com.torderix.jsbridge.api.UtilApi;
import com.torderix.jsbridge.bridge.JSBridge;
import com.torderix.jsbridge.entity.WebPageEntity;
import com.torderix.jsbridge.util.AppUtils;
import com.torderix.jsbridge.util.BridgeUtil;
import com.torderix.metro.reactnative.util.PictureUtil;
import com.torderix.metro.tabindicator.util.ScreenShotListenManager;
import com.torderix.jsbridge.view.BwtWebChromeClient;
import com.torderix.jsbridge.view.BwtWebView;
import com.torderix.jsbridge.view.BwtWebViewClient;
import com.torderix.metro.sharedata.event.DeviceStateChangeEvent;
import com.torderix.metro.tools.DeviceUtil;
import com.torderix.metro.tools.NetUtil;
import com.torderix.photoalbum.TorderixAlbum;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class WebControl implements IActivityResult, ScreenShotListenManager.OnScreenShotListener {
    /**
     * Request code the QR scan activity must be started with, so that onResult routes its result
     * to onScanCode.
     */
    public static final int REQ_CODE_QR_SCAN = 1225;
    private final AutoCallbackEvent mAutoCallbackEvent;
    private final BwtWebView mWebView;
    /**
     * Also read by DefaultPageLoader, which never records this URL in its history.
     */
    public static String BLANK = "about:blank";
    public static final String RESULT_DATA = "resultData";
    /**
     * Maps an event name to a port string; the map object is passed to AutoCallbackEvent, so
     * changes made here are seen there.
     */
    private final HashMap<String, String> portMap = new HashMap<>();
    private final IWebContainer mWebContainer;
    private WebPageEntity mPageEntity;
    private DefaultPageLoader mPageLoader;
    private ScreenShotListenManager mScreenShotManager;

    public WebControl(IWebContainer webContainer, BwtWebView webView, WebPageEntity pageEntity) {
        this.mWebContainer = webContainer;
        mWebView = webView;
        mPageEntity = pageEntity;
        this.mAutoCallbackEvent = new AutoCallbackEvent(webView, this.portMap);
        initWebView();
        registerApi();
        initScreenShot(mWebView.getContext());

        // The listener is keyed by this instance, which onDestroy uses to remove it; each callback
        // fires only when isRegist accepts the matching event name.
        AppUtils.getActivityLifecycle().addListener(this, new AppUtils.OnAppStatusChangedListener() {
            @Override
            public void onForeground() {
                if (mAutoCallbackEvent.isRegist("OnForeground")) {
                    mAutoCallbackEvent.onForeground();
                }
            }

            @Override
            public void onBackground() {
                if (mAutoCallbackEvent.isRegist("OnBackground")) {
                    mAutoCallbackEvent.onBackground();
                }
            }
        });

    }

    private void initWebView() {
        // One loader serves both clients, so progress, page start and finish, and errors all
        // update one history list and one timeout timer.
        this.mPageLoader = new DefaultPageLoader(this.mWebContainer);
        this.mWebView.setWebChromeClient(new BwtWebChromeClient(this.mPageLoader));
        this.mWebView.setWebViewClient(new BwtWebViewClient(this.mPageLoader));
    }

    private void registerApi() {
        // JSBridge is used statically, so each WebControl construction repeats these eight
        // registrations.
        JSBridge.register(AuthApi.getModuleName(), AuthApi.class);
        JSBridge.register(DeviceApi.getModuleName(), DeviceApi.class);
        JSBridge.register(NavigatorApi.getModuleName(), NavigatorApi.class);
        JSBridge.register(PageApi.getModuleName(), PageApi.class);
        JSBridge.register(RuntimeApi.getModuleName(), RuntimeApi.class);
        JSBridge.register(UIApi.getModuleName(), UIApi.class);
        JSBridge.register(UserApi.getModuleName(), UserApi.class);
        JSBridge.register(UtilApi.getModuleName(), UtilApi.class);


    }


    /**
     * With no entity or an empty URL, about:blank is loaded; otherwise cookies are set through
     * BridgeUtil for the page URL before the load starts.
     */
    public void loadWebPage() {
        if (this.mPageEntity != null && !TextUtils.isEmpty(this.mPageEntity.getPageUrl())) {
            BridgeUtil.setCookies(this.mWebView.getContext(), this.mPageEntity.getPageUrl());
            this.mWebView.loadUrl(this.mPageEntity.getPageUrl());
        } else {
            this.mWebView.loadUrl(BLANK);
        }
    }

    public void setHasConfig(boolean flag) {
        this.mPageLoader.setHasConfig(flag);
    }

    /**
     * isWebBack reloads the newest history entry, which is the current page, or the entity page if
     * history is empty. Otherwise the newest entry is dropped and the one before it is loaded, or
     * the activity finishes when there is nothing to go back to. Example: history [A, B, C] with
     * isWebBack false removes C and loads B; B then starts, but addHistoryUrl sees B as the last
     * entry and does not add it again, leaving [A, B].
     */
    public void loadLastPage(boolean isWebBack) {
        List<String> historyUrl = this.mPageLoader.getmHistoryUrl();
        if (historyUrl.isEmpty()) {
            if (isWebBack) {
                loadWebPage();
            } else {
                this.mWebContainer.getCurActivity().finish();
            }
        } else {
            if (isWebBack) {
                this.mWebView.loadUrl(historyUrl.get(historyUrl.size() - 1));
            } else {
                // A single entry is the current page, so there is no earlier page and the activity
                // is closed.
                if (historyUrl.size() == 1) {
                    this.mWebContainer.getCurActivity().finish();
                } else {
                    String lastUrl = historyUrl.get(historyUrl.size() - 2);
                    historyUrl.remove(historyUrl.size() - 1);
                    this.mWebView.loadUrl(lastUrl);
                }
            }
        }
    }

    public void addPort(String event, String port) {
        this.portMap.put(event, port);
    }

    public void removePort(String event) {
        this.portMap.remove(event);
    }

    public boolean containsPort(String event) {
        return this.portMap.containsKey(event);
    }

    /**
     * The page hears about resume before the WebView resumes; EventBus registration here must be
     * matched by onPause, since registering twice throws.
     */
    public void onResume() {
        if (this.mAutoCallbackEvent.isRegist("OnPageResume")) {
            this.mAutoCallbackEvent.onPageResume();
        }
        this.mWebView.onResume();
        startScreenShotListener();
        EventBus.getDefault().register(this);
    }

    /**
     * Mirror of onResume: pause callback, WebView pause, screenshot listener off and EventBus
     * unregistration, so device events stop while the page is paused.
     */
    public void onPause() {
        if (this.mAutoCallbackEvent.isRegist("OnPagePause")) {
            this.mAutoCallbackEvent.onPagePause();
        }
        this.mWebView.onPause();
        stopScreenShotListener();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Loading about:blank replaces the current page without adding to the loader's history, and
     * clearHistory empties the WebView's back stack.
     */
    public void onDestroy() {
        if (this.mWebView != null) {
            this.mWebView.loadUrl(BLANK);
            this.mWebView.clearHistory();
        }
        DeviceUtil.stopRing();
        AppUtils.getActivityLifecycle().removeListener(this);
    }

    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results send nothing to the page.
        if (resultCode == Activity.RESULT_OK) {
            Map<String, Object> map = new HashMap<>();
            // The camera result: the captured file is read back and sent as Base64 with
            // its path.
            if (requestCode == TorderixAlbum.REQUEST_TAKE_PHOTO) {
                String absolutePath = "";
                String result = "";
                FileInputStream fis = null;

                try {
                    File inFile = TorderixAlbum.getmOutFile();
                    absolutePath = inFile.getAbsolutePath();
                    fis = new FileInputStream(inFile);
                    Bitmap bitmap = BitmapFactory.decodeStream(fis);
                    result = PictureUtil.bitmapToString(bitmap);
                } catch (FileNotFoundException notFound) {
                    notFound.printStackTrace();
                    absolutePath = "";
                } finally {
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException closeError) {
                            closeError.printStackTrace();
                        }
                    }

                }

                // If the file was missing, both values are empty strings here, and the map is
                // still sent to onCameraResult.
                map.put("base64String", result);
                map.put("path", absolutePath);
                this.mAutoCallbackEvent.onCameraResult(map);
            } else if (requestCode == TorderixAlbum.REQUEST_SINGLE_SELECT) {
                // Unlike the camera branch, the chosen file is decoded by path, with no stream to
                // close.
                String path = TorderixAlbum.getSinglePath();
                String base64String = PictureUtil.bitmapToString(BitmapFactory.decodeFile(path));
                map.put("base64String", base64String);
                map.put("path", path);
                this.mAutoCallbackEvent.onAlbumResult(map);
            } else if (requestCode == REQ_CODE_QR_SCAN) {
                // The scanner returns its text in the 'result' extra, which is sent to the page as
                // qrcode.
                map.put("qrcode", data.getStringExtra("result"));
                this.mAutoCallbackEvent.onScanCode(map);
            }

        }
    }

    public AutoCallbackEvent getAutoCallbackEvent() {
        return this.mAutoCallbackEvent;
    }

    @Override
    public void onShot(String imagePath) {
        // The screenshot's path is not passed on; the page only learns that a screenshot happened.
        this.mAutoCallbackEvent.onScreenShoot();
    }

    private void initScreenShot(Context context) {
        // Only created here; listening is switched on in onResume and off in onPause.
        this.mScreenShotManager = ScreenShotListenManager.newInstance(context);
        this.mScreenShotManager.setListener(this);
    }

    private void startScreenShotListener() {
        if (mScreenShotManager != null) {
            mScreenShotManager.startListen();
        }
    }

    private void stopScreenShotListener() {
        if (mScreenShotManager != null) {
            mScreenShotManager.stopListen();
        }
    }

    /**
     * EventBus calls this only between onResume and onPause, while this object is registered.
     */
    @Subscribe
    public void onDeviceStateChange(DeviceStateChangeEvent event) {
        Map<String, Object> data = new HashMap<String, Object>();
        int netWorkType;
        String type;
        switch (event.getStateType()) {
            case BLUETOOTH:
                // Bluetooth and NFC report true only for State.ON; any other state gives false.
                boolean btstatus = event.getState() == DeviceStateChangeEvent.State.ON;
                data.put("status", btstatus);
                mAutoCallbackEvent.onBluetoothStateChange(data);
                break;
            case NETWORK:
                type = NetUtil.getNetType(mWebView.getContext());
                // NetUtil's type string is mapped to a number: offLine gives 0, wifi gives 2, and
                // any other string gives 1.
                if (TextUtils.equals("offLine", type)) {
                    netWorkType = 0;
                } else {
                    if (TextUtils.equals("wifi", type)) {
                        netWorkType = 2;
                    } else {
                        netWorkType = 1;
                    }
                }
                data.put("netWorkType", netWorkType);
                mAutoCallbackEvent.onNetChanged(data);
                break;
            case NFC:
                boolean nfcstatus = event.getState() == DeviceStateChangeEvent.State.ON;
                data.put("status", nfcstatus);
                mAutoCallbackEvent.onNFCStateChange(data);
                break;
            default:
                break;
        }
    }
}
