/*
 * Result pair with a success flag and a result string, both public and mutable.
 */
package com.torderix.metro.base.webview;

public class AliRealNameResult {
    public boolean success;
    public String result;

    public AliRealNameResult(boolean success, String result) {
        this.success = success;
        this.result = result;
    }
}
