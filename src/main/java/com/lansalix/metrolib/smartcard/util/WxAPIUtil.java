/*
 * Builds a WeChat Pay PayReq from static order fields and hands it to the WeChat open SDK. The
 * static WX_* fields must be filled before pay() is called, because genPayReq copies them as they
 * stand. A toast reports when the request cannot be sent.
 */
package com.lansalix.metrolib.smartcard.util;

import android.content.Context;

import com.torderix.share.ShareModule;
import com.lansalix.metrolib.utils.LogUtils;
import com.lansalix.metrolib.utils.ToastUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxAPIUtil {
	/**
	 * Static, so each new instance replaces it for every instance with the manifest value.
	 */
	private static String APP_ID = "YOUR_WX_APP_ID";

	public static final String TAG = "WxAPIUtil";

	public PayReq req;
	public IWXAPI msgApi;

	private Context context;



	/**
	 * 预支付交易ID
	 */
	public static String WX_PREPAY_ID;
	/**
	 * 商户号
	 */
	public static String WX_MCH_ID;
	/**
	 * 随机字符串
	 */
	public static String WX_NONCESTR;
	/**
	 * 扩展字段
	 */
	public static String WX_PACKAGE;
	/**
	 * 时间戳
	 */
	public static String WX_TIMESTAMP;
	/**
	 * 签名
	 */
	public static String WX_SIGN;

	public WxAPIUtil(Context context) {
		// Reads the WEIXIN_APP_ID metadata entry.
		APP_ID = ShareModule.getMetadata(context, "WEIXIN_APP_ID");
		LogUtils.e(TAG, "WX_APP_ID------->" + APP_ID);
		this.context = context;
	}

	public void pay(){
		genPayReq();
	}
	private void genPayReq() {

		req = new PayReq();
		req.appId = APP_ID;
		req.partnerId = WX_MCH_ID;
		req.prepayId = WX_PREPAY_ID;
		req.nonceStr = WX_NONCESTR;
		req.timeStamp = WX_TIMESTAMP;
		req.packageValue = WX_PACKAGE;
		req.sign = WX_SIGN; //签名
		sendPayReq();
	}

	private void sendPayReq() {
		// The SDK client is created and registered again on every pay() call, using the current
		// APP_ID.
		msgApi = WXAPIFactory.createWXAPI(context, APP_ID);
		msgApi.registerApp(APP_ID);

		boolean pay = msgApi.sendReq(req); // req为PayReq类型
		LogUtils.d(TAG,"微信支付客户端请求："+pay);
		// sendReq returns false when the request could not be handed to the client. Only then is
		// the user told to retry.
		if (!pay) {
			ToastUtil.show("打开微信支付失败，请重试。");
		}
	}
}
