/*
 * Drives a payment through an external payment app and turns its outcome into a JSON string with
 * resultStatus and result fields. The calling thread blocks in waitOnLock on one shared lock.
 * Other threads (service callbacks, activities) store a result and notify that lock through
 * notifyResult, the on* methods or wakeWaiter. payViaService starts the callback activity, binds,
 * waits for the connection, pays, waits for the result and releases; payWithModeSelect starts a
 * selection activity and waits. Both flows share the result field and clear it at their start.
 */
package com.renbenix.sdk.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.renbenix.sdk.app.H5PayActivity;
import com.renbenix.sdk.app.PayModeSelectActivity;
import com.renbenix.sdk.app.PayResultStatus;
import com.renbenix.sdk.app.TransparentCallBackActivity;
import com.renbenix.sdk.config.SdkConfig;
import com.renbenix.sdk.dialog.LoadingDialog2;
import com.renbenix.sdk.session.AppState;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付辅助类
 *
 */
public class PayHelper {

    /**
     * 单例
     */
    private static PayHelper instance;

    /**
     * 存储返回值
     */
    private String result;

    /**
     * apk下载网络环境
     */
    private int allowedNetworkTypes = 0;

    /**
     * 等待结果用的锁
     */
    private static Object lock;
    /**
     * Kept apart from lock, so notifications of payment results do not end waits on it.
     */
    private static Object asyncLock;

    /**
     * 中心服务连接
     */
    private ServiceConnection serviceConnection;


    /**
     * Both locks are created here, so getLock returns null until getInstance has run once.
     */
    private PayHelper() {
        serviceConnection = new PayServiceConnection();
        lock = new Object();
        asyncLock = new Object();
    }

    public static PayHelper getInstance() {
        if (instance == null) {
            instance = new PayHelper();
        }
        return instance;
    }

    public static Object getLock() {
        return lock;
    }



