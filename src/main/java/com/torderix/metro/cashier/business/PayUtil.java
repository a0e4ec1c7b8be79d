/*
 * Starts a payment for one order on the channel chosen at the cashier, and reports the outcome
 * through OnPayListener as SUCCESS, FAIL or CANCEL. The constructor itself starts the payment: it
 * stores the order, the channel and the server's pay result, then calls doPayOrder, which switches
 * on the channel code. Alipay, WeChat and renbenix SDK calls run on new threads. They post
 * Messages to mHandler, which turns them into listener callbacks or toasts on the thread that
 * built the object. The web-form path instead hands the listener to UnionPayActivity.
 */
package com.torderix.metro.cashier.business;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.torderix.metro.cashier.PayConstants;
import com.torderix.metro.cashier.R;
import com.torderix.metro.cashier.api.entity.AlipayResult;
import com.torderix.metro.cashier.api.entity.CashierOrderParamsEntity;
import com.torderix.metro.cashier.api.entity.OrderPayResult;
import com.torderix.metro.cashier.api.entity.ShowChannelInfo;
import com.torderix.metro.cashier.utils.DataUtil;
import com.torderix.metro.logger.Logger;
import com.renbenix.sdk.app.PayResultStatus;
import com.renbenix.sdk.model.PayResult;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.json.JSONObject;

public class PayUtil {
    private Activity mActivity;
    /**
     * Copied from the channel once in the constructor; doPayOrder switches on this copy, so later
     * changes to mChannelInfo do not change the path.
     */
    private int mPayChannelId;
    /**
     * Created and registered only for code 104 in doPayOrder, and used by payByWeiXin's worker
     * thread to send the request; it stays null on every other path.
     */
    private IWXAPI api;
    CashierOrderParamsEntity mOrderInfo;
    ShowChannelInfo mChannelInfo;
    OrderPayResult mOrderPayInfo;

    /**
     * May be null; every callback site checks it first, except the UnionPayActivity path, which
     * only passes it on.
     */
    private OnPayListener mOnPayListener;

    public enum PAY_STATE {
        SUCCESS, FAIL, CANCEL
    }

    /**
     * channelInfo must be non-null, and for code 104 orderPayInfo and orderInfo must be too, since
     * they are dereferenced before any check. Building the object starts the payment, and calling
     * doPayOrder again would start a second one.
     */
    public PayUtil(Activity activity, CashierOrderParamsEntity orderInfo, ShowChannelInfo channelInfo, OrderPayResult orderPayInfo, OnPayListener onPayListener) {
        this.mActivity = activity;
        this.mOrderInfo = orderInfo;
        this.mChannelInfo = channelInfo;
        this.mOrderPayInfo = orderPayInfo;
        this.mOnPayListener = onPayListener;

        mPayChannelId = mChannelInfo.getPayChannel();
        // 104: 微信支付，回调时需要用到流水号和回调地址
        if (mChannelInfo.getPayChannel() == 104) {
            DataUtil.savePayFlowNo(mActivity, mOrderPayInfo.getTradeNo());
            DataUtil.saveCallBack(mActivity, mOrderInfo.getCallBackUrl());
        }
        // Field initializers run before this body, so mHandler already exists when a worker thread
        // posts to it; that Handler binds to the constructing thread's Looper, so this thread must
        // have one, such as the main thread.
        doPayOrder();
    }

