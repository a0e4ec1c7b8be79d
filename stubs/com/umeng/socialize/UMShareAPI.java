// Stand-in for the Umeng share SDK (com.umeng.socialize): not served by any registry (vendor SDK).
// No platform client answers here, so there are no activity results to hand on.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public final class UMShareAPI {

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    private UMShareAPI() {
    }

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public static void setSmartEnable(boolean enable) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
