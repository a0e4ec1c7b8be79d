/*
 * On init, reads the "apiServer" entry from the shared module register's config and, when it is
 * non-empty, installs it as the ApiConstants base URL.
 */
package com.torderix.metro.authid;

import android.content.Context;
import android.text.TextUtils;

import com.torderix.metro.annotations.InitMethod;
import com.torderix.metro.authid.api.ApiConstants;
import com.torderix.modulemanager.BwtAutoModuleRegister;

public class AuthidModule {

    @InitMethod
    public void init(Context context) {
        String apiServer = BwtAutoModuleRegister.getInstance().getConfig().get("apiServer");
        // An empty or missing entry leaves the previous base URL in place.
        if (!TextUtils.isEmpty(apiServer)) {
            ApiConstants.getInstance().setBaseUrl(apiServer);
        }
    }
}
