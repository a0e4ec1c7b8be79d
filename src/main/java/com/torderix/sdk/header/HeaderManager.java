/*
 * Builds the HTTP header maps the SDK sends, from a process-wide instance that init creates around
 * a RequestConfig; getInstance throws IllegalArgumentException until init has run. Each builder
 * starts from a fresh map and copies the cached common headers into it. It then adds signature
 * parameters computed by SignHelper or, for uploads, by signLogUpload. The user id, city id and
 * session token setters write into the shared config, so they change what later session, encrypted
 * and log headers sign.
 */
package com.torderix.sdk.header;

import com.torderix.sdk.support.DeviceInfo;
import com.torderix.sdk.error.DataHelper2;
import com.torderix.sdk.error.StringCache;
import com.torderix.a.a.c.sign.SignHelper;
import com.torderix.newsdk.qrcode.business.AppContextHolder;
import com.torderix.newsdk.qrcode.business.AesUtils;
import com.torderix.sdk.support.ObjectUtils;
import com.torderix.sdk.support.SdkUtils;

import java.util.HashMap;
import java.util.Map;

public class HeaderManager {

    /**
     * Set by init; a second init replaces it, and with it the cached common headers.
     */
    private static HeaderManager instance;

    /**
     * Built once on first use and reused; each builder copies it into a new map, so changes made
     * by callers never reach the cache.
     */
    private Map<String, String> commonHeaders;

    private RequestConfig config;


    private HeaderManager() {}

    private HeaderManager(RequestConfig config) {
        this.config = config;
    }


    public static HeaderManager getInstance() {
        if (instance != null) return instance;
        throw new IllegalArgumentException("Must call init() method before call this.");
    }

    /**
     * Returns null when ObjectUtils.isNotEmpty rejects the inputs. Otherwise it signs a
     * query-style string through SdkUtils.signData with the given key, e.g. appId A, nonce n,
     * timestamp 1 and message m give app-id=A&nonce=n&timestamp=1&message=m.
     */
    private static final String signLogUpload(String publicKey, String appId, String nonce, String timestamp, String message) {
        if (!ObjectUtils.isNotEmpty(new String[]{publicKey, appId, nonce, timestamp, message})) {
            return null;
        }
        String signedText = "app-id=" + appId +
                "&nonce=" + nonce +
                "&timestamp=" + timestamp +
                "&message=" + message;
        SdkUtils.logDebug("newLogUpLoad: " + signedText);
        return SdkUtils.signData(signedText, publicKey);
    }

    public static void init(RequestConfig val) {
        if (val == null) {
            throw new IllegalArgumentException("RequestConfig cannot be null.");
        }
        instance = new HeaderManager(val);
    }

    private Map<String, String> buildCommonHeaders() {
        if (commonHeaders != null) {
            return commonHeaders;
        }

        // Both sdk_version and sdkversion carry the same config value; the other entries are
        // fixed.
        commonHeaders = new HashMap<>();
        commonHeaders.put("Content-Type", "application/json");
        commonHeaders.put("Connection", "keep-alive");
        commonHeaders.put("Accept", "application/json");
        commonHeaders.put("sdk_version", config.getSdkVersion());
        commonHeaders.put("sdkversion", config.getSdkVersion());
        commonHeaders.put("VERSIONHEADER", "YI1.14.11");
        commonHeaders.put("COMMITID", "42fe70c8");
        commonHeaders.put("language", "zh");
        commonHeaders.put("buildTimeStamp", "20231225-195857");
        if(ObjectUtils.isNotEmpty("1.14.11")) {
            commonHeaders.put("yxsdkVersion", "1.14.11");
        }
        return commonHeaders;
    }

    Map<String, String> buildSessionHeaders(String reqId, String message) {
        Map<String, String> headers = new HashMap<>();
        // reqId fills the nonce slot of the signature and message is what gets signed; signed keys
        // overwrite any common header of the same name because they are added second.
        headers.putAll(buildCommonHeaders());
        headers.putAll(SignHelper.buildSignedParamsWithPrivateKey(config.getCityId(), config.getAppSecret(), reqId, config.getUserId(), message,
                SignHelper::buildSignContent, SignHelper::putRandom));
        return headers;
    }