    /**
     * wait returns on a notify, after time milliseconds, or on an interrupt (which is printed),
     * and the caller cannot tell which happened. Callers therefore check shared state such as
     * result or the bound service afterwards.
     */
    private void waitOnLock(int time) {
        synchronized (lock) {
            try {
                lock.wait(time);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void startCallbackActivity() {
        Intent intent = new Intent(AppState.getInstance().context, TransparentCallBackActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppState.getInstance().context.startActivity(intent);
    }

    private void startEpaPayActivity() {
        Intent intent = new Intent();
        intent.putExtra("exSDKVersion", SdkConfig.getSdkVersion());
        intent.putExtra("externalPkgName", AppState.getInstance().context.getPackageName());
        // Launches an activity of the external app by explicit component, passing the SDK version
        // and this app's package name.
        intent.setComponent(ComponentName.unflattenFromString("com.suning.mobile.epa/com.renbenix.android.app.TransProcessPayActivity"));
        AppState.getInstance().activity.startActivity(intent);
    }

    /**
     * Bound means onServiceConnected has stored a service and no disconnect has cleared it since.
     */
    private boolean isServiceBound() {
        return ((PayServiceConnection) serviceConnection).getService() != null;
    }


    /**
     * 注册远程服务
     */
    public void registerClient() {
        SdkLog.debug("PayHelper", "registerClient");
        // From version 6.5.5 of the external app, an activity there is started and given up to 350
        // ms before binding by explicit component. Older versions are started and bound through an
        // action and package instead.
        if (AppUtil.isEpaVersionAtLeast655(AppState.getInstance().context)) {

            startEpaPayActivity();
            waitOnLock(350);
            bindEpaService();
        } else {
            Intent intent = new Intent();
            intent.setAction("com.renbenix.android.RenbenixGphone.IRenbeNix");
            intent.setPackage("com.suning.mobile.epa");
            intent.putExtra("externalPkgName", AppState.getInstance().context.getPackageName());
            intent.putExtra("exSDKVersion", SdkConfig.getSdkVersion());
            AppState.getInstance().context.startService(intent);
            AppState.getInstance().context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }


    /**
     * 绑定服务
     */
    public void bindEpaService() {
        Intent intent = new Intent();
        intent.setAction("com.renbenix.android.RenbenixGphone.IRenbeNix");

        intent.setComponent(new ComponentName("com.suning.mobile.epa", "com.renbenix.android.MspService"));
        boolean flag = AppState.getInstance().context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        SdkLog.debug("PayHelper", "bindEpaService 111 flag:" + flag);
        // A failed first bind is retried once after up to 350 ms.
        if (!flag) {
            waitOnLock(350);
            flag = AppState.getInstance().context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            SdkLog.debug("PayHelper", "bindEpaService 222 flag:" + flag);
        }
    }

    /**
     * 远程接口回调处理
     *
     */
    public void notifyResult(String r) {
        // Setting result and notifying under the same lock means the woken waiter sees the new
        // value.
        synchronized (lock) {
            result = r;
            lock.notify();
        }
    }

    /**
     * 关闭回调页面，并解除服务绑定
     */
    public void release() {

        // topActivity is finished first, then the service callback is unregistered and the binding
        // dropped; an unbindService failure is printed and ignored.
        if (AppState.getInstance().topActivity != null) {
            AppState.getInstance().topActivity.finish();
        }
        ((PayServiceConnection) serviceConnection).unregister();
        if (serviceConnection != null) {
            try {
                AppState.getInstance().context.unbindService(serviceConnection);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 跳转H5支付页面
     */
    public void startH5Pay(Activity activity, String orderInfo) {
        Intent intent = new Intent(activity, H5PayActivity.class);
        intent.putExtra("orderInfo", orderInfo);
        activity.startActivity(intent);
        activity.finish();
    }

    public void wakeWaiter() {
        synchronized (lock) {
            lock.notify();
        }
    }

    public void onFail() {
        synchronized (lock) {
            result = buildResultJson(PayResultStatus.REQ_FAIL_CODE, "支付失败");
            lock.notify();
        }
    }

    public void onCancel() {
        synchronized (lock) {
            result = buildResultJson(PayResultStatus.REQ_CANCEL_CODE, "操作取消");
            lock.notify();
        }
    }

    public void onSuccess() {
        synchronized (lock) {
            result = buildResultJson(PayResultStatus.REQ_SUCCESS_CODE, "支付成功");
            lock.notify();
        }
    }

    public void onWapFlow() {
        synchronized (lock) {
            result = buildResultJson(PayResultStatus.REQ_WAP_CODE, "进入wap流程");
            lock.notify();
        }
    }

    public void onUserCancel() {
        synchronized (lock) {
            result = buildResultJson(PayResultStatus.REQ_CANCEL_CODE, "操作取消");
            lock.notify();
        }
    }

    /**
     * Blocks the calling thread for up to 5 seconds plus the connect and pay timeouts, then
     * returns the JSON result string.
     */
    public String payViaService(String orderInfo) {
        result = null;
        boolean startSuccess = false;

        startCallbackActivity();
        // This first wait gives the callback activity time to start, and any notify of the shared
        // lock ends it early.
        waitOnLock(5000);
        registerClient();
        waitOnLock(SdkConfig.getConnectTimeout());
        // The check reads the service field instead of relying on the wakeup, so a connection that
        // arrived before the wait began still counts.
        if (isServiceBound()) {
            startSuccess = true;
        }

        if (startSuccess) {
            ((PayServiceConnection) serviceConnection).payOrder(orderInfo);
        } else {
            LoadingDialog2.getInstance().dismiss();
            // Without a service the order is never sent; the loading overlay is closed, the
            // binding released and a connect-timeout result returned.
            result = buildResultJson(PayResultStatus.REQ_CONNECT_TIMEOUT, "连接超时");
            release();
            return result;
        }
        waitOnLock(SdkConfig.getPayTimeout());

        // result is still null when neither payEnd nor any on* method stored a value within the
        // pay timeout.
        if (result == null) {
            LoadingDialog2.getInstance().dismiss();
            result = buildResultJson(PayResultStatus.REQ_PAY_TIMEOUT, "支付超时");
        }

        release();
        return result;
    }


    /**
     * Blocks the caller until something stores a result and notifies the lock, or until the pay
     * timeout passes.
     */
    public String payWithModeSelect(Activity activity, String orderInfo) {
        result = null;
        Intent intent = new Intent(activity, PayModeSelectActivity.class);
        intent.putExtra("orderInfo", orderInfo);
        activity.startActivity(intent);

        // 阻塞等待支付结果
        waitOnLock(SdkConfig.getPayTimeout());

        if (result != null) {
            // 结果含1004时再等待一次
            if (result.contains("1004")) {
                waitOnLock(SdkConfig.getPayTimeout());
                if (result == null) {
                    result = buildResultJson(PayResultStatus.REQ_PAY_TIMEOUT, "支付超时");
                }
            }
        } else {
            result = buildResultJson(PayResultStatus.REQ_PAY_TIMEOUT, "支付超时");
        }
        return result;
    }


    /**
     * Returns null only if building the JSON throws. For example, onSuccess stores
     * {"resultStatus":<code text>,"result":"支付成功"}.
     */
    private String buildResultJson(PayResultStatus code, String desc) {
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject();
            jsonObj.put("resultStatus", code.getText());
            jsonObj.put("result", desc);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObj != null ? jsonObj.toString() : null;
    }


    /**
     * PayRemoteCallback uses this to pause for up to the given milliseconds; only a notify on
     * asyncLock ends the pause sooner.
     */
    public void waitOnAsyncLock(int time) {
        synchronized (asyncLock) {
            try {
                asyncLock.wait(time);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Set by AppUtil.isNetworkAvailable and read by AppUtil.downloadApk; it is 0 until the first
     * set.
     */
    public void setAllowedNetworkTypes(int allowedNetworkTypes) {
        this.allowedNetworkTypes = allowedNetworkTypes;
    }

    public int getAllowedNetworkTypes() {
        return allowedNetworkTypes;
    }
}
