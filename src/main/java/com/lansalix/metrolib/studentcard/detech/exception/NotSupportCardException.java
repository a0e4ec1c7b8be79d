/*
 * Checked exception signalling a card that is not supported, with the given message passed
 * straight to Exception.
 */
package com.lansalix.metrolib.studentcard.detech.exception;

/**
 * 非支持卡
 */
public class NotSupportCardException extends Exception {

    /**
     * 构造异常
     *
     * @param message 异常信息
     */
    public NotSupportCardException(String message) {
        super(message);
    }

}