    Map<String, String> buildUploadHeaders(String reqId, String sequence, String fileMd5) {
        Map<String, String> headers = new HashMap<>();
        // Current epoch milliseconds; the same value is both signed and sent as a header, so it
        // must be read only once.
        String timestamp = Long.toString(System.currentTimeMillis());
        String appId = "YOUR_APP_ID";
        String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCQsakOKa5BGJttNVFYYuqbE2ii9tpqV1ZnmkbdFQLWqY+6eftM3vPlOWsCVJCwM+NXHTREBgpUNOzZdlORhr4C7p9OtSHnPwPSHeHzlK1c/tP0LISoVtA3xZSj+ptLtbkCvdIIuMV53zbaojTtydZAj732Kg8osuoEMoVPEa30kwIDAQAB";
        // May be null when an input is rejected, in which case HashMap stores the signature header
        // as a null value.
        String signature = signLogUpload(publicKey, appId, reqId, timestamp, fileMd5);

        // Common headers go in first, so the multipart Content-Type and the Accept put after them
        // override the common values.
        headers.putAll(buildCommonHeaders());
        headers.put("Content-Type", "multipart/form-data");
        headers.put("app-id", appId);
        headers.put("Accept", "application/json");
        headers.put("nonce", reqId);
        headers.put("timestamp", timestamp);
        headers.put("sequence", sequence);
        headers.put("file-md5", fileMd5);
        headers.put("signature", signature);
        headers.put("biztag", "YXSDK");
        headers.put("bundle-id", StringCache.getAppVersionValue());
        headers.put("app-name", "YISDK");
        headers.put("app-version", "YI1.14.11");
        headers.put("device-id", DeviceInfo.getDeviceUniqueId(AppContextHolder.getContext()));
        headers.put("device-type", "Android");
        headers.put("user-id", DataHelper2.getUserId());
        return headers;
    }

    public void setSessionToken(String val) {
        config.setSessionToken(val);
    }


    public RequestConfig getConfig() {
        return config;
    }


    Map<String, String> buildSignedHeaders(String nonce, String body) {
        Map<String, String> headers = new HashMap<>();
        headers.putAll(buildCommonHeaders());
        // Unlike the session headers, the scope and city id here come from StringCache rather than
        // from the config.
        headers.putAll(SignHelper.buildSignedParamsWithPublicKey(StringCache.getServiceScopeValue(),
                config.getAppSecret(), nonce, StringCache.getCityIdValue(), body,
                SignHelper::buildSignContent, SignHelper::putRandom));
        return headers;
    }

    public Map<String, String> buildBizHeaders(String nonce, String sequence, String body) {
        Map<String, String> headers = new HashMap<>();
        headers.putAll(buildCommonHeaders());
        headers.putAll(SignHelper.buildSignParams(config.getAppId(), nonce, sequence,
                config.getAppSecret(), body));
        return headers;
    }

    public void setUserId(String val) {
        config.setUserId(val);
    }

    public String getAppSecret() {
        return config.getAppSecret();
    }

    /**
     * The data is encrypted with the cached city id before signing, so the signature covers the
     * ciphertext, and timestamp takes the nonce slot.
     */
    Map<String, String> buildEncryptedHeaders(String timestamp, String data) {
        Map<String, String> headers = new HashMap<>();
        headers.putAll(buildCommonHeaders());

        String message = AesUtils.encrypt(data, StringCache.getCityIdValue());

        headers.putAll(SignHelper.buildSignedParamsWithPrivateKey(config.getCityId(), config.getAppSecret(), timestamp, config.getUserId(),
                message, SignHelper::buildSignContentWithRandom, SignHelper::putRandomOrEmpty));
        return headers;
    }

    public void setCityId(String val) {
        config.setCityId(val);
    }

    Map<String, String> buildLogHeaders(String nonce) {
      Map<String, String> headers = new HashMap<>();
      headers.putAll(buildCommonHeaders());
        // Signs an empty message, using the same random-aware content builders as the encrypted
        // headers.
        headers.putAll(SignHelper.buildSignedParamsWithPrivateKey(this.config.getCityId(), config.getAppSecret(), nonce, config.getUserId(), "",
                SignHelper::buildSignContentWithRandom, SignHelper::putRandomOrEmpty));
      return headers;
    }


}
