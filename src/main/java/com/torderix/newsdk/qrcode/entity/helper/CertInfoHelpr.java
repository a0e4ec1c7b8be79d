/*
 * Wraps one CertInfo and derives from it the QR code's time window, its rule type, scope matching,
 * the check script and a single usability verdict. Most methods first call the isCertInfoExist
 * supplier and return a neutral value (null, 0, "" or false) when the cert is empty. check()
 * combines the pieces in order: rule type, authorization expiry against device time, remaining
 * generation count or voucher, and finally clock skew. It returns an AuthFailureInfo whose extra
 * flag comes from isNearest, the five-second freshness test on the cert's creation stamp.
 * Generation counts are read from DataHelper2 under the caller's QR-auth key.
 */
package com.torderix.newsdk.qrcode.entity.helper;

import androidx.annotation.NonNull;

import com.torderix.newsdk.qrcode.business.CheckUtils;
import com.torderix.newsdk.qrcode.business.QrCodeUtils;
import com.torderix.newsdk.qrcode.business.CodeMatcher;
import com.torderix.newsdk.qrcode.business.result.AuthFailureInfo;
import com.torderix.newsdk.qrcode.cache.DataHelper2;
import com.torderix.newsdk.qrcode.cache.ErrorCode;
import com.torderix.newsdk.qrcode.entity.CertInfo;
import com.torderix.newsdk.qrcode.function.BoolSupplier;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;

public class CertInfoHelpr {

    /**
     * 十分钟
     */
    public static final long TEN_MINUTES = 10 * 60 * 1000;

    /**
     * Evaluated on each call, so it reflects certInfo at that moment rather than at construction.
     */
    private final BoolSupplier isCertInfoExist;

    /**
     * The lambda reads the certInfo field only when it is invoked, so assigning the field after
     * creating the lambda is harmless.
     */
    public CertInfoHelpr(CertInfo certInfo) {
        this.isCertInfoExist = () -> checkCertInfoExists();
        this.certInfo = certInfo;
    }

    private CertInfo certInfo;

    public CertInfo getCertInfo() {
        return certInfo;
    }

    private boolean checkCertInfoExists(){
        return !CheckUtils.isEmpty(certInfo);
    }

    /**
     * 二维码生成时间
     */
    public Date getQrCodeCreateTime() {
        if (!isCertInfoExist.getAsBoolean()) {
            return null;
        }
        // Creation time is the skew-corrected current time minus the forward offset in seconds.
        // For example, device time 1,000,000 ms, clock segment 2,000 ms and forward offset 30 s
        // give 998,000 − 30,000 = 968,000 ms.
        final long relativeTime = getRelativeTime();
        final long forwardTimeOffset = certInfo.getForwardTimeOffset();
        return new Date(relativeTime - forwardTimeOffset * 1000);
    }

    /**
     * 二维码失效时间
     */
    public Date getQrCodeInValidTime(@NonNull Date relativeTime) {
        if (!isCertInfoExist.getAsBoolean()) {
            return null;
        }
        // The window is the full span from getExpiresInUnitSecond; with expiresIn 60, forward 30
        // and backward 10, it ends 100,000 ms after relativeTime.
        return new Date(relativeTime.getTime() + getExpiresInUnitSecond() * 1000);
    }

    /**
     * 有效期时长单位秒
     */
    public long getExpiresInUnitSecond() {
        if (!isCertInfoExist.getAsBoolean()) {
            return 0;
        }
        // Adds three second values from the cert, for example 60 + 30 + 10 = 100 seconds.
        return certInfo.getExpiresIn() + certInfo.getForwardTimeOffset() + certInfo.getBackwardTimeOffset();
    }

    /**
     * 获取二维码线上线下
     */
    public String getQrCodeOnOffLineValue() {
        if (!isCertInfoExist.getAsBoolean()) {
            return null;
        }
        return certInfo.getRuleType();
    }

    /**
     * 服务范围是否支持 指定范围
     *
     * @param serverScope 业务
     * @return true:支持该业务 false:不支持
     */
    private boolean isSupportServerscope(String serverScope) {
        if (!isCertInfoExist.getAsBoolean()) {
            return false;
        }
        // Matches via CodeMatcher against the cert's service scope.
        return CodeMatcher.isMatch(serverScope, certInfo.getServiceScope());
    }

