/*
 * Treats the user as logged in exactly when the QrCodeFetcher singleton reports it is initialized.
 */
package com.torderix.newsdk.qrcode.check;

import com.torderix.newsdk.qrcode.auth.QrCodeFetcher;

public class AuthChecker extends CheckBase {
    public static boolean isLoggedIn() {
        return QrCodeFetcher.getInstance().isInitialized();
    }
}