    public void doPayOrder() {
        Logger.d("TorderixCashier", "-->doPayOrder:" + mPayChannelId);
        switch (mPayChannelId) {
            case 101:
                if (checkDataValid(mOrderPayInfo)) {
                    payByAlipay(mOrderPayInfo.getPayForm());
                }
                break;
            case 104:
                // The API object is created with a null app id and then registered with the
                // configured one before any request is sent.
                api = WXAPIFactory.createWXAPI(mActivity, null);
                api.registerApp(PayConstants.WEIXIN_PAY_APP_ID);
                // Payment starts only when the pay form is present and the installed WeChat
                // reports a support level of at least 0x22000001; if only the level check fails,
                // no callback or toast follows.
                if (checkDataValid(mOrderPayInfo) && api.getWXAppSupportAPI() >= 0x22000001) {
                    payByWeiXin(mOrderPayInfo.getPayForm());
                }
                break;
            case 103:
            case 109:
                // These two codes need no SDK step: the listener gets SUCCESS at once with the
                // standard success text.
                if (mOnPayListener != null) {
                    mOnPayListener.onPayState(PAY_STATE.SUCCESS, mActivity.getString(R.string.cashier_pay_success));
                }
                break;
            case 111:
                // Hands the pay form to the renbenix SDK; its result returns to mHandler as
                // message 0.
                payBySuningPay(mOrderPayInfo.getPayForm());
                break;
            case 102:
                if (checkDataValid(mOrderPayInfo)) {
                    // The pay form travels as html together with the trade number; the outcome
                    // comes back through UnionPayActivity, not mHandler.
                    payByUnionWap(mOrderPayInfo.getPayForm(), mOrderPayInfo.getTradeNo());
                }
                break;
            default:
                // Any unlisted code fails at once with the generic fail text.
                if (mOnPayListener != null) {
                    mOnPayListener.onPayState(PAY_STATE.FAIL, mActivity.getString(R.string.cashier_pay_fail));
                }
                break;
        }
    }

    /**
     * Parses the pay form as a JSON object. A form containing retcode is treated as a server error
     * and its retmsg is toasted; otherwise the signed fields build a PayReq, which api sends. None
     * of the branches calls the listener, and only toasts are posted.
     */
    private void payByWeiXin(final String url) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject obj = new JSONObject(url);
                    if (!obj.has("retcode")) {
                        PayReq req = new PayReq();
                        req.appId = obj.getString("appid");
                        req.partnerId = obj.getString("partnerid");
                        req.prepayId = obj.getString("prepayid");
                        req.nonceStr = obj.getString("noncestr");
                        req.timeStamp = obj.getString("timestamp");
                        req.packageValue = obj.getString("package");
                        req.sign = obj.getString("sign");
                        req.extData = "app data"; // optional
                        Message msg = new Message();
                        msg.what = 2;
                        msg.obj = "正常调起支付";
                        // Posted before sendReq, so the toast appears as the request goes out.
                        mHandler.sendMessage(msg);

                        // 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
                        api.sendReq(req);
                    } else {
                        Log.d("PAY_GET", "返回错误" + obj.getString("retmsg"));
                        Message msg = new Message();
                        msg.what = 3;
                        msg.obj = "返回错误" + obj.getString("retmsg");
                        mHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    // A missing key or malformed JSON lands here; the user sees a toast with the
                    // exception text and the listener is not called.
                    Log.e("PAY_GET", "异常：" + e.getMessage());
                    Message msg = new Message();
                    msg.what = 5;
                    msg.obj = "异常：" + e.getMessage();
                    mHandler.sendMessage(msg);
                }
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Reports FAIL itself on a null result or a null or empty pay form, so callers simply skip the
     * payment call when this returns false.
     */
    private boolean checkDataValid(OrderPayResult result) {
        if (result == null || TextUtils.isEmpty(result.getPayForm())) {
            if (mOnPayListener != null) {
                mOnPayListener.onPayState(PAY_STATE.FAIL, mActivity.getString(R.string.cashier_pay_fail));
            }
            return false;
        }
        return true;
    }

    private void payByAlipay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(mActivity);
                // payV2 blocks until the Alipay flow ends and returns its result as a map, which
                // goes to the handler as message 1.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void payBySuningPay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                com.renbenix.sdk.app.PayTask renbenix = new com.renbenix.sdk.app.PayTask(mActivity);
                // Blocks like the Alipay call; the PayResult is handed to the handler as message
                // 0.
                PayResult result = renbenix.pay(orderInfo, true);
                Log.i("msp", "" + result);
                Message msg = new Message();
                msg.what = 0;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void payByUnionWap(String html, String payFlowNo) {
        // The listener is set on the activity class before startActivity, because the Intent
        // extras carry only the html and the trade number.
        UnionPayActivity.setOnPayListener(mOnPayListener);
        Intent intent = new Intent();
        intent.setClass(mActivity, UnionPayActivity.class);
        intent.putExtra("html", html);
        intent.putExtra("pay_flow_no", payFlowNo);
        mActivity.startActivity(intent);
    }

