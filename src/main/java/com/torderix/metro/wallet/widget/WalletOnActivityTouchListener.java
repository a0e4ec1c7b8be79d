/*
 * Callback through which a touch MotionEvent is handed to a listener.
 */
package com.torderix.metro.wallet.widget;

import android.view.MotionEvent;

public interface WalletOnActivityTouchListener {
    //获取 触摸屏幕的事件
    void getTouchCoordinates(MotionEvent ev);
}
