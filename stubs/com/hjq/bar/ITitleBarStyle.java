// Stand-in for the TitleBar library (com.hjq.bar): not served by any registry (JitPack only).
// The looks a TitleBar takes from its style.
package com.hjq.bar;

import android.graphics.drawable.Drawable;

public interface ITitleBarStyle {
    Drawable getBackground();

    Drawable getBackIcon();

    Drawable getLineDrawable();

    boolean isLineVisible();

    Drawable getLeftBackground();

    Drawable getRightBackground();

    int getLeftColor();

    int getRightColor();

    int getTitleColor();
}
