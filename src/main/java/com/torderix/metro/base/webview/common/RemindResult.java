/*
 * Success flag and message, package-private and set once in the constructor.
 */
package com.torderix.metro.base.webview.common;

public class RemindResult {
    boolean success;
    String msg;

    public RemindResult(boolean success, String msg) {
        this.success = success;
        this.msg = msg;
    }
}
