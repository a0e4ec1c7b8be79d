/*
 * An ImageView whose image is a looping spinner drawable. The animation runs only while the view
 * is both attached to a window and visible, and attach, detach and setVisibility start and stop
 * it.
 */
package com.torderix.metro.uikit.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.torderix.metro.uikit.loading.render.LoadingDrawable;
import com.torderix.metro.uikit.loading.render.MaterialLoadingRenderer;

/**
 * A spinner that turns while it is shown.
 */
public class LoadingView extends ImageView {
    private final LoadingDrawable mDrawable;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDrawable = new LoadingDrawable(new MaterialLoadingRenderer(context,
                new int[]{0xffe60012, 0xff2196f3, 0xff4caf50}));
        setImageDrawable(mDrawable);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A view attached while hidden stays stopped until setVisibility makes it visible.
        if (getVisibility() == VISIBLE) {
            mDrawable.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        mDrawable.stop();
        super.onDetachedFromWindow();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // INVISIBLE and GONE both stop the animator. VISIBLE before attachment also stops it, and
        // onAttachedToWindow starts it later.
        if (visibility == VISIBLE && isAttachedToWindow()) {
            mDrawable.start();
        } else {
            mDrawable.stop();
        }
    }
}
