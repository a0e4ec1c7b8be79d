/*
 * Keeps an activity and a payment-result listener, and can launch PayActivity with a payment
 * page's HTML and a payment flow number. The listener is handed over through a static setter on
 * PayActivity, because an Intent extra cannot carry it.
 */
package com.torderix.metro.authid.business;

import android.app.Activity;
import android.content.Intent;

import com.torderix.metro.authid.business.bindcard.PayActivity;

public class PayManager {

    /**
     * These are the state codes given to onPayState: 1 for success, -1 for failure and 0 for
     * cancel.
     */
    public static final int PAY_SUCCESS = 1;

    public static final int PAY_FAIL = -1;

    public static final int PAY_CANCEL = 0;

    private OnPayListener mOnPayListener;
    private Activity mActivity;

    public PayManager(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * The listener is set before startActivity so that PayActivity already has it when it starts.
     */
    private void payByUnionWap(String html, String payFlowNo){
        PayActivity.setOnPayListener(mOnPayListener);
        Intent intent = new Intent();
        intent.setClass(mActivity, PayActivity.class);
        intent.putExtra("html", html);
        intent.putExtra("pay_flow_no", payFlowNo);
        mActivity.startActivity(intent);
    }

    public interface OnPayListener{

        /**
         * 支付结果反馈
         * @param state 支付状态 PayManager.PAY_SUCCESS/PayManager.PAY_FAIL/PayManager.PAY_CANCEL
         * @param msg
         */
        void onPayState(int state, String msg);
    }
}
