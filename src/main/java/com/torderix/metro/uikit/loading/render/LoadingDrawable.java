/*
 * Adapts the renderer to a Drawable. A linear ValueAnimator repeats from 0 to 1 indefinitely, and
 * each update stores the value and invalidates the drawable. draw() passes that progress, with the
 * current bounds, to the renderer. start() and stop() implement Animatable and are what the
 * hosting view calls.
 */
package com.torderix.metro.uikit.loading.render;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

/**
 * A drawable that runs a spinner renderer in a loop while started.
 */
public class LoadingDrawable extends Drawable implements Animatable {
    private static final long CYCLE_MILLIS = 1333L;

    private final MaterialLoadingRenderer mRenderer;
    private final ValueAnimator mAnimator = ValueAnimator.ofFloat(0f, 1f);
    private float mProgress;

    public LoadingDrawable(MaterialLoadingRenderer renderer) {
        mRenderer = renderer;
        mAnimator.setDuration(CYCLE_MILLIS);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The arc moves only when the host redraws after invalidateSelf, which needs a
                // Callback such as the one ImageView sets on its drawable.
                mProgress = (float) animation.getAnimatedValue();
                invalidateSelf();
            }
        });
    }

    @Override
    public void draw(Canvas canvas) {
        mRenderer.draw(canvas, getBounds(), mProgress);
    }

    @Override
    public void start() {
        // The isStarted guard stops a second start() from restarting the cycle at 0.
        if (!mAnimator.isStarted()) {
            mAnimator.start();
        }
    }

    @Override
    public void stop() {
        // After cancel(), mProgress keeps its last value, so draws show that frame until start()
        // begins again from 0.
        mAnimator.cancel();
    }

    @Override
    public boolean isRunning() {
        return mAnimator.isRunning();
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        // Translucent, because the arc covers only part of the bounds.
        return PixelFormat.TRANSLUCENT;
    }
}
