/*
 * Checked exception that carries only the card ID bytes alongside its message; the array is stored
 * as passed, not copied.
 */
package com.lansalix.metrolib.studentcard.detech.exception;

/**
 * 钱包选择异常
 */
public class WalletSelectLockedNoRandomException extends Exception {

    public final byte[] cardID;

    /**
     * 构造异常
     *
     * @param message 异常信息
     */
    public WalletSelectLockedNoRandomException(String message, byte[] cardID) {
        super(message);
        this.cardID = cardID;
    }
}
