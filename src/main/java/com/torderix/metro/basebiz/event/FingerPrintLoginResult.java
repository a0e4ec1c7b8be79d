/*
 * Immutable result holding one boolean login outcome, fixed once in the constructor.
 */
package com.torderix.metro.basebiz.event;

public class FingerPrintLoginResult {
    public final boolean loginSucceed;

    public FingerPrintLoginResult(boolean loginSucceed) {
        this.loginSucceed = loginSucceed;
    }
}
