/*
 * Red title bar style for the title bar library, with a red theme background, a white back icon,
 * white left, right and title text, a hidden divider, and light dark press feedback on the side
 * buttons.
 */
package com.lansalix.metrolib.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.hjq.bar.SelectorDrawable;
import com.hjq.bar.style.BaseTitleBarStyle;
import com.lansalix.metrolib.R;

/**
 * description :  标题设置
 */
public class TitleBarRedStyle extends BaseTitleBarStyle {

    public TitleBarRedStyle(Context context) {
        super(context);
    }

    @Override
    public Drawable getBackground() {
        return new ColorDrawable(getColor(R.color.red_theme));
    }


    @Override
    public Drawable getBackIcon() {
        return getDrawable(R.mipmap.bar_icon_back_white);
    }

    @Override
    public Drawable getLineDrawable() {
        // Light grey divider colour; isLineVisible below returns false to turn the line off.
        return new ColorDrawable(0xFFECECEC);
    }

    @Override
    public boolean isLineVisible() {
        return false;
    }


    @Override
    public Drawable getLeftBackground() {
        // Transparent by default, and 0x0C000000 (black at alpha 12 of 255, about 5%) when focused
        // or pressed.
        return new SelectorDrawable.Builder()
                .setDefault(new ColorDrawable(Color.TRANSPARENT))
                .setFocused(new ColorDrawable(0x0C000000))
                .setPressed(new ColorDrawable(0x0C000000))
                .builder();
    }

    @Override
    public Drawable getRightBackground() {
        // Calls the left builder, so each side gets its own new drawable rather than sharing
        // state.
        return getLeftBackground();
    }

    @Override
    public int getLeftColor() {
        return Color.WHITE;
    }

    @Override
    public int getRightColor() {
        return Color.WHITE;
    }

    @Override
    public int getTitleColor() {
        return Color.WHITE;
    }

}
