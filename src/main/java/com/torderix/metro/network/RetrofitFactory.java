package com.torderix.metro.network;

import android.text.TextUtils;

import com.torderix.metro.network.interceptor.HttpLoggingInterceptor;
import com.torderix.metro.network.interceptor.RequestNoneHeaderInterceptor;
import com.torderix.metro.network.interceptor.ResponseInterceptor;
import com.torderix.metro.network.interceptor.ResponseWithoutVerifyInterceptor;
import com.torderix.metro.network.interceptor.StigRequestInterceptor;

import java.util.concurrent.TimeUnit;

import com.torderix.modulemanager.BwtAutoModuleRegister;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Builds the Retrofit clients HttpReqManager holds. Bodies go out as the JSON text the APIs build
 * and sign (scalars) and answers come back through Gson; calls are RxJava 2 Observables.
 * - default: the app's headers added, answers checked (9999, empty, signature);
 * - none header: only the headers the call gives, answers checked alike;
 * - none sign: the app's headers added, answers not signature-checked.
 * The signature of an answer can only be checked with the app's public key: without one
 * (KeyManager gives "" when its key asset is absent) answers are taken unchecked.
 */
class RetrofitFactory {

    /**
     * Applies separately to connect, read and write, each 30 seconds.
     */
    private static final int TIMEOUT_SECONDS = 30;

    static Retrofit createRetrofit(HttpRequestConfig config) {
        // The base URL is read when the client is built; setBaseUrl later does not change this
        // client.
        return createRetrofit(config, config.getBaseUrl());
    }

    static Retrofit createRetrofit(HttpRequestConfig config, String baseUrl) {
        return build(config, baseUrl, new StigRequestInterceptor(config), responseCheck(config));
    }

    /**
     * With the domain interceptor on (bwtconfig.json names an apiDomain other than the production
     * one), a service on a host of its own is asked at that domain, as metrolib's WebServiceUtils does.
     */
    static String atInterceptorDomain(String baseUrl) {
        // Only scheme, host and port are taken from the domain; the base URL's path stays.
        BwtAutoModuleRegister register = BwtAutoModuleRegister.getInstance();
        HttpUrl url = HttpUrl.parse(baseUrl);
        HttpUrl domain = register.isOpenInterceptor() ? HttpUrl.parse(register.getInterceptorDomain()) : null;
        // If baseUrl or the domain cannot be parsed, baseUrl is used unchanged.
        return url == null || domain == null ? baseUrl
                : url.newBuilder().scheme(domain.scheme()).host(domain.host()).port(domain.port()).build().toString();
    }

    static Retrofit createNoneHeaderRetrofit(HttpRequestConfig config) {
        return build(config, config.getBaseUrl(), new RequestNoneHeaderInterceptor(config), responseCheck(config));
    }

    static Retrofit createNoneSignRetrofit(HttpRequestConfig config) {
        return createStigNoneSignRetrofit(config, config.getBaseUrl());
    }

    static Retrofit createStigNoneSignRetrofit(HttpRequestConfig config, String baseUrl) {
        // Answers are never verified here, even when a public key is present.
        return build(config, baseUrl, new StigRequestInterceptor(config), new ResponseWithoutVerifyInterceptor(config));
    }

    private static Interceptor responseCheck(HttpRequestConfig config) {
        // Without a public key the signature of an answer cannot be checked.
        if (TextUtils.isEmpty(config.getPublicKey())) {
            return new ResponseWithoutVerifyInterceptor(config);
        }
        return new ResponseInterceptor(config);
    }

    private static Retrofit build(HttpRequestConfig config, String baseUrl, Interceptor request, Interceptor response) {
        OkHttpClient.Builder client = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .addInterceptor(request)
                .addInterceptor(response);
        if (config.isDebug()) {
            // Added last, so it is innermost: it logs the request with every header, and the raw
            // answer before the response check.
            client.addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY));
        }
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client.build())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }
}
