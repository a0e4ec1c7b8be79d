/*
 * Receives calls from the external payment service through its callback stub. startActivity turns
 * a request into an explicit intent for the named component and adds the caller's pid and the
 * appId from the order info. It then closes the loading overlay and launches through AppState's
 * top activity. payEnd passes the final result to PayHelper.notifyResult, which wakes the thread
 * waiting in payViaService.
 */
package com.renbenix.sdk.util;

import android.content.Intent;
import android.os.Bundle;

import com.renbenix.android.IRemoteServiceCallback;
import com.renbenix.sdk.dialog.LoadingDialog2;
import com.renbenix.sdk.session.AppState;

/**
 * 远程服务回调
 *
 */
public class PayRemoteCallback extends IRemoteServiceCallback.Stub {

    @Override
    public void startActivity(String packageName, String className, int iCallingPid, Bundle bundle) {
        Intent contract = new Intent("android.intent.action.MAIN", null);
        if (bundle == null) {
            bundle = new Bundle();
        }

        bundle.putInt("CallingPid", iCallingPid);

        // When orderInfo is missing, the default "" makes getQueryParam return an empty appId.
        String orderInfo = bundle.getString("orderInfo", "");
        SdkLog.error("RemoteServiceCallback", packageName + "__" + className + "__" + orderInfo);

        bundle.putString("appId", AppUtil.getQueryParam(orderInfo, "appId"));

        contract.putExtras(bundle);
        contract.setClassName(packageName, className);
        // needSleep adds a pause of up to 500 ms before the launch.
        if (bundle.getBoolean("needSleep", false)) {
            PayHelper.getInstance().waitOnAsyncLock(500);
        }

        LoadingDialog2.getInstance().dismiss();
        // Without a top activity the intent is dropped without notice.
        if (AppState.getInstance().topActivity != null) {
            AppState.getInstance().topActivity.startActivity(contract);
        }
    }

    @Override
    public void payEnd(boolean flag, String result) {
        PayHelper.getInstance().notifyResult(result);
    }

    @Override
    public boolean isHideLoadingScreen() {
        return false;
    }


}
