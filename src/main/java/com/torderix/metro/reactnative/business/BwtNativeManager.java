/*
 * Exposes native Android features to React Native JavaScript under the module name NativeManager:
 * location, photo capture and album picking, QR scanning, routing, key-value storage, sharing,
 * dialing, and app, user, city and device info. Calls that answer later store their JS callback,
 * in a field for camera, QR scan and share, or in a list for location. They invoke it when an
 * activity result, a location update or a share listener fires. Activity results come through
 * mActivityEventListener, registered in the constructor and matched by request code, so
 * nativeSelectPic or nativeScan must run first to set the callback. Storage writes go to an
 * in-memory map and to a shared-preferences file, and reads check the map first.
 */
package com.torderix.metro.reactnative.business;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.torderix.maplocation.TorderixLatLng;
import com.torderix.maplocation.TorderixLocation;
import com.torderix.maplocation.LocationCallBack;
import com.torderix.maplocation.LocationUtil;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.qrcode.activity.QrScanActivity;
import com.torderix.metro.reactnative.R;
import com.torderix.metro.reactnative.entity.JsCallbacks;
import com.torderix.metro.reactnative.entity.JsLocation;
import com.torderix.metro.reactnative.util.PictureUtil;
import com.torderix.metro.sharedata.CityManager;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.event.CommBizEvent;
import com.torderix.metro.sharedata.sp.SharePreference;
import com.torderix.metro.tools.CommonUtil;
import com.torderix.metro.tools.NavigationUtil;
import com.torderix.metro.tools.NetUtil;
import com.torderix.metro.tools.SPUtil;
import com.torderix.metro.tools.StringUtil;
import com.torderix.metro.tools.ToastUtil;
import com.torderix.metro.uikit.dialog.BwtActionSheetDialog;
import com.torderix.photoalbum.TorderixAlbum;
import com.torderix.router.Router;
import com.torderix.router.entity.RouteInfo;
import com.torderix.share.ShareManager;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class BwtNativeManager extends ReactContextBaseJavaModule {
	/**
	 * 模块名称
	 */
	private static final String MODULE_NAME = "NativeManager";
	/**
	 * 日志Tag
	 */
	private static final String TAG = "BwtNativeManager";

	/**
	 * 相机和相册回调
	 */
	private Callback mCameraCallBack;

	/**
	 * Sends results of activities started for photos, album picks and QR scans back to the
	 * callback stored by the method that launched them.
	 */
	private final ActivityEventListener mActivityEventListener = new BaseActivityEventListener() {
		@Override
		public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
			// A result delivered for any activity other than the current one is dropped, so it
			// cannot reach a callback meant for the current screen.
			if (getCurrentActivity() != activity)
				return;
			if (requestCode == TorderixAlbum.REQUEST_TAKE_PHOTO) {//拍照返回
				if (resultCode == Activity.RESULT_OK) {
					FileInputStream fis = null;
					String path = "";
					String filebitmap = "";

					// The photo is read from the file the album helper wrote, decoded to a Bitmap
					// and turned into a string by PictureUtil. If the file is missing, path is
					// reset and filebitmap stays empty, so the callback still fires, for example
					// with ("", "", "").
					try {
						File outputFile = TorderixAlbum.getmOutFile();
						path = outputFile.getAbsolutePath();
						fis = new FileInputStream(outputFile);
						Bitmap btImage = BitmapFactory.decodeStream(fis);
						filebitmap = PictureUtil.bitmapToString(btImage);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						path = "";
					} finally {
						// The stream is closed whether or not decoding succeeded, and a failure to
						// close is only logged.
						try {
							if (fis != null) {
								fis.close();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					// Callback arguments are an empty first value, then the encoded image, then
					// the file path. The album branch below uses the same order.
					mCameraCallBack.invoke("", filebitmap, path);
				}
			} else if (requestCode == TorderixAlbum.REQUEST_SINGLE_SELECT) {//相册选择返回
				if (resultCode == Activity.RESULT_OK) {
					// Album selection returns only a path, so the image is decoded directly from
					// that file.
					String path = TorderixAlbum.getSinglePath();
					Bitmap btImage = BitmapFactory.decodeFile(path);
					String filebitmap = PictureUtil.bitmapToString(btImage);
					mCameraCallBack.invoke("", filebitmap, path);
				}
			} else if (requestCode == REQ_CODE_QR_SCAN && resultCode == Activity.RESULT_OK) {//扫码返回
				// The scanner activity returns its text under the "result" extra, which is passed
				// unchanged to the callback stored by nativeScan.
				mQrScanCallBack.invoke(data.getStringExtra("result"));
			}
		}
	};
	/**
	 * Set by nativeScan and invoked from the activity-result listener.
	 */
	private Callback mQrScanCallBack;
	/**
	 * Holds the callback most recently given to either card-scan method.
	 */
	private Callback mGetCardNoCallBack;
	/**
	 * 收银台回调
	 */
	public static final int REQ_CAODE_CASHIER_PAY = 1099;
	/**
	 * Used by nativeScan when starting the scanner and matched again in onActivityResult.
	 */
	public static final int REQ_CODE_QR_SCAN = 1225;//扫码回调
	/**
	 * Passed by toNativeRouter as the request code when the route URL contains "://".
	 */
	public static final int REQ_CAODE_PARKING_PAY = 1226;//停车支付回调
	/**
	 * SharePreference文件名称
	 */
	private static final String SP_FILE = "torderix_react_sp";
	/**
	 * 存储kv
	 */
	private Map<String, String> mValuesMap = new HashMap<>();
	/**
	 * Serializes the info maps and the location object sent to JS.
	 */
	private final Gson mGson = new Gson();
	/**
	 * Set from outside through setCurrentId and sent to the scanner as scan_from_activity_id,
	 * converted to a string.
	 */
	private long mCurrentId;
	/**
	 * Holds pending success and error pairs waiting for the next location fix. Each pair is
	 * answered once, and then the list is cleared.
	 */
	private List<JsCallbacks> mJsLocCallbacks = Collections.synchronizedList(new ArrayList<JsCallbacks>());

	public BwtNativeManager(ReactApplicationContext reactContext) {
		super(reactContext);
		// Registering here lets activity results reach mActivityEventListener for as long as this
		// module exists.
		reactContext.addActivityEventListener(mActivityEventListener);
	}

	public void setCurrentId(long currentId) {
		mCurrentId = currentId;
	}

	/**
	 * 前端去appstore评分
	 */
	@ReactMethod
	public void nativeGiveAMark() {
		// Opens the store listing for this package. If starting the intent throws, the exception
		// is caught and a toast is shown instead.
		try {
			// 		"market://details?id=" + 应用的包名
			Uri uri = Uri.parse("market://details?id=" + getReactApplicationContext().getPackageName());
			Intent intent = new Intent(new Intent(Intent.ACTION_VIEW, uri));
			// NEW_TASK is needed because the activity is started from the application context, not
			// from an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getReactApplicationContext().startActivity(intent);
		} catch (Exception e) {
			ToastUtil.showToast(getReactApplicationContext(), "您的手机还没有安装任何安装安装应用市场");
		}
	}

	/**
	 * 获取当前定位，定位成功或者失败时回调
	 *
	 * @param successCallback 成功方法回调
	 * @param errorCallback   错误方法回调
	 */
	@ReactMethod
	public void getCurrentPosition(final Callback successCallback, final Callback errorCallback) {
		// With no current activity or no location permission, the error callback fires at once and
		// nothing is queued.
		boolean hasPermission = getCurrentActivity() != null && LocationUtil.checkPermission(getCurrentActivity(), false);
		if (!hasPermission) {
			errorCallback.invoke();
			return;
		}
		// The pair is queued before location starts, so the next fix answers this request together
		// with any others still pending.
		mJsLocCallbacks.add(new JsCallbacks(successCallback, errorCallback));
		// Registering the listener and starting location both happen on the current activity's UI
		// thread.
		getCurrentActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				TorderixLocation.getInstance(getReactApplicationContext())
					.registerLocationCallBack(mLocationCallBack)
					.startLocation();
			}
		});
	}

	/**
	 * 停止更新位置信息
	 */
	@ReactMethod
	public void stopObserving() {
		// This only unregisters the listener; requests already queued in mJsLocCallbacks stay in
		// the list.
		TorderixLocation.getInstance(getReactApplicationContext()).unRegisterLocationCallBack(mLocationCallBack);
	}

	/**
	 * One listener serves every location request. A fix with a non-empty city counts as success,
	 * and the same JSON string goes to each queued success callback. An empty city calls each
	 * error callback with no arguments. Either way the queue is then emptied.
	 */
	private LocationCallBack mLocationCallBack = new LocationCallBack() {
		@Override
		public void onReceiveLocation(TorderixLatLng latLng) {
//			通过城市判断定位是否成功
			if (!TextUtils.isEmpty(latLng.city)) {
				JsLocation jsLocation = new JsLocation(latLng.latitude, latLng.longitude, latLng.city);
				if (mJsLocCallbacks.size() > 0) {
					String location = mGson.toJson(jsLocation);
					for (JsCallbacks jsCallbacks : mJsLocCallbacks)
						jsCallbacks.getSuccCallback().invoke(location);
					mJsLocCallbacks.clear();
				}
			} else {
				if (mJsLocCallbacks.size() > 0) {
					for (JsCallbacks jsCallbacks : mJsLocCallbacks)
						jsCallbacks.getErrorCallback().invoke();
					mJsLocCallbacks.clear();
				}
			}
		}
	};

	/**
	 * 打开外部地图
	 *
	 * @param startLng 起点经度
	 * @param startLat 起点纬度
	 * @param endLong  终点经度
	 * @param endLat   终点纬度
	 * @param desc     地点描述
	 * @param address  地点详细地址
	 */
	@ReactMethod
	public void nativeMapNavigation(String startLng, String startLat, String endLong, String endLat, String desc, String address) {
		// If any of the four strings is not a number, for example an empty string, parseDouble
		// throws and the method returns without showing navigation.
		try {
			double startLongitude = Double.parseDouble(startLng);
			double startLatitude = Double.parseDouble(startLat);
			double endLongitude = Double.parseDouble(endLong);
			double endLatitude = Double.parseDouble(endLat);
			NavigationUtil.showNavigation(getCurrentActivity(), startLongitude, startLatitude, endLongitude, endLatitude, address);
		} catch (NumberFormatException e) {
			return;
		}
	}

	/**
	 * 关闭RN界面 直接关闭RN的Activity
	 */
	@ReactMethod
	public void closeRNView() {
		// Finishing the host activity closes the React view; with no current activity nothing
		// happens.
		if (getCurrentActivity() != null) {
			getCurrentActivity().finish();
		}
	}

	/**
	 * 打开应用市场下载页面
	 */
	@ReactMethod
	public void openAppstore() {
		// Builds a download page URL from this package name and opens it in the browser.
		String url = "http://a.app.qq.com/o/simple.jsp?pkgname=" + getReactApplicationContext().getPackageName();
		CommonUtil.launchBrowser(getReactApplicationContext(), url);
	}

	/**
	 * 获取用户信息
	 *
	 * @param callback 回调
	 */
	@ReactMethod
	public void getUserInfo(Callback callback) {
		// Each null field becomes "", so the JSON always has phone, token, realName and userId. If
		// any lookup throws, ret stays "" and the callback still gets exactly one string.
		String ret = "";
		try {
			ReactApplicationContext context = getReactApplicationContext();
			Map<String, String> map = new HashMap<>();
			map.put("phone", UserManager.getInstance(context).getUserInfo().getMobile() == null ? "" : UserManager.getInstance(context).getUserInfo().getMobile());
			map.put("token", UserManager.getInstance(context).getToken() == null ? "" : UserManager.getInstance(context).getToken());
			map.put("realName", UserManager.getInstance(context).getUserInfo().getUserName() == null ? "" : UserManager.getInstance(context).getUserInfo().getUserName());
			map.put("userId", UserManager.getInstance(context).getUserInfo().getUserId() == null ? "" : UserManager.getInstance(context).getUserInfo().getUserId());
			ret = mGson.toJson(map);
		} catch (Exception ignored) {
			ignored.printStackTrace();
		}
		callback.invoke(ret);
	}

	/**
	 * 获取城市信息
	 */
	@ReactMethod
	public void getCityInfo(Callback callback) {
		Map<String, String> map = new HashMap<>();
		// Concatenating with "" turns the city id into a string for the map.
		map.put("cityId", CityManager.getCurrCityId() + "");
		map.put("cityName", CityManager.getCurrCityName());
		callback.invoke(mGson.toJson(map));
	}

	/**
	 * 获取app相关信息
	 */
	@ReactMethod
	public void getAppInfo(Callback callback) {
		Context context = getReactApplicationContext();
		Map<String, String> map = new HashMap<>();
		map.put("appVersion", CommonUtil.getBwtVersion(context));
		map.put("bundleId", context.getPackageName());
		map.put("appName", context.getString(R.string.app_name));
		map.put("appSchema", PictureUtil.getAppSchema(getCurrentActivity()));
		callback.invoke(mGson.toJson(map));
	}

	/**
	 * 获取设备相关信息
	 *
	 * @param callback 回调
	 */
	@ReactMethod
	public void getDeviceInfo(Callback callback) {
		ReactApplicationContext context = getReactApplicationContext();
		Map<String, String> map = new HashMap<>();
		map.put("networkType", NetUtil.getNetType(context));
		// The device id sent to JS is the stored device token.
		map.put("deviceId", SharePreference.getInstance().getDeviceToken());
		callback.invoke(mGson.toJson(map));
	}

	@Override
	public String getName() {
		return MODULE_NAME;
	}

	/**
	 * Native路由页面 直接打开
	 *
	 * @param json 路由json
	 */
	@ReactMethod
	public void toNativeRouter(String json) {
		Logger.d(TAG, "3toNativeRouter-->json " + json);
		if (StringUtil.isEmpty(json)) return;
		// The input must be a JSON object with a string routeUrl. routeParams is read only when it
		// is itself a JSON object.
		JsonObject jsonObject = new JsonParser().parse(json).getAsJsonObject();
		if (jsonObject == null) return;
		String routeUrl = jsonObject.get("routeUrl").getAsString();
		if (TextUtils.isEmpty(routeUrl)) return;
		Set<Map.Entry<String, JsonElement>> paramsSet = null;
		if (jsonObject.get("routeParams") != null && jsonObject.get("routeParams").isJsonObject()) {
			paramsSet = jsonObject.get("routeParams").getAsJsonObject().entrySet();
		}
		if (routeUrl.startsWith("http")) {
			Router.getInstance()
				.buildWithUrl("msx://m.torderix.com/webview/ui")
				.withString("url", routeUrl)
				.navigation(getReactApplicationContext());
		} else if (routeUrl.contains("://")) {
			RouteInfo routeInfo = Router.getInstance().buildWithUrl(routeUrl);
			if (paramsSet != null) {
				for (Map.Entry<String, JsonElement> stringJsonElementEntry : paramsSet) {
					// Each parameter value is read with getAsString, so the target route receives
					// every parameter as a string.
					routeInfo.withString(stringJsonElementEntry.getKey(), stringJsonElementEntry.getValue().getAsString());
				}
			}
			routeInfo.navigation(getReactApplicationContext(), REQ_CAODE_PARKING_PAY);
		} else {
			RouteInfo routeInfo = Router.getInstance().buildWithUrl(routeUrl);
			if (paramsSet != null) {
				for (Map.Entry<String, JsonElement> stringJsonElementEntry : paramsSet) {
					routeInfo.withString(stringJsonElementEntry.getKey(), stringJsonElementEntry.getValue().getAsString());
				}
			}
			routeInfo.navigation(getReactApplicationContext());
		}
	}

	/**
	 * @param key   键
	 * @param value 值
	 */
	@ReactMethod
	public void nativeSetStorage(String key, String value) {
//		存放在map中
		Logger.d(TAG, "nativeSetStorage-->key: " + key + ", value: " + value);
		// Written to both the map and the preferences file, so a later read finds it in memory,
		// and it survives a restart through the file.
		mValuesMap.put(key, value);
		SPUtil.put(getReactApplicationContext(), SP_FILE, key, value);
	}

	/**
	 * @param key      键
	 * @param callback 回调
	 */
	@ReactMethod
	public void nativeGetStorage(String key, Callback callback) {
		Logger.d(TAG, "nativeGetStorage-->key " + key);
		// Memory is checked first, and an empty or missing value falls back to the preferences
		// file. A null result becomes "", so the callback always gets a string.
		String value = mValuesMap.get(key);
		if (TextUtils.isEmpty(value)) {
			value = SPUtil.getString(getReactApplicationContext(), SP_FILE, key);
		}
		callback.invoke(value == null ? "" : value);
	}

	/**
	 * 拨打电话
	 */
	@ReactMethod
	public void nativeCallPhone(String phoneNume) {
		Logger.d(TAG, "nativeCallPhone-->phoneNume " + phoneNume);
		// ACTION_DIAL opens the dialer prefilled with tel:<number>; the user still has to place
		// the call.
		Intent intent = new Intent(Intent.ACTION_DIAL);
		Uri data = Uri.parse("tel:" + phoneNume);
		intent.setData(data);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getReactApplicationContext().startActivity(intent);
	}

	/**
	 * 打开银行卡扫描
	 */
	@ReactMethod
	public void nativeBankCardScan(Callback success) {
		if (success == null) return;
		mGetCardNoCallBack = success;
		mGetCardNoCallBack.invoke("测试银行卡号");
	}

	/**
	 * 打开身份证扫描
	 */
	@ReactMethod
	public void nativeIDCardScan(Callback success) {
		if (success == null) return;
		mGetCardNoCallBack = success;
		mGetCardNoCallBack.invoke("测试身份证号");
	}

	/**
	 * 向原生发送事件，优先实例化指定类名的事件，否则发送CommBizEvent
	 */
	@ReactMethod
	public void sendNativeEvent(String eventName, String eventParam, String className) {
		// If className names a class that loads and has an accessible no-argument constructor, an
		// instance of it is posted, and eventName and eventParam are not used. An empty name or
		// any failure in creating the instance falls back to a CommBizEvent holding the name and
		// parameter.
		Object post = null;
		if (!TextUtils.isEmpty(className)) {
			try {
				post = Class.forName(className).newInstance();
			} catch (Exception e) {
				e.printStackTrace();
				post = null;
			}
		}
		if (post == null) {
			post = new CommBizEvent(eventName, eventParam);
		}
		// Posts on the default EventBus, which delivers to subscribers registered for that event
		// type.
		EventBus.getDefault().post(post);
	}

	/**
	 * 打开系统设置页面
	 */
	@ReactMethod
	public void openSysPage() {
		Logger.d(TAG, "openSysPage-->json ");
		Intent intent = new Intent(Settings.ACTION_SETTINGS);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getReactApplicationContext().startActivity(intent);
	}

	@ReactMethod
	public void nativeScan(final String scanUseRule, Callback success) {
		// A null callback ends the call before anything is started.
		if (success == null) return;
		mQrScanCallBack = success;
		final Activity activity = getCurrentActivity();
		Intent intent = new Intent(activity, QrScanActivity.class);
		intent.putExtra("scan_show_title", true);
		intent.putExtra("scan_title", activity.getString(R.string.qrcode_scan_title));
		// scanUseRule must be a decimal integer string, because parseInt throws on anything else.
		intent.putExtra("scan_use_rule", Integer.parseInt(scanUseRule));
		intent.putExtra("scan_from_activity_id", mCurrentId + "");
		// Started for a result with REQ_CODE_QR_SCAN, so mActivityEventListener can send the
		// scanned text to mQrScanCallBack.
		activity.startActivityForResult(intent, REQ_CODE_QR_SCAN);
	}

	@ReactMethod
	public void nativeSelectPic(final String cameraType, Callback callback) {
		Logger.d(TAG, "nativeSelcetPic-->cameraType " + cameraType + " callback: " + callback);
		// An empty cameraType or a null callback returns without storing anything. Otherwise the
		// callback is answered by the listener for REQUEST_TAKE_PHOTO or REQUEST_SINGLE_SELECT.
		if (StringUtil.isEmpty(cameraType)) return;
		if (callback == null) return;
		mCameraCallBack = callback;
		final Activity activity = getCurrentActivity();
		// "camera" and "album" launch directly. Any other type except "actionSheet" stores the
		// callback but launches nothing.
		if ("camera".equals(cameraType))
			TorderixAlbum.toTakePhotoPage(activity);
		if ("album".equals(cameraType))
			TorderixAlbum.toSingleSelectPage(activity);
		if ("actionSheet".equals(cameraType)) {
			// The action sheet is built and shown on the UI thread, with its options loaded from a
			// string-array resource.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
			String[] itemButtons = activity.getResources().getStringArray(R.array.photo_select_dialog_button);
			new BwtActionSheetDialog.Builder(activity)
				.setTitle("")
				.setOptions(itemButtons, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Index 0 takes a photo and index 1 picks from the album; any other index
						// does nothing.
						switch (which) {
							case 0: {//拍照
								TorderixAlbum.toTakePhotoPage(activity);
							}
							break;
							case 1: {//从相册选择
								TorderixAlbum.toSingleSelectPage(activity);
							}
							break;
							default:
								break;
						}
					}
				})
				.create()
				.show();
				}
			});
		}
	}

	@ReactMethod
	public void nativeAppInstalled(String scheme, Callback callback) {
		boolean isInstalled = CommonUtil.isAppInstalled(getReactApplicationContext(), scheme);
		// The helper's result reaches JS as a boolean, and only when a callback was given.
		if (callback != null) callback.invoke(isInstalled);
	}

	@ReactMethod
	public void nativeOpenApp(String scheme) {
		// scheme is used as a package name here. If that package has no launch intent, nothing is
		// started.
		Intent intent = getReactApplicationContext().getPackageManager().getLaunchIntentForPackage(scheme);
		if (intent != null)
			getReactApplicationContext().startActivity(intent);
	}

	/**
	 * 调用分享。
	 */
	@ReactMethod
	public void nativeShare(String platform, Callback callback) {
		Logger.d(TAG, "nativeShare-->json: " + platform);
		if (callback == null) return;
		// The callback is stored before parsing so the share listener can answer it later. The
		// platform argument is a JSON object string holding shareType and shareConfig.
		mShareCallBack = callback;
		JsonObject jobj = new JsonParser().parse(platform).getAsJsonObject();
		String shareChannel = jobj.has("shareType") ? jobj.get("shareType").getAsString() : "";
		// Missing keys become empty strings, and a shareConfig that is not an object is treated as
		// empty.
		JsonObject shareContent = jobj.has("shareConfig") && jobj.get("shareConfig").isJsonObject() ? jobj.getAsJsonObject("shareConfig") : new JsonObject();
		String shareContentStr = shareContent.has("shareDesc") ? shareContent.get("shareDesc").getAsString() : "";
		String shareTitle = shareContent.has("shareTitle") ? shareContent.get("shareTitle").getAsString() : "";
		String shareUrl = shareContent.has("shareUrl") ? shareContent.get("shareUrl").getAsString() : "";
		String shareImageUrl = shareContent.has("shareImage") ? shareContent.get("shareImage").getAsString() : "";
		if (!TextUtils.isEmpty(shareUrl) && !(shareUrl.startsWith("http://") || shareUrl.startsWith("https://")))
			shareUrl = "http://" + shareUrl;
		Activity activity = getCurrentActivity();
		// An empty title and an empty description both fall back to the same string resource.
		if (TextUtils.isEmpty(shareTitle)) {
			shareTitle = activity.getResources().getString(R.string.mine_invite_share_content);
		}
		if (TextUtils.isEmpty(shareContentStr)) {
			shareContentStr = activity.getResources().getString(R.string.mine_invite_share_content);
		}
		// The app's share icon is used as the image whenever shareImage is empty.
		int drawable = R.mipmap.bwt_ic_share;
		// An empty shareType opens the share board. Otherwise each channel check runs on its own,
		// the last one ignoring case, and a type that matches none starts no share.
		if (StringUtil.isEmpty(shareChannel)) {//如果分享平台为空，弹出分享面板
			new ShareManager(activity).showBwtShareBoard(shareTitle, shareContentStr, shareUrl, drawable, mShareListener);
		} else {//直接分享
			if ("WechatSession".equals(shareChannel)) {
				if (TextUtils.isEmpty(shareImageUrl))
					new ShareManager(activity).shareToWeiXin(shareTitle, shareContentStr, shareUrl, drawable, mShareListener);
				else
					new ShareManager(activity).shareToWeiXin(shareTitle, shareContentStr, shareUrl, shareImageUrl, mShareListener);
			}
			if ("WechatTimeLine".equals(shareChannel)) {
				if (TextUtils.isEmpty(shareImageUrl))
					new ShareManager(activity).shareToWeiXinCircle(shareTitle, shareContentStr, shareUrl, drawable, mShareListener);
				else
					new ShareManager(activity).shareToWeiXinCircle(shareTitle, shareContentStr, shareUrl, shareImageUrl, mShareListener);
			}
			if ("qq".equals(shareChannel.toLowerCase())) {
				if (TextUtils.isEmpty(shareImageUrl))
					new ShareManager(activity).shareToQQ(shareTitle, shareContentStr, shareUrl, drawable, mShareListener);
				else
					new ShareManager(activity).shareToQQ(shareTitle, shareContentStr, shareUrl, shareImageUrl, mShareListener);
			}
		}
	}

	private Callback mShareCallBack;

	/**
	 * One listener serves every share. Each outcome becomes a message string that is passed to
	 * postShareResult.
	 */
	private ShareManager.TordeRixShareListener mShareListener = new ShareManager.TordeRixShareListener() {

		@Override
		public void onResult(String platform) {
			postShareResult(true, "分享成功");
		}

		@Override
		public void onError(String platform, Throwable throwable) {
			// An error whose message contains appNoInstall gets the not-installed text. Any other
			// error, including one with no message, gets the generic failure text.
			String appNoInstall = "2008";
			String err = throwable.getMessage();
			if (!TextUtils.isEmpty(err) && err.contains(appNoInstall))
				err = "没有安装应用，分享失败";
			else err = "分享失败";
			postShareResult(false, err);
		}

		@Override
		public void onCancel(String platform) {
			postShareResult(false, "分享已取消");
		}
	};

	/**
	 * Only the message reaches JS, while fetchState is just logged. The callback used is the one
	 * stored by the latest nativeShare call.
	 */
	private void postShareResult(boolean fetchState, String message) {//分享结果回调
		Logger.d(TAG, "postShareResult-->success: " + fetchState + ", result: " + message);
		if (mShareCallBack != null) mShareCallBack.invoke(message);
	}

	/**
	 * Emits eventName with params through the JS device event emitter, reaching JS listeners
	 * registered under that name.
	 */
	void sendEvent(String eventName, @Nullable WritableMap params) {
		getReactApplicationContext()
			.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
			.emit(eventName, params);
	}
}
