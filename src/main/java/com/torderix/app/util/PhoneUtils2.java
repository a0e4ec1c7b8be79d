/*
 * Static helpers for phone features: hiding the soft keyboard, opening the dialer or SMS composer,
 * checking Bluetooth and NFC, playing a ringtone and setting a window flag. The one piece of
 * shared state is the static ringtone. playRingtone always stops the previous tone before starting
 * a new one, and stopRingtone ends it.
 */
package com.torderix.app.util;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

/**
 * 手机相关工具：软键盘、拨号、短信、蓝牙、NFC、铃声、窗口标志
 */
public class PhoneUtils2 {

	/**
	 * The one tone started by playRingtone; it is replaced on each play and set to null by
	 * stopRingtone once stopped.
	 */
	private static Ringtone ringtone;

	/**
	 * 根据铃声类型获取铃声
	 */
	private static Uri getDefaultRingtoneUri(Context context, int type) {
		Uri uri = RingtoneManager.getActualDefaultRingtoneUri(context, type);

		if (uri == null) {
			// Falls back to the alarm tone when the device has no default for the requested type.
			uri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM
			);
		}
	
		return uri;
	}


	/**
	 * 隐藏软键盘
	 */
	public static void hideKeyboard(Activity act) {
		// 隐藏软键盘
		InputMethodManager imm = (InputMethodManager) act
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		View currentFocus = act.getCurrentFocus();
		// Without a focused view there is no window token to hide the keyboard from, so nothing
		// happens.
		if (currentFocus != null) {
			imm.hideSoftInputFromWindow(currentFocus.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}



	/**
	 * 拨号
	 */
	public static void dial(Context act, String num) {
		// ACTION_DIAL only opens the dialer with the number filled in; the user still has to place
		// the call.
		Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + num);
        intent.setData(data);
        act.startActivity(intent);
	}

	/**
	 * 发送短信
	 */
	public static void sendSms(Context act, String num, String content) {
		// The smsto: scheme and the sms_body extra open a messaging app with the recipient and
		// text already filled in, without sending.
		Uri uri = Uri.parse("smsto:" + num);
		Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		intent.putExtra("sms_body", content);
		act.startActivity(intent);
	}

	/**
	 * 获取蓝牙使用状态
	 */
	public static boolean isBluetoothEnabled() {
		BluetoothAdapter blueToothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (blueToothAdapter == null) {
			return false;
		}
		// Devices without Bluetooth have no default adapter and report false.
		return blueToothAdapter.isEnabled();
	}

	/**
	 * 获取NFC使用情况
	 */
	public static boolean isNfcEnabled(Context context) {
		final NfcManager manager = (NfcManager) context
				.getSystemService(Context.NFC_SERVICE);
		NfcAdapter adapter = manager.getDefaultAdapter();
		if (adapter == null) {
			return false;
		}
		return adapter.isEnabled();
	}

	public static void stopRingtone() {
		// The reference is cleared only if the tone is still playing; a tone that already finished
		// stays referenced until the next play replaces it.
		if (ringtone != null && ringtone.isPlaying()) {
			ringtone.stop();
			ringtone = null;
		}
	}

	public static void keepScreenOn(Activity ctx) {
		// Adds FLAG_SECURE to the activity window; cancelKeepScreenOn clears the same flag.
		ctx.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
	}

	public static void playRingtone(Context context, String ringtoneType) {

		stopRingtone();

		int type;
		// Example: "2" becomes type 2; a null, empty or "abc" input falls back to TYPE_ALARM. A
		// digit-only string too large for an int makes parseInt throw NumberFormatException.
		if (TextUtils.isEmpty(ringtoneType) || !TextUtils.isDigitsOnly(ringtoneType)) {
			// 默认为 ALARM 模式
			type = RingtoneManager.TYPE_ALARM;
		}
		else {
			type = Integer.parseInt(ringtoneType);
		}

		Uri uri = getDefaultRingtoneUri(context, type);
		ringtone = RingtoneManager.getRingtone(context, uri);


		// getRingtone can return null, for example when no tone URI resolves; play is skipped
		// then.
		if (ringtone != null) {
			ringtone.play();
		}
	}

	/**
	 *  清除 FLAG_SECURE
	 */
	public static void cancelKeepScreenOn(Activity ctx) {
		ctx.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
	}
}
