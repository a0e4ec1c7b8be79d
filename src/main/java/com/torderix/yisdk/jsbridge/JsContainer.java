/*
 * The contract for the object that hosts a bridge page, giving API handlers its web view, page
 * config, progress and loading views, event controller, activity and bridge host. The default
 * runInHybridActivity lets a handler run code only when the hosting activity is a
 * BwtYXHybirdActivity, and sends every other case to an error callback.
 */
package com.torderix.yisdk.jsbridge;

import android.app.Activity;
import android.widget.ProgressBar;

import com.torderix.qrcode.callback.Functions;
import com.torderix.yisdk.jsbridge.model.PageConfig;
import com.torderix.yisdk.jsbridge.core.WebPageController;
import com.torderix.yisdk.jsbridge.view.BwtWebView;
import com.torderix.yisdk.jsbridge.view.BwtYXHybirdActivity;
import com.torderix.yisdk.jsbridge.view.widget.LoadingView;

/**
 * 功能：JsApi容器
 */
public interface JsContainer {

    /**
     * 获取webView
     */
    BwtWebView getWebView();

    /**
     * 获取PageConfig
     */
    PageConfig getJsApiHandler();

    /**
     * 获取进度条
     */
    ProgressBar getProgressBar();

    /**
     * 获取loadingView
     */
    LoadingView getLoadingView();

    /**
     * 获取WebPageController
     */
    WebPageController getEventBridge();

    /**
     * getActivity
     */
    Activity getActivity();

    JsBridgeHost getBridgeHost();

    /**
     * 设置loadingView
     *
     * @param isShow
     */
    void setLoading(boolean isShow);


    /**
     * 在 BwtYXHybirdActivity 上执行代码模板
     *
     * @param webView
     * @param consumer 自定义逻辑
     * @param onError  错误时的回调
     */
    default void runInHybridActivity(JsContainer webView, Functions.Consumer2<BwtYXHybirdActivity> consumer, Runnable onError) {
        // The container passed in is the one checked, not this one. A null consumer, container or
        // activity all go to onError, so onError must not be null.
        if (consumer == null || webView == null || webView.getActivity() == null) {
            onError.run();
            return;
        }
        Activity activity = webView.getActivity();
        if (activity == null) {
            onError.run();
            return;
        }
        // Any other Activity type also ends in onError, so the consumer runs at most once and only
        // with the cast activity.
        if (activity instanceof BwtYXHybirdActivity) {
            consumer.accept((BwtYXHybirdActivity) activity);
        } else {
            onError.run();
        }

    }
}
