/*
 * A SwipeRefreshLayout that stops intercepting touches once a drag moves far enough sideways, so
 * horizontally scrolling children keep the gesture instead of triggering a pull-to-refresh.
 */
package com.torderix.metro.wallet.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.jude.easyrecyclerview.swipe.SwipeRefreshLayout;

public class WalletVerticalSwipeRefreshLayout extends SwipeRefreshLayout {
    private float mPrevX;

    private int mTouchSlop;

    public WalletVerticalSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mPrevX = event.getX();
                break;

            case MotionEvent.ACTION_MOVE:
                float eventX = event.getX();
                // Distance is measured from the ACTION_DOWN point, not from the previous move, so
                // a slow sideways drift accumulates.
                float xDiff = Math.abs(eventX - mPrevX);

                //添加容差度
                if (xDiff > mTouchSlop + 60) {
                    // The threshold is the system touch slop plus 60 pixels. With a 16 px slop, a
                    // move must stray more than 76 px horizontally before interception is
                    // declined. Only the x distance is checked.
                    return false;
                }
        }
        return super.onInterceptTouchEvent(event);
    }
}
