/*
 * Runs a payment through one of several channels for a given Activity and reports the outcome
 * through an OnPayListener. The static methods only forward requests to PayApi. createPayOrder
 * records the user, business type and channel before requesting an order. doPayOrder then uses the
 * stored channel to pick an SDK call, a web page or an immediate result. Blocking SDK calls run on
 * new threads and post their raw results to mHandler, which maps them onto PAY_SUCCESS, PAY_CANCEL
 * or PAY_FAIL on the thread that created the manager. Call createPayOrder or setPayChannelId
 * before doPayOrder, since an unset channel id of 0 is reported as a failure.
 */
package torderix.com.bwtonpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import torderix.com.bwtonpay.api.PayApi;
import torderix.com.bwtonpay.api.entity.AlipayResult;
import torderix.com.bwtonpay.api.entity.ChannelListResult;
import torderix.com.bwtonpay.api.entity.OrderInfo;
import torderix.com.bwtonpay.api.entity.TicketOrderResult;
import torderix.com.bwtonpay.business.unionpay.UnionPayActivity;

import com.alipay.sdk.app.PayTask;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.renbenix.sdk.app.PayResultStatus;
import com.renbenix.sdk.model.PayResult;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.Observable;

import java.util.Map;

import org.json.JSONObject;

public class PayManager {
    /**
     * Result states passed to OnPayListener.onPayState.
     */
    public static final int PAY_SUCCESS = 1;
    public static final int PAY_CANCEL = 0;
    public static final int PAY_FAIL = -1;

    /**
     * Built without a Looper argument, so it binds to the Looper of the thread that constructs the
     * PayManager, and construction on a thread without one throws. Message codes: 0 carries a
     * PayResult from payBySuningPay, 1 an Alipay result map, 2 means WeChat was launched, and 3
     * and 5 carry WeChat error text.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {
                PayResult payResult = (PayResult) msg.obj;
                final String result = payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                if (mOnPayListener != null) {
                    // Each listed status maps to one state; a status not listed here produces no
                    // callback at all.
                    if (TextUtils.equals(resultStatus, PayResultStatus.REQ_SUCCESS_CODE.getText())) {
                        mOnPayListener.onPayState(PAY_SUCCESS, mActivity.getString(R.string.bwtpay_pay_success));
                    } else if (TextUtils.equals(resultStatus, PayResultStatus.REQ_CANCEL_CODE.getText())) {
                        mOnPayListener.onPayState(PAY_CANCEL, result);
                    } else if (TextUtils.equals(resultStatus, PayResultStatus.REQ_FAIL_CODE.getText())) {
                        mOnPayListener.onPayState(PAY_FAIL, result);
                    } else if (TextUtils.equals(resultStatus, PayResultStatus.REQ_CONNECT_TIMEOUT.getText())) {
                        mOnPayListener.onPayState(PAY_FAIL, result);
                    } else if (TextUtils.equals(resultStatus, PayResultStatus.REQ_PAY_TIMEOUT.getText())) {
                        mOnPayListener.onPayState(PAY_FAIL, result);
                    } else if (TextUtils.equals(resultStatus, PayResultStatus.REQ_WAP_CODE.getText())) {
                        mOnPayListener.onPayState(PAY_FAIL, result);
                    }
                }
                return true;
            } else if (1 == msg.what) {
                // Only payByAlipay sends what 1, always with the map returned by payV2.
                AlipayResult alipayResult = new AlipayResult((Map<String, String>) msg.obj);

                // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                String resultInfo = alipayResult.getResult();
                String resultStatus = alipayResult.getResultStatus();

                if (mOnPayListener != null) {
                    // "9000" means success and "6001" means cancellation; every other code,
                    // including an empty one, is a failure reported with the memo text.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        mOnPayListener.onPayState(PAY_SUCCESS, mActivity.getString(R.string.bwtpay_pay_success));
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        mOnPayListener.onPayState(PAY_CANCEL, mActivity.getString(R.string.bwtpay_pay_cancel));
                    } else {
                        // 其他值就可以判断为支付失败,或者系统返回的错误
                        mOnPayListener.onPayState(PAY_FAIL, alipayResult.getMemo());
                    }
                }
                return true;
            } else if (3 == msg.what || 5 == msg.what) {
                if (mOnPayListener != null) {
                    // msg.obj is already the error text built in payByWeiXin.
                    mOnPayListener.onPayState(PAY_FAIL, String.valueOf(msg.obj));
                }
                return true;
            }
            // what 2, sent when WeChat is launched, lands here and is ignored, so this class never
            // reports the final WeChat result.
            return false;
        }
    });
    private IWXAPI api;
    private Activity mActivity;
    private String mUserId;
    private int mBusinessType;
    private int mPayChannelId;
    private int mFrequency;
    private int mAmount;
    private int mMealId;
    private String mExternalId;
    private OnPayListener mOnPayListener;
    private String mPayFlowNo;

    public PayManager(Activity activity) {
        mActivity = activity;
    }


    public static Observable<BaseResponse<ChannelListResult>> getPayChannelListV3(int businessType, String userId) {
        return PayApi.getPayChannel(businessType, userId);
    }

    public static Observable<BaseResponse> authPayChannel(String userId, int channelId) {
        return PayApi.payChannelAuth(userId, channelId);
    }

    /**
     * 查询扫码车场订单信息
     *
     * @param codeInfo
     * @return
     */
    public static Observable<BaseResponse<TicketOrderResult>> queryTicketOrder(String codeInfo) {
        return PayApi.queryTicketOrder(codeInfo);
    }


