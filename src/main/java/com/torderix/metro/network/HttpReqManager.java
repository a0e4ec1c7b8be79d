/*
 * Holds one process-wide manager, created by init from a request config, which hands out Retrofit
 * service proxies. Each getter lazily builds its own Retrofit client through RetrofitFactory from
 * the shared config. It then creates the requested interface and caches the proxy in a single map.
 * The setters change that shared config. genSignAndEncryptInfo builds signing headers from the
 * config's public key. resetConfig clears the cache so later getters build again with a new base
 * URL.
 */
package com.torderix.metro.network;

import android.content.Context;
import android.text.TextUtils;

import com.torderix.metro.network.utils.HttpReqParamUtil;
import com.hjy.encryption.Rsa;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Retrofit;

public class HttpReqManager {
    private Retrofit mRetrofitClient;
    private Retrofit mRetrofitClientWithoutBaseUrl;
    private Retrofit mRetrofitNoneHeader;
    private Retrofit mRetrofitNoneSign;
    private Retrofit mRetrofitStigNoneSign;
    /**
     * Keyed only by the interface's class name and shared by all five getters. The first getter to
     * create an interface therefore decides which client backs it, and later calls through any
     * getter or with any baseUrl return that cached proxy.
     */
    private Map<String, Object> mServiceMap;
    private HttpRequestConfig mConfig;

    private HttpReqManager(HttpRequestConfig config) {
        mConfig = config;
        mServiceMap = new HashMap<>();
    }

    private static HttpReqManager INSTANCE;

    public static void init(HttpRequestConfig config) {
        if (config == null) {
            throw new IllegalArgumentException("RequestConfig cannot be null.");
        }
        // Each call replaces the previous instance, dropping its cached clients and services.
        INSTANCE = new HttpReqManager(config);
    }

    public static HttpReqManager getInstance() {
        if (INSTANCE != null) {
            return INSTANCE;
        }
        // No default config exists here, so init must run before the first call.
        throw new IllegalArgumentException("Must call init() method before call this.");
    }

    public void setToken(String token) {
        // The setters change the config object that every client built by this manager was given.
        mConfig.setToken(token);
    }

    public void setCityId(String cityId) {
        mConfig.setCityId(cityId);
    }

    public void setLanguage(String lang) {
        mConfig.setLanguage(lang);
    }

    public void setUserId(String userId) {
        mConfig.setUserId(userId);
    }

    public Context getContext() {
        return mConfig.getContext();
    }

    public <T> T getService(Class<T> service) {
        if (mServiceMap.containsKey(service.getName())) {
            return (T) mServiceMap.get(service.getName());
        }
        // Created on the first request only and then stored, so repeated calls return the same
        // proxy.
        Object serviceImpl = createService(service);
        mServiceMap.put(service.getName(), serviceImpl);
        return (T) serviceImpl;
    }

    public <T> T getService(Class<T> service, String baseUrl) {
        if (mServiceMap.containsKey(service.getName())) {
            return (T) mServiceMap.get(service.getName());
        }
        Object serviceImpl = createService(service, baseUrl);
        mServiceMap.put(service.getName(), serviceImpl);
        return (T) serviceImpl;
    }

    public <T> T getNoneHeaderService(Class<T> service) {
        if (mServiceMap.containsKey(service.getName())) {
            return (T) mServiceMap.get(service.getName());
        }
        Object serviceImpl = createNoneHeaderService(service);
        mServiceMap.put(service.getName(), serviceImpl);
        return (T) serviceImpl;
    }

    public <T> T getNoneSignService(Class<T> service) {
        if (mServiceMap.containsKey(service.getName())) {
            return (T) mServiceMap.get(service.getName());
        }
        Object serviceImpl = createNoneSignService(service);
        mServiceMap.put(service.getName(), serviceImpl);
        return (T) serviceImpl;
    }

    public <T> T getStigNoneSignService(Class<T> service, String baseUrl) {
        if (mServiceMap.containsKey(service.getName())) {
            return (T) mServiceMap.get(service.getName());
        }
        T serviceImpl = (T) createStigNoneSignService(service, baseUrl);
        mServiceMap.put(service.getName(), serviceImpl);
        return serviceImpl;
    }

    public Map<String, String> genSignAndEncryptInfo(String paramJson, String key) {
        // The JSON body is signed with the config's public key and sent under "signature". When
        // key is non-empty, it is RSA-encrypted with the same key and added under "random"; a null
        // or empty key yields only the signature header.
        String sign = HttpReqParamUtil.signReqJsonBody(paramJson, mConfig.getPublicKey());
        Map<String, String> headers = new HashMap<>();
        headers.put("signature", sign);
        if (!TextUtils.isEmpty(key)) {
            String encryptKey = Rsa.encryptByPublicKey(key, mConfig.getPublicKey());
            headers.put("random", encryptKey);
        }
        return headers;
    }

    private <T> T createService(Class<T> service) {
        if (mRetrofitClient == null) {
            // Built lazily and shared by every service created through this getter.
            mRetrofitClient = RetrofitFactory.createRetrofit(mConfig);
        }
        return mRetrofitClient.create(service);
    }

    private <T> T createService(Class<T> service, String baseUrl) {
        if (mRetrofitClientWithoutBaseUrl == null) {
            // The client is built from the baseUrl of the first call that gets here, and later
            // calls reuse it.
            mRetrofitClientWithoutBaseUrl = RetrofitFactory.createRetrofit(mConfig, RetrofitFactory.atInterceptorDomain(baseUrl));
        }
        return mRetrofitClientWithoutBaseUrl.create(service);
    }

    private <T> T createNoneHeaderService(Class<T> service) {
        if (mRetrofitNoneHeader == null) {
            mRetrofitNoneHeader = RetrofitFactory.createNoneHeaderRetrofit(mConfig);
        }
        return mRetrofitNoneHeader.create(service);
    }

    private <T> T createNoneSignService(Class<T> service) {
        if (mRetrofitNoneSign == null) {
            mRetrofitNoneSign = RetrofitFactory.createNoneSignRetrofit(mConfig);
        }
        return mRetrofitNoneSign.create(service);
    }

    private <T> T createStigNoneSignService(Class<T> service, String baseUrl) {
        // Uses its own client, separate from the one built by createNoneSignService.
        if (mRetrofitStigNoneSign == null) {
            mRetrofitStigNoneSign = RetrofitFactory.createStigNoneSignRetrofit(mConfig, baseUrl);
        }
        return mRetrofitStigNoneSign.create(service);
    }

    public void resetConfig(String baseUrl) {
        // Clearing the cache and nulling these three clients makes the next request through those
        // getters rebuild them. That happens only after the new base URL below has been stored in
        // the config.
        mServiceMap.clear();
        mRetrofitClient = null;
        mRetrofitNoneSign = null;
        mRetrofitStigNoneSign = null;
        mConfig.setBaseUrl(baseUrl);
    }

    public Map<String, String> getDefaultHeaders() {
        return mConfig.getDefaultHeaders();
    }

    public HttpRequestConfig getConfig() {
        return mConfig;
    }
}
