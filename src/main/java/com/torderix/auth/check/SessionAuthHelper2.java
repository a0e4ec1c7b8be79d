/*
 * Validates a stored access session and, when it holds all three access values and is within its
 * expiry window, hands the keys to SdkAuthManager and returns them. checkSession tests presence,
 * then the three values, then the time window. Each failure gives its own message with null key
 * slots. On success the result carries the public secret, private secret and app id in that order.
 */
package com.torderix.auth.check;

import com.torderix.qrcode.SdkAuthManager;
import com.torderix.a.a.response.AccessData;
import com.torderix.sdk.support.ObjectUtils;
import com.torderix.sdk.support.SdkUtils;
import com.torderix.sdk.core.support.result.AuthResult;

public class SessionAuthHelper2 {
    private AccessData session;
    public SessionAuthHelper2(AccessData result) {
        session = result;
        // the session holds access secrets, so only its presence is logged
        logSession("new SessionAuthResult load! " + (session == null ? "null" : "not null"));
    }

    /**
     * A null session clears the stored keys by saving three nulls.
     */
    public static void saveSession(AccessData session) {
        if (ObjectUtils.isNull(session)) {
            SdkAuthManager.saveAuthKeys(null, null, null);
        } else {
            SdkAuthManager.saveAuthKeys(session.getAccessPublicSecret(),
                    session.getAccessPrivateSecret(), session.getAccessAppId());
        }
    }

    private static void logSession(String message) {
        SdkUtils.logDebug("SessionAuthHelper: " + message);
    }


    private boolean isSessionNull() {
        return session == null;
    }

    private boolean isValid() {
        if (!hasAccessInfo()){
            return false;
        }

        // expiry is given in seconds
        int accessExpiresIn = session.getAccessExpiresIn();
        long timestamp = session.getTimestamp();

        // The difference is absolute, so a timestamp in the future also counts as within the
        // window. The product is computed as a long to hold long expiry periods.
        boolean b = Math.abs(System.currentTimeMillis() - timestamp) <= accessExpiresIn * 1000L;
        return b;
    }

    private boolean hasAccessInfo() {
        return !isSessionNull() && ObjectUtils.allNotEmpty(
                session.getAccessPublicSecret(),
                session.getAccessPrivateSecret(),
                session.getAccessAppId()
        );
    }

    public AuthResult<Boolean,String,String,String> checkSession() {
        if (isSessionNull()){
            return new AuthResult<>(false,"SessionAuthResult is null!",null,null);
        }

        if (!hasAccessInfo()){
            return new AuthResult<>(false,"SessionAuthResult Access is null!",null,null);
        }

        if (!isValid()){
            return new AuthResult<>(false,"SessionAuthResult is not Validity!",null,null);
        }

        // Keys reach SdkAuthManager only from a session that passed every check.
        saveSession(session);
        return new AuthResult<>(true,session.getAccessPublicSecret(),session.getAccessPrivateSecret(),session.getAccessAppId());
    }
}
