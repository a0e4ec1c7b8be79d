package com.torderix.metro.tabindicator.widget;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The row of tab views inside TabPageIndicator, styled by the given theme attribute.
 */
public class IcsLinearLayout extends LinearLayout {

    public IcsLinearLayout(Context context, int themeAttr) {
        // No attribute set is passed, so all styling comes from the given theme attribute.
        super(context, null, themeAttr);
    }
}
