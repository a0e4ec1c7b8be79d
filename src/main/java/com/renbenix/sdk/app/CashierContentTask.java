/*
 * Public entry for fetching cashier configuration. Constructing it stores the caller's activity in
 * AppState. Each getCashierContent call builds a fresh CashierContentRequest and passes the
 * parameters and both Volley listeners straight through to it.
 */
package com.renbenix.sdk.app;

import android.app.Activity;

import com.android.volley.Response;
import com.renbenix.sdk.core.CashierContentRequest;
import com.renbenix.sdk.session.AppState;

/**
 * 线上公开类
 */
public class CashierContentTask {

    public CashierContentTask(Activity activity) {
        AppState.getInstance().setActivity(activity);
    }

    /**
     * 获取收银台配置信息
     * @param params  请求参数
     * @param successListener 成功回调接口
     * @param errorListener 失败回调接口
     */
    public void getCashierContent(String params,  Response.Listener<String> successListener,  Response.ErrorListener errorListener) {
        // 创建请求
        CashierContentRequest cashierContentRequest = new CashierContentRequest();
        // 发起请求
        cashierContentRequest.request(params, successListener, errorListener);

    }

}
