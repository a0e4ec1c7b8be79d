/*
 * Defines the SDK's error codes, each pairing a numeric code string with a Chinese message, plus
 * two lookup tables filled once when the class initializes. The static block registers every
 * constant under its code. It then registers a set of symbolic failure aliases, each pointing at
 * one constant. fromCode resolves a server or SDK code, and findByAlias resolves an internal alias
 * after logging it. Both fall back to SDK_ERROR when nothing matches, so callers always get a
 * non-null constant.
 */
package com.torderix.sdk.error;

import com.torderix.sdk.support.ObjectUtils;
import com.torderix.sdk.support.SdkUtils;

import java.util.HashMap;
import java.util.Map;

public enum ErrorCode {

    /**
     * Codes in the 1000x range cover network, server, parameter, initialization and session
     * failures.
     */
    SUCCESS("10000", "成功"),

    NET_ERROR("10001", "本地无网络或连接异常"),
    SERVER_ERROR("10002", "服务端连接异常"),
    ILLEGAL_REQUEST("10003", "非法请求（验签失败等）"),
    PARAMETER_ERROR("10004", "参数错误"),
    INIT_FAIL("10005", "初始化失败"),
    SESSIONAUTH_FAIL("10006", "会话授权失败"),
    USER_NOT_FOUND("10007", "用户未注册"),
    SDK_CORE_CHECK_FAIL("10008", "SDK加载错误"),

    REPEATREQUEST("20000", "接口重复请求"),
    CREATE_OFFLINECODE_FAIL("20001", "创建脱机二维码数据失败"),
    USERID_INCONFORMITY("20002", "请求业务的userId和鉴权的userId不一致!"),
    QRCODE_CERT_TIME_DATA_WRONG("20003", "创建脱机二维码数据失败"),
    ONAPPAUTHCALLBACK_ISNULL("20005", "授权对象为空"),

    GET_CITYS_FAIL("30001", "获取城市失败"),

    RULE_FAIL("40001", "同步规则失败"),
    APPSIGNFORSESSIONAUTH_FAIL("40002", "APP加签会话授权信息失败"),
    QRCODEAUTH_RESULT_FAIL("40003", "发码授权失败."),

    CLOCK_FAIL("50001", "时间误差超过10分钟"),

    //platform
    CITYLIST_RESULT_ISNULL("60001", ""),
    SESSIONAUTH_RESULT_ISNULL("60002", ""),
    QRCODEAUTH_RESULT_ISNULL("60003", ""),
    RIDEQRCODE_RESULT_ISNULL("60004", "获取的二维码为空!"),
    QRCODERULESYNC_RESULT_ISNULL("60005", "同步规则数据为空!"),
    UPLOADLOG_RESULT_ISNULL("60006", ""),


    //风控
    RiskNoCardError("61110", " 未绑定银行卡请码失败"),
    RiskNoBalanceError("61111", "现金账户余额不足请码失败"),
    RiskNoCountError("61112", " 次卡账户次卡不足请码失败"),
    RiskUnilateralOverError("61113", "存在单边行程过多"),
    RiskNoValidCardError("61121", "查询有效银行卡异常"),

    /**
     * This four-digit code is distinct from SDK_ERROR's five-digit one, so fromCode("9999") yields
     * SERVER_EXCEPTION while fromCode("99999") yields SDK_ERROR.
     */
    SERVER_EXCEPTION("9999", "系统异常"),
    // 最后一个
    SDK_ERROR("99999", "未知错误");

    private final String code;
    private final String message;
    /**
     * Both maps are filled by the static block rather than the constructor, because enum constants
     * are built before these static fields exist and would see null maps.
     */
    private static final Map<String, ErrorCode> codeIndex = new HashMap<>();
    private static final Map<String, ErrorCode> aliasIndex = new HashMap<>();

