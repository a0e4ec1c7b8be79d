// Stand-in for the Guangzhou metro ride-code library (com.infothinker.gzmetrolite): a private SDK no registry
// serves.
// The library's log.
package com.infothinker.gzmetrolite.utils;

import android.util.Log;

public final class MLog {

    private MLog() {
    }

    public static void exception(Throwable e) {
        Log.w("gzmetrolite", e);
    }
}
