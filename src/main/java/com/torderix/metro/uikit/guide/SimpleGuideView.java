/*
 * Draws a page-wide guide layer. show() adds the view to the activity's decor view. onDraw paints
 * the dim colour, clears a cut-out over each registered target and draws that target's picture
 * above or below the hole. A single dismiss picture is drawn next to its anchor, and its drawn
 * bounds are stored for onTouchEvent, which checks a finger lift against them to call the
 * listener. addTarget and setDismissTarget do not redraw anything themselves.
 */
package com.torderix.metro.uikit.guide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Guide overlay over the whole page: a dim layer with a hole over each target view, each
 * target's picture beside it, and a button picture that calls its listener when tapped.
 */
public class SimpleGuideView extends FrameLayout {

    public enum TargetGravity {TOP, BOTTOM}

    public enum TargetShape {RECTANGLE, RECTANGLE_ROUND}

    public interface OnDismissClickListener {
        void onDismiss();
    }

    /** A view to light up and the picture that explains it. */
    public static class Target {
        final View view;
        final Bitmap bitmap;
        final TargetGravity gravity;
        final TargetShape shape;
        /**
         * Grows the hole by the same amount on all four sides.
         */
        int padding;

        public Target(View view, Bitmap bitmap, TargetGravity gravity, TargetShape shape) {
            this.view = view;
            this.bitmap = bitmap;
            this.gravity = gravity;
            this.shape = shape;
        }

        /** Extra space around the hole, in px. */
        public void setPadding(int padding) {
            this.padding = padding;
        }
    }

    /** The button picture, placed beside an anchor view. */
    public static class DismissTarget {
        final View anchor;
        final Bitmap bitmap;
        final OnDismissClickListener listener;
        final TargetGravity gravity;
        /**
         * Extra gap between the anchor and the picture: it moves the picture up for TOP and down
         * for BOTTOM.
         */
        int offsetY;

        public DismissTarget(View anchor, Bitmap bitmap, OnDismissClickListener listener, TargetGravity gravity) {
            this.anchor = anchor;
            this.bitmap = bitmap;
            this.listener = listener;
            this.gravity = gravity;
        }

        public void setOffsetY(int offsetY) {
            this.offsetY = offsetY;
        }
    }

    private static final int DIM_COLOR = 0xB3000000;
    private final List<Target> mTargets = new ArrayList<>();
    private DismissTarget mDismissTarget;
    private final RectF mDismissBounds = new RectF();
    private final Paint mClearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int[] mLocation = new int[2];

    public SimpleGuideView(Context context) {
        super(context);
        // FrameLayout skips onDraw by default, and this turns drawing back on.
        setWillNotDraw(false);
        // A software layer makes the CLEAR paint remove the dim colour within this view's own
        // layer, so the page shows through each hole.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        mClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public void addTarget(Target target) {
        mTargets.add(target);
    }

    public void setDismissTarget(DismissTarget dismissTarget) {
        mDismissTarget = dismissTarget;
    }

    /** Covers the activity's window. */
    public void show() {
        // getContext() must be an Activity; any other context makes this cast throw a
        // ClassCastException.
        ViewGroup decor = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
        // Calling show() a second time while attached adds nothing.
        if (getParent() == null) {
            decor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void hide() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /**
     * Both locations are in window coordinates and are subtracted. For example, a target at window
     * (40, 300) with the overlay at (0, 75) maps to left 40, top 225 in this view's coordinates.
     */
    private Rect boundsOf(View view) {
        view.getLocationInWindow(mLocation);
        int[] own = new int[2];
        getLocationInWindow(own);
        int left = mLocation[0] - own[0];
        int top = mLocation[1] - own[1];
        return new Rect(left, top, left + view.getWidth(), top + view.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(DIM_COLOR);
        for (Target target : mTargets) {
            Rect r = boundsOf(target.view);
            RectF hole = new RectF(r.left - target.padding, r.top - target.padding,
                    r.right + target.padding, r.bottom + target.padding);
            if (target.shape == TargetShape.RECTANGLE_ROUND) {
                // The corner radius is 8 dp in pixels, for example 24 px at density 3.
                float radius = 8 * getResources().getDisplayMetrics().density;
                canvas.drawRoundRect(hole, radius, radius, mClearPaint);
            } else {
                canvas.drawRect(hole, mClearPaint);
            }
            if (target.bitmap != null) {
                // For TOP, the picture's bottom edge sits on the hole's top edge; otherwise its
                // top edge sits on the hole's bottom. In both cases the picture is centred
                // horizontally on the hole.
                float top = target.gravity == TargetGravity.TOP ? hole.top - target.bitmap.getHeight() : hole.bottom;
                canvas.drawBitmap(target.bitmap, hole.centerX() - target.bitmap.getWidth() / 2f, top, mBitmapPaint);
            }
        }
        if (mDismissTarget != null && mDismissTarget.bitmap != null) {
            Rect r = boundsOf(mDismissTarget.anchor);
            Bitmap b = mDismissTarget.bitmap;
            float top = mDismissTarget.gravity == TargetGravity.TOP
                    ? r.top - b.getHeight() - mDismissTarget.offsetY : r.bottom + mDismissTarget.offsetY;
            float left = r.exactCenterX() - b.getWidth() / 2f;
            // Bounds are recorded at draw time, so taps are tested against where the picture was
            // last drawn. Before the first draw the rectangle is empty and no tap matches.
            mDismissBounds.set(left, top, left + b.getWidth(), top + b.getHeight());
            canvas.drawBitmap(b, left, top, mBitmapPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a finger lift inside the button picture counts. Returning true for the down event
        // is what keeps the rest of the gesture coming to this view.
        if (event.getAction() == MotionEvent.ACTION_UP && mDismissTarget != null
                && mDismissBounds.contains(event.getX(), event.getY())) {
            if (mDismissTarget.listener != null) {
                mDismissTarget.listener.onDismiss();
            }
            return true;
        }
        // the overlay takes every touch so the page under it waits
        return true;
    }
}
