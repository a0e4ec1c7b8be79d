/*
 * Holds the H5 page URLs and API domain in one process-wide instance, starting from built-in
 * defaults that setters replace; BwtYiiSdk writes the index URL and domain and reads the pre-auth
 * URL.
 */
package com.torderix.yisdk;

public class H5UrlConfig {
    private String indexUrl = "file:///android_asset/H5/index.html#/";
    private String preAuthUrl = "file:///android_asset/H5/preAuth.html#/";
    private String domain = "https://api.transit.example/test210";
    /**
     * The instance is built the first time getInstance touches Holder.
     */
    private static final class Holder {
        private static final H5UrlConfig INSTANCE = new H5UrlConfig();
    }
    public static final H5UrlConfig getInstance() {
        return Holder.INSTANCE;
    }

    private H5UrlConfig() {
    }

    public void setIndexUrl(String indexUrl) {
        this.indexUrl = indexUrl;
    }

    public String getIndexUrl() {
        return indexUrl;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getPreAuthUrl(){
        return preAuthUrl;
    }

    public String getDomain() {
        return domain;
    }
}
