/*
 * A click listener that forwards a click to onFastClick only if more than 1500 ms have passed
 * since the last forwarded click, dropping quicker repeats.
 */
package com.lansalix.metrolib.utils;

import android.view.View;

import java.util.Calendar;

public abstract class OnFastClickListener implements View.OnClickListener {
    private long lastClickTime = 0;

    public static final int MIN_CLICK_DELAY_TIME = 1500;


    @Override
    public void onClick(View v) {
        Calendar ca = Calendar.getInstance();
        long time = ca.getTimeInMillis();
        // The first click always passes because lastClickTime starts at 0. Dropped clicks do not
        // reset the timer: clicks at t, t+1000 and t+1600 forward only the first and the third.
        if (time - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = time;
            onFastClick(v);
        }
    }

    public abstract void onFastClick(View v);
}
