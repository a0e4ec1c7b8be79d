/*
 * Decides whether one cert may be used to generate QR codes for a user, card and service scope,
 * and derives a code's time window from it. checkCert runs its tests in a fixed order and returns
 * at the first failure: presence, scope match, rule type, expiry against the device clock, then
 * the remaining generation count. Each AuthResult carries a pass flag, a message or error code, a
 * flag that is true when the cert was refreshed within the last five seconds, and the deleteAuth
 * flag.
 */
package com.torderix.auth.check;

import androidx.annotation.NonNull;

import com.torderix.qrcode.callback.Functions;
import com.torderix.sdk.error.DataHelper2;
import com.torderix.sdk.error.ErrorCode;
import com.torderix.a.a.response.AuthConfig;
import com.torderix.newsdk.qrcode.business.CodeMatcher;
import com.torderix.sdk.support.ObjectUtils;
import com.torderix.sdk.support.SdkUtils;
import com.torderix.sdk.core.support.result.AuthResult;

import java.util.Date;

public class CertAuthChecker {
    private final Functions.BooleanSupplier certPresent;
    private AuthConfig cert;

    public CertAuthChecker(AuthConfig cert) {
        // The lambda reads the cert field when called, not when built, so creating it before cert
        // is assigned works.
        certPresent = () -> hasCert();
        this.cert = cert;
    }

    /**
     * Failed result; the third flag tells whether the cert was refreshed just now.
     */
    private AuthResult<Boolean, String, Boolean, Boolean> buildFailResult(String checkingMessage,boolean deleteAuth) {

        boolean recentlyRefreshed = isRecentlyRefreshed();
        if (recentlyRefreshed){
            return new AuthResult<>(false,checkingMessage,true,deleteAuth);
        }else {
            return new AuthResult<>(false,checkingMessage,false,deleteAuth);
        }
    }

    private boolean isServiceScopeValid(String serviceScope) {
        if (!certPresent.getAsBoolean()){
            return false;
        }
        return CodeMatcher.isMatch(serviceScope, cert.getServiceScope());
    }

    private static void logCertInfo(String message) {
        SdkUtils.logDebug("CertInfoHelpr: " + message);
    }

    /**
     * Voucher secrets need voucher numbers; otherwise the generated count must stay below the maximum.
     */
    private boolean hasRemainingCount(String userId, String cardId) {
        if (!certPresent.getAsBoolean()){
            return false;
        }
        // When the user secret lists vouchers, only the voucher numbers decide, and the stored
        // generation count is not consulted.
        VoucherRuleHelper voucherInfo = VoucherRuleHelper.parseFrom(cert.getUserSecret());
        if (voucherInfo.isVoucherFlag()) {
            return voucherInfo.hasVoucherNos();
        }
        int counterCount = DataHelper2.getQrGenCount(userId, cardId);
        int maxGenCount = cert.getMaxGenCount();
        // Example: with maxGenCount 5, counts 0 to 4 pass and 5 fails; a maxGenCount of 0 or less
        // never passes.
        boolean b = counterCount < maxGenCount;
        return b;
    }

