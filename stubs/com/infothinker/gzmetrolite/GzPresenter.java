// Stand-in for the Guangzhou metro ride-code library (com.infothinker.gzmetrolite): a private SDK no registry
// serves.
// Calls the library's server methods. There is no Guangzhou ride-code server here: every call answers
// with code -1, "service not available".
package com.infothinker.gzmetrolite;

import android.app.Activity;

import com.infothinker.gzmetrolite.http.APIResult;
import com.infothinker.gzmetrolite.http.GzCallBack;

import java.util.Map;

public class GzPresenter {

    public static final int NOT_AVAILABLE = -1;

    private GzPresenter() {
    }

    public static GzPresenter with(Activity activity) {
        return new GzPresenter();
    }

    public void call(String method, Map<String, String> params, GzCallBack callBack) {
        if (callBack == null) {
            return;
        }
        callBack.onStart();
        callBack.onSuccess(new APIResult(NOT_AVAILABLE, method + ": Guangzhou ride-code service not available", null));
        callBack.onFinish();
    }
}
