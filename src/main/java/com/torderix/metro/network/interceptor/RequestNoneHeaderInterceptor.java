/*
 * Blocks an OkHttp call before it is sent when the device reports no active connection. It also
 * turns any I/O failure during the call into an ApiException with a localized message. The request
 * itself passes through unchanged, and isConnected is static, so it can be used without an
 * instance.
 */
package com.torderix.metro.network.interceptor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.torderix.R;
import com.torderix.metro.language.LocaleUtil;
import com.torderix.metro.network.HttpRequestConfig;
import com.torderix.metro.network.exception.ApiException;
import com.torderix.metro.network.exception.NoNetworkException;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 功能描述： 无添加参数拦截器
 */
public class RequestNoneHeaderInterceptor implements Interceptor {


    /**
     * Supplies the Context used both for the connectivity check and for localized error strings,
     * so it must be non-null before intercept runs.
     */
    private HttpRequestConfig mConfig;

    public RequestNoneHeaderInterceptor(HttpRequestConfig httpConfig) {
        mConfig = httpConfig;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();
        // Checked before proceeding, so no network work starts while offline; NoNetworkException
        // is thrown instead.
        if (!isConnected(mConfig.getContext())) {
            throw new NoNetworkException(LocaleUtil.getLocaleString(mConfig.getContext(), R.string.net_no_network));
        }
        try {
            return chain.proceed(request);
        } catch (IOException ex) {
            // Any IOException from later interceptors or the transport is replaced here, so
            // callers always see the same localized message and lose the original cause.
            throw new ApiException(LocaleUtil.getLocaleString(mConfig.getContext(), R.string.net_network_error));
        }
    }

    /**
     * 判断网络状态是否连接
     */
    public static boolean isConnected(Context context) {

        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            try {
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                if (info != null && info.isConnected()) {
                    return true;
                }
            } catch (Exception e) {
                //没有网络，也报错，返回true，等待内层拦截器抛出异常
                e.printStackTrace();
                return true;
            }
        }
        // Also reached when the system service is null, so a missing ConnectivityManager counts as
        // disconnected.
        return false;
    }
}
