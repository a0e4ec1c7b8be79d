package com.torderix.metro.uikit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.StyleRes;

import com.torderix.R;

/**
 * Base of the app's dialogs: no title, transparent window, a width of the screen less
 * {@link #getMargin()} dp, centred with a fade.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        this(context, R.style.BwtAlertDialogStyle);
    }

    /**
     * Applies the default window attributes at once, so a subclass constructor can still call
     * {@link #configWindowAttr} with its own.
     */
    public BaseDialog(Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        // Runs while the superclass is being built, so the three getters must not use subclass
        // fields, which are not yet set.
        configWindowAttr(getGravity(), getAnimationId(), getMargin());
    }

    /**
     * Window gravity, animation and width: margin dp less than the screen, the full width at 0,
     * unchanged when negative.
     */
    protected void configWindowAttr(int gravity, @StyleRes int animationId, int margin) {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        window.setWindowAnimations(animationId);
        // Cleared so the width set below is not narrowed by padding from the theme's window
        // background.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        if (margin > 0) {
            // Example: 1080 px wide at density 3 with margin 70 gives 1080 - 210 = 870 px. The dp
            // product is truncated to whole pixels.
            lp.width = dm.widthPixels - (int) (dm.density * margin);
        } else if (margin == 0) {
            // A negative margin leaves lp.width as the theme gave it.
            lp.width = dm.widthPixels;
        }
        lp.gravity = gravity;
        window.setAttributes(lp);
    }

    /** Total horizontal margin in dp. */
    protected int getMargin() {
        // Subclasses override this; 0 means full width and a negative value keeps the theme's
        // width.
        return 70;
    }

    protected int getGravity() {
        return Gravity.CENTER;
    }

    @StyleRes
    protected int getAnimationId() {
        return R.style.BwtCenterAlphaAnimation;
    }
}