    /**
     * 生成订单V2
     *
     * @param userId
     * @param businessType
     * @param payChannel
     * @param externalId
     * @param serviceId
     * @param frequency
     * @param amount
     * @param productName
     * @param notifyUrl
     * @return
     */
    public Observable<BaseResponse<OrderInfo>> createPayOrder(String userId, int businessType, int payChannel,
                                                              String externalId, String serviceId, int frequency, int amount, String productName,
                                                              String notifyUrl, int mealId) {
        // Stored so that doPayOrder, called later with the server's order, knows which channel to
        // use.
        mUserId = userId;
        mBusinessType = businessType;
        mPayChannelId = payChannel;
        mFrequency = frequency;
        mAmount = amount;
        mMealId = mealId;
        mExternalId = externalId;

        return PayApi.getOrderInfo(mUserId, mBusinessType, mPayChannelId, mExternalId, serviceId, mFrequency, mAmount, productName, notifyUrl, mMealId);
    }

    /**
     * Overrides the channel stored by createPayOrder.
     */
    public void setPayChannelId(int channelId) {
        mPayChannelId = channelId;
    }


    public void doPayOrder(OrderInfo orderInfo, OnPayListener onPayListener) {
        // Replaced on every call; the handler reports to whichever listener was set last.
        mOnPayListener = onPayListener;
        Logger.d("TorderixPay", "-->doPayOrder:" + mPayChannelId);
        if (mPayChannelId == PayConstants.PayChannel.ALIPAY) {
            if (checkDataValid(orderInfo)) {
                payByAlipay(orderInfo.getOrderInfo());
            }
        } else if (mPayChannelId == PayConstants.PayChannel.UNION) {
            if (checkDataValid(orderInfo)) {
                payByUnionWap(orderInfo.getOrderInfo(), orderInfo.getPayFlowNo());
            }
        } else if (mPayChannelId == PayConstants.PayChannel.BALANCE) {
            // No SDK call is made: a balance payment is reported as successful immediately.
            if (mOnPayListener != null)
                mOnPayListener.onPayState(PAY_SUCCESS, mActivity.getString(R.string.bwtpay_pay_success));
        } else if (mPayChannelId == PayConstants.PayChannel.WEIXIN) {
            api = WXAPIFactory.createWXAPI(mActivity, null);
            api.registerApp(PayConstants.getWeixinPayAppId());
            // With invalid data the listener gets a failure, but if only the WeChat version check
            // fails nothing is reported.
            if (checkDataValid(orderInfo) && api.getWXAppSupportAPI() >= 0x22000001) {
                payByWeiXin(orderInfo.getOrderInfo());
            }
        } else if (mPayChannelId == PayConstants.PayChannel.SUNING) {
            payBySuningPay(orderInfo.getOrderInfo());
        } else {
            // Unmatched ids above 104 succeed, as EXTERNAL 107 does; the rest fail, including 0
            // when no channel was set.
            if (mPayChannelId > PayConstants.PayChannel.WEIXIN) {
                if (mOnPayListener != null)
                    mOnPayListener.onPayState(PAY_SUCCESS, mActivity.getString(R.string.bwtpay_pay_success));
            } else {
                if (mOnPayListener != null)
                    mOnPayListener.onPayState(PAY_FAIL, mActivity.getString(R.string.bwtpay_pay_fail));
            }
        }

    }

