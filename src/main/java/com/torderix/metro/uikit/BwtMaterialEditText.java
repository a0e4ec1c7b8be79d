package com.torderix.metro.uikit;

import android.content.Context;
import android.util.AttributeSet;

import com.rengwuxian.materialedittext.MaterialEditText;

/**
 * Input field of the login pages: the app's name for MaterialEditText (floating label,
 * underline), so layouts can use its met_* attributes.
 */
public class BwtMaterialEditText extends MaterialEditText {

    /**
     * The constructors only forward, so the met_* attributes in XML reach MaterialEditText
     * unchanged.
     */
    public BwtMaterialEditText(Context context) {
        super(context);
    }

    public BwtMaterialEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Lets a caller pass a style attribute of its own.
     */
    public BwtMaterialEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
