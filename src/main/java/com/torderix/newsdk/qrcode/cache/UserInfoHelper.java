/*
 * Recovers the current request from the JSON stored by DataHelper2.saveRequestInfo and exposes its
 * userId; both methods return null when nothing is stored. DataHelper2.initStorage must have run
 * first, or the read throws IllegalStateException.
 */
package com.torderix.newsdk.qrcode.cache;

import com.torderix.newsdk.qrcode.business.CheckUtils;
import com.torderix.newsdk.qrcode.business.JsonUtils;
import com.torderix.newsdk.qrcode.entity.helper.RequestInfoWrapper;

public class UserInfoHelper {

    public static final String getUserId() {
        final RequestInfoWrapper requestInfo = getRequestInfo();
        if (CheckUtils.isEmpty(requestInfo)) {
            return null;
        }
        return requestInfo.userId;
    }

    public static final RequestInfoWrapper getRequestInfo() {
        final String json = DataHelper2.getRequestInfo();
        if (CheckUtils.isEmpty(json)) {
            return null;
        }
        return JsonUtils.fromJson(json, RequestInfoWrapper.class);
    }

}
