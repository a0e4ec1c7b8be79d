/*
 * Process-wide holder of one RequestConfig that turns it into HTTP header maps for different kinds
 * of request. init must run first and replaces any earlier instance, and getInstance throws until
 * then. Each build method starts from a lazily cached set of common headers and layers
 * request-specific entries on top. Signing is delegated to SignUtils, or to buildLogSignature for
 * the multipart headers.
 */
package com.torderix.newsdk.qrcode.request;

import com.torderix.newsdk.qrcode.business.AppContextHolder;
import com.torderix.newsdk.qrcode.business.CheckUtils;
import com.torderix.newsdk.qrcode.business.ParamUtil;
import com.torderix.newsdk.qrcode.business.QrCodeUtils;
import com.torderix.newsdk.qrcode.cache.DataHelper2;
import com.torderix.newsdk.qrcode.cache.StringCache;
import com.torderix.newsdk.qrcode.hotupdate.util.VersionComparator;
import com.torderix.sdk.support.DeviceInfo;
import com.torderix.newsdk.qrcode.request.util.SignUtils;

import java.util.HashMap;
import java.util.Map;

public class RequestManager {
    private static RequestManager instance;
    private RequestConfig config;
    private Map<String, String> commonHeaders;

    /**
     * Each call builds a new manager, which drops the old one along with its cached common
     * headers. A null config is rejected before the old instance is touched.
     */
    public static void init(RequestConfig config) {
        if (config == null) {
            throw new IllegalArgumentException("RequestConfig cannot be null.");
        }
        instance = new RequestManager(config);
    }

    /**
     * Throws until init has run once.
     */
    public static RequestManager getInstance() {
        if (instance == null) {
            throw new IllegalArgumentException("Must call init() method before call this.");
        }
        return instance;
    }

    private RequestManager(RequestConfig config) {
        this.config = config;
    }

    public RequestConfig getConfig() {
        return config;
    }

    public String getPrivateKey() {
        return config.getPrivateKey();
    }

    public void setToken(String token) {
        config.setToken(token);
    }

    public void setUserId(String userId) {
        config.setUserId(userId);
    }

    public void setAppKey(String appKey) {
        config.setAppKey(appKey);
    }

    /**
     * Returns null unless CheckUtils.isAllNotEmpty accepts all five values. The signed text puts
     * appId, uid, version and message under the keys app-id, nonce, timestamp and message, e.g.
     * app-id=A&nonce=7&timestamp=1700&message=M. That text and signMode are then handed to
     * QrCodeUtils.encodeAndSign.
     */
    private static final String buildLogSignature(String signMode, String appId, String uid, String version, String message) {
        if (!CheckUtils.isAllNotEmpty(signMode, appId, uid, version, message)) {
            return null;
        }

        String content = new StringBuilder()
                .append("app-id=").append(appId)
                .append("&nonce=").append(uid)
                .append("&timestamp=").append(version)
                .append("&message=").append(message)
                .toString();
        QrCodeUtils.logDebug("newLogUpLoad: " + content);
        return QrCodeUtils.encodeAndSign(content, signMode);
    }

