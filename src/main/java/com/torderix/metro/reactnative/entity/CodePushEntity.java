/*
 * Plain holder for a bundle name together with a debug key and a release key. The setters do no
 * validation, so any field can be null.
 */
package com.torderix.metro.reactnative.entity;

public class CodePushEntity {

    private String bundleName;
    private String debugKey;
    private String releaseKey;


    public String getBundleName() {
        return bundleName;
    }

    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }

    public String getDebugKey() {
        return debugKey;
    }

    public void setDebugKey(String debugKey) {
        this.debugKey = debugKey;
    }

    public String getReleaseKey() {
        return releaseKey;
    }

    public void setReleaseKey(String releaseKey) {
        this.releaseKey = releaseKey;
    }
}
