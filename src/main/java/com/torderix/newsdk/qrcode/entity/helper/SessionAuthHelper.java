/*
 * Holds one SessionAuthResult and decides whether its access credentials are usable. They must be
 * present, with public secret, private secret and app ID all non-empty. They must also have been
 * created no more than accessExpiresIn seconds away from now, in either direction. A passing check
 * saves the credentials through QrCodeSdkAuth.saveCredentials and returns them in the CheckResult.
 * A failing check returns false with a message and saves nothing.
 */
package com.torderix.newsdk.qrcode.entity.helper;

import com.torderix.newsdk.qrcode.auth.QrCodeSdkAuth;
import com.torderix.newsdk.qrcode.business.CheckUtils;
import com.torderix.newsdk.qrcode.business.JsonUtils;
import com.torderix.newsdk.qrcode.business.QrCodeUtils;
import com.torderix.newsdk.qrcode.business.result.CheckResult;
import com.torderix.newsdk.qrcode.entity.SessionAuthResult;

public class SessionAuthHelper {

    private SessionAuthResult mSessionAuthResult;


    public SessionAuthHelper(SessionAuthResult sessionAuthResult) {
        this.mSessionAuthResult = sessionAuthResult;
        log("new SessionAuthResult load! " + (isNull() ? "null" : "not null"));
    }

    private boolean isNull() {
        return this.mSessionAuthResult == null;
    }

    private boolean isValidity() {
        if (!hasValue()) {
            return false;
        }
        int accessExpiresIn = mSessionAuthResult.getAccessExpiresIn();
        long createTime = mSessionAuthResult.getCreateTimeStamp();
        // Math.abs also accepts a creation time in the future if it is within the window; with
        // accessExpiresIn 7200, up to 7200000 ms on either side passes.
        long gap = Math.abs(System.currentTimeMillis() - createTime);
        // The product is computed as a long to hold long expiry periods.
        return gap <= accessExpiresIn * 1000L;
    }

    private boolean hasValue() {
        if (isNull()) {
            return false;
        }
        return CheckUtils.isNotEmpty(new String[]{
                this.mSessionAuthResult.getAccessPublicSecret(),
                this.mSessionAuthResult.getAccessPrivateSecret(),
                this.mSessionAuthResult.getAccessAppId()});
    }

    public static void saveHttpReqSessionAuth(SessionAuthResult result) {
        // An empty result clears the saved credentials by storing three nulls.
        if (CheckUtils.isEmpty(result)) {
            QrCodeSdkAuth.saveCredentials(null, null, null);
        } else {
            QrCodeSdkAuth.saveCredentials(
                    result.getAccessPublicSecret(), result.getAccessPrivateSecret(), result.getAccessAppId());
        }

    }

    public CheckResult<Boolean, String, String, String> check() {
        if (isNull()) {
            return new CheckResult<>(false, "SessionAuthResult is null!", null, null);
        }
        if (!hasValue()) {
            return new CheckResult<>(false, "SessionAuthResult Access is null!", null, null);
        }
        boolean isValidity = this.isValidity();
        if (!isValidity) {
            return new CheckResult<>(false, "SessionAuthResult is not Validity!", null, null);
        }
        // Credentials are saved only after all three checks above have passed, and the same values
        // are then returned.
        saveHttpReqSessionAuth(this.mSessionAuthResult);
        return new CheckResult<>(true,
                mSessionAuthResult.getAccessPublicSecret(),
                mSessionAuthResult.getAccessPrivateSecret(),
                mSessionAuthResult.getAccessAppId());
    }

    private static void log(String msg) {
        QrCodeUtils.logDebug("SessionAuthHelper: " + msg);
    }

}
