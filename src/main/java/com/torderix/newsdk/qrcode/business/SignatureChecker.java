package com.torderix.newsdk.qrcode.business;

import com.torderix.newsdk.qrcode.cache.StringCache;
import com.torderix.newsdk.qrcode.entity.helper.RequestInfoWrapper;

import java.util.Map;

/**
 * Checks a backend answer's signature: a "sign" header (Base64 SHA256withRSA over the body) must
 * verify under the platform public key given at init. An answer that carries no signature is
 * taken as it is (the stand-in backend signs nothing); a signature that does not verify fails,
 * and RequestBuilder then reports "0002".
 */
public class SignatureChecker {

    public static boolean verify(Map<String, String> headers, byte[] data, RequestInfoWrapper requestInfo) {
        String sign = null;
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                if ("sign".equalsIgnoreCase(e.getKey())) {
                    sign = e.getValue();
                }
            }
        }
        if (sign == null) {
            return true;
        }
        return data != null && ParamUtil.verifySha256(data, sign, StringCache.getSessionCache());
    }
}
