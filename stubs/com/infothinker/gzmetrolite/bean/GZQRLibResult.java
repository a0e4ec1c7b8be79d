// Stand-in for the Guangzhou metro ride-code library (com.infothinker.gzmetrolite): a private SDK no registry
// serves.
// The outcome of setting the library up: the library's id for the user (none here).
package com.infothinker.gzmetrolite.bean;

public class GZQRLibResult {

    private final String mAppUserId;

    public GZQRLibResult(String appUserId) {
        mAppUserId = appUserId;
    }

    public String getAppUserId() {
        return mAppUserId;
    }
}
