/*
 * Builds the signed form fields for student API requests. Each instance generates a random AES key
 * and a timestamp, and pre-fills app, device and OS fields. addParams puts top-level fields, and
 * addDataParams collects fields serialized into one "data" JSON value; either can encrypt a value
 * with the random key. build RSA-encrypts the key with the server public key and signs the data
 * JSON, timestamp and encrypted key. It turns both Base64 strings URL-safe and adds random,
 * signature and data to the map it returns.
 */
package com.lansalix.metrolib.studentcard.common;

import android.os.Build;

import com.torderix.metro.network.utils.HttpReqParamUtil;
import com.torderix.metro.sharedata.sp.SharePreference;
import com.google.gson.Gson;
import com.hjy.encryption.Aes;
import com.hjy.encryption.Rsa;
import com.lansalix.metrolib.MetroLib;
import com.lansalix.metrolib.smartcard.manager.BaseWsManager;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ApiFormBuilder {
    /**
     * Fixed at construction and used both as a field and inside the signature, so the two always
     * match.
     */
    private final String timestamp;
    /**
     * The plain AES key; only its RSA-encrypted form is sent, under "random".
     */
    private final String originalRandom;
    private final HashMap<String, String> originalOuterParams = new HashMap<>();
    private final HashMap<String, String> originalDataParams = new HashMap<>();
    private final Gson gson = new Gson();

    private static final String KEY_SIGNATURE = "signature";
    private static final String KEY_DATA = "data";
    public static final String KEY_RANDOM = "random";
    private static final String KEY_KEY = "key";
    private static final String KEY_TIMESTAMP = "timestamp";

    public ApiFormBuilder() {
        originalRandom = HttpReqParamUtil.genAesKey();
        timestamp = String.valueOf(new Date().getTime());
        originalOuterParams.put("appCode", MetroLib.getVersionCode());
        originalOuterParams.put("appCodeName", MetroLib.getVersionName());
        originalOuterParams.put("deviceId", SharePreference.getInstance().getDeviceToken());
        originalOuterParams.put("deviceType", "Android");
        originalOuterParams.put("phoneModel", Build.MODEL);
        originalOuterParams.put("board", Build.BRAND);
        originalOuterParams.put("version", Build.VERSION.RELEASE);
        originalOuterParams.put(KEY_TIMESTAMP, timestamp);
        originalOuterParams.put(KEY_KEY, "YOUR_APP_KEY");
    }

    public String getRandom() {
        return originalRandom;
    }

    /**
     * The reserved keys timestamp, key and signature are silently ignored. "random" and "data" are
     * not blocked, but build overwrites them. Passing a null encrypt flag throws a
     * NullPointerException when it is unboxed.
     */
    public ApiFormBuilder addParams(String key, String val, Boolean encrypt) {
        if (KEY_TIMESTAMP.equals(key)) {
            return this;
        }
        if (KEY_KEY.equals(key)) {
            return this;
        }
        if (KEY_SIGNATURE.equals(key)) {
            return this;
        }
        if (encrypt) {
            originalOuterParams.put(key, Aes.encryptByECBPKCS5(val, originalRandom));
        } else {
            originalOuterParams.put(key, val);
        }
        return this;
    }

    /**
     * No keys are reserved here, and a repeated key replaces its earlier value in the JSON.
     */
    public ApiFormBuilder addDataParams(String key, String val, Boolean encrypt) {
        if (encrypt) {
            originalDataParams.put(key, Aes.encryptByECBPKCS5(val, originalRandom));
        } else {
            originalDataParams.put(key, val);
        }
        return this;
    }

    /**
     * Returns the internal map itself, not a copy. Calling build again re-serializes the current
     * data and recomputes the signature, while the AES key stays the same.
     */
    public Map<String, String> build() {
        String dataJson = gson.toJson(originalDataParams);
        String stigPublicKey = BaseWsManager.getStigPublicKey();
        String aesKeyEnc = Rsa.encryptByPublicKey(originalRandom, stigPublicKey);
        // Converts standard Base64 to the URL-safe alphabet: "ab+c/d=" becomes "ab-c_d=", and the
        // padding is kept.
        aesKeyEnc = aesKeyEnc.replace('+', '-');
        aesKeyEnc = aesKeyEnc.replace('/', '_');
        String signature = calculateSignature(dataJson, aesKeyEnc, stigPublicKey);
        originalOuterParams.put(KEY_RANDOM, aesKeyEnc);
        originalOuterParams.put(KEY_SIGNATURE, signature);
        originalOuterParams.put(KEY_DATA, dataJson);
        return originalOuterParams;
    }

    private String calculateSignature(String dataJson, String aesKeyEnc, String stigPublicKey) {
        // The signed text is a plain concatenation: data "{}", timestamp "123" and encrypted key
        // "XyZ" give "{}123XyZ".
        String signature = HttpReqParamUtil.signReqJsonBody(dataJson + timestamp + aesKeyEnc, stigPublicKey);
        signature = signature.replace('+', '-');
        signature = signature.replace('/', '_');
        return signature;
    }

}
