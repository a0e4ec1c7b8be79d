/*
 * Wraps one QrCodeAuthResult and answers questions about the first entry of its certificate list.
 * It reports whether the result and that certificate exist, whether the auth refresh time is still
 * ahead, and whether the result was created within the last five seconds. check combines these
 * flags and passes the first certificate to a CertInfoHelpr, which gives the request-level
 * verdict. The getters for rule type, service scope and criterion script return an empty string
 * when the result or first certificate is missing, and no list entry beyond index 0 is ever read.
 */
package com.torderix.newsdk.qrcode.entity.helper;

import com.torderix.newsdk.qrcode.business.CheckUtils;
import com.torderix.newsdk.qrcode.business.QrCodeUtils;
import com.torderix.newsdk.qrcode.business.result.CheckResult;
import com.torderix.newsdk.qrcode.entity.CertInfo;
import com.torderix.newsdk.qrcode.entity.QrCodeAuthResult;
import com.torderix.newsdk.qrcode.function.BoolSupplier;
import com.torderix.newsdk.qrcode.function.LongValueSupplier;

public class QrCodeAuthHelper {

    /**
     * Freshness window in milliseconds used by isNearest: 5000 ms.
     */
    public static final long ISNearest = 5000L;

    private QrCodeAuthResult mQrCodeAuthResult;

    public QrCodeAuthHelper(QrCodeAuthResult qrCodeAuthResult) {
        this.mQrCodeAuthResult = qrCodeAuthResult;
    }

    /**
     * True only when the creation timestamp is strictly in the past and at most 5000 ms ago. For
     * example, 3000 ms or 5000 ms ago gives true, while 5001 ms ago or a timestamp in the future
     * gives false.
     */
    private boolean isNearest() {
        if (!isQrCodeAuthResultExist.getAsBoolean()) {
            return false;
        }
        long time = System.currentTimeMillis() - mQrCodeAuthResult.getCreateTimeStamp();
        return 0 < time && time <= ISNearest;
    }

    /**
     * Valid while the current time is at or before the parsed auth refresh time. An absent or
     * empty refresh string counts as invalid and never reaches the parser.
     */
    private boolean isValid() {
        if (!isQrCodeAuthResultExist.getAsBoolean()) {
            return false;
        }
        String refreshStr = mQrCodeAuthResult.getAuthRefreshTime();
        if (!CheckUtils.isNotEmptyString(refreshStr)) {
            return false;
        }
        long refreshTime = QrCodeUtils.parseDateTimeMillis(refreshStr);
        return System.currentTimeMillis() <= refreshTime;
    }

    private boolean hasQrCodeAuthResult() {
        return !CheckUtils.isEmpty(mQrCodeAuthResult);
    }

    /**
     * Requires a non-empty certificate list whose first element is itself non-empty. The getters
     * below check this through isValueNormal before calling get(0), so they never index an empty
     * list.
     */
    private boolean hasValidCertInfo() {
        return CheckUtils.isNotEmpty(mQrCodeAuthResult.getCertList())
                && !CheckUtils.isEmpty(mQrCodeAuthResult.getCertList().get(0));
    }

    private final BoolSupplier isQrCodeAuthResultExist = () -> hasQrCodeAuthResult();

    private final BoolSupplier isCertInfoExist = () -> hasValidCertInfo();

    /**
     * Falls back to 0 when the result or first certificate is missing, so callers can add the
     * offset without checking for null.
     */
    private long getCertForwardTimeOffset() {
        if (!isValueNormal()) {
            return 0;
        }
        CertInfo certInfo = mQrCodeAuthResult.getCertList().get(0);
        if (CheckUtils.isEmpty(certInfo)) {
            return 0;
        }
        return certInfo.getForwardTimeOffset();
    }

    private final LongValueSupplier forwardTimeOffsetSupplier = () -> getCertForwardTimeOffset();

    /**
     * Builds a failing result whose third field says whether the result was created within the
     * last 5000 ms; msg and tag are passed through unchanged.
     */
    private CheckResult<Boolean, String, Boolean, Boolean> getResult(
            String msg, boolean tag) {
        if (isNearest()) {
            return new CheckResult<>(false, msg, true, tag);
        }
        return new CheckResult<>(false, msg, false, tag);
    }

    /**
     * A missing result fails with the third field false. A missing certificate fails through
     * getResult, where the third field follows freshness. Otherwise the refresh-time validity and
     * freshness flags go with the first certificate to CertInfoHelpr, and its result is returned
     * as is.
     */
    public synchronized CheckResult<Boolean, String, Boolean, Boolean> check(
            RequestInfoWrapper requestInfoWrapper) {
        if (!isQrCodeAuthResultExist.getAsBoolean()) {
            return new CheckResult<>(false, "QrCodeAuthResult is null!", false, true);
        }
        if (!isCertInfoExist.getAsBoolean()) {
            return getResult("QrCodeAuthResult CertInfo  is null!", true);
        }
        boolean isValid = isValid();
        CertInfoHelpr certInfoHelpr = new CertInfoHelpr(getCertInfo());
        return certInfoHelpr.check(requestInfoWrapper, isValid, isNearest());

    }

    public String getQrCodeType() {
        if (!isValueNormal()) {
            return "";
        }
        return mQrCodeAuthResult.getCertList().get(0).getRuleType();
    }

    public String getServiceScope() {
        if (!isValueNormal()) {
            return "";
        }
        return mQrCodeAuthResult.getCertList().get(0).getServiceScope();
    }

    /**
     * 获取校验qrcode合法性的js.
     *
     * @return 校验qrcode合法性的js.
     */
    public String getJsFromCert() {
        if (!isValueNormal()) {
            return "";
        }
        // The criterion script is returned only after passing through QrCodeUtils.buildAuthKey,
        // not in its raw form.
        return QrCodeUtils.buildAuthKey(mQrCodeAuthResult.getCertList().get(0).getCriterionScript());
    }

    /**
     * QrCodeAuth有效.
     *
     * @return true, 有效.
     */
    public boolean isValueNormal() {
        return this.isQrCodeAuthResultExist.getAsBoolean()
                && this.isCertInfoExist.getAsBoolean();
    }

    /**
     * 获取当前正在使用的证书.
     *
     * @return CertInfo.
     */
    public CertInfo getCertInfo() {
        if (!isValueNormal()) {
            return null;
        }
        return mQrCodeAuthResult.getCertList().get(0);
    }


    /**
     * 获取当前证书有效时间.
     *
     * @param certInfo 证书信息.
     * @return 证书有效时间.
     */
    public static long getExpiresInFormCertInfo(CertInfo certInfo) {
        if (CheckUtils.isEmpty(certInfo)) {
            return 0;
        }
        // Sums expiry and both offsets in whatever unit the certificate stores them, e.g. 3600 +
        // 60 + 30 gives 3690; a missing certificate yields 0.
        return certInfo.getExpiresIn() + certInfo.getForwardTimeOffset() + certInfo.getBackwardTimeOffset();
    }

    private static void log(String msg) {
        QrCodeUtils.logDebug("QrCodeAuthHelper: " + msg);
    }
}
