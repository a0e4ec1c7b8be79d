/*
 * Turns an AuthConfig into a QrcodeData for offline QR display, and holds the shared helpers that
 * subclasses use to build and sign payloads. generate is the fixed entry point: it creates the
 * wrapper, asks the subclass's buildQrcodeData for the encoded payload, then fills the common
 * fields and calls the onQrcodeBuilt hook. Subclasses sign their payloads through
 * generateWithRecord, which takes keys from the voucher rule in the user secret and passes them to
 * generateWithCert and then signHex. generateAsync instead hands the whole job to WebPageLoader on
 * a worker thread. The static helpers keep no shared state.
 */
package com.torderix.offlineqrcode;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.torderix.sdk.core.SdkEnvironment;
import com.torderix.qrcode.callback.Functions;
import com.torderix.offline.qrcode.bridge.WebPageLoader;
import com.torderix.a.a.response.AuthConfig;
import com.torderix.a.a.response.QrcodeData;
import com.torderix.a.a.response.UserCredentials;
import com.torderix.auth.check.VoucherRuleHelper;
import com.torderix.newsdk.qrcode.business.CryptoUtils;
import com.torderix.newsdk.qrcode.business.ByteUtils;
import com.torderix.sdk.support.ObjectUtils;
import com.torderix.sdk.support.SdkLog;
import com.torderix.sdk.support.SdkUtils;
import com.torderix.sdk.support.ThreadUtil;
import com.torderix.newsdk.qrcode.util.sign.QrSigner;
import com.torderix.newsdk.qrcode.business.ParamUtil;
import com.torderix.newsdk.qrcode.business.result.ResultPair;

import java.text.SimpleDateFormat;

public abstract class BaseQrCodeGenerator implements QrcodeGenerator {

    /**
     * Factory hook so a subclass can return a QrcodeData subtype; generate calls it before any
     * field is set.
     */
    protected QrcodeData newQrcodeInfo() {
        return new QrcodeData();
    }

    /**
     * Returns the encoded payload; a null or empty result makes generate return null. The first
     * two arguments arrive in the order generate received them.
     */
    protected abstract String buildQrcodeData(String appId, String appSecret, AuthConfig certInfo);

    /**
     * No-op hook that runs after fillQrcodeInfo, so an override sees every common field already
     * set.
     */
    protected void onQrcodeBuilt(QrcodeData qrcodeInfo, AuthConfig certInfo, String qrcode) {
    }

    /**
     * Sets the fields shared by all formats: fixed mode and direction codes, creation time, expiry
     * copied from certInfo, and the payload. An override replaces all of them unless it calls
     * super.
     */
    protected void fillQrcodeInfo(QrcodeData qrCodeWrapper, AuthConfig certInfo, String qrcode) {
        qrCodeWrapper.setQrcodeMode("1");
        qrCodeWrapper.setDirection("00");
        qrCodeWrapper.setCreateTime(DateUtil2.currentDate());
        qrCodeWrapper.setExpiresIn(certInfo.getExpiresIn());
        qrCodeWrapper.setQrcodeData(qrcode);
    }

    /**
     * Final, so the order of steps can't change. A null certInfo returns null before any wrapper
     * exists, the format is copied first, and a null or empty payload from the subclass drops the
     * wrapper and returns null.
     */
    @Override
    public final QrcodeData generate(String appKey, String info, AuthConfig certInfo) {
        if (ObjectUtils.isNull(certInfo)) {
            return null;
        }
        QrcodeData wrapper = this.newQrcodeInfo();
        wrapper.setQrcodeFormat(certInfo.getQrcodeFormat());
        String plain = buildQrcodeData(appKey, info, certInfo);
        if (!ObjectUtils.isNotEmpty(plain)) {
            return null;
        }
        this.fillQrcodeInfo(wrapper, certInfo, plain);
        this.onQrcodeBuilt(wrapper, certInfo, plain);
        return wrapper;
    }

