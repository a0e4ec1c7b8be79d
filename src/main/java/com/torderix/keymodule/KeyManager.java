/*
 * Reads two text assets and returns each one's content after passing it through
 * KeyUtil.decryptByXor with the same fixed key. Both methods follow identical steps and share no
 * state.
 */
package com.torderix.keymodule;

import android.content.Context;
import android.content.res.AssetManager;

import com.torderix.metro.logger.Logger;

import java.io.IOException;
import java.io.InputStream;

public class KeyManager {
    /**
     * 加密公钥
     */
    public static String getPublicKey(Context context) {
        // Stays empty if opening or reading the asset throws IOException. The error is only
        // logged, so callers receive an empty string instead of an exception.
        String result = "";
        AssetManager am = context.getAssets();
        try {
            InputStream is = am.open("msxkey.txt");
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            String PublicKey = new String(buffer);
            is.close();
            result = KeyUtil.decryptByXor(PublicKey, "torderix");
        } catch (IOException e) {
            Logger.e("keymanager",e.getMessage());
        }

        return result;
    }


    /**
     * 授权密钥
     */
    public static String getWtLicenseKey(Context context) {
        // Same steps and failure result as getPublicKey, applied to a different asset.
        String result = "";
        AssetManager am = context.getAssets();
        try {
            InputStream is = am.open("wtlicense.txt");
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            String PublicKey = new String(buffer);
            is.close();
            result = KeyUtil.decryptByXor(PublicKey, "torderix");
        } catch (IOException e) {
            Logger.e("keymanager",e.getMessage());
        }

        return result;

    }

}
