/*
 * Keeps a JavaScript success callback and error callback together so both can be stored and
 * invoked later. The constructor sets the pair, and the setters can replace either one.
 */
package com.torderix.metro.reactnative.entity;

import com.facebook.react.bridge.Callback;

/**
 * Description 保存JS的成功与失败回调
 * <p>
 */
public class JsCallbacks {
    /**
     * 成功返回的Callbacks
     */
    private Callback mSuccCallback;
    /**
     * 失败返回的Callbacks
     */
    private Callback mErrorCallback;

    /**
     * Neither argument is checked, so callers must test for null before invoking.
     */
    public JsCallbacks(Callback mSuccCallback, Callback mErrorCallback) {
        this.mSuccCallback = mSuccCallback;
        this.mErrorCallback = mErrorCallback;
    }

    public Callback getSuccCallback() {
        return mSuccCallback;
    }

    public void setSuccCallback(Callback mSuccCallback) {
        this.mSuccCallback = mSuccCallback;
    }

    public Callback getErrorCallback() {
        return mErrorCallback;
    }

    public void setErrorCallback(Callback mErrorCallback) {
        this.mErrorCallback = mErrorCallback;
    }
}