    /**
     * Builds a serial from the current time, using a fresh SimpleDateFormat on each call because
     * that class is not thread-safe to share. Size 8 returns the time string alone, and size 32
     * appends 18 random digits. Every other size, such as the 16 used by the hybrid generator,
     * appends 6.
     */
    public static String generateQrcodeNo(int size) {
        if (size == 8) {
            final SimpleDateFormat format = new SimpleDateFormat("");
            java.util.Calendar calendar = java.util.Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            String timeStr = format.format(calendar.getTime());
            String ddd = timeStr;
            SdkLog.logDebug("qrcodeNo: " + ddd);
            return ddd;
        } else if (size == 32) {
            final SimpleDateFormat format = new SimpleDateFormat("");
            java.util.Calendar calendar = java.util.Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            String timeStr = format.format(calendar.getTime());
            String times = timeStr + randomDigits(18);
            SdkLog.logDebug("qrcodeNo: " + times);
            return times;
        } else {
            final SimpleDateFormat format = new SimpleDateFormat("");
            java.util.Calendar calendar = java.util.Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            String timeStr = format.format(calendar.getTime());
            String times = timeStr + randomDigits(6);
            SdkLog.logDebug("qrcodeNo: " + times);
            return times;
        }
    }

    /**
     * Produces upper-case hex, left-padded with zeros to two characters per byte of intLength, so
     * 255 with 2 gives "00FF". Longer values are not cut: 0x12345 with 2 stays "12345", and a
     * negative number gives all 16 two's-complement digits.
     */
    public static String toPaddedHex(Long number, int intLength) {
        String src = Long.toHexString(number);
        src = src.toUpperCase();
        int padCount = intLength * 2 - src.length();
        if (padCount > 0) {
            final StringBuilder builder = new StringBuilder();
            while (padCount > 0) {
                builder.append("0");
                padCount--;
            }
            builder.append(src);
            src = builder.toString();
        }
        return src;
    }

    /**
     * Returns null when allNotEmpty rejects the arguments or when the voucher rule parsed from
     * info is incomplete. The rule's keys go through SdkUtils.pairSigner; its first result is used
     * as the public key and its second as the private key. The optional function picks the signer
     * identity from the rule, and the identity is empty when no function is given.
     */
    public String generateWithRecord(String algorithm, String info, String data, Functions.Function2<UserCredentials, String> function) {
        if (!ObjectUtils.allNotEmpty(new String[]{algorithm, info, data})) {
            return null;
        }
        VoucherRuleHelper helper = VoucherRuleHelper.parseFrom(info);
        if (!helper.isRuleComplete()) {
            return null;
        }
        String userPrivateKey = helper.getRuleInfo().getPrivateSecret();
        String userPublicKey = helper.getRuleInfo().getPublicSecret();
        String userAccessToken = function != null ? function.apply(helper.getRuleInfo()) : "";
        ResultPair pair = SdkUtils.pairSigner.apply(algorithm, userPublicKey, userPrivateKey);
        String publicKey = (String) pair.first;
        String privateKey = (String) pair.second;
        return generateWithCert(algorithm, userAccessToken, data, privateKey, publicKey);
    }

    /**
     * secretKey is the private key and secretValue the public key, as generateWithRecord passes
     * them; if either is empty the error is logged and null is returned. For "RSA", data is
     * hex-decoded, signed with SHA-1 through ParamUtil, and the bytes of the resulting string are
     * hex-encoded. Any other algorithm goes to signHex, with info as the signer identity.
     */
    public static String generateWithCert(String algorithm, String info, String data, String secretKey, String secretValue) {
        if (!ObjectUtils.allNotEmpty(new String[]{secretValue, secretKey})) {
            Log.e("CreateQrcode", String.format("[userPublicKey:%s,  userPrivateKey:%s]    userPublicKey or userPrivateKey is null", secretValue, TextUtils.isEmpty(secretKey) ? secretKey : "***"));
            return null;
        }
        if ("RSA".equals(algorithm)) {
            return ByteUtils.bytesToHex(ParamUtil.signSha1(ByteUtils.hexToBytes(data), secretKey).getBytes());
        } else {
            return signHex(data, info, secretValue, secretKey);
        }
    }