    /**
     * fileNumber becomes nonce, fileSize becomes sequence and bizTag becomes file-md5. The same
     * fileNumber, timestamp and bizTag feed buildLogSignature, so the signature covers values the
     * headers carry. If any input is empty, the signature entry is stored as null.
     */
    Map<String, String> buildRequestHeaders(String fileNumber, String fileSize, String bizTag) {
        Map<String, String> headers = new HashMap<>();
        String appId = "YOUR_APP_ID";
        String biztag = "CXSDK";
        String timestamp = Long.toString(System.currentTimeMillis());
        String rsaPubKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCQsakOKa5BGJttNVFYYuqbE2ii9tpqV1ZnmkbdFQLWqY+6eftM3vPlOWsCVJCwM+NXHTREBgpUNOzZdlORhr4C7p9OtSHnPwPSHeHzlK1c/tP0LISoVtA3xZSj+ptLtbkCvdIIuMV53zbaojTtydZAj732Kg8osuoEMoVPEa30kwIDAQAB";
        String sign = buildLogSignature(rsaPubKey, appId, fileNumber, timestamp, bizTag);
        // Common headers go in first so that the puts below win on shared keys. Content-Type
        // therefore ends as multipart/form-data rather than application/json.
        headers.putAll(getCommonHeaders());
        headers.put("Content-Type", "multipart/form-data");
        headers.put("app-id", appId);
        headers.put("Accept", "application/json");
        headers.put("nonce", fileNumber);
        headers.put("timestamp", timestamp);
        headers.put("sequence", fileSize);
        headers.put("file-md5", bizTag);
        headers.put("signature", sign);
        headers.put("biztag", biztag);
        headers.put("bundle-id", StringCache.getSignCache());
        headers.put("app-name", "TRIPSDK");
        headers.put("app-version", "TRIP2.12.4");
        headers.put("device-id", DeviceInfo.getDeviceUniqueId(AppContextHolder.get()));
        headers.put("device-type", "Android");
        headers.put("user-id", DataHelper2.getUserId());
        return headers;
    }

    /**
     * Takes nonce, timestamp and random from SignUtils.buildAuthParams. That method stores bizTag
     * as the signature value without computing one.
     */
    Map<String, String> buildUploadHeaders(String uploadTime, String bizTag, String nonce) {
        Map<String, String> headers = new HashMap<>();
        headers.putAll(getCommonHeaders());
        headers.putAll(SignUtils.buildAuthParams(config.getAppId(), uploadTime, bizTag, config.getPrivateKey(), nonce));
        return headers;
    }

    /**
     * Signs jsonBody as the message through SignUtils.buildSignedParams, using the config's app
     * key, private key and user id. The empty random keeps random out of both the sign string and
     * the headers.
     */
    Map<String, String> buildTokenHeaders(String jsonBody) {
        Map<String, String> headers = new HashMap<>();
        headers.putAll(getCommonHeaders());
        headers.putAll(SignUtils.buildSignedParams(config.getAppKey(), config.getPrivateKey(), jsonBody,
                config.getUserId(), "", SignUtils::buildSignString, SignUtils::putRandom));
        return headers;
    }

    /**
     * Encrypts encryptedBody with the configured AES key and passes the result as random, so,
     * unlike the token headers, it enters the sign string and, when non-empty, a random header.
     * The random argument is signed as the message.
     */
    Map<String, String> buildSessionHeaders(String random, String encryptedBody) {
        Map<String, String> headers = new HashMap<>();
        headers.putAll(getCommonHeaders());
        headers.putAll(SignUtils.buildSignedParams(config.getAppKey(), config.getPrivateKey(), random,
                config.getUserId(), ParamUtil.encrypt(encryptedBody, config.getAesKey()),
                SignUtils::buildSignString, SignUtils::putRandom));
        return headers;
    }

    /**
     * Built once per manager and reused. Callers copy it with putAll into a fresh map, so their
     * own puts never change the cached entries.
     */
    private Map<String, String> getCommonHeaders() {
        if (commonHeaders == null) {
            commonHeaders = new HashMap<>();
            commonHeaders.put("Content-Type", "application/json");
            commonHeaders.put("Connection", "keep-alive");
            commonHeaders.put("Accept", "application/json");
            commonHeaders.put("sdk_version", config.getSdkVersion());
            commonHeaders.put("sdkversion", config.getSdkVersion());
            commonHeaders.put("VERSIONHEADER", "TRIP2.12.4");
            commonHeaders.put("COMMITID", "93de240");
            commonHeaders.put("language", "zh");
            commonHeaders.put("buildTimeStamp", "20240104-111521");
            // selfVersion is added only when VersionComparator ranks the configured SDK version at
            // or above 2.12.4. For example, 2.13.0 gets it and 2.12.3 does not.
            if (VersionComparator.compareVersions(config.getSdkVersion(), "2.12.4") >= 0) {
                commonHeaders.put("selfVersion", "TRIP2.12.4");
            }
        }

        return commonHeaders;
    }
}
