package com.torderix.metro.sharedata;

import android.content.Context;

import com.torderix.metro.sharedata.sp.SharePreference;

/**
 * Shared-data module: opens the shared preference stores (SharePreference) that the city, device
 * token and user settings live in. BwtAutoModuleRegister inits it before BaseModule, whose network
 * setup reads them.
 */
public class ShareDataModule {

    public void init(Context context) {
        // Must run before CityManager or anything else reads SharePreference.
        SharePreference.init(context);
    }
}
