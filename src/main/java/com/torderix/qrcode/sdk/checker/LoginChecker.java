/*
 * Reports session validity solely from whether AuthSdk is initialized.
 */
package com.torderix.qrcode.sdk.checker;

import com.torderix.qrcode.AuthSdk;

public class LoginChecker extends BaseChecker {

    public static boolean isSessionValid() {
        return AuthSdk.isInitialized();
    }
}
