/*
 * Public payment entry point. The constructor stores the activity in AppState and registers one
 * shared CoreService receiver for download events. pay and h5Pay check the order string and report
 * the "epp" route. When AppUtil reports the required app version, they hand the order to
 * PayHelper.payViaService and parse its JSON reply into a PayResult. Otherwise pay falls back to
 * payWithModeSelect, while h5Pay returns a PayResult built from null. payInterceptorWithUrl
 * recognises the doPay scheme URL and runs h5Pay on a new thread. The public methods are
 * synchronized, so only one runs at a time on a given PayTask.
 */
package com.renbenix.sdk.app;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.renbenix.sdk.core.CoreService;
import com.renbenix.sdk.core.PayReporter;
import com.renbenix.sdk.dialog.LoadingDialog2;
import com.renbenix.sdk.model.PayResult;
import com.renbenix.sdk.session.AppState;
import com.renbenix.sdk.util.AppUtil;
import com.renbenix.sdk.util.PayHelper;
import com.renbenix.sdk.util.SdkLog;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
        AppState.getInstance().setActivity(activity);
        registerDownloadReceiver(activity.getApplication());
    }

    /**
     * 从URL中提取参数
     */
    private synchronized String extractParams(String urlText) {
        // Only the doPay scheme prefix is accepted; anything else yields "", which the interceptor
        // treats as no match.
        if (!urlText.startsWith("exampleapp://OpenPay/doPay")) {
            return "";
        }

        int pos = urlText.indexOf("?");
        if (pos < 0 || pos == urlText.length() - 1) {
            return "";
        }

        return urlText.substring(pos + 1);
    }

    //检验参数有效性
    private Map<String, String> checkParams(String orderInfo, boolean showLoading) {
        // A null or empty order returns a REQ_CANCEL_CODE result map instead of throwing; a null
        // return means the input passed.
        if (TextUtils.isEmpty(orderInfo)) {
            Map<String, String> errInfo = new HashMap<String, String>();
            errInfo.put("resultStatus", PayResultStatus.REQ_CANCEL_CODE.getText());
            errInfo.put("result", "appId不能为空");
            return errInfo;
        }
        // 展示支付加载框
        if (showLoading) {
            LoadingDialog2.getInstance().show(activity);
            LoadingDialog2.getInstance().cancel();
        }
        return null;
    }

    private void registerDownloadReceiver(Context context) {
        // The check on the shared coreService field means that creating several PayTask objects
        // registers the receiver only once, on the context passed in.
        if (AppState.getInstance().coreService == null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            intentFilter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
            AppState.getInstance().coreService = new CoreService();
            context.registerReceiver(AppState.getInstance().coreService, intentFilter);
        }
    }


    /**
     * 支付接口
     *
     * @param orderInfo   交易信息
     * @param showLoading 是否在请求时展示加载框
     * @return 支付结果
     */
    public synchronized PayResult h5Pay(String orderInfo, boolean showLoading) {
        String appId = AppUtil.getQueryParam(orderInfo, "appId");
        // false is passed here, so the loading dialog is handled only inside the version branch
        // below.
        Map<String, String> errInfo = checkParams(orderInfo, false);
        if (errInfo != null) {
            return new PayResult(errInfo);
        }

        PayResult result;
        if (AppUtil.isEpaVersionAtLeast631(activity.getApplicationContext())) {
            // 展示支付加载框
            if (showLoading) {
                LoadingDialog2.getInstance().show(activity);
                LoadingDialog2.getInstance().cancel();
            }
            // 上报支付方式
            PayReporter payReporter = new PayReporter();
            payReporter.report(appId, "epp", null, null);

            String jsonResult = PayHelper.getInstance().payViaService(orderInfo);

            // The JSON reply is turned into a key/value map, which is what PayResult is built
            // from.
            Map<String, String> res = AppUtil.parseJsonToMap(jsonResult);
            result = new PayResult(res);
        } else {
            result = new PayResult(null);
        }
        //关闭支付加载框
        LoadingDialog2.getInstance().dismiss();
        return result;
    }

    /**
     * 支付接口
     *
     * @param orderInfo   交易信息
     * @param showLoading 是否在请求时展示加载框
     * @return 支付结果
     */
    public synchronized PayResult pay(String orderInfo, boolean showLoading) {

        String appId = AppUtil.getQueryParam(orderInfo, "appId");
        Map<String, String> errInfo = checkParams(orderInfo, showLoading);
        if(errInfo != null){
            return new PayResult(errInfo);
        }

        PayResult result;

        if (AppUtil.isEpaVersionAtLeast631(activity.getApplicationContext())) {

            // 上报支付方式
            PayReporter payReporter = new PayReporter();
            payReporter.report(appId, "epp", null, null);

            String jsonResult = PayHelper.getInstance().payViaService(orderInfo);

            Map<String, String> res = AppUtil.parseJsonToMap(jsonResult);
            result = new PayResult(res);
        } else {
            // Unlike h5Pay, an install below the version goes through payWithModeSelect with this
            // activity and still yields a parsed result.
            String jsonResult = PayHelper.getInstance().payWithModeSelect(activity, orderInfo);
            Map<String, String> res = AppUtil.parseJsonToMap(jsonResult);
            result = new PayResult(res);
        }
        //关闭支付加载框
        LoadingDialog2.getInstance().dismiss();
        return result;

    }

    /**
     * 支付拦截器
     *
     * @param url         url
     * @param showLoading 是否在请求时展示加载框
     * @return 如果匹配URL，返回true，否则返回false。
     */
    public synchronized boolean payInterceptorWithUrl(String url, boolean showLoading) {

        // An empty URL is not a payment link, so false is returned and nothing starts.
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        String orderInfo = extractParams(url);
        SdkLog.error("----ex-----", orderInfo);

        if (TextUtils.isEmpty(orderInfo)) {
            return false;
        }

        // Payment runs on a new thread and true is returned at once; the PayResult from h5Pay is
        // not passed back to the caller of this method.
        Runnable lazyPay = new H5PayRunnable(this, orderInfo, showLoading);
        new Thread(lazyPay).start();
        return true;
    }

}
