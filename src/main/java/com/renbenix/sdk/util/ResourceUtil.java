/*
 * Resolves resources of the host app by name or by id through AppState's context. getIdentifier
 * returns 0, and getString and getStringByName return "", when that context is unset.
 */
package com.renbenix.sdk.util;

import android.content.res.Resources;

import com.renbenix.sdk.session.AppState;

/**
 * 资源工具类
 *
 *
 */
public class ResourceUtil {

    /**
     * 转换资源ID
     *
     * @param key
     *            - 资源名称
     * @param type
     *            - 资源类型
     * @return 相应类型的实际的资源ID
     */
    public static int getIdentifier(String key, String type) {
        // Resources.getIdentifier also returns 0 when no resource with that name and type exists
        // in the app's package.
        if (AppState.getInstance().context != null) {
            return AppState.getInstance().context.getResources().getIdentifier(key, type,
                    AppState.getInstance().context.getPackageName());
        }
        return 0;
    }

    private static Resources getResources() {
        if (AppState.getInstance().context != null) {
            return AppState.getInstance().context.getResources();
        }
        return null;
    }

    /**
     * key must be a valid string resource id; getResources is called once for the null check and
     * again for the lookup.
     */
    public static String getString(int key) {
        if (getResources() != null) {
            return getResources().getString(key);
        }

        return "";
    }

    public static String getStringByName(String name) {

        String value = "";
        if (AppState.getInstance().context != null) {
            int id = AppState.getInstance().context.getResources()
                    .getIdentifier(name, "string", AppState.getInstance().context.getPackageName());
            value = AppState.getInstance().context.getResources().getString(id);
        }
        return value;
    }
}
