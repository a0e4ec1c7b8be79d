/*
 * Immutable event carrying a single boolean set at construction and read through
 * isRegisterOrUnRegister.
 */
package com.torderix.metro.base.webview.common;

/**
 * H5注册定位的通知
 */

public class H5LocationRegisterEvent {
    private boolean registerOrUnRegister;

    public H5LocationRegisterEvent(boolean registerOrUnRegister) {
        this.registerOrUnRegister = registerOrUnRegister;
    }

    public boolean isRegisterOrUnRegister() {
        return registerOrUnRegister;
    }
}
