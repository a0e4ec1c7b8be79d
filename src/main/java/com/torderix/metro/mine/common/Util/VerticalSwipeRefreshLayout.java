package com.torderix.metro.mine.common.Util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * SwipeRefreshLayout that does not intercept touch events once the horizontal
 * movement exceeds the touch slop plus a fixed margin, so horizontal panning
 * in nested content is not taken over by the pull-to-refresh gesture.
 */
public class VerticalSwipeRefreshLayout extends SwipeRefreshLayout {

    /**
     * Pixel distance the system allows before a touch counts as a move.
     */
    private int mTouchSlop;
    private float mPrevX;

    @SuppressWarnings({ "unused", "RedundantSuppression" })
    public VerticalSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The down position is the baseline for horizontal drift during this gesture.
                mPrevX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                final float x = event.getX();
                final float xDiff = Math.abs(x - mPrevX);
                // 如果水平距离太大，不要提交刷新
                if (xDiff > mTouchSlop + 60) {
                    return false;
                }
        }
        // Down events and small drift go to the normal refresh handling.
        return super.onInterceptTouchEvent(event);
    }
}