    public interface OnPayListener {
        void onPayState(PAY_STATE payState, String msg);
    }

    /**
     * Message codes: 0 carries a renbenix PayResult, 1 an Alipay result map, and 2, 3 and 5 toast
     * texts from payByWeiXin. Handling runs on the Looper thread captured when PayUtil was built.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    // 苏宁支付结果
                    PayResult resultObj = (PayResult) msg.obj;
                    String resultInfo = resultObj.getResult();// 同步返回需要验证的信息
                    String resultStatus = resultObj.getResultStatus();
                    if (mOnPayListener != null) {
                        // Status strings are compared with the SDK enum texts. Cancel gives
                        // CANCEL, and the four failure-type codes give FAIL with the SDK's result
                        // text. A status that matches none of them produces no callback.
                        if (TextUtils.equals(resultStatus, PayResultStatus.REQ_SUCCESS_CODE.getText())) {
                            mOnPayListener.onPayState(PAY_STATE.SUCCESS, mActivity.getString(R.string.cashier_pay_success));
                        } else if (TextUtils.equals(resultStatus, PayResultStatus.REQ_CANCEL_CODE.getText())) {
                            mOnPayListener.onPayState(PAY_STATE.CANCEL, resultInfo);
                        } else if (TextUtils.equals(resultStatus, PayResultStatus.REQ_FAIL_CODE.getText())) {
                            mOnPayListener.onPayState(PAY_STATE.FAIL, resultInfo);
                        } else if (TextUtils.equals(resultStatus, PayResultStatus.REQ_CONNECT_TIMEOUT.getText())) {
                            mOnPayListener.onPayState(PAY_STATE.FAIL, resultInfo);
                        } else if (TextUtils.equals(resultStatus, PayResultStatus.REQ_PAY_TIMEOUT.getText())) {
                            mOnPayListener.onPayState(PAY_STATE.FAIL, resultInfo);
                        } else if (TextUtils.equals(resultStatus, PayResultStatus.REQ_WAP_CODE.getText())) {
                            mOnPayListener.onPayState(PAY_STATE.FAIL, resultInfo);
                        }
                    }
                }
                break;
                case 1: {
                    // 支付宝支付结果
                    AlipayResult alipayResult = new AlipayResult((Map<String, String>) msg.obj);
                    // 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                    String resultInfo = alipayResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = alipayResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (mOnPayListener != null) {
                        // For example, 9000 gives SUCCESS and 6001 gives CANCEL, both with local
                        // texts; any other status reaches the else branch and uses the SDK memo as
                        // the message.
                        if (TextUtils.equals(resultStatus, "9000")) {
                            mOnPayListener.onPayState(PAY_STATE.SUCCESS, mActivity.getString(R.string.cashier_pay_success));
                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            mOnPayListener.onPayState(PAY_STATE.CANCEL, mActivity.getString(R.string.cashier_pay_cancel));
                        } else {
                            // 判断resultStatus 为非"9000"则代表可能支付失败
                            // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，
                            // 最终交易是否成功以服务端异步通知为准（小概率状态）
                            mOnPayListener.onPayState(PAY_STATE.FAIL, alipayResult.getMemo());
                        }
                    }
                }
                break;
                case 2:
                case 3:
                case 4:
                case 5:
                    // msg.obj must be non-null here; every WeChat path sets it to a String.
                    Toast.makeText(mActivity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
            // Returning false lets the Handler also run its own handleMessage, which does nothing
            // for a plain Handler.
            return false;
        }
    });
}
