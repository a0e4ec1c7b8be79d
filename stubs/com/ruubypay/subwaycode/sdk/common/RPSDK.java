// Stand-in for the Beijing ride-code SDK (com.ruubypay.subwaycode.sdk): a private SDK no registry serves.
package com.ruubypay.subwaycode.sdk.common;

public final class RPSDK {

    private static final RPSDK INSTANCE = new RPSDK();
    private final RPService mService = new RPService();

    private RPSDK() {
    }

    public static RPSDK getInstance() {
        return INSTANCE;
    }

    public RPService getService() {
        return mService;
    }
}
