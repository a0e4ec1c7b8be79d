/*
 * Runs the call and validates the response before returning it. A transport failure becomes
 * ApiException, a non-2xx status becomes RequestFailException with code 9999, and a body
 * containing the quoted text 9999 becomes ResponseFailException. An empty body becomes
 * ResponseEmptyException, and a body whose MD5 does not match the decrypted signature header
 * becomes SignInvalidException. The body is read from a clone of the buffered source, so the
 * returned Response still carries an unread body.
 */
package com.torderix.metro.network.interceptor;

import android.text.TextUtils;
import android.util.Log;

import com.torderix.R;
import com.torderix.metro.language.LocaleUtil;
import com.torderix.metro.network.HttpRequestConfig;
import com.torderix.metro.network.exception.ApiException;
import com.torderix.metro.network.exception.RequestFailException;
import com.torderix.metro.network.exception.ResponseEmptyException;
import com.torderix.metro.network.exception.ResponseFailException;
import com.torderix.metro.network.exception.SignInvalidException;
import com.torderix.metro.network.utils.HttpRespUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSource;

public class ResponseInterceptor implements Interceptor {

    private HttpRequestConfig mConfig;

    public ResponseInterceptor(HttpRequestConfig mConfig) {

        this.mConfig = mConfig;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        final Request request = chain.request();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            // Every IOException maps to the no-network string, whatever its real cause.
            throw new ApiException(LocaleUtil.getLocaleString(mConfig.getContext(), R.string.net_no_network));
        }

        try {
            String urlStr = response.request().url().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }


        // isSuccessful means a status from 200 to 299, so for example a 404 or 500 stops here with
        // code 9999 set on the exception.
        if (!response.isSuccessful()) {
            RequestFailException requestFailException = new RequestFailException(LocaleUtil.getLocaleString(mConfig.getContext(), R.string.net_network_error), "?");
            requestFailException.setCode("9999");
            throw requestFailException;

        }

        String signature = response.headers().get("signature");
        BufferedSource source = response.body().source();
        // Requesting Long.MAX_VALUE bytes makes okio buffer until end of stream, so the whole body
        // is in memory before it is cloned.
        source.request(Long.MAX_VALUE); // Buffer the entire body.
        Buffer buffer = source.buffer();
        // Reading from the clone leaves the original buffer intact, so whoever receives this
        // response can still read response.body().
        Buffer clone = buffer.clone();
        String bodyStr = clone.readUtf8();

        Log.e("STIG_MetroLib", "BodyStr：" + bodyStr);

        if (!TextUtils.isEmpty(bodyStr)) {
            // A plain substring test: a body such as {"code":"9999"}, or any field whose value is
            // the quoted text 9999, triggers it.
            if (bodyStr.contains("\"" + 9999 + "\"")) {
                throw new ResponseFailException(LocaleUtil.getLocaleString(mConfig.getContext(), R.string.net_network_error), "?");
            }
        }
        //释放资源
        clone.close();

        // Empty bodies skip the 9999 test above and are rejected here.
        if (TextUtils.isEmpty(bodyStr)) {
            throw new ResponseEmptyException(LocaleUtil.getLocaleString(mConfig.getContext(), R.string.net_response_empty));
        }
        // The signature comes from the signature response header; a missing or empty header makes
        // checkResponse return false, so the response fails here.
        if (!HttpRespUtil.checkResponse(signature, bodyStr, mConfig.getPublicKey())) {
            throw new SignInvalidException(LocaleUtil.getLocaleString(mConfig.getContext(), R.string.net_signature_check_fail), "?");
        }
        return response;
    }

}
