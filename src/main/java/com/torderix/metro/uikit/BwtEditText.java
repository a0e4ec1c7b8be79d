/*
 * An AppCompatEditText subclass that adds nothing; its three constructors pass straight to the
 * parent, so it inflates from layouts just like the base field.
 */
package com.torderix.metro.uikit;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The app's plain input field.
 */
public class BwtEditText extends AppCompatEditText {

    public BwtEditText(Context context) {
        super(context);
    }

    public BwtEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BwtEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
