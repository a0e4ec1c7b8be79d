// Stand-in for the ToastUtils library (com.hjq.toast): not served by any registry (JitPack only).
// The looks of the toast text view.
package com.hjq.toast;

public interface IToastStyle {
    int getGravity();

    int getZ();

    int getCornerRadius();

    int getBackgroundColor();

    int getTextColor();

    float getTextSize();

    int getPaddingStart();

    int getPaddingTop();

}
