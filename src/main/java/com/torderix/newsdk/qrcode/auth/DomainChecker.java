/*
 * Stops a city or QR code request early when CryptoConfig has no token: each checkDomain overload
 * tests the token with TextUtils.isEmpty and, if it is null or empty, reports DOMAIN_NOT_SET_FAIL
 * to the given callback.
 */
package com.torderix.newsdk.qrcode.auth;

import android.text.TextUtils;

import com.torderix.newsdk.qrcode.CryptoConfig;
import com.torderix.newsdk.qrcode.bwtinterface.OnGetCityCallBack;
import com.torderix.newsdk.qrcode.bwtinterface.OnGetQrCodeCallBack;
import com.torderix.newsdk.qrcode.cache.ErrorCode;
import com.torderix.newsdk.qrcode.function.ValueSupplier;

public class DomainChecker {

    private ValueSupplier<Boolean> notSetChecker = () -> isDomainEmpty();

    public static DomainChecker newInstance() {
        return new DomainChecker();
    }


    /**
     * Returns true when the check failed and the callback has already been told, so the caller
     * should stop; false means the token is set and no callback was called.
     */
    public boolean checkDomain(OnGetCityCallBack cityCallBack) {
        if (notSetChecker.get()) {
            cityCallBack.onFail(ErrorCode.DOMAIN_NOT_SET_FAIL.getCode(), ErrorCode.DOMAIN_NOT_SET_FAIL.getMessage());
            return true;
        }
        return false;
    }

    public boolean checkDomain(OnGetQrCodeCallBack qrCodeCallBack) {
        if (notSetChecker.get()) {
            qrCodeCallBack.onFail(ErrorCode.DOMAIN_NOT_SET_FAIL.getCode(), ErrorCode.DOMAIN_NOT_SET_FAIL.getMessage());
            return true;
        }
        return false;
    }

    private static Boolean isDomainEmpty() {
        return TextUtils.isEmpty(CryptoConfig.getToken());
    }


}
