/*
 * Static helpers that carry out device actions: reading the battery level, status bar height and
 * radio states, showing or hiding the soft keyboard, switching the full-screen flag, handing a
 * number to the dialer or SMS app, and playing a system sound. The dialer and SMS methods share
 * start, which adds the new-task flag for non-Activity contexts and ignores a missing handler app.
 * startRing and stopRing share one static Ringtone, so a new sound stops the previous one, and
 * stopRing silences whatever startRing last started.
 */
package com.torderix.metro.tools;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.BatteryManager;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

/**
 * Device features the web pages ask for: battery, keyboard, calls, SMS, Bluetooth, NFC, status bar
 * and a notification sound.
 */
public class DeviceUtil {

    /**
     * The sound startRing last started, or null; it is kept so a later stopRing call can reach it.
     */
    private static Ringtone sRingtone;

    /** Battery level in percent. */
    public static int getBattery(Context context) {
        BatteryManager bm = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        // Without a battery service the level reads as 0.
        return bm == null ? 0 : bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }

    public static int getStatusBarHeight(Context context) {
        return ScreenUtil.getStatusBarHeight(context);
    }

    public static void hideInputKeyboard(Activity activity) {
        if (activity != null) {
            CommonUtil.closeSoftKeyboard(activity);
        }
    }

    public static void showInputKeyboard(View view) {
        CommonUtil.showSoftKeyboard(view.getContext(), view);
    }

    /** Opens the dialer with the number (the user places the call). */
    public static void phoneCall(Context context, String phone) {
        start(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    public static void sendMessage(Context context, String phone, String text) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
        intent.putExtra("sms_body", text);
        start(context, intent);
    }

    private static void start(Context context, Intent intent) {
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, otherwise Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // When no installed app handles the intent, nothing happens and the caller is not told.
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException ignored) {
        }
    }

    @SuppressWarnings({"deprecation", "MissingPermission"})
    public static boolean isBluetoothnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        try {
            // Reading the state can throw SecurityException when the Bluetooth permission is not
            // granted; that case reports false, as does a device with no adapter.
            return adapter != null && adapter.isEnabled();
        } catch (SecurityException e) {
            return false;
        }
    }

    public static boolean isNFCEnabled(Context context) {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(context);
        return adapter != null && adapter.isEnabled();
    }

    public static void setStatusBarVisibility(Activity activity, boolean visible) {
        if (activity == null) {
            return;
        }
        if (visible) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /** Plays a system sound: "1" the notification sound, "2" the alarm, anything else the ringtone. */
    public static void startRing(Context context, String soundId) {
        // The previous sound is stopped first, so at most one ringtone started here plays at a
        // time.
        stopRing();
        int type = "1".equals(soundId) ? RingtoneManager.TYPE_NOTIFICATION
                : "2".equals(soundId) ? RingtoneManager.TYPE_ALARM : RingtoneManager.TYPE_RINGTONE;
        Uri uri = RingtoneManager.getDefaultUri(type);
        // The application context keeps the static ringtone from holding on to an activity; when
        // the type has no default URI nothing plays and sRingtone stays null.
        sRingtone = uri == null ? null : RingtoneManager.getRingtone(context.getApplicationContext(), uri);
        if (sRingtone != null) {
            sRingtone.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
            sRingtone.play();
        }
    }

    public static void stopRing() {
        if (sRingtone != null) {
            sRingtone.stop();
            sRingtone = null;
        }
    }
}
