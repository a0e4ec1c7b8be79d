/*
 * Wraps a single lazily created SecurityStore in static helpers that return int status codes. Most
 * rejections, such as a null context, an empty key, a null value, an unsupported value type or no
 * store, give -2. remove instead gives -1 when no store exists, and get gives null. put accepts
 * only String or byte[] values. When the store's put reports 1, put then calls update with the
 * same value and returns update's result instead.
 */
package com.torderix.sdk.error;

import android.content.Context;
import android.text.TextUtils;

import com.netease.NetSecKit.interfacejni.SecurityStore;

public class SecureStorage {

    /**
     * Shared by every call once created; later calls reuse it whatever context they pass.
     */
    private static SecurityStore store;

    /**
     * Does no key check; a null context makes getStore return null, which yields -1.
     */
    public static int remove(Context context, String key) {
        if (getStore(context) != null) {
            return getStore(context).removeString(key);
        }
        return -1;
    }

    public static int put(Context context, String key, Object obj) {
        int result = -2;
        if (context == null) {
            return result;
        }
        if (getStore(context) == null) {
            return result;
        }

        if (TextUtils.isEmpty(key)) {
            return result;
        }

        if (obj == null) {
            return result;
        }

        if (obj instanceof String) {
            result = getStore(context).putString(key, obj.toString());
            // Success from putString is 1 here, and the caller sees the status of the follow-up
            // update, not this 1.
            if (result == 1) {
                return update(context, key, obj);
            } else {
                return result;
            }
        } else if (obj instanceof byte[]) {
            result = getStore(context).putByteArray(key, (byte[]) obj);
            if (result == 1) {
                return update(context, key, obj);
            } else {
                return result;
            }
        } else {
            return result;
        }
    }

    /**
     * When construction throws LinkageError, store stays null, so the next call tries to build it
     * again.
     */
    private static SecurityStore getStore(Context context) {
        if (context == null)
            return null;
        if (store == null) {
            try {
                store = new SecurityStore(context);
            } catch (LinkageError e) {
                // NetSecKit's native library did not load: no secure store, callers fall back.
                return null;
            }
        }
        return store;
    }

    public static int update(Context context, String key, Object obj) {
        int result = -2;

        if (context == null) {
            return result;
        }
        if (getStore(context) == null) {
            return result;
        }

        if (TextUtils.isEmpty(key)) {
            return result;
        }

        if (obj == null) {
            return result;
        }

        if (obj instanceof String) {
            return getStore(context).updateString(key, obj.toString());
        } else if (obj instanceof byte[]) {
            return getStore(context).updateByteArray(key, (byte[]) obj);
        } else {
            return result;
        }
    }

    /**
     * Reads only through getString, so values stored as byte[] by put or update are not returned
     * as bytes here.
     */
    public static String get(Context context, String key) {
        if (context == null) {
            return null;
        }
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        if (getStore(context) != null) {
            return getStore(context).getString(key);
        }
        return null;

    }

}
