/*
 * Reports a monitoring event to the server. It builds a RequestBody2 from the app id, request
 * path, target, current user id and exception text, and sends it with HotUpdateRequest. The
 * response and error handlers ignore their argument, so nothing happens after sending.
 */
package com.torderix.newsdk.qrcode.monitor;

import androidx.annotation.NonNull;

import com.torderix.newsdk.qrcode.cache.DataHelper2;
import com.torderix.newsdk.qrcode.business.CheckUtils;
import com.torderix.newsdk.qrcode.business.QrCodeUtils;
import com.torderix.newsdk.qrcode.hotupdate.request.HotUpdateRequest;
import com.torderix.newsdk.qrcode.hotupdate.request.model.RequestBody2;
import com.android.volley.VolleyError;
import com.torderix.newsdk.qrcode.module.response.BaseResponse2;

public class MonitorEmitter {

    public static void send(String appId,
                            String reqPath,
                            @NonNull String target,
                            @NonNull String exception) {
        String userId = DataHelper2.getUserId();
        // Without a stored user id nothing is sent; the attempt is only logged at debug level.
        if (CheckUtils.isNull(userId)) {
            QrCodeUtils.logDebug("{MonitorEmitter--send} interrupt," + "userId is null");
            return;
        }
        RequestBody2 requestBody = new RequestBody2(appId,
                reqPath,
                target,
                userId,
                exception);
        HotUpdateRequest.send(requestBody,
                MonitorEmitter::handleResponse,
                MonitorEmitter::handleError);
    }

    private static void handleError(VolleyError e) {
    }

    private static void handleResponse(BaseResponse2 o) {
    }

}
