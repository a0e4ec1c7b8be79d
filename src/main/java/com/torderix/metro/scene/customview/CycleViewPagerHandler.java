/*
 * Handler subclass that only keeps the Context it was given.
 */
package com.torderix.metro.scene.customview;

import android.content.Context;
import android.os.Handler;

public class CycleViewPagerHandler extends Handler {

    Context context;

    /**
     * The implicit no-argument Handler constructor binds to the calling thread's Looper and throws
     * if that thread has none.
     */
    public CycleViewPagerHandler(Context context) {
        this.context = context;
    }
}
