/*
 * Receives either a failure message or a metro API result.
 */
package com.torderix.yisdk.extra.gzmetro;

public interface GzAPIResultCallback {
    void onFail(String message);
    void onResult(GzAPIResult gzAPIResult);
}
