/*
 * Gives each SDK outcome a fixed pair of code string and message, and finds constants again by
 * that code or by an internal failure name. During class initialisation a static block indexes
 * every constant by code in BY_CODE, then registerNames fills BY_NAME, where several failure names
 * share one constant. fromCode and fromName read these maps and return SDK_ERROR when a lookup
 * finds nothing, and fromName logs the name first. Both maps are written only during class
 * initialisation.
 */
package com.torderix.newsdk.qrcode.cache;

import com.torderix.newsdk.qrcode.business.CheckUtils;
import com.torderix.newsdk.qrcode.business.QrCodeUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Codes are strings, so fromCode needs the exact text: "10001" finds NET_ERROR, while "1001" falls
 * through to SDK_ERROR.
 */
public enum ErrorCode {
    //系统通用
    SUCCESS("10000", "成功"),
    /**
     * fromName maps SESSION_AUTH_THROWABLE_ERROR here but QR_AUTH_THROWABLE_ERROR to SERVER_ERROR,
     * so a throwable reports 10001 or 10002 depending on the flow.
     */
    NET_ERROR("10001", "本地无网络或连接异常"), SERVER_ERROR("10002", "服务端连接异常"), ILLEGAL_REQUEST(
            "10003", "非法请求（验签失败等）"), PARAMETER_ERROR("10004", "参数错误"), INIT_FAIL("10005",
            "初始化失败"), SESSIONAUTH_FAIL("10006", "会话授权失败"), USER_NOT_FOUND(
            "10007", "用户未注册"), CERTINFO_ISNULL("10008", "证书为空"), QRCODEAUTH_INFO_OUTDATED(
            "10009",
            "证书失效!"), CERTINFO_IS_N0T_SUPPORT_SERVICESCOPE("10010", "证书不支持服务范围"),
    QRCODE_COUNT_ZERO("10011", "可用码个数为0"), SDK_CORE_CHECK_FAIL("10020", "SDK加载错误"),
    //公共异常
    REPEATREQUEST("20000", "接口重复请求"), CREATE_OFFLINECODE_FAIL("20001", "创建脱机二维码数据失败"),
    USERID_INCONFORMITY("20002", "请求业务的userId和鉴权的userId不一致!"), QRCODE_CERT_TIME_DATA_WRONG(
            "20003", "创建脱机二维码数据失败"), ONAPPAUTHCALLBACK_ISNULL("20005", "授权对象为空"),
    //城市服务
    GET_CITYS_FAIL("30001", "获取城市失败"),
    //规则服务
    RULE_FAIL("40001", "同步规则失败"), APPSIGNFORSESSIONAUTH_FAIL("40002", "APP加签会话授权信息失败"),
    QRCODEAUTH_RESULT_FAIL(
            "40003", "发码授权失败."),
    //时间误差
    CLOCK_FAIL("50001", "时间误差超过10分钟"),
    //域名设置
    DOMAIN_NOT_SET_FAIL("50009", "未设置域名"),
    //返回结果的result字段为空
    CITYLIST_RESULT_ISNULL("60001", ""),
    SESSIONAUTH_RESULT_ISNULL("60002", ""), QRCODEAUTH_RESULT_ISNULL("60003", ""),
    RIDEQRCODE_RESULT_ISNULL("60004", "获取的二维码为空!"), QRCODERULESYNC_RESULT_ISNULL("60005",
            "同步规则数据为空!"),
    UPLOADLOG_RESULT_ISNULL("60006", ""),
    //码风控规则错误
    RiskNoCardError("61110", " 未绑定银行卡请码失败"),
    RiskNoBalanceError("61111", "现金账户余额不足请码失败"), RiskNoCountError("61112", " 次卡账户次卡不足请码失败"),
    RiskUnilateralOverError("61113", "存在单边行程过多"), RiskNoValidCardError("61121", "查询有效银行卡异常"),
    SDK_ERROR("99999", "未知错误");

    /**
     * Every code is distinct among the constants; a repeated one would let the later constant in
     * values() order overwrite the earlier in BY_CODE.
     */
    private final String code;
    private final String message;

