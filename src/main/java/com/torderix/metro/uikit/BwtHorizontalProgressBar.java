/*
 * A horizontal ProgressBar with a maximum of 100.
 */
package com.torderix.metro.uikit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Thin horizontal page-load progress bar (0..100).
 */
public class BwtHorizontalProgressBar extends ProgressBar {

    public BwtHorizontalProgressBar(Context context) {
        this(context, null);
    }

    public BwtHorizontalProgressBar(Context context, AttributeSet attrs) {
        // Passing this style attribute as the default gives the horizontal look without a style
        // set in the layout.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
    }
}
