/*
 * Copies a RequestInfo's identifiers into final fields and builds validity checks and storage keys
 * from them. The two of factories fill a fresh RequestInfo with a user ID, a card ID and, for the
 * second one, a service scope. The constructor accepts a null RequestInfo and leaves every copied
 * field null. requestId always comes from BaseQrRule.getAppKey, never from the request. Storage
 * keys are the MD5 of CryptoConfig.getToken() joined ahead of the identifier text, and only
 * busType and the lazily cached tag stay mutable.
 */
package com.torderix.newsdk.qrcode.entity.helper;

import com.torderix.newsdk.qrcode.CryptoConfig;
import com.torderix.newsdk.qrcode.auth.BaseQrRule;
import com.torderix.newsdk.qrcode.business.CheckUtils;
import com.torderix.newsdk.qrcode.business.DebugLogger;
import com.torderix.newsdk.qrcode.business.Md5Utils;
import com.torderix.newsdk.qrcode.business.QrCodeUtils;
import com.torderix.newsdk.qrcode.business.json.annotation.ExcludeField;
import com.torderix.newsdk.qrcode.entity.RequestInfo;

public class RequestInfoWrapper {

    /**
     * Ten minutes in milliseconds, 600000.
     */
    public static final long TEN_MINUTES = 10 * 60 * 1000L;
    /**
     * 业务类型.
     */
    public String busType;
    /**
     * 用户ID.
     */
    public final String userId;
    /**
     * 子用户ID.
     */
    public final String subUserId;
    /**
     * 卡片ID.
     */
    public final String cardId;
    /**
     * 经度.
     */
    public final String lng;
    /**
     * 纬度.
     */
    public final String lat;
    /**
     * 蓝牙ID.
     */
    public final String bluetoothId;
    /**
     * 蓝牙Mac.
     */
    public final String bluetoothMac;
    /**
     * 卡种类型.
     */
    public final String ticketType;
    /**
     * 券码类型.
     */
    public final String voucherType;
    /**
     * 券号.
     */
    public final String voucherNo;

    /**
     * qrcode状态.
     */
    public final String qrCodeStatus;

    /**
     * requestId值.
     */
    public final String requestId;

    /**
     * Carries the ExcludeField marker from the project's JSON annotation package; the value is a
     * cache filled on the first getTag call.
     */
    @ExcludeField
    public String tag;

    public static final RequestInfoWrapper of(
            String userId, String cardId) {
        RequestInfo requestInfo = new RequestInfo();
        requestInfo.userId = userId;
        requestInfo.cardId = cardId;
        return new RequestInfoWrapper(requestInfo);
    }

    public static final RequestInfoWrapper of(
            String userId, String cardId, String serviceId) {
        RequestInfo requestInfo = new RequestInfo();
        requestInfo.userId = userId;
        requestInfo.cardId = cardId;
        // serviceId is stored under the request's serviceScope field.
        requestInfo.serviceScope = serviceId;
        return new RequestInfoWrapper(requestInfo);
    }


    public RequestInfoWrapper(RequestInfo requestInfo) {
        // Java requires each final field to be assigned on both branches; a null request leaves
        // them all null, while requestId is still set after the branch.
        if (requestInfo == null) {
            userId = null;
            subUserId = null;
            cardId = null;
            lng = null;
            lat = null;
            bluetoothId = null;
            bluetoothMac = null;
            ticketType = null;
            voucherType = null;
            voucherNo = null;
            qrCodeStatus = null;
        } else {
            userId = requestInfo.userId;
            subUserId = requestInfo.subUserId;
            cardId = requestInfo.cardId;
            lng = requestInfo.lng;
            lat = requestInfo.lat;
            bluetoothId = requestInfo.bluetoothId;
            bluetoothMac = requestInfo.bluetoothMac;
            ticketType = requestInfo.ticketType;
            voucherType = requestInfo.voucherType;
            voucherNo = requestInfo.voucherNo;
            qrCodeStatus = requestInfo.qrCodeStatus;
        }
        // requestId comes from BaseQrRule.getAppKey() whatever the input.
        this.requestId = BaseQrRule.getAppKey();
    }

    public String getTag() {
        // Built once and then reused. For example, busType "pay", requestId "k" and userId "u1"
        // give "pay-k-u1". A null busType is appended as the text "null", and changing busType
        // after the first call does not change the cached tag.
        if (tag == null) {
            tag = new StringBuffer().append(busType).append("-").append(this.requestId).append("-").append(this.userId).toString();
        }
        return this.tag;
    }

    /**
     * 获取二维码接口规则是否合法.
     */
    public final boolean isValidGetQrCode() {
        // Getting a QR code and syncing rules both need userId and cardId, while session auth
        // needs only userId.
        return CheckUtils.isNotEmpty(new String[]{this.userId, this.cardId});
    }

    /**
     * 用户会话数据合法性.
     */
    public final boolean isValidSessionAuth() {
        return CheckUtils.isNotEmpty(new String[]{this.userId});
    }

    /**
     * 同步规则数据合法性.
     */
    public final boolean isValidSyncRule() {
        return CheckUtils.isNotEmpty(new String[]{this.userId, this.cardId});
    }


    public String getKeyQrCodeAuth() {
        // Joins userId, cardId, voucherType and voucherNo, so the key differs per voucher as well
        // as per user, card and token.
        return appendHash(CheckUtils.joinStrings(
                this.userId, this.cardId, this.voucherType, this.voucherNo));
    }

    public String getKeySessionAuth() {
        return appendHash(this.userId);
    }

    /**
     * 以域名的MD5值与key拼接.
     */
    public static String appendHash(String key) {
        // This first hash feeds only the debug log line; the returned value hashes
        // CryptoConfig.getToken() again and joins that hash ahead of key.
        String domain = CryptoConfig.getToken();
        String hashStr = Md5Utils.md5(domain);
        DebugLogger.debug("getHeaderMD5: " + key + ", DOMAIN: " + domain + ",  " + hashStr);
        return CheckUtils.joinStrings(new String[]{Md5Utils.md5(CryptoConfig.getToken()), key});
    }

    private static void log(String msg) {
        QrCodeUtils.logDebug("RequestInfoWrapper: " + msg);
    }
}
