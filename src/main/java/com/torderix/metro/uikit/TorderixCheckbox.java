/*
 * An AppCompat check box with the three standard view constructors, each passing its arguments
 * straight to the superclass, so it inflates from XML and behaves exactly like its parent.
 */
package com.torderix.metro.uikit;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

/**
 * The app's check box (agreement ticks).
 */
public class TorderixCheckbox extends AppCompatCheckBox {

    public TorderixCheckbox(Context context) {
        super(context);
    }

    public TorderixCheckbox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TorderixCheckbox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
