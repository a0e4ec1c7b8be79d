// Stand-in for the renbenix pay SDK's cashier-settings request (the SDK is not served by any registry): posts the
// caller's parameters to ServerConfig's cashierContentUrl with Volley and hands the answer to the listeners.
package com.renbenix.sdk.core;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.renbenix.sdk.config.ServerConfig;
import com.renbenix.sdk.session.AppState;

import java.nio.charset.StandardCharsets;

public class CashierContentRequest {

    public void request(final String params, Response.Listener<String> successListener, Response.ErrorListener errorListener) {
        StringRequest request = new StringRequest(Request.Method.POST, ServerConfig.getInstance().cashierContentUrl, successListener, errorListener) {
            @Override
            public byte[] getBody() {
                return params == null ? null : params.getBytes(StandardCharsets.UTF_8);
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        };
        Volley.newRequestQueue(AppState.getInstance().context).add(request);
    }
}
