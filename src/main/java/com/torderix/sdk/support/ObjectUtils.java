/*
 * Each check hands its work to CheckUtils. Several names share one target: concat, join and
 * buildKey all join non-blank parts, and isNullOrEmpty and allNotEmpty test for blank text.
 * hasSameLength and canOpenSettings do their own work.
 */
package com.torderix.sdk.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.torderix.newsdk.qrcode.business.CheckUtils;

import java.util.Collection;

/**
 * The checks of this SDK's older half under the names its callers use; the work is the newer
 * half's CheckUtils. normalize reads an asset's text (the callers pass asset paths).
 */
public class ObjectUtils {

    public static boolean isNull(Object obj) {
        return CheckUtils.isNull(obj);
    }

    public static boolean isNotNull(Object obj) {
        return CheckUtils.isNotNull(obj);
    }

    /**
     * True only when first and every one of rest are non-null.
     */
    public static boolean isNotNull(Object first, Object... rest) {
        return CheckUtils.isNotNull(first) && CheckUtils.allNotNull(rest);
    }

    public static boolean areNotNull(Object... objs) {
        return CheckUtils.allNotNull(objs);
    }

    public static boolean isEmpty(Object obj) {
        return CheckUtils.isEmpty(obj);
    }

    public static boolean isNotEmpty(Object obj) {
        return CheckUtils.isNotEmpty(obj);
    }

    public static boolean isNullOrEmpty(String str) {
        return CheckUtils.isBlank(str);
    }

    public static boolean allNotEmpty(String... params) {
        return CheckUtils.allNotBlank(params);
    }

    public static boolean hasElements(Collection<?> collection) {
        return CheckUtils.isNotEmpty(collection);
    }

    /**
     * Each array is compared with the length of the first one. Lengths 3, 3, 2 give false, any
     * null array gives false, and no arrays at all gives true.
     */
    public static boolean hasSameLength(Object[]... arrays) {
        for (Object[] a : arrays) {
            if (a == null || a.length != arrays[0].length) return false;
        }
        return true;
    }

    public static boolean isEqual(String s1, String s2) {
        return CheckUtils.isEqual(s1, s2);
    }

    /**
     * Same join as join and buildKey; blank parts are dropped before joining.
     */
    public static String concat(String... parts) {
        return CheckUtils.joinNonBlank(parts);
    }

    public static String join(String... parts) {
        return CheckUtils.joinNonBlank(parts);
    }

    public static String buildKey(String... parts) {
        return CheckUtils.joinNonBlank(parts);
    }

    public static String[] listAssets(Context context, String path) {
        return CheckUtils.listAssets(context, path);
    }

    /**
     * The argument is an asset path, and the text of that asset is returned; the text itself is
     * not reshaped.
     */
    public static String normalize(String assetPath) {
        return CheckUtils.readAssetText(assetPath);
    }

    /** Whether some app of the device opens the system settings. */
    public static boolean canOpenSettings(Activity activity) {
        // resolveActivity returns null when no installed activity handles the settings intent.
        return new Intent(Settings.ACTION_SETTINGS).resolveActivity(activity.getPackageManager()) != null;
    }
}