    /**
     * 从证书中提取校验脚本
     *
     */
    public String getJsFromCert() {
        if (!isCertInfoExist.getAsBoolean()) {
            return "";
        }
        // The cert's criterion script is passed through QrCodeUtils.buildAuthKey before it is
        // returned.
        return QrCodeUtils.buildAuthKey(this.certInfo.getCriterionScript());
    }

    /**
     * 获取按服务器时钟偏差校准后的当前时间
     */
    public long getRelativeTime() {
        if (CheckUtils.isEmpty(certInfo)) {
            return System.currentTimeMillis();
        }
        // The clock sync segment is subtracted from device time; for example, device time 10,000
        // ms with segment 1,500 gives 8,500.
        return System.currentTimeMillis() - certInfo.getClockSyncSegment();
    }

    /**
     * 校验授权是否过期
     */
    private boolean validAuthExpireTime() {
        if (!isCertInfoExist.getAsBoolean()) {
            //证书为空 授权失效
            return false;
        }
        // Compares raw device time, not getRelativeTime, with the parsed authExpireTime, so device
        // clock skew shifts the moment when authorization counts as expired.
        final long authExpireTimeMills = QrCodeUtils.parseDateTimeMillis(this.certInfo.getAuthExpireTime());
        //授权过期时间大于当前时钟 则可以使用
        return System.currentTimeMillis() < authExpireTimeMills;
    }

    /**
     * 校验count
     */
    private boolean  checkCount(RequestInfoWrapper requestInfoWrapper){
        if (!isCertInfoExist.getAsBoolean()) {
            //证书为空 授权失效
            return false;
        }
        UserSecretHelper userSecretHelper = UserSecretHelper.generateUserSecretHelper(certInfo.getUserSecret());
        // When the user secret has voucher-list props, an unused voucher alone decides the result
        // and the generation counter is ignored.
        if (userSecretHelper.isHasVoucherNoListProps()) {
            return userSecretHelper.hasUnuseVoucherNo();
        }
        String key_qrCodeAuth = requestInfoWrapper.getKeyQrCodeAuth();
        // Otherwise the stored generation count for this QR-auth key must stay below maxGenCount;
        // with a maximum of 5, counts 0 to 4 pass and 5 fails.
        return DataHelper2.getGenCount(key_qrCodeAuth) < certInfo.getMaxGenCount();
    }

    /**
     * 校验凭证信息是否有效
     */
    public synchronized AuthFailureInfo<Boolean, String, Boolean, Boolean, ErrorCode> check(final RequestInfoWrapper requestInfoWrapper, final boolean isOffLineOrSilentAuth, final boolean showMaxCount) {
        // Synchronized on this helper, so concurrent checks on one instance run one at a time.
        if (!isCertInfoExist.getAsBoolean()) {
            //@日志 凭证为空
            log("CertInfo  is null! " + "证书为空!");
            //授权失效，重新授权
            return getResult("证书为空!", true, ErrorCode.CERTINFO_ISNULL);
        }

        //"01" 为离线规则
        if (!CheckUtils.isEqual("01", certInfo.getRuleType())) {
            //非离线规则 不执行时钟校验 直接返回成功
            if (!isOffLineOrSilentAuth) {
                //@日志
                String userId = requestInfoWrapper.userId;
                String cardId = requestInfoWrapper.cardId;
                log(String.format("userId:%s, cardId:%s isAuthRefreshTimeValid false ruletype is online! since 2.5.5 pass", userId, cardId));
            }
            // Each non-offline rule returns here without checking expiry, counts or clock skew.
            // The first value is true, the message and error code are CLOCK_FAIL's, and
            // showMaxCount passes straight through.
            return new AuthFailureInfo<>(true, ErrorCode.CLOCK_FAIL.getCode(), showMaxCount, true, ErrorCode.CLOCK_FAIL);
        }

        /**
         * true有效
         * false需要去授权
         */
        if (validAuthExpireTime()) {

            // With a valid authorization, a spent count gives QRCODE_COUNT_ZERO, whose third value
            // is true only for a zero count on a cert under five seconds old. Otherwise the result
            // is success with a null error code, and the fourth value is the negation of
            // isOffLineOrSilentAuth.
            if (!checkCount(requestInfoWrapper)) {
                //生成次数是否已用尽
                boolean isMaxGenCountError = ismaxGenCountError(requestInfoWrapper);
                return new AuthFailureInfo<>(false, "count is zero!", isMaxGenCountError, true, ErrorCode.QRCODE_COUNT_ZERO);
            }

            //成功
            return new AuthFailureInfo<>(true, "success", false, !isOffLineOrSilentAuth, null);
        } else {
            // An expired authorization is reported as outdated only when the clock skew is under
            // ten minutes; otherwise CLOCK_FAIL is returned. Both paths pass true as the fourth
            // value.
            if (isclockSyncSegmentNormal()) {
                //时钟正常 授权过期
                String errorMessage = ErrorCode.QRCODEAUTH_INFO_OUTDATED.getMessage();
                //@日志
                log("CertInfo AuthExpireTime inValid! " + errorMessage);
                //授权过期 需要去授权
                return getResult(errorMessage, true, ErrorCode.QRCODEAUTH_INFO_OUTDATED);
            } else {
                //时钟异常
                return getResult(ErrorCode.CLOCK_FAIL.getCode(), true, ErrorCode.CLOCK_FAIL);
            }
        }
    }


