/*
 * Shows a centred loading dialog whose image plays a frame animation from creation until
 * dismissal, and touches outside it do not close it. The constructor sizes and styles the window
 * through configWindowAttr, using the margin from getMargin. onCreate inflates the content view
 * and starts the animation. dismiss stops the animation before the dialog closes.
 */
package com.torderix.metro.authid.custom;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.torderix.metro.authid.R;
import com.torderix.metro.uikit.dialog.BaseDialog;

public class ALiLoadingDialog extends BaseDialog {
    private Context context;
    private AnimationDrawable mAnimationDrawable;
    private ImageView mIvLoading;

    public ALiLoadingDialog(@NonNull Context context) {
        super(context);
        this.context = context;
        // This runs before onCreate, so the window's size, gravity and animation are set before
        // any content exists; getMargin supplies 70 here.
        configWindowAttr(Gravity.CENTER, R.style.BwtCenterAlphaAnimation, getMargin());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        // Inflated with a null parent, so the layout's root attributes are not applied against a
        // container; the window size comes from configWindowAttr instead.
        View rootView = LayoutInflater.from(context).inflate(R.layout
                .authid_dialog_ali_loading, null);
        mIvLoading = (ImageView) rootView.findViewById(R.id.authid_iv_loading);
        // The layout's ImageView must hold an AnimationDrawable, or this cast throws
        // ClassCastException.
        mAnimationDrawable = (AnimationDrawable) mIvLoading.getDrawable();
        mAnimationDrawable.start();
        setContentView(rootView);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void dismiss() {
        // The animation is only created in onCreate, so a dialog that was never shown has none to stop.
        if (mAnimationDrawable != null) {
            mAnimationDrawable.stop();
        }
        super.dismiss();
    }

    @Override
    protected void configWindowAttr(int gravity, @StyleRes int animationId, int margin) {
        Window window = this.getWindow();
        window.setWindowAnimations(animationId);
        //Set the root layout to full screen
        window.getDecorView().setPadding(0, 0, 0, 0);
        //transparent background
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        DisplayMetrics dm = this.getContext().getResources().getDisplayMetrics();
        int dw = dm.widthPixels;
        // Example: a 1080 px wide screen at density 3 with margin 70 gives 1080 - 210 = 870 px. A
        // margin of 0 uses the full width, and a negative margin leaves the width the window
        // already had.
        if (margin > 0) {
            //-----set the dialog width
            int margin2dp = (int) (dm.density * margin);
            lp.width = dw - margin2dp;
        } else if (margin == 0) {
            lp.width = dw;
        }
        lp.gravity = gravity;
        window.setAttributes(lp);
    }

    @Override
    protected int getMargin() {
        // configWindowAttr multiplies this by screen density, so it acts as 70 dp taken from the
        // total width.
        return 70;
    }
}
