/*
 * Shared skeleton for the QR code generators. generate checks the CertInfo and asks the subclass's
 * generateQrCode for the payload; only a non-empty payload fills a new QrCodeResult with fixed
 * mode and direction, the current time and the certificate's expiry, line and station, after which
 * fillExtra may add more. generateAsync instead hands the request to JsLogger2 on the main thread
 * and answers through callbacks. Static helpers build time-based serial numbers, zero-pad hex, and
 * sign payloads either with ParamUtil.signSha1 or through QrSigner, after signWithUserSecret
 * unpacks the keys from a user-secret string.
 */
package com.torderix.newsdk.qrcode.generator;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.torderix.newsdk.qrcode.RideSdkCore;
import com.torderix.newsdk.qrcode.entity.CertInfo;
import com.torderix.draneria.entity.QrCodeResult;
import com.torderix.newsdk.qrcode.entity.UserSecret;
import com.torderix.newsdk.qrcode.entity.helper.RequestInfoWrapper;
import com.torderix.newsdk.qrcode.entity.helper.UserSecretHelper;
import com.torderix.newsdk.qrcode.function.PairConsumer;
import com.torderix.newsdk.qrcode.function.ValueConsumer;
import com.torderix.newsdk.qrcode.function.ValueMapper;
import com.torderix.newsdk.qrcode.bridge.JsLogger2;
import com.torderix.newsdk.qrcode.business.ByteUtils;
import com.torderix.newsdk.qrcode.business.CheckUtils;
import com.torderix.newsdk.qrcode.business.CryptoUtils;
import com.torderix.newsdk.qrcode.business.DebugLogger;
import com.torderix.newsdk.qrcode.business.MainThreadRunner;
import com.torderix.newsdk.qrcode.business.ParamUtil;
import com.torderix.newsdk.qrcode.business.QrCodeUtils;
import com.torderix.newsdk.qrcode.business.result.ResultPair;
import com.torderix.newsdk.qrcode.util.sign.QrSigner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public abstract class AbstractQrcodeGenerator implements QrCodeProvider {

    /**
     * Needs both keys; otherwise it logs and returns null, and the log shows the private key as
     * "***" unless the key is empty. The generators pass the certificate's sign algorithm as
     * qrcodeVersion. "RSA" signs the byte form of the hex data with signSha1, passes the result
     * through CryptoUtils.encode with NO_WRAP and hex-encodes it. Any other value goes to signHex.
     */
    public static String signByAlgorithm(String qrcodeVersion, String userId, String qrcodeData, String userPrivateKey, String userPublicKey) {

        if (!CheckUtils.allNotEmpty(new String[]{userPublicKey, userPrivateKey})) {
            Log.e("CreateQrcode", String.format("[userPublicKey:%s,  userPrivateKey:%s]    userPublicKey or userPrivateKey is null", userPublicKey, TextUtils.isEmpty(userPrivateKey) ? userPrivateKey : "***"));
            return null;
        }

        String signHex;
        if ("RSA".equals(qrcodeVersion)) {
            byte[] qrcodeBytes = ByteUtils.toBytes(qrcodeData);
            String signed = ParamUtil.signSha1(qrcodeBytes, userPrivateKey);
            byte[] signResult = CryptoUtils.encode(signed, Base64.NO_WRAP);
            signHex = ByteUtils.toHexString(signResult);
        } else {
            signHex = signHex(qrcodeData, userId, userPublicKey, userPrivateKey);
        }

        return signHex;
    }


    static String resolveParam(String userPublicKey, String userPrivateKey) {
        if (TextUtils.isEmpty(userPublicKey) || TextUtils.isEmpty(userPrivateKey)) {
            return "";
        }
        return "";
    }

    /**
     * Signs through the QrSigner singleton, replacing a null or empty userId with an empty string
     * first. When RideSdkCore.isNeedSessionAuth() is true, the new signature is verified, but the
     * outcome is only logged and never changes the return value. Any exception is printed and
     * leaves the initial empty result, including one from a null public key reaching the length
     * log. Failures here therefore come back empty, not null.
     */
    static String signHex(String qrcodeData, String userId, String userPublicKey, String userPrivateKey) {
        String signHex = "";
        try {
            if (TextUtils.isEmpty(userId)) {
                userId = "";
            }
            DebugLogger.log("before signHex-->" + userPublicKey.length() + " " + userPublicKey);
            DebugLogger.log("before signHex content-->" + qrcodeData);
            String singData = QrSigner.getInstance().sign(qrcodeData, userId, userPublicKey, userPrivateKey);
            if (RideSdkCore.isNeedSessionAuth()) {
                boolean verifyHex = QrSigner.getInstance().verify(qrcodeData, userId, userPublicKey, singData);
                DebugLogger.log("-->verifyHex:" + verifyHex);
            }

            signHex = singData;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return signHex;
    }

    /**
     * Returns null for a null certificate or an empty payload. The format is copied before the
     * payload is built. fillResult runs before fillExtra, so an override of fillExtra can read or
     * overwrite the base fields.
     */
    @Override
    public final QrCodeResult generate(RequestInfoWrapper requestInfoWrapper, CertInfo certInfo) {
        if (CheckUtils.isNull(certInfo)) {
            return null;
        }

        QrCodeResult qrCodeResult = this.newResult();
        qrCodeResult.setQrcodeFormat(certInfo.getQrcodeFormat());

        final String qrCode = this.generateQrCode(requestInfoWrapper, certInfo);
        if (CheckUtils.isNotEmpty(qrCode)) {

            this.fillResult(qrCodeResult, certInfo, qrCode);
            this.fillExtra(qrCodeResult, certInfo, qrCode);
        } else {
            return null;
        }

        return qrCodeResult;
    }

    /**
     * Hook that lets subclasses return a QrCodeResult subtype. generate calls it once per request,
     * before the payload is built.
     */
    protected QrCodeResult newResult() {
        return new QrCodeResult();
    }

    /**
     * Mode "1" and direction "00" are the same for every result. The creation time is the current
     * time from NowFormatter, not the certificate's QR creation time.
     */
    protected void fillResult(QrCodeResult qrCodeResult, CertInfo certInfo, String qrCode) {
        qrCodeResult.setQrcodeMode("1");
        qrCodeResult.setDirection("00");
        qrCodeResult.setCreateTime(NowFormatter.formatNow());
        qrCodeResult.setExpiresIn(certInfo.getExpiresIn());
        qrCodeResult.setQrcodeData(qrCode);
        qrCodeResult.setLineId(certInfo.getLineId());
        qrCodeResult.setLineName(certInfo.getLineName());
        qrCodeResult.setStationId(certInfo.getStationId());
        qrCodeResult.setStationName(certInfo.getStationName());
    }

    /**
     * Takes characters 28 through 35 of an id at least 36 characters long, so a 36-character id
     * yields its last eight. A shorter or empty id yields an empty result.
     */
    static String extractSegment(String userId) {
        if (!TextUtils.isEmpty(userId) && userId.length() >= 36) {
            return userId.substring(28, 36);
        } else {
            return "";
        }
    }

    /**
     * Posts the work through MainThreadRunner.postToMainThread instead of running it inline. Note
     * that requestGenerate takes the error callback before the success callback.
     */
    public final void generateAsync(String criterionType, RequestInfoWrapper requestInfoWrapper, CertInfo certInfo, ValueConsumer<QrCodeResult> successBack, PairConsumer<String, String> errorBack) {


        MainThreadRunner.postToMainThread(() -> {
            requestGenerate(criterionType, requestInfoWrapper, certInfo, errorBack, successBack);
        });
    }


    /**
     * Wraps the caller's callbacks and passes the request to JsLogger2.requestQrCode. A null
     * result arriving on the success path becomes an error call with empty code and message, so
     * successBack is not given null.
     */
    private static void requestGenerate(String criterionType, RequestInfoWrapper requestInfoWrapper, CertInfo certInfo, PairConsumer errorBack, ValueConsumer successBack) {
        ValueConsumer<QrCodeResult> successCallBack = (result) -> dispatchResult(errorBack, successBack, result);

        PairConsumer<String, String> errorCallBack = (code, msg) -> dispatchError(errorBack, code, msg);

        JsLogger2.getInstance().requestQrCode(criterionType, requestInfoWrapper, certInfo, successCallBack, errorCallBack);
    }

    private static void dispatchResult(PairConsumer errorBack, ValueConsumer successBack, QrCodeResult result) {
        QrCodeResult qrCodeResult = result;
        if (CheckUtils.isNull(qrCodeResult)) {
            errorBack.accept("", "");
        } else {
            successBack.accept(qrCodeResult);
        }
    }

    private static void dispatchError(PairConsumer errorBack, String code, String reason) {
        errorBack.accept(code, reason);
    }

    /**
     * Returns the encoded payload for certInfo. A null or empty value makes generate return null.
     */
    protected abstract String generateQrCode(RequestInfoWrapper requestInfoWrapper, CertInfo certInfo);

    protected void fillExtra(QrCodeResult qrCodeResult, CertInfo certInfo, String qrCode) {
    }

    /**
     * The serial is the current time formatted by SimpleDateFormat, followed by random decimal
     * digits: none for type 8, 18 for type 32, and 6 for any other type.
     */
    public static String generateQrcodeNo(int qrcodeType) {
        if (qrcodeType == 8) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("");
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            String qrcodeNo = simpleDateFormat.format(calendar.getTime());
            DebugLogger.log("qrcodeNo: " + qrcodeNo);
            return qrcodeNo;
        } else if (qrcodeType == 32) {

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("");
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            String qrcodeNo = simpleDateFormat.format(calendar.getTime());
            qrcodeNo += randomDigits(18);
            DebugLogger.log("qrcodeNo: " + qrcodeNo);

            return qrcodeNo;
        } else {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("");
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            String qrcodeNo = simpleDateFormat.format(calendar.getTime());
            qrcodeNo += randomDigits(6);
            DebugLogger.log("qrcodeNo: " + qrcodeNo);

            return qrcodeNo;
        }
    }

    /**
     * Math.random() lies in [0,1), so each appended digit is 0 to 9 and the result has exactly
     * length digits. A length of 0 or less gives an empty result.
     */
    static String randomDigits(int length) {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int num = (int) (Math.random() * 10);
            stringBuffer.append(num);
        }
        return stringBuffer.toString();
    }

    /**
     * Returns epoch seconds as at least eight uppercase hex digits; for example, 1000 seconds
     * gives "000003E8".
     */
    static String toHexSeconds(Date date) {
        long seconds = date.getTime() / 1000L;
        return toHexPadded(seconds, 4);
    }

    public static String toHexPadded(Long value, int bytes) {
        String hex = Long.toHexString(value).toUpperCase();
        int fillZero = bytes * 2 - hex.length();
        if (fillZero > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            while (fillZero > 0) {
                stringBuilder.append("0");
                --fillZero;
            }

            stringBuilder.append(hex);
            return stringBuilder.toString();
        } else {
            return hex;
        }
    }


    /**
     * A totalLength below 1 gives null, and a source at least totalLength long comes back
     * unchanged. Otherwise zeroPad(diff) is put in front of the source.
     */
    public static String padLeft(String source, int totalLength) {
        if (totalLength < 1) {
            return null;
        }

        if (TextUtils.isEmpty(source)) {
            return zeroPad(totalLength);
        }

        int diff = totalLength - source.length();
        if (diff <= 0) {
            return source;
        }


        StringBuffer stringBuffer = new StringBuffer(zeroPad(diff));
        return stringBuffer.append(source).toString();
    }


    public static String zeroPad(int totalLength) {
        if (totalLength < 1) {
            return null;
        }

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("%0");
        stringBuilder.append(totalLength);
        stringBuilder.append("");
        String fmtString = stringBuilder.toString();

        return String.format(fmtString, 0);
    }


    /**
     * Returns null when the version, secret or data is empty, or when the secret does not parse
     * into a valid UserSecret. The signer id is the secret's SM2 user id unless userIdMapper picks
     * another field, as OfflineFzGenerator does with the business user id. The pair from
     * pairBuilder supplies the private key as its second element and the public key as its first.
     */
    public String signWithUserSecret(String qrcodeVersion, String userSecret, String qrcodeData, ValueMapper<UserSecret, String> userIdMapper) {
        if (!CheckUtils.allNotEmpty(new String[]{qrcodeVersion, userSecret, qrcodeData})) {
            return null;
        }

        UserSecretHelper userSecretHelper = UserSecretHelper.generateUserSecretHelper(userSecret);
        if (!userSecretHelper.isUserSecretValid()) {
            return null;
        }

        String userPrivateKey = userSecretHelper.getUserSecret().getPrivateSecret();
        String userPublicKey = userSecretHelper.getUserSecret().getPublicSecret();
        String sm2UserId = userSecretHelper.getUserSecret().getSm2Userid();
        String userId;
        if (userIdMapper != null) {
            userId = userIdMapper.apply(userSecretHelper.getUserSecret());
        } else {
            userId = sm2UserId;
        }

        //noinspection ConstantConditions
        ResultPair<String, String> key = QrCodeUtils.pairBuilder.map(qrcodeVersion, userPublicKey, userPrivateKey);
        return AbstractQrcodeGenerator.signByAlgorithm(qrcodeVersion, userId, qrcodeData, key.second, key.first);
    }



}
