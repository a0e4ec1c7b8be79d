/*
 * Receives the end result of one BuDeng run: success, or an error code with a message.
 */
package com.torderix.yisdk;

public interface BuDengCallback {
    void onSuccess();

    void onFail(String error, String msg);
}
