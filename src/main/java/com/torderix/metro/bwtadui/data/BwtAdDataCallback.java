/*
 * Callback that receives either the loaded value or the error that stopped loading.
 */
package com.torderix.metro.bwtadui.data;

public interface BwtAdDataCallback<T> {

    void onSucc(T t);

    void onError(Throwable t);
}
