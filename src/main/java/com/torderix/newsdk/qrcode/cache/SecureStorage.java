/*
 * Stores string and byte-array values under string keys in one shared SecurityStore, created
 * lazily from the first usable Context. Each public method checks its arguments and the store
 * before using it, and returns -2 from put or update, -1 from remove and null from get when they
 * are missing, so callers can fall back.
 */
package com.torderix.newsdk.qrcode.cache;

import android.content.Context;
import android.text.TextUtils;

import com.netease.NetSecKit.interfacejni.SecurityStore;

public class SecureStorage {

    private static SecurityStore store;

    /**
     * A LinkageError leaves store null, so the next call tries to build it again.
     */
    private static SecurityStore getStore(Context context) {
        if(context == null)return null;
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

    /**
     * Status 1 from the store means the key already exists, and put then returns update's status
     * instead. A value of any other type skips both branches and returns -2.
     */
    public static int put(Context context, String key, Object value){
        int status = -2;//参数错误
        if (context == null || getStore(context) == null || TextUtils.isEmpty(key)
                || value == null) {
            return status;
        }
        if (value instanceof java.lang.String) {
            status = getStore(context).putString(key, value.toString());
            if(status == 1){//已存在则改为更新
                return update(context, key, value);
            }
        } else if (value instanceof byte[]) {
            status = getStore(context).putByteArray(key, (byte[]) value);
            if(status == 1){//已存在则改为更新
                return update(context, key, value);
            }
        }
        return status;
    }

    public static int update(Context context, String key, Object value){
        int status = -2;//参数错误
        if (context == null || getStore(context) == null || TextUtils.isEmpty(key)
                || value == null) {
            return status;
        }
        if (value instanceof java.lang.String) {
            status = getStore(context).updateString(key, value.toString());

        } else if (value instanceof byte[]) {
            status = getStore(context).updateByteArray(key, (byte[]) value);
        }
        return status;
    }

    /**
     * Only the string slot is removed; a null context reaches getStore, which returns null, giving
     * -1.
     */
    public static int remove(Context context, String key){
        if(getStore(context)!=null){
            return getStore(context).removeString(key);
        }
        return -1;
    }

    public static String get(Context context, String key) {
        if(context ==null || TextUtils.isEmpty(key) || getStore(context) == null) return null;
        return getStore(context).getString(key);

    }
}
