package com.lansalix.metrolib.studentcard.detech.exception;

/**
 * 卡断开连接异常.
 */
public class IosDepDisconnectException extends Exception {

}