    private static final Map<String, ErrorCode> BY_CODE = new HashMap<>();
    /**
     * Keys are internal failure names, not constant names: only "INIT_FAIL" matches a constant's
     * name, so fromName("NET_ERROR") returns SDK_ERROR.
     */
    private static final Map<String, ErrorCode> BY_NAME = new HashMap<>();

    static {
        // Enum constants are built before this block runs, so values() already holds all of them
        // and the maps declared above are non-null.
        for (final ErrorCode entry : values()) {
            BY_CODE.put(entry.code, entry);
        }
        registerNames();
    }

    ErrorCode(final String status, final String message) {
        this.code = status;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Example: "SESSION_AUTH_RANDOM_IS_NULL" gives SESSIONAUTH_FAIL (10006), while an unknown or
     * null name finds nothing in the HashMap and gives SDK_ERROR (99999). The name is logged in
     * every case, before the lookup.
     */
    public static ErrorCode fromName(final String name) {
        logErrorCode(name);
        ErrorCode code = BY_NAME.get(name);
        return CheckUtils.isNull(code) ? SDK_ERROR : code;
    }

    public static ErrorCode fromCode(final String code) {
        ErrorCode errorCode = BY_CODE.get(code);
        return CheckUtils.isNull(errorCode) ? SDK_ERROR : errorCode;
    }

    private static void registerName(final String name, final ErrorCode status) {
        BY_NAME.put(name, status);
    }

    /**
     * Four names lead to each of PARAMETER_ERROR, SESSIONAUTH_FAIL and SERVER_ERROR; fromName
     * never returns a constant given no name here, such as CLOCK_FAIL.
     */
    private static void registerNames() {
        registerName("INIT_FAIL", INIT_FAIL);
        registerName("SESSION_AUTH_PARAMETER_IS_EMPTY", PARAMETER_ERROR);
        registerName("SESSION_AUTH_AUTHSTRIFO_IS_NULL", PARAMETER_ERROR);

        registerName("UPLOADLOG_PARAMETER_IS_EMPTY", PARAMETER_ERROR);
        registerName("QR_AUTH_PARAMETER_IS_EMPTY", PARAMETER_ERROR);
        registerName("SESSION_AUTH_SESSION_INVALIDATE", SESSIONAUTH_FAIL);
        registerName("SESSION_AUTH_RANDOM_IS_NULL", SESSIONAUTH_FAIL);
        registerName("SESSION_AUTH_RESULT_VERIFY_FAILED", SESSIONAUTH_FAIL);
        registerName("QR_AUTH_SESSION_INVALIDATE", SESSIONAUTH_FAIL);
        registerName("SESSION_AUTH_USER_NOT_FOUND", USER_NOT_FOUND);
        registerName("SESSION_AUTH_THROWABLE_ERROR", NET_ERROR);
        registerName("QR_AUTH_THROWABLE_ERROR", SERVER_ERROR);
        //apiException
        registerName("QR_AUTH_APIEXCEPTION_UNTREATED_CODE", SERVER_ERROR);
        registerName("SESSION_AUTH_APIEXCEPTION_WITHOUT_CODE", SERVER_ERROR);
        registerName("SESSION_AUTH_APIEXCEPTION_UNTREATED_CODE", SERVER_ERROR);
        registerName("PLATFORM_RESPONSE_CITYLIST_RESULT_ISNULL", CITYLIST_RESULT_ISNULL);
        registerName("PLATFORM_RESPONSE_SESSIONAUTH_RESULT_ISNULL", SESSIONAUTH_RESULT_ISNULL);
        registerName("PLATFORM_RESPONSE_QRCODEAUTH_RESULT_ISNULL", QRCODEAUTH_RESULT_ISNULL);
        registerName("PLATFORM_RESPONSE_RIDEQRCODE_RESULT_ISNULL", RIDEQRCODE_RESULT_ISNULL);
        registerName("QR_AUTH_CHECK_OR_SAVE_RESULT_FAIL", QRCODEAUTH_RESULT_FAIL);
    }

    private static final void logErrorCode(String name) {
        QrCodeUtils.logDebug("--errorCode--:  "+name);
    }
}
