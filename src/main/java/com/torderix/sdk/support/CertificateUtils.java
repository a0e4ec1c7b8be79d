package com.torderix.sdk.support;

import android.text.TextUtils;

/**
 * Whether a certificate covers a service scope: its scope list is comma separated, and an empty
 * list covers none.
 */
public class CertificateUtils {

    public static boolean containsScope(String serviceScope, String certScopes) {
        if (TextUtils.isEmpty(serviceScope) || TextUtils.isEmpty(certScopes)) {
            return false;
        }
        // Each item is trimmed and then matched exactly, case included: "a, b" covers "b" but not
        // "B".
        for (String scope : certScopes.split(",")) {
            if (serviceScope.equals(scope.trim())) {
                return true;
            }
        }
        return false;
    }
}
