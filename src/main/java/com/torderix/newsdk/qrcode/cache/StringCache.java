/*
 * Holds six strings in process memory, shared by every caller through static buffers. Nothing is
 * persisted, so the values are lost when the process ends. Every accessor is synchronized on the
 * class, so a getter never sees a setter's delete-then-append half done.
 */
package com.torderix.newsdk.qrcode.cache;

/**
 * 字符串的高速缓存
 * TokenCache
 * SessionCache
 * OrderCache
 * NonceCache
 *
 */
public class StringCache {

    /**
     * Starts empty, so each getter returns "" before any set.
     */
    private static final StringBuffer tokenCache = new StringBuffer();

    private static final StringBuffer sessionCache = new StringBuffer();

    private static final StringBuffer orderCache = new StringBuffer();

    private static final StringBuffer nonceCache = new StringBuffer();

    private static final StringBuffer signCache = new StringBuffer();

    private static final StringBuffer pendingCache = new StringBuffer();

    public synchronized static String getTokenCache() {
        return tokenCache.toString();
    }

    public synchronized static void setTokenCache(String value) {
        tokenCache.delete(0, tokenCache.length());
        // Clears the whole buffer before appending, so the value is replaced rather than extended.
        // StringBuffer.append(null) appends the text "null", so setting null makes the getter
        // return "null".
        tokenCache.append(value);
    }

    public synchronized static String getSessionCache() {
        return sessionCache.toString();
    }

    public synchronized static void setSessionCache(String value) {
        sessionCache.delete(0, sessionCache.length());
        sessionCache.append(value);
    }

    public synchronized static String getOrderCache() {
        return orderCache.toString();
    }

    public synchronized static void setOrderCache(String value) {
        orderCache.delete(0, orderCache.length());
        orderCache.append(value);
    }

    public synchronized static String getSignCache() {
        return signCache.toString();
    }

    public synchronized static void setSignCache(String value) {
        signCache.delete(0, signCache.length());
        signCache.append(value);
    }

    public synchronized static String getNonceCache() {
        return nonceCache.toString();
    }

    public synchronized static void setNonceCache(String value) {
        nonceCache.delete(0, nonceCache.length());
        nonceCache.append(value);
    }

    public synchronized static String getPendingCache() {
        return pendingCache.toString();
    }

    public synchronized static void setPendingCache(String value) {
        pendingCache.delete(0, pendingCache.length());
        pendingCache.append(value);
    }
}
