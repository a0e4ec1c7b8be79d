// Stand-in for the TitleBar library (com.hjq.bar): not served by any registry (JitPack only).
// A plain light style (white bar, dark text, grey divider) that app styles override.
package com.hjq.bar.style;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.hjq.bar.ITitleBarStyle;

public class BaseTitleBarStyle implements ITitleBarStyle {

    private final Context mContext;

    public BaseTitleBarStyle(Context context) {
        mContext = context;
    }

    protected Context getContext() {
        return mContext;
    }

    protected int getColor(int colorId) {
        return ContextCompat.getColor(mContext, colorId);
    }

    protected Drawable getDrawable(int drawableId) {
        return ContextCompat.getDrawable(mContext, drawableId);
    }

    @Override
    public Drawable getBackground() {
        return new ColorDrawable(Color.WHITE);
    }

    @Override
    public Drawable getBackIcon() {
        // No back arrow is given here, so a bar shows one only if an app style set through
        // TitleBar.initStyle overrides this. The library's default light style supplies a back
        // arrow.
        return null;
    }

    @Override
    public Drawable getLineDrawable() {
        return new ColorDrawable(0xFFECECEC);
    }

    @Override
    public boolean isLineVisible() {
        return true;
    }

    @Override
    public Drawable getLeftBackground() {
        return null;
    }

    @Override
    public Drawable getRightBackground() {
        return null;
    }

    @Override
    public int getLeftColor() {
        return 0xFF333333;
    }

    @Override
    public int getRightColor() {
        return 0xFF333333;
    }

    @Override
    public int getTitleColor() {
        return 0xFF222222;
    }
}