    /**
     * A null identity becomes empty before signing. In a debug environment the new signature is
     * verified at once and the result is logged. Any exception returns an empty string, and the
     * generators that sign through generateWithRecord treat an empty signature as failure and
     * return null.
     */
    static String signHex(String data, String info, String secretValue, String secretKey) {
        try {
            if (TextUtils.isEmpty(info)) {
                info = "";
            }
            SdkLog.logDebug("before signHex-->" + secretValue.length() + " " + secretValue);
            SdkLog.logDebug("before signHex content-->" + data);
            String signHex = QrSigner.getInstance().sign(data, info, secretValue, secretKey);
            if (SdkEnvironment.getInstance().isDebug()) {
                SdkLog.logDebug("-->verifyHex:" + QrSigner.getInstance().verify(data, info, secretValue, signHex));
            }
            return signHex;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Each character is one decimal digit: Math.random() lies in [0,1), so multiplying by 10 and
     * truncating gives 0 to 9. A size of zero or less returns an empty string.
     */
    static String randomDigits(int size) {
        java.lang.StringBuffer sb = new java.lang.StringBuffer();
        for (int i = 0; i < size; i++) {
            sb.append((int) (Math.random() * 10));
        }
        return sb.toString();
    }

    /**
     * Lengths below 1 give null.
     */
    public static String zeros(int intLength) {
        if (intLength < 1) {
            return null;
        } else {
            return String.format("%0" + intLength + "", 0);
        }
    }

    /**
     * Pads a short string on the left with zeros(shortfall), so "A1" with intLength 4 gets
     * zeros(2) in front. Strings already as long as intLength or longer are returned unchanged,
     * not cut. Empty input returns zeros(intLength), and an intLength below 1 returns null.
     */
    public static String padLeft(String str, int intLength) {
        if (intLength < 1) {
            return null;
        } else if (TextUtils.isEmpty(str)) {
            return zeros(intLength);
        } else {
            int len = str.length();
            if (intLength <= len) {
                return str;
            } else {
                int iContLength = intLength - len;
                return (new StringBuffer(zeros(iContLength))).append(str).toString();
            }
        }
    }

    static String checkPair(String x, String y) {
        return !TextUtils.isEmpty(x) && !TextUtils.isEmpty(y) ? "" : "";
    }

    /**
     * Takes characters 28 to 35 of the signature, which is eight characters. Null input, or
     * anything shorter than 36 characters, gives an empty string.
     */
    static String extractDigest(String signHex) {
        if (TextUtils.isEmpty(signHex) || signHex.length() < 36) {
            return "";
        }
        return signHex.substring(28, 36);
    }

    /**
     * Whole epoch seconds as 8 zero-padded hex digits, so 1,000,000,000 seconds gives "3B9ACA00".
     */
    static String toHexTimestamp(java.util.Date time) {
        long sec = time.getTime() / 1000;
        return toPaddedHex(sec, 4);
    }

    /**
     * Runs on a ThreadUtil worker so the caller isn't blocked, while WebPageLoader does the
     * loading and building. A null result goes to failConsumer with empty code and message instead
     * of to successConsumer. Neither consumer is checked for null.
     */
    public final void generateAsync(final String userId, final String userEmail, final String userRealName, final AuthConfig authInfo, final Functions.Consumer2<QrcodeData> successConsumer, final Functions.BiConsumer<String, String> failConsumer) {
        ThreadUtil.execute(new Runnable() {
            public void run() {
                WebPageLoader.getInstance().perform(userId, userEmail, userRealName, authInfo, new Functions.Consumer2<QrcodeData>() {
                    public void accept(QrcodeData qrcodeData) {
                        if (ObjectUtils.isNull(qrcodeData)) {
                            failConsumer.accept("", "");
                        } else {
                            successConsumer.accept(qrcodeData);
                        }

                    }
                }, new Functions.BiConsumer<String, String>() {
                    public void accept(String code, String message) {
                        failConsumer.accept(code, message);
                    }
                });
            }
        });
    }
}
