/*
 * Static helpers that read app and device state through a Context. They cover the app's version
 * and package info, asset JSON files read as flat string maps, drawable-to-Base64 conversion,
 * clipboard writes, and checks for notifications, a runtime permission and location providers. The
 * methods keep no state and do not depend on each other. getPackageInfo and loadAssetJsonMap print
 * failures and return null.
 */
package com.torderix.yisdk.jsbridge.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.util.Base64;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class AppEnvUtils {

    /**
     * 版本名
     */
    public static String getVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo.versionName;
    }

    public static PackageInfo getPackageInfo(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // Stays null, and is returned as null, if the lookup of this app's own package name throws
        // NameNotFoundException.
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo;
    }

    /**
     * 将Drawable转化为Base64编码的字符串
     *
     * @param drawable 图片
     * @return 图片的base64字符串
     */
    public static String drawableToBase64(Drawable drawable) {
        // Only BitmapDrawable is accepted; any other Drawable subtype makes this cast throw
        // ClassCastException.
        BitmapDrawable bd = (BitmapDrawable) drawable;
        Bitmap bitmap = bd.getBitmap();

        // The bitmap is PNG-encoded in memory; PNG is lossless, so the quality value of 100 does
        // not change the bytes.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // 将Bitmap压缩成PNG编码，质量为100%存储
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

        byte[] bytes = baos.toByteArray();

        // Base64.DEFAULT inserts line breaks into longer output, so most images give multi-line
        // text.
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    public static Map<String, String> loadAssetJsonMap(Context context, String fileName) {
        AssetManager assetManager = context.getAssets();
        // null is returned if the asset cannot be opened; parseJsonToMap also returns null when
        // parsing fails.
        Map<String, String> value = null;
        try {
            InputStream inputStream = assetManager.open(fileName);
            value = parseJsonToMap(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return value;
    }

    private static Map<String, String> parseJsonToMap(InputStream inputStream) {
        Map<String, String> jsonMap = null;
        try {
            String jsonStr = "";
            // The whole stream is read into one buffer sized by available() and decoded with the
            // platform default charset.
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            jsonStr = new String(buffer);

            // Each top-level value is stored through getString, so numbers and booleans become
            // text and nested objects become JSON text. For {"a":1,"b":{"c":2}} the map holds
            // a="1" and b="{"c":2}".
            jsonMap = new HashMap<>();
            JSONObject jsonObject = new JSONObject(jsonStr);
            Iterator<String> iterator = jsonObject.keys();
            String key = null;
            String value = null;
            while (iterator.hasNext()) {
                key = iterator.next();
                value = jsonObject.getString(key);
                jsonMap.put(key, value);
            }

        } catch (Exception e) {
            // Any failure, including invalid JSON, drops the partial map and returns null.
            e.printStackTrace();
            return null;
        }
        return jsonMap;
    }

    /**
     * 复制内容到剪切板
     */
    public static void copyToClipboard(Context context, String copyStr) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The new clip replaces whatever is currently the primary clip.
        ClipData clip = ClipData.newPlainText("simple text", copyStr);
        clipboard.setPrimaryClip(clip);

    }

    /**
     * 是否开启系统通知
     */
    public static boolean areNotificationsEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }


    /**
     * 判断权限是否被拒绝
     */
    public static boolean isPermissionDenied(Context activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_DENIED;
    }

    /**
     * 是否开启定位
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context
                .getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        boolean gpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // Either provider being on counts as enabled; false only when both are off.
        if (gpsProvider || networkProvider) return true;
        return false;
    }


}
