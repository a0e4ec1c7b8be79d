/*
 * Bridges JavaScript calls from a hybrid web page to a metro QR-code SDK reached through
 * RPSDK.getInstance().getService(). Callers first get an instance from newInstance, which gives
 * null when the SDK classes cannot be loaded, and branch on that with with(). Each public method
 * passes its arguments to the matching service call and reports the outcome to a JsCallback: a
 * bare success, a string map, a JSON string or a JSONObject, or fail with the numeric code turned
 * into text. Most results arrive through anonymous SDK callbacks, so reporting happens whenever
 * the SDK invokes them, not when the method returns.
 */
package com.torderix.yisdk.extra.bj;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.torderix.sdk.core.SdkEnvironment;
import com.torderix.qrcode.callback.Functions;
import com.torderix.app.util.QrCodeUtils;
import com.torderix.sdk.support.ObjectUtils;
import com.torderix.newsdk.qrcode.business.JsonUtils;
import com.torderix.sdk.support.SdkUtils;
import com.torderix.yisdk.jsbridge.dispatch.JsCallback;
import com.torderix.yisdk.jsbridge.view.BwtYXHybirdActivity;
import com.ruubypay.subwaycode.sdk.common.RPSDK;
import com.ruubypay.subwaycode.sdk.session.qrcode.callback.CancelPayChannelAgreementCallBack;
import com.ruubypay.subwaycode.sdk.session.qrcode.callback.ChangePayChannelCallBack;
import com.ruubypay.subwaycode.sdk.session.qrcode.callback.GenerateTransportCodeImageCallBack;
import com.ruubypay.subwaycode.sdk.session.qrcode.callback.GetAllPayChannelListCallBack;
import com.ruubypay.subwaycode.sdk.session.qrcode.callback.GetInvoiceURLCallBack;
import com.ruubypay.subwaycode.sdk.session.qrcode.callback.OpenBusinessCallBack;
import com.ruubypay.subwaycode.sdk.session.qrcode.callback.QueryAbnormalTripRecordsListCallBack;
import com.ruubypay.subwaycode.sdk.session.qrcode.callback.QueryMatchedRecordsListCallBack;
import com.ruubypay.subwaycode.sdk.session.qrcode.callback.QueryMatchingRecordsListCallBack;
import com.ruubypay.subwaycode.sdk.session.qrcode.callback.QueryQrCodeBusinessStatusCallBack;
import com.ruubypay.subwaycode.sdk.session.qrcode.callback.QueryTripRecordDetailsCallBack;
import com.ruubypay.subwaycode.sdk.session.qrcode.callback.QueryVerificationTripRecordDetailsCallBack;
import com.ruubypay.subwaycode.sdk.session.qrcode.callback.SignPayChannelCallBack;
import com.ruubypay.subwaycode.sdk.session.qrcode.callback.UnionPayCloudQuickPassRepaymentCallBack;
import com.ruubypay.subwaycode.sdk.session.qrcode.model.res.RPAbnormalTripRecordResBean;
import com.ruubypay.subwaycode.sdk.session.qrcode.model.res.RPGetMatchedRecordResBean;
import com.ruubypay.subwaycode.sdk.session.qrcode.model.res.RPGetMatchingRecordResBean;
import com.ruubypay.subwaycode.sdk.session.qrcode.model.res.RPPayChannelBean;
import com.ruubypay.subwaycode.sdk.session.qrcode.model.res.RPTripRecordDetailsResBean;
import com.ruubypay.subwaycode.sdk.session.qrcode.model.res.RPVerificationTripRecordDetailsResBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BJMetroHelper {

	/**
	 * Activity handed in by newInstance; the constructor is private, so every instance is made
	 * there after the SDK check passes.
	 */
	private BwtYXHybirdActivity mActivity;

	private static Map<String, String> sUserIdMap = new HashMap<>();

	private BJMetroHelper(BwtYXHybirdActivity activity) {
		mActivity = activity;
	}

	/**
	 * Probes whether the SDK is on the classpath by loading its entry class and the QR-image
	 * callback class; the result is true only when both loads succeed.
	 */
	public static boolean isSupport() {
		boolean isSupport = false;
		try {
			// Class.forName also initializes the class. A missing class throws
			// ClassNotFoundException, which is swallowed below and leaves isSupport false.
			Class sdkClass = Class.forName("com.ruubypay.subwaycode.sdk.common.RPSDK");
			Class callback = Class.forName("com.ruubypay.subwaycode.sdk.session.qrcode.callback.GenerateTransportCodeImageCallBack");
			if (sdkClass != null && callback != null) {
				isSupport = true;
			}
		} catch (ClassNotFoundException e) {
		}
		return isSupport;
	}

	private static void log(String msg) {
		SdkUtils.logDebug("BJMetroHelper: " + msg);
	}

	/**
	 * Debug dump of unfinished trips: each record is logged once as JSON and then field by field.
	 * When ObjectUtils.isNotEmpty rejects the list, a single "isEmpty" line is written instead.
	 */
	private void logRPGetMatchingRecordResBeanList(ArrayList<RPGetMatchingRecordResBean> arrayList) {
		log("logRPGetMatchingRecordResBeanList println ");

		if (ObjectUtils.isNotEmpty(arrayList)) {
			for (RPGetMatchingRecordResBean rpGetMatchingRecordResBean : arrayList) {
				log("logRPGetMatchingRecordResBeanList:  " + JsonUtils.toJson(rpGetMatchingRecordResBean));

				log("logRPGetMatchingRecordResBeanList:getTravelStatus: " + rpGetMatchingRecordResBean.getTravelStatus());

				log("logRPGetMatchingRecordResBeanList:getTicketType:  " + rpGetMatchingRecordResBean.getTicketType());

				log("logRPGetMatchingRecordResBeanList:getStartStation:  " + rpGetMatchingRecordResBean.getStartStation());

				log("logRPGetMatchingRecordResBeanList:getProductType:  " + rpGetMatchingRecordResBean.getProductType());

				log("logRPGetMatchingRecordResBeanList:getExitMillis:  " + rpGetMatchingRecordResBean.getExitMillis());

				log("logRPGetMatchingRecordResBeanList:getExitAdditionHashValue:  " + rpGetMatchingRecordResBean.getExitAdditionHashValue());

				log("logRPGetMatchingRecordResBeanList:getEntryMillis:  " + rpGetMatchingRecordResBean.getEntryMillis());

				log("logRPGetMatchingRecordResBeanList:getEntryAdditionHashValue:  " + rpGetMatchingRecordResBean.getEntryAdditionHashValue());

				log("logRPGetMatchingRecordResBeanList:getEndStation:  " + rpGetMatchingRecordResBean.getEndStation());

			}
		} else {
			log("logRPGetMatchingRecordResBeanList arrayList isEmpty");
		}
	}

	/**
	 * Returns null rather than throwing when isSupport fails, so callers must null-check or go
	 * through with().
	 */
	public static final BJMetroHelper newInstance(@NonNull BwtYXHybirdActivity activity) {
		if (isSupport()) {
			return new BJMetroHelper(activity);
		}

		return null;
	}

	/**
	 * Runs actionA with the helper when one exists, otherwise runs actionB. Passing the result of
	 * newInstance here lets a caller supply a fallback for devices without the SDK.
	 */
	public static final void with(BJMetroHelper instance, Functions.Consumer2<BJMetroHelper> actionA, Runnable actionB) {
		if (instance != null) {
			actionA.accept(instance);
		} else {
			actionB.run();
		}
	}


	/**
	 * 注销
	 */
	public void cleanUserInfo(final JsCallback callback) {
		// The SDK call returns nothing, so success is reported as soon as it returns.
		RPSDK.getInstance().getService().cleanUserInfo();
		callback.success();
	}

	/**
	 * 初始化 SDK
	 */
	public void initWithAppId(String baseUrl, String herderValue, String payType, String stationName,
	                          final JsCallback callback) {
		// The environment comes from the SdkEnvironment singleton, not from the JavaScript caller.
		// Success is sent right after the call, with no SDK result checked.
		RPSDK.getInstance().getService().initWithAppId(baseUrl, herderValue, payType, stationName, SdkEnvironment.getInstance().getEnvironment());
		callback.success();
	}


	/**
	 * 开通二维码通行业务
	 */
	public void openQrCodeBusiness(String params, final JsCallback callback) {
		// params is passed to the SDK as the caller gives it; only success or failure is relayed
		// back.
		RPSDK.getInstance().getService().openQrCodeBusiness(params, new OpenBusinessCallBack() {
			@Override
			public void onSuccess() {
				callback.success();
			}

			@Override
			public void onFailure(int code, String message) {
				// The integer code becomes its decimal text, e.g. 1001 becomes "1001", and is sent
				// along with the SDK's message.
				callback.fail(String.valueOf(code), message);
			}
		});
	}

	/**
	 * 设置userId
	 */
	public void setUserOpenId(String userId, String openId, final JsCallback callback) {
		// Like initWithAppId, this reports success right after the synchronous call.
		RPSDK.getInstance().getService().setUserOpenId(userId, openId);
		callback.success();
	}

	/**
	 * 微信支付签约完成
	 */
	public void weChatPaySignSuccess() {
		// No callback is taken, so the page gets no reply from this call.
		RPSDK.getInstance().getService().weChatPaySignSuccess();
	}


	/**
	 * 查询二维码通行业务是否开通
	 */
	public void queryQrCodeBusinessStatus(final JsCallback callback) {
		RPSDK.getInstance().getService().queryQrCodeBusinessStatus(new QueryQrCodeBusinessStatusCallBack() {
			@Override
			public void onSuccess(boolean open) {
				Map<String, String> params = new HashMap<>();
				// The boolean is sent as the text "true" or "false" under the key "result".
				params.put("result", String.valueOf(open));
				callback.success(params);
			}

			@Override
			public void onFailure(int code, String message) {
				callback.fail(String.valueOf(code), message);

			}
		});
	}


	/**
	 * 获取所有支付渠道
	 */
	public void getAllPayChannelList(final JsCallback callback) {
		RPSDK.getInstance().getService().getAllPayChannelList(new GetAllPayChannelListCallBack() {
			@Override
			public void onSuccess(ArrayList<RPPayChannelBean> rpPayChannelBeans,
			                       ArrayList<RPPayChannelBean> rpPayChannelBeans1) {

				// The SDK returns two channel lists; they are merged in order, first list then
				// second, so 2 and 3 channels give one array of 5 serialized as a single JSON
				// string.
				ArrayList<RPPayChannelBean> payChannelList = new ArrayList<>();
				payChannelList.addAll(rpPayChannelBeans);
				payChannelList.addAll(rpPayChannelBeans1);

				callback.success(JsonUtils.toJson(payChannelList));
			}

			@Override
			public void onFailure(int code, String message) {
				callback.fail(String.valueOf(code), message);
			}
		});
	}

	/**
	 * 签约一个支付渠道
	 */
	public void signPayChannel(final Context activity, final String userId, final JsCallback callback) {
		// The Context given by the caller goes straight to the SDK's signing flow. The channel id
		// that signing yields is returned under "payChannelId".
		RPSDK.getInstance().getService().signPayChannel(activity, userId, new SignPayChannelCallBack() {
			@Override
			public void onSuccess(String payChannelId) {
				log("signPayChannel: " + payChannelId);
				Map<String, String> channelId = new HashMap<>();
				channelId.put("payChannelId", payChannelId);
				callback.success(channelId);
			}

			@Override
			public void onFailure(int code, String message) {
				callback.fail(String.valueOf(code), message);
			}
		});
	}


	/**
	 * 解约一个支付渠道
	 */
	public void cancelPayChannelAgreement(final String payChannelId, final JsCallback callback) {
		RPSDK.getInstance().getService().cancelPayChannelAgreement(payChannelId, new CancelPayChannelAgreementCallBack() {
			@Override
			public void onSuccess() {
				callback.success();
			}

			@Override
			public void onFailure(int code, String message) {
				callback.fail(String.valueOf(code), message);
			}
		});
	}


	public void changePayChannel(String payChannelId, final JsCallback callback) {
		// Switches the active payment channel to payChannelId; the result is a bare success or a
		// code and message failure.
		RPSDK.getInstance().getService().changePayChannel(payChannelId, new ChangePayChannelCallBack() {
			@Override
			public void onSuccess() {
				callback.success();
			}

			@Override
			public void onFailure(int code, String message) {
				callback.fail(String.valueOf(code), message);
			}
		});
	}


	/**
	 * 生成乘车二维码图片，以 base64 形式回传
	 */
	public void generateTransportCodeImage(final JsCallback callback) {
		RPSDK.getInstance().getService().generateTransportCodeImage(new GenerateTransportCodeImageCallBack() {
			@Override
			public void onSuccess(Bitmap bitmap, long refreshTime) {
				Map<String, String> result = new HashMap<>();
				// The QR bitmap is sent as Base64 under "image_data", and the fixed marker
				// "==end==" is added as a second entry.
				result.put("image_data", QrCodeUtils.bitmapToBase64(bitmap));
				result.put("end", "==end==");
				log("generateTransportCodeImage onRecivie");
				if (callback != null) {
					try {
						// The map is serialized to a JSON string and parsed back, so the page gets
						// a JSONObject rather than a string. A parse error is reported through
						// fail with the exception's message.
						JSONObject response = new JSONObject(JsonUtils.toJson(result));
						callback.success(response);
					} catch (JSONException e) {
						e.printStackTrace();
						callback.fail(e.getMessage());
					}
				}
			}

			@Override
			public void onFailure(int code, String message, Map<String, String> retry) {
				// Unlike the other failure handlers, only the code is sent, as text; the message
				// and the retry map are not passed on.
				callback.fail(code + "");
			}
		});
	}


	/**
	 * 查询异常行程记录
	 */
	public void queryAbnormalTripRecordsList(final JsCallback callback) {
		RPSDK.getInstance().getService().queryAbnormalTripRecordsList(new QueryAbnormalTripRecordsListCallBack() {
			@Override
			public void onSuccess(ArrayList<RPAbnormalTripRecordResBean> rpAbnormalTripRecordResBeans) {
				// Abnormal trips are sent as one JSON array string, with no reshaping.
				callback.success(JsonUtils.toJson(rpAbnormalTripRecordResBeans));
			}

			@Override
			public void onFailure(int code, String message) {
				callback.fail(String.valueOf(code), message);
			}
		});
	}


	/**
	 * 查询已完成的历史行程记录
	 */
	public void queryMatchedRecordsList(String userId, final JsCallback callback) {
		// Completed trips are looked up for the given userId and returned as one JSON array
		// string.
		RPSDK.getInstance().getService().queryMatchedRecordsList(userId, new QueryMatchedRecordsListCallBack() {
			@Override
			public void onSuccess(ArrayList<RPGetMatchedRecordResBean> rpGetMatchedRecordResBeans) {
				callback.success(JsonUtils.toJson(rpGetMatchedRecordResBeans));
			}

			@Override
			public void onFailure(int code, String message) {
				callback.fail(String.valueOf(code), message);

			}
		});
	}


	/**
	 * 查询未完成的历史行程记录
	 */
	public void queryMatchingRecordsList(final JsCallback callback) {
		RPSDK.getInstance().getService().queryMatchingRecordsList(new QueryMatchingRecordsListCallBack() {
			@Override
			public void onSuccess(ArrayList<RPGetMatchingRecordResBean> arrayList) {
				// The list is logged before it is serialized, so every successful query also
				// writes its records to the debug log.
				logRPGetMatchingRecordResBeanList(arrayList);
				callback.success(JsonUtils.toJson(arrayList));
			}

			@Override
			public void onFailure(int code, String message) {
				callback.fail(String.valueOf(code), message);
			}
		});
	}

	/**
	 * 查询某个行程的详细信息
	 *
	 * @param riderStatementSN 行程单号
	 */
	public void queryTripRecordDetails(String riderStatementSN, final JsCallback callback) {
		RPSDK.getInstance().getService().queryTripRecordDetails(riderStatementSN, new QueryTripRecordDetailsCallBack() {
			@Override
			public void onSuccess(RPTripRecordDetailsResBean rpTripRecordDetailsResBean) {
				// The single detail bean is serialized to a JSON string; the other detail query
				// below works the same way.
				callback.success(JsonUtils.toJson(rpTripRecordDetailsResBean));
			}

			@Override
			public void onFailure(int code, String message) {
				callback.fail(String.valueOf(code), message);
			}
		});
	}

	/**
	 * 查询某个核验行程的详细信息
	 */
	public void queryVerificationTripRecordDetails(String riderStatementSN, final JsCallback callback) {
		RPSDK.getInstance().getService().queryVerificationTripRecordDetails(riderStatementSN, new QueryVerificationTripRecordDetailsCallBack() {
			@Override
			public void onSuccess(RPVerificationTripRecordDetailsResBean rpVerificationTripRecordDetailsResBean) {
				callback.success(JsonUtils.toJson(rpVerificationTripRecordDetailsResBean));
			}

			@Override
			public void onFailure(int code, String message) {
				callback.fail(String.valueOf(code), message);
			}
		});
	}

	/**
	 * 补缴欠费流水
	 *
	 * @param riderStatementSN 行程单号
	 */
	public void unionPayCloudQuickPassRepayment(String riderStatementSN, final JsCallback callback) {
		// Repays the outstanding fare for the given statement number; success carries no data.
		RPSDK.getInstance().getService().unionPayCloudQuickPassRepayment(riderStatementSN, new UnionPayCloudQuickPassRepaymentCallBack() {
			@Override
			public void onSuccess() {
				callback.success();
			}

			@Override
			public void onFailure(int code, String message) {
				callback.fail(String.valueOf(code), message);
			}
		});
	}


	/**
	 * 获取开发票的URL
	 *
	 * @param riderStatementSN 行程单号
	 */
	public void getInvoiceURL(String riderStatementSN, final JsCallback callback) {
		RPSDK.getInstance().getService().getInvoiceURL(riderStatementSN, new GetInvoiceURLCallBack() {
			@Override
			public void onSuccess(String url) {
				// The URL is passed back as a plain string, not wrapped in JSON.
				callback.success(url);
			}

			@Override
			public void onFailure(int code, String message) {
				callback.fail(String.valueOf(code), message);
			}
		});
	}


}