    /**
     * The argument holds a JSON object with the signed WeChat request fields, not a URL.
     */
    private void payByWeiXin(String url) {

        Runnable pay = new Runnable() {

            @Override
            public void run() {

                try {
                    JSONObject json = new JSONObject(url);
                    // A "retcode" key means the server returned an error instead of signed fields.
                    if (null != json && !json.has("retcode")) {
                        PayReq req = new PayReq();
                        req.appId = json.getString("appid");
                        req.partnerId = json.getString("partnerid");
                        req.prepayId = json.getString("prepayid");
                        req.nonceStr = json.getString("noncestr");
                        req.timeStamp = json.getString("timestamp");
                        req.packageValue = json.getString("package");
                        req.sign = json.getString("sign");
                        req.extData = "app data"; // optional
                        Message msg = new Message();
                        // Sent before sendReq, and the handler ignores what 2.
                        msg.what = 2;
                        msg.obj = "正常调起支付";
                        mHandler.sendMessage(msg);
                        api.sendReq(req);
                    } else {
                        Log.d("PAY_GET", "返回错误" + json.getString("retmsg"));
                        Message msg = new Message();
                        // The text comes from "retmsg"; if that key is missing, getString throws
                        // and the catch reports what 5 instead.
                        msg.what = 3;
                        msg.obj = "返回错误" + json.getString("retmsg");
                        mHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    Log.e("PAY_GET", "异常：" + e.getMessage());

                    Message msg = new Message();
                    msg.what = 5;
                    msg.obj = "异常：" + e.getMessage();
                    mHandler.sendMessage(msg);
                }


            }
        };
        // Runs off the caller's thread; results come back only through mHandler.
        Thread thread = new Thread(pay);
        thread.start();
    }

    /**
     * A null order or an empty order string reports a failure to the listener and returns false,
     * so callers skip the SDK.
     */
    private boolean checkDataValid(OrderInfo orderInfo) {
        if (null == orderInfo || TextUtils.isEmpty(orderInfo.getOrderInfo())) {
            if (mOnPayListener != null)
                mOnPayListener.onPayState(PAY_FAIL, mActivity.getString(R.string.bwtpay_pay_fail));
            return false;
        }
        return true;
    }


    private void payByAlipay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(mActivity);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(orderInfo, true);

                // payV2 blocks until Alipay finishes, which is why it runs on a separate thread;
                // the resulting map is posted as what 1.
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 苏宁聚合支付调用客户端支付
     *
     * @param trade
     */
    private void payBySuningPay(final String trade) {
        // Follows the same pattern as payByAlipay but uses the com.renbenix PayTask, whose
        // PayResult is posted as what 0.
        final Runnable payRunnable = new Runnable() {
            @Override
            public void run() {

                // 构造PayTask 对象
                com.renbenix.sdk.app.PayTask alipay = new com.renbenix.sdk.app.PayTask(mActivity);
                // 调用支付接口，获取支付结果
                PayResult payResult = alipay.pay(trade, true);
                Log.i("msp", payResult + "");
                Message msg = new Message();
                msg.what = 0;
                msg.obj = payResult;
                mHandler.sendMessage(msg);

            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void payByUnionWap(String html, String payflowno) {

        // The listener is handed over statically before the start, because the result is reported
        // by UnionPayActivity and not by mHandler.
        UnionPayActivity.setOnPayListener(mOnPayListener);
        Intent intent = new Intent();
        intent.setClass(mActivity, UnionPayActivity.class);
        // The order string is passed as HTML for the page, together with the pay flow number.
        intent.putExtra("html", html);
        intent.putExtra("pay_flow_no", payflowno);
        mActivity.startActivity(intent);
    }

    /**
     * state is PAY_SUCCESS, PAY_CANCEL or PAY_FAIL; msg is either resource text or text returned
     * by an SDK.
     */
    public interface OnPayListener {
        void onPayState(int state, String msg);
    }
}
