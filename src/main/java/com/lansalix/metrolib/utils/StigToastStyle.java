/*
 * Gives the toast library a fixed look by overriding BaseToastStyle: 4dp corners, 16sp text, 16dp
 * start and 14dp top padding, centred gravity, fixed background and text colours, and a Z of 0.
 * The dp and sp values are converted to pixels through the base class's dp2px and sp2px.
 */
package com.lansalix.metrolib.utils;

import android.content.Context;
import android.view.Gravity;

import com.hjq.toast.style.BaseToastStyle;

/**
 * desc   : 自定义样式 Toast 实现类
 */
public class StigToastStyle extends BaseToastStyle {

    public StigToastStyle(Context context) {
        super(context);
    }

    @Override
    public int getCornerRadius() {
        return dp2px(4);
    }

    @Override
    public float getTextSize() {
        return sp2px(16);
    }

    @Override
    public int getPaddingStart() {
        return dp2px(16f);
    }

    @Override
    public int getPaddingTop() {
        return dp2px(14f);
    }

    @Override
    public int getBackgroundColor() {
        return 0xff333333;
    }

    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    public int getTextColor() {
        return 0xffe3e3e3;
    }

    @Override
    public int getZ() {
        return 0;
    }
}
