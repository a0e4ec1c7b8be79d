package com.torderix.metro.homepage.common.util;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Drawable 染色辅助类
 */
public class DrawableTintHelper {

    /**
     * Tint for {@link Drawable}
     * @param drawable source of drawable
     * @param color color for tint
     * @return the tinted Drawable, a copy of the source when it has a constant state
     */
    public static Drawable tintDrawable(@NonNull Drawable drawable, int color) {
        Drawable d = getCanTintDrawable(drawable);
        DrawableCompat.setTint(d, color);
        return d;
    }

    /**
     * Tint for {@link Drawable}
     * @param drawable source of drawable
     * @param color color for tint
     * @return the tinted Drawable, a copy of the source when it has a constant state
     */
    public static Drawable tintListDrawable(@NonNull Drawable drawable, int color) {
        ColorStateList colorStateList = ColorStateList.valueOf(color);
        return tintListDrawable(drawable, colorStateList);
    }

    /**
     * Tint for {@link Drawable}
     * @param drawable source of drawable
     * @param colorStateList color for tint
     * @return the tinted Drawable, a copy of the source when it has a constant state
     */
    public static Drawable tintListDrawable(@NonNull Drawable drawable, ColorStateList colorStateList) {
        Drawable d = getCanTintDrawable(drawable);
        DrawableCompat.setTintList(d, colorStateList);
        return d;
    }

    /**
     * Copy the {@link Drawable} for tint
     * @param drawable source of drawable
     * @return a wrapped, mutable Drawable based on the source
     */
    @NonNull
    private static Drawable getCanTintDrawable(@NonNull Drawable drawable) {
        // A drawable from a constant state is a new instance, so tinting it does not change other
        // drawables loaded from the same resource. Without a constant state the source itself is
        // wrapped and tinted.
        final Drawable.ConstantState constantState = drawable.getConstantState();
        final Drawable sourceDrawable;

        if (constantState != null) {
            sourceDrawable = constantState.newDrawable();
        } else {
            sourceDrawable = drawable;
        }
        // mutate() is needed so the tint does not spread through shared state to other instances.
        return DrawableCompat.wrap(sourceDrawable).mutate();
    }
}
