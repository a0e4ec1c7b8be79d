/*
 * Stateless static helpers grouped into three kinds. One kind reads package info, such as version
 * name and code, installed checks and the running state. Another reads device facts: model, ABI,
 * root files and SIM serial. The last covers input and output: phone number format, browser
 * launch, cache directory, keyboard and money format. Most lookups turn a failure into a neutral
 * value ("" , 0, false or null) instead of throwing.
 */
package com.torderix.metro.tools;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;
import java.util.regex.Pattern;

/**
 * App, device and input helpers.
 */
public class CommonUtil {

    /**
     * Anchored at both ends: exactly 11 digits, a leading 1, and a second digit from 3 to 9.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * Returns null when the package cannot be found, and each caller maps that to its own
     * fallback.
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The app's version name, as the platform ("bwt") reports it to the server. */
    public static String getBwtVersion(Context context) {
        PackageInfo info = packageInfo(context);
        // Falls back to "" when the package info or its version name is missing, so callers never
        // get null.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** The version name shown to the user. */
    public static String getStigVersion(Context context) {
        // Returns the same value as getBwtVersion.
        return getBwtVersion(context);
    }

    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // Returns 0 when the package info cannot be read.
        return info == null ? 0 : info.versionCode;
    }

    /** A mainland mobile number: 11 digits starting 13..19. */
    public static boolean checkPhoneNumber(String mobile) {
        // Spaces around the number are trimmed first. An 11-digit number starting "15" passes,
        // while one starting "12" fails at the second digit, as does null.
        return mobile != null && MOBILE.matcher(mobile.trim()).matches();
    }

    public static void launchBrowser(Context context, String url) {
        // An empty URL starts nothing.
        if (StringUtil.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK, or the platform throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            // When no app handles the URL, the exception is swallowed and the call does nothing.
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException ignored) {
            // no browser installed
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if (StringUtil.isEmpty(packageName)) {
            return false;
        }
        try {
            // Only the lookup's success matters; NameNotFoundException means the package is
            // treated as absent.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * A directory under external storage when it is mounted and writable by the app, else under
     * the app's own files; created when missing.
     */
    public static String getOwnCacheDirectory(Context context, String cacheDir) {
        File appCacheDir = null;
        // External storage is used only when it is mounted and the write-storage permission is
        // held.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            appCacheDir = new File(Environment.getExternalStorageDirectory(), cacheDir);
        }
        // Falls back to the app's internal files directory when external storage was not chosen or
        // the directory cannot be created there.
        if (appCacheDir == null || (!appCacheDir.exists() && !appCacheDir.mkdirs())) {
            appCacheDir = new File(context.getFilesDir(), cacheDir);
        }
        // The result of mkdirs is ignored, so the returned path may name a directory that could
        // not be created.
        if (!appCacheDir.exists()) {
            appCacheDir.mkdirs();
        }
        return appCacheDir.getAbsolutePath();
    }

    /** True while one of the app's tasks has an activity on top (the app is in the foreground). */
    @SuppressWarnings("deprecation")
    public static boolean isAppRunning(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        // A null process list reads as not running.
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo p : processes) {
            // Only the process named exactly like the package, the main process, is checked. It
            // counts only at IMPORTANCE_FOREGROUND; visible or service importance returns false.
            if (p.processName.equals(context.getPackageName())) {
                return p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    public static void showSoftKeyboard(Context context, View view) {
        // Focus is requested first because the input method shows the keyboard for the focused
        // view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void closeSoftKeyboard(Activity activity) {
        // Hiding needs a window token from the focused view. With nothing focused, the call does
        // nothing.
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getBrandAndAbi() {
        // Uses the first supported ABI, the device's preferred one, or "" when the list is empty.
        return Build.BRAND + " " + Build.MODEL + " " + (Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "");
    }

    /** Two decimals, e.g. 12.50. */
    public static String getMoneyFormat(float money) {
        // A new DecimalFormat on every call avoids sharing a non-thread-safe formatter. For
        // example, 3 gives "3.00" and 12.5 gives "12.50".
        return new DecimalFormat("0.00").format(money);
    }

    /** "Android 15" style name of an SDK level. */
    public static String transformSystemVersionToName(int sdkInt) {
        // The release string is used only when sdkInt is the running device's level. For example,
        // 30 on another device gives "Android API 30".
        return "Android " + (sdkInt == Build.VERSION.SDK_INT ? Build.VERSION.RELEASE : "API " + sdkInt);
    }

    public static boolean isRoot() {
        // Reports true as soon as an "su" file exists in any of the four directories; it does not
        // run it.
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/"}) {
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }

    /** Serial number of the SIM, "" when it cannot be read. */
    @SuppressWarnings({"MissingPermission", "HardwareIds"})
    public static String getSimNum(Context context) {
        // Reading the SIM serial can throw SecurityException without phone-state permission, and
        // that case, like a null result, gives "".
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String num = tm == null ? null : tm.getSimSerialNumber();
            return num == null ? "" : num;
        } catch (SecurityException e) {
            return "";
        }
    }

    /** The SIM's ICCID (its serial number). */
    public static String getIccid(Context context) {
        // Returns the same value as getSimNum.
        return getSimNum(context);
    }
}
