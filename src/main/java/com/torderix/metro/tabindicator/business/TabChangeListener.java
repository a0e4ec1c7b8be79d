/*
 * Adapts ViewPager page selection to a one-method callback, leaving scroll-state callbacks as the
 * base class's no-ops.
 */
package com.torderix.metro.tabindicator.business;

import androidx.viewpager.widget.ViewPager;

/**
 * Hands the main tabs' page selections to a callback.
 */
public class TabChangeListener extends ViewPager.SimpleOnPageChangeListener {

    public interface OnTabSelected {
        void onSelected(int position);
    }

    private final OnTabSelected mListener;

    public TabChangeListener(OnTabSelected listener) {
        mListener = listener;
    }

    @Override
    public void onPageSelected(int position) {
        // The listener is called without a null check, so the constructor must receive a non-null
        // one.
        mListener.onSelected(position);
    }
}
