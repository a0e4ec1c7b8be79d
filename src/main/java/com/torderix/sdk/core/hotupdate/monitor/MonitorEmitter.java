/*
 * Builds a LogRecord2 from the core version, module type, module version, method name and the
 * current user id, then sends it through HotUpdateApi.requestUpdate. When no user id is available,
 * sending stops with a debug log.
 */
package com.torderix.sdk.core.hotupdate.monitor;

import androidx.annotation.NonNull;

import com.torderix.sdk.error.DataHelper2;
import com.torderix.sdk.core.hotupdate.module.response.BaseResponse2;
import com.torderix.sdk.hotupdate.net.HotUpdateApi;
import com.torderix.sdk.hotupdate.net.log.LogRecord2;
import com.android.volley.VolleyError;
import com.torderix.sdk.support.ObjectUtils;
import com.torderix.sdk.support.SdkUtils;

/**
 * 功能描述： 这个类 帮助SDK 所有的模块， 向后台发送 监控信息
 */
public class MonitorEmitter {

    /**
     * Only the user id is checked; the other arguments go into the record as given.
     */
    public static void send(String coreVersion, String moduleType, @NonNull String moduleVersion, @NonNull String methodName) {

        String userId = DataHelper2.getUserId();
        if (ObjectUtils.isEmpty(userId)) {
            SdkUtils.logDebug("{MonitorEmitter--send} interrupt,userId is null");
            return;
        }
        LogRecord2 logRecord = new LogRecord2(coreVersion, moduleType, moduleVersion, userId, methodName);
        HotUpdateApi.requestUpdate(logRecord,
                baseResponse -> logResponse(baseResponse),
                error -> logError(error));
    }


    private static void logError(VolleyError error) {

    }

    private static void logResponse(BaseResponse2 baseResponse) {


    }
}
