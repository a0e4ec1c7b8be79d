package com.torderix.metro.network.interceptor;

import com.torderix.R;
import com.torderix.metro.language.LocaleUtil;
import com.torderix.metro.network.HttpRequestConfig;
import com.torderix.metro.network.exception.ApiException;
import com.torderix.metro.network.exception.NoNetworkException;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the app's default headers (HttpRequestConfig.getDefaultHeaders, read at each request so a
 * new token or city applies at once) and the app version to every request; headers the call sets
 * itself (signature, random) stay. Fails at once without a network.
 */
public class StigRequestInterceptor implements Interceptor {

    /** The app's version name, set by BaseModule.initNetwork. */
    public static String stigVersion = "";

    private final HttpRequestConfig mConfig;

    public StigRequestInterceptor(HttpRequestConfig config) {
        mConfig = config;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Checked before the request is built, so nothing is attempted offline.
        if (!RequestNoneHeaderInterceptor.isConnected(mConfig.getContext())) {
            throw new NoNetworkException(LocaleUtil.getLocaleString(mConfig.getContext(), R.string.net_no_network));
        }
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        for (Map.Entry<String, String> header : mConfig.getDefaultHeaders().entrySet()) {
            // A header the call already set, such as signature or random, is kept instead of the
            // default.
            if (request.header(header.getKey()) == null) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        // header() replaces any stigVersion the call set. null goes out as "".
        builder.header("stigVersion", stigVersion == null ? "" : stigVersion);
        try {
            return chain.proceed(builder.build());
        } catch (ApiException ex) {
            throw ex;
        } catch (IOException ex) {
            throw new ApiException(LocaleUtil.getLocaleString(mConfig.getContext(), R.string.net_network_error));
        }
    }
}
