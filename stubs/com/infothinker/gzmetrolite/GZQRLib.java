// Stand-in for the Guangzhou metro ride-code library (com.infothinker.gzmetrolite): a private SDK no registry
// serves.
// Sets the library up for a partner user. With no ride-code server to register with, it answers at
// once with no library user id.
package com.infothinker.gzmetrolite;

import android.app.Activity;

import com.infothinker.gzmetrolite.bean.GZQRLibResult;

public final class GZQRLib {

    public interface OnGZQRLibListener {
        void onResult(GZQRLibResult result);
    }

    private GZQRLib() {
    }

    public static void init(Activity activity, String partnerId, String appId, String appSecret, String mobile,
                            String partnerUserId, String extra, int type, OnGZQRLibListener listener) {
        if (listener != null) {
            listener.onResult(new GZQRLibResult(null));
        }
    }
}
