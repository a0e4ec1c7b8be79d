package com.torderix.metro.network.interceptor;

import android.util.Log;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * Logs the app's HTTP traffic to logcat at the level set: NONE, BASIC (request and status lines),
 * HEADERS (and the headers) or BODY (and the bodies).
 */
public class HttpLoggingInterceptor implements Interceptor {

    private static final String TAG = "BwtHttp";

    public enum Level {
        NONE, BASIC, HEADERS, BODY
    }

    /**
     * volatile, so a level set on another thread is seen by requests already running.
     */
    private volatile Level level = Level.NONE;

    public HttpLoggingInterceptor setLevel(Level level) {
        this.level = level == null ? Level.NONE : level;
        return this;
    }

    public Level getLevel() {
        return level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Read once, so one request is logged at a single level even if the level changes
        // meanwhile.
        Level level = this.level;
        Request request = chain.request();
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        Log.d(TAG, "--> " + request.method() + " " + request.url());
        if (level != Level.BASIC) {
            Log.d(TAG, request.headers().toString());
        }
        if (level == Level.BODY && request.body() != null) {
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            // The body is decoded as UTF-8 whatever its declared content type.
            Log.d(TAG, buffer.readString(StandardCharsets.UTF_8));
        }
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        // nanoTime measures elapsed time; dividing by 1,000,000 gives milliseconds.
        long tookMs = (System.nanoTime() - start) / 1000000L;
        Log.d(TAG, "<-- " + response.code() + " " + response.request().url() + " (" + tookMs + "ms)");
        if (level != Level.BASIC) {
            Log.d(TAG, response.headers().toString());
        }
        ResponseBody body = response.body();
        if (level == Level.BODY && body != null) {
            // peekBody copies the body, so the returned response can still be read. Long.MAX_VALUE
            // keeps the whole body in memory.
            Log.d(TAG, response.peekBody(Long.MAX_VALUE).string());
        }
        return response;
    }
}
