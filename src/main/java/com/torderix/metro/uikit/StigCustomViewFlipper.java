/*
 * Shows a list of views one at a time and cycles through them on the timer set by setInterval.
 * Each call to setViews replaces the whole set and restarts the cycle.
 */
package com.torderix.metro.uikit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * Flips through a list of views (notice lines) in a loop; one view stays still.
 */
public class StigCustomViewFlipper extends ViewFlipper {

    public StigCustomViewFlipper(Context context) {
        super(context);
    }

    public StigCustomViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Milliseconds each view stays. */
    public void setInterval(int millis) {
        setFlipInterval(millis);
    }

    public void setViews(List<View> views) {
        // The timer is stopped and the old children are removed before the null check, so a null
        // list leaves the flipper blank and idle.
        stopFlipping();
        removeAllViews();
        if (views == null) {
            return;
        }
        for (View view : views) {
            // A view that is still attached to another parent must be detached first, because
            // addView throws for a child that already has a parent.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            addView(view);
        }
        // A single view is shown without flipping, since cycling one child would only show it
        // again.
        if (views.size() > 1) {
            startFlipping();
        }
    }
}
