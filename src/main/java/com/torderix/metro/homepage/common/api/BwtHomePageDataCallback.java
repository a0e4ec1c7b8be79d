package com.torderix.metro.homepage.common.api;

/**
 * 小布首页数据回调
 */
public interface BwtHomePageDataCallback<T> {
    /**
     * 数据返回成功
     *
     * @param data
     */
    void onSucc(T data);

    /**
     * 数据返回失败
     *
     * @param throwable
     */
    void onError(Throwable throwable);
}
