/*
 * Checks a stored QR code rule config for a user, card and service scope, first validating the
 * inputs and the config, then handing its first cert to CertAuthChecker. The config supplies the
 * two flags CertAuthChecker cannot derive itself: whether its auth refresh time is still ahead,
 * and whether it was stored within the last five seconds. certPresent dereferences qrResult, so it
 * is called only after qrResultPresent has passed, as isReady and checkQrCode do.
 */
package com.torderix.auth.check;

import com.torderix.qrcode.callback.Functions;
import com.torderix.a.a.response.AuthConfig;
import com.torderix.a.a.response.RuleConfig;
import com.torderix.sdk.support.ObjectUtils;
import com.torderix.sdk.support.SdkUtils;
import com.torderix.sdk.core.support.result.AuthResult;

public class QrCodeAuthChecker {
    private final Functions.BooleanSupplier qrResultPresent;
    private final Functions.BooleanSupplier certPresent;
    private final Functions.Supplier<Long> expireTimeSupplier;
    private RuleConfig qrResult;

    public QrCodeAuthChecker(RuleConfig qrResult) {
        qrResultPresent = () -> hasQrResult();
        certPresent = () -> hasCertInfo();
        expireTimeSupplier = () -> getExpireTime();
        this.qrResult = qrResult;
    }

    private AuthResult<Boolean, String, Boolean, Boolean> buildFailResult(String s, boolean deleteAuth) {
        // The third flag means the same as in CertAuthChecker, but it is based on the config's own
        // timestamp.
        boolean recentlyAuthed = isRecentlyAuthed();
        if (recentlyAuthed){
            return new AuthResult<>(false,s,true,deleteAuth);
        }else {
            return new AuthResult<>(false,s,false,deleteAuth);
        }
    }

    private boolean isRecentlyAuthed(){
        if (!qrResultPresent.getAsBoolean()){
            return false;
        }
        long l = System.currentTimeMillis() - qrResult.getTimestamp();
        return 0 < l && l <= 5000;
    }



    /**
     * True while the auth refresh time has not passed yet.
     */
    private boolean isCertExpiryValid() {
        if (!qrResultPresent.getAsBoolean()){
            return false;
        }
        String authRefreshTime = qrResult.getAuthRefreshTime();
        if (!ObjectUtils.isNotEmpty(authRefreshTime)) {
            return false;
        } else {
            long timestamp = SdkUtils.parseTimestamp(authRefreshTime);
            // Inclusive: the refresh time itself still counts as valid, while an empty value
            // counts as expired.
            if (System.currentTimeMillis() <= timestamp) {
                return true;
            } else {
                return false;
            }
        }
    }

    private long getExpireTime() {
        if (!isReady()){
            return 0;
        }
        AuthConfig certInfo = qrResult.getCertList().get(0);
        if (ObjectUtils.isNull(certInfo)) {
            return 0;
        } else {
            return certInfo.getForwardTimeOffset();
        }
    }

    private boolean hasCertInfo() {
        // Only the first cert is used in this class, so a non-null first element is enough.
        return ObjectUtils.isNotEmpty(qrResult.getCertList()) && !ObjectUtils.isNull(qrResult.getCertList().get(0));
    }

    private boolean hasQrResult() {
        return !ObjectUtils.isNull(qrResult);
    }

    public synchronized AuthResult<Boolean, String, Boolean, Boolean> checkQrCode(String userId, String cardId, String serviceScope) {
        boolean valid = ObjectUtils.allNotEmpty(userId,cardId,serviceScope);
        if (!valid){
            // Empty parameters set the third flag and leave deleteAuth false; a missing config
            // does the opposite and asks for deletion.
            return new AuthResult<>(false,"param is empty!",true,false);
        }
        if (!qrResultPresent.getAsBoolean()){
            return new AuthResult<>(false,"QrCodeAuthResult is null!",false,true);
        }

        if (!certPresent.getAsBoolean()){
            return buildFailResult("QrCodeAuthResult CertInfo  is null!",true);
        }

        CertAuthChecker certAuthChecker = new CertAuthChecker(getCertInfo());
        // The refresh-time test becomes isAuthRefreshTimeValid and the five-second test becomes
        // needForceBreakAuth.
        AuthResult<Boolean, String, Boolean, Boolean> checkResult = certAuthChecker.checkCert(userId, cardId, serviceScope,isCertExpiryValid(),isRecentlyAuthed());
        return checkResult;
    }

    /**
     * True when the result and its first cert are present.
     */
    public boolean isReady() {
        return qrResultPresent.getAsBoolean() && certPresent.getAsBoolean();
    }

    public AuthConfig getCertInfo() {
        if (!isReady()) {
            return null;
        }
        AuthConfig certInfo = qrResult.getCertList().get(0);
        return certInfo;
    }
}