    private AuthFailureInfo<Boolean, String, Boolean, Boolean, ErrorCode> getResult(String value, boolean bool, ErrorCode errorCode) {
        // Always returns a failure. The branches differ only in the third value, which is
        // isNearest(): true for a cert created three seconds ago, false for one created ten
        // seconds ago.
        boolean isNearest = isNearest();
        if (isNearest) {
            return new AuthFailureInfo<>(false, value, true, bool, errorCode);
        }
        return new AuthFailureInfo<>(false, value, false, bool, errorCode);
    }

    /**
     * 生成次数为0且证书为5秒内新建
     */
    public boolean ismaxGenCountError(RequestInfoWrapper requestInfoWrapper) {
        // Both conditions must hold, so a count of 1 or a cert six seconds old makes this false.
        return DataHelper2.getGenCount(requestInfoWrapper.getKeyQrCodeAuth()) == 0 && isNearest();
    }

    /**
     * 确保时钟的时间是否正常
     *
     * @return true 时钟正常
     */
    public boolean isclockSyncSegmentNormal() {
        if (!isCertInfoExist.getAsBoolean()) {
            return false;
        }
        // Skew must be strictly under 600,000 ms in either direction; for example, −300,000 passes
        // and 600,000 fails.
        return Math.abs(this.certInfo.getClockSyncSegment()) < TEN_MINUTES;
    }

    /**
     * true 表示证书VoucherNoListProps有效
     */
    public static boolean hasVoucherNoListPropsForCertInfo(CertInfo certInfo){
        // The && chain stops at the first failing test, so getUserSecret is reached only after the
        // cert passes isNotEmpty.
        return CheckUtils.isNotEmpty(certInfo)
                && CheckUtils.isNotEmpty((Object) certInfo.getUserSecret())
                && UserSecretHelper.hasVoucherNoListProps(certInfo.getUserSecret());
    }

    public boolean hasVoucherNoListProps(){
        return hasVoucherNoListPropsForCertInfo(certInfo);
    }

    public boolean hasUnuseVoucherNo() {
        if (!hasVoucherNoListProps()) {
            return false;
        }
        String userSecret = this.certInfo.getUserSecret();
        if(CheckUtils.isEmpty(userSecret)){
            return false;
        }
        try {
            // The user secret string itself is parsed as a JSON array, and only its first element
            // is examined. For example, ["A1"] gives true, while [""] or [] give false.
            JSONArray voucherNoList = new JSONArray(userSecret);
            if (CheckUtils.isEmpty(voucherNoList)||voucherNoList.length()==0) {
                return false;
            }
            String voucherNo = voucherNoList.getString(0);

            return CheckUtils.isNotBlank(voucherNo);
        }catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 5秒内
     */
    private boolean isNearest() {
        if (!isCertInfoExist.getAsBoolean()) {
            return false;
        }
        final long createTimeSub = System.currentTimeMillis() - certInfo.getCreateTimeStamp();
        // The window excludes 0 and includes 5,000 ms; a creation stamp in the future also gives
        // false.
        return 0 < createTimeSub && createTimeSub <= 5000;
    }

    private static void log(String message){
        QrCodeUtils.logDebug("CertInfoHelpr: "+ message);
    }

}
