package com.torderix.metro.uikit;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Input field of the login pages (underlined, material style).
 */
public class BwtMaterialEditText extends AppCompatEditText {

    public BwtMaterialEditText(Context context) {
        super(context);
    }

    public BwtMaterialEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BwtMaterialEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
