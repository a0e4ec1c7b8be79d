/*
 * Checked exception that carries the card ID bytes and a random string alongside its message, so a
 * catcher can use both.
 */
package com.lansalix.metrolib.studentcard.detech.exception;

/**
 * 钱包选择异常
 */
public class WalletSelectLockedException extends Exception {

    public final byte[] cardID;
    public final String random;

    /**
     * 构造异常
     *
     * @param message 异常信息
     */
    public WalletSelectLockedException(String message, byte[] cardID, String random) {
        super(message);
        this.cardID = cardID;
        this.random = random;
    }
}
