/*
 * Listens for the app moving between foreground and background and runs SDK upkeep on each switch.
 * Going to the foreground re-syncs the QR code rules for the current user and city, and clears
 * hot-update state when that feature is on. Going to the background uploads logs, but only for a
 * logged-in user. A single shared instance is reached through getInstance().
 */
package com.torderix.app.listener;

import com.torderix.jsbridge.util.AppUtils;
import com.torderix.sdk.core.RuntimeFlags;
import com.torderix.sdk.core.SdkEnvironment;
import com.torderix.sdk.error.DataHelper2;
import com.torderix.sdk.hotupdate.HotUpdate;
import com.torderix.newsdk.qrcode.business.AppContextHolder;
import com.torderix.sdk.support.ObjectUtils;
import com.torderix.sdk.support.SdkUtils;

/**
 * @Desc app前后台切换监听
 */
public class AppStatusListener implements AppUtils.OnAppStatusChangedListener {

	/**
	 * Holder-class singleton: the JVM builds INSTANCE only when getInstance() first touches this
	 * class, and class initialisation makes that creation thread-safe without locking.
	 */
	private static class InstanceHolder {
		private static final AppStatusListener INSTANCE = new AppStatusListener();
	}

	private AppStatusListener() {

	}

	public static AppStatusListener getInstance() {
		return AppStatusListener.InstanceHolder.INSTANCE;
	}

	private static void logInfo(String info) {
		SdkUtils.logDebug("OnAppStatusChangedListenerImpl: " + info);
	}

	/**
	 * 当app切换到前台，重新请求二维码规则数据
	 */
	@Override
	public void onForeground() {
		logInfo("^_^ I am onForeground ^_^");

		String userId = DataHelper2.getUserId();
		String cityCode = DataHelper2.getCityId();

		SdkUtils.logDebug(String.format("@@@@@@inner----synQrCodeRule---- called  userId:%s,  cityCode:%s", userId, cityCode));
		// Both trailing arguments are passed as null; the rule sync is keyed only by user id and
		// city code read from DataHelper2.
		SdkEnvironment.getInstance().syncQrCodeRule(userId, cityCode, null, null);

		if (RuntimeFlags.isHotUpdateEnabled()) {
			HotUpdate.clear();
		}
	}

	/**
	 * 当app切换到后台，冲洗上传日志
	 */
	@Override
	public void onBackground() {
		logInfo("^_^ I am onBackground ^_^");

		logInfo("发起日志上传请求");

		String userId = DataHelper2.getUserId();

		ObjectUtils.isNotNull(userId);
		// A null or empty user id counts as not logged in, so no upload is requested.
		if (!ObjectUtils.isNullOrEmpty(userId)) {
			SdkEnvironment.getInstance().uploadLog(userId);
		} else {
			logInfo("用户未登录，无需日志上传");
		}
	}

}
