package com.torderix.metro.tabindicator.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The main tabs' pager: pages follow a swipe only when touch mode is on (setViewTouchMode(true));
 * otherwise they change through the tab bar alone.
 */
public class ViewPagerCompat extends ViewPager {

    /**
     * Off by default: a fresh pager ignores swipes.
     */
    private boolean mTouchMode = false;

    public ViewPagerCompat(Context context) {
        super(context);
    }

    public ViewPagerCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewTouchMode(boolean touchMode) {
        mTouchMode = touchMode;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The check short-circuits: with touch mode off the pager never intercepts, so child views
        // still get their touches.
        return mTouchMode && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returns false when off, so the touch goes back to the parent. setCurrentItem still
        // changes pages.
        return mTouchMode && super.onTouchEvent(ev);
    }
}