    private boolean isWithinExpireTime() {
        if (!certPresent.getAsBoolean()){
            return false;
        }
        // Strictly before: at the exact expiry millisecond the cert counts as expired.
        long timestamp = SdkUtils.parseTimestamp(cert.getAuthExpireTime());
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis < timestamp) {
            return true;
        }
        return false;
    }


    private boolean isRecentlyRefreshed(){
        if (!certPresent.getAsBoolean()){
            return false;
        }
        long currentTimeMillis = System.currentTimeMillis();
        long l = currentTimeMillis - cert.getTimestamp();
        // The window is (0, 5000] ms. A timestamp 3 s old passes; one from this very millisecond
        // or from the future does not.
        return 0 < l && l <= 5000;
    }

    private boolean hasCert() {
        return !ObjectUtils.isNull(cert);
    }

    /**
     * QrCodeAuthChecker passes, as the last two arguments, whether the config's refresh time is
     * still ahead and whether the config was stored within the last five seconds.
     */
    public synchronized AuthResult<Boolean, String, Boolean, Boolean> checkCert(String userId, String cardId, String serviceScope, boolean isAuthRefreshTimeValid,boolean needForceBreakAuth) {
        if (!certPresent.getAsBoolean()) {
            String checkingMessage = "CertInfo  is null! "+"\u8bc1\u4e66\u4e3a\u7a7a!";
            logCertInfo(checkingMessage);
            return buildFailResult("\u8bc1\u4e66\u4e3a\u7a7a!",true);
        }

        if (!isServiceScopeValid(serviceScope)) {
            String checkingMessage = "CertInfo unSupport serviceScope!"+"\u8bc1\u4e66\u4e0d\u652f\u6301\u8be5\u884c\u4e1a\u8303\u56f4!";
            logCertInfo(checkingMessage);
            return buildFailResult("\u8bc1\u4e66\u4e0d\u652f\u6301\u8be5\u884c\u4e1a\u8303\u56f4!",true);
        }

        // only rule type "01" goes on to the expiry and count checks
        boolean ignoreClock = ObjectUtils.isEqual("01", cert.getRuleType());
        // Any other rule type returns here without expiry or count checks. It passes exactly when
        // isAuthRefreshTimeValid does, and always carries the CLOCK_FAIL code and deleteAuth true.
        if (!ignoreClock){
            if (!isAuthRefreshTimeValid) {
                String message = String.format("userId:%s, cardId:%s isAuthRefreshTimeValid false ruletype is online!", userId, cardId);
                logCertInfo(message);
            }
            return new AuthResult<>(isAuthRefreshTimeValid,ErrorCode.CLOCK_FAIL.getCode(),needForceBreakAuth,true);
        }


        if (!isWithinExpireTime()) {
            // The expiry test above used uncorrected device time, so an expired cert with a clock
            // offset of ten minutes or more is reported as a clock failure instead.
            boolean clockSynced = isClockSynced();
            if (clockSynced){
                String checkingMessage = "CertInfo AuthExpireTime inValid! "+"\u8bc1\u4e66\u5931\u6548!";
                logCertInfo(checkingMessage);
                return buildFailResult("\u8bc1\u4e66\u5931\u6548!",true);
            }else {
                return buildFailResult(ErrorCode.CLOCK_FAIL.getCode(),true);
            }
        }

        if (!hasRemainingCount(userId, cardId)){
            // The third flag is true only if nothing was generated yet and the cert was refreshed
            // in the last five seconds.
            return new AuthResult<>(false,"count is zero!",matchesUserAndRecent(userId, cardId),true);
        }

        // After passing every check, the fourth flag is still true when isAuthRefreshTimeValid is
        // false.
        return new AuthResult<>(true,"success",false,!isAuthRefreshTimeValid);
    }

    /**
     * Corrected current time minus the forward offset.
     */
    public Date getStartTime(){
        if (!certPresent.getAsBoolean()){
            return null;
        }else {
            long correctedTime = getCorrectedTime();
            long forwardTimeOffset = cert.getForwardTimeOffset();
            // Offsets are in seconds and times in milliseconds. Example: a corrected time of
            // 1,000,000 ms and a forward offset of 30 s give 970,000 ms.
            long l = correctedTime - forwardTimeOffset * 1000;
            return new Date(l);
        }
    }

    public Date addValidityTo(@NonNull Date date){
        if (!certPresent.getAsBoolean()){
            return null;
        }else {
            long time = date.getTime();
            long validityPeriod = getValidityPeriod();
            // Example: expiresIn 60 with forward and backward offsets of 30 each gives 120 s, so
            // the result is the date plus 120,000 ms.
            long l = time + validityPeriod * 1000;
            return new Date(l);
        }
    }

    /**
     * True when nothing was generated yet and the cert was refreshed just now.
     */
    public boolean matchesUserAndRecent(String userId, String cardId){
        boolean b = DataHelper2.getQrGenCount(userId, cardId) != 0;
        if (b){
            return false;
        }
        b = isRecentlyRefreshed();
        return b;
    }



    /**
     * Validity in seconds, offsets included.
     */
    public long getValidityPeriod(){
        if (!certPresent.getAsBoolean()){
            return 0;
        }
        return cert.getExpiresIn() + cert.getForwardTimeOffset() + cert.getBackwardTimeOffset();
    }

    public String getCertText() {
        if (!certPresent.getAsBoolean()) {
            return "";
        }
        String certText = SdkUtils.decryptWithAppKey(cert.getCriterionScript());
        return certText;
    }

    public long getCorrectedTime() {
        if (ObjectUtils.isNull(cert)) {
            return System.currentTimeMillis();
        }
        // syncTime is treated as the clock offset in milliseconds (compare isClockSynced). Without
        // a cert, the uncorrected time is returned rather than an empty value.
        return System.currentTimeMillis() - cert.getSyncTime();
    }

    /**
     * True when the clock offset is under ten minutes.
     */
    public boolean isClockSynced() {
        if (!certPresent.getAsBoolean()) {
            return false;
        }
        // Example: an offset of -599,999 ms counts as synced; exactly 600,000 ms does not.
        boolean b = Math.abs(cert.getSyncTime()) < 10 * 60 * 1000;
        return b;
    }

}