    /**
     * Any alias not registered in the static block, including null since no null key is ever put,
     * resolves to SDK_ERROR; for example "QR_AUTH_THROWABLE_ERROR" gives SERVER_ERROR.
     */
    public static ErrorCode findByAlias(final String alias) {
        logErrorCode(alias);
        final ErrorCode matched = aliasIndex.get(alias);
        return ObjectUtils.isNull(matched) ? SDK_ERROR : matched;
    }

    private static void putAlias(final String alias, final ErrorCode constant) {
        aliasIndex.put(alias, constant);
    }

    /**
     * For example, "10004" gives PARAMETER_ERROR, while an unlisted code such as "12345" gives
     * SDK_ERROR.
     */
    public static ErrorCode fromCode(final String code) {
        final ErrorCode matched = codeIndex.get(code);
        return ObjectUtils.isNull(matched) ? SDK_ERROR : matched;
    }

    ErrorCode(String code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * 为错误码提供别名。
     * 当某些逻辑失败的时候可以使用某个别名，然后映射到相应的错误码。
     */
    static {
        // The codes are all distinct, so no put overwrites another; if two constants ever shared a
        // code, the later-declared one would win.
        final ErrorCode[] errorCodes = ErrorCode.values();
        for (final ErrorCode errorCode : errorCodes) {
            codeIndex.put(errorCode.code, errorCode);
        }

        // 初始化失败
        putAlias("INIT_FAIL", INIT_FAIL);

        // sdk内部参数错误
        putAlias("SESSION_AUTH_PARAMETER_IS_EMPTY", PARAMETER_ERROR);
        putAlias("SESSION_AUTH_AUTHSTRIFO_IS_NULL", PARAMETER_ERROR);
        putAlias("UPLOADLOG_PARAMETER_IS_EMPTY", PARAMETER_ERROR);
        putAlias("QR_AUTH_PARAMETER_IS_EMPTY", PARAMETER_ERROR);

        // 会话授权错误
        putAlias("SESSION_AUTH_SESSION_INVALIDATE", SESSIONAUTH_FAIL);
        putAlias("SESSION_AUTH_RANDOM_IS_NULL", SESSIONAUTH_FAIL);
        putAlias("SESSION_AUTH_RESULT_VERIFY_FAILED", SESSIONAUTH_FAIL);
        putAlias("QR_AUTH_SESSION_INVALIDATE", SESSIONAUTH_FAIL);

        // 用户未注册
        putAlias("SESSION_AUTH_USER_NOT_FOUND", USER_NOT_FOUND);

        // 网络错误
        putAlias("SESSION_AUTH_THROWABLE_ERROR", NET_ERROR);

        // 服务端连接异常
        putAlias("QR_AUTH_THROWABLE_ERROR", SERVER_ERROR);
        putAlias("QR_AUTH_APIEXCEPTION_UNTREATED_CODE", SERVER_ERROR);
        putAlias("SESSION_AUTH_APIEXCEPTION_WITHOUT_CODE", SERVER_ERROR);
        putAlias("SESSION_AUTH_APIEXCEPTION_UNTREATED_CODE", SERVER_ERROR);

        // 平台返回空
        putAlias("PLATFORM_RESPONSE_CITYLIST_RESULT_ISNULL", CITYLIST_RESULT_ISNULL);
        putAlias("PLATFORM_RESPONSE_SESSIONAUTH_RESULT_ISNULL", SESSIONAUTH_RESULT_ISNULL);
        putAlias("PLATFORM_RESPONSE_QRCODEAUTH_RESULT_ISNULL", QRCODEAUTH_RESULT_ISNULL);
        putAlias("PLATFORM_RESPONSE_RIDEQRCODE_RESULT_ISNULL", RIDEQRCODE_RESULT_ISNULL);

        // 发码授权相关
        putAlias("QR_AUTH_CHECK_OR_SAVE_RESULT_FAIL", QRCODEAUTH_RESULT_FAIL);
    }

    private static final void logErrorCode(final String alias) {
        SdkUtils.logDebug("--errorCode--:  " + alias);
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
