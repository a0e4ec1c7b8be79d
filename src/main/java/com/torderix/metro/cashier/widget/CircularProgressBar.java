/*
 * Draws a grey full-oval track, then a blue arc that runs clockwise from 12 o'clock and is sized
 * by the clamped progress. setProgress stores the value and asks for a redraw.
 */
package com.torderix.metro.cashier.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The result page's countdown ring: a grey circle with a blue arc of progress (0 to 100).
 */
public class CircularProgressBar extends View {
    private final Paint mTrack = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mArc = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();
    private int mProgress;

    public CircularProgressBar(Context context) {
        this(context, null);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Converts 4 dp to pixels, so a density of 2.0 gives an 8 px stroke.
        float stroke = 4 * getResources().getDisplayMetrics().density;
        for (Paint p : new Paint[]{mTrack, mArc}) {
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(stroke);
        }
        mTrack.setColor(Color.parseColor("#FFE0E0E0"));
        mArc.setColor(Color.parseColor("#FF1E88E5"));
    }

    public void setProgress(int progress) {
        // A value of 150 becomes 100 (a full ring) and -5 becomes 0 (no arc).
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by half the stroke keeps it inside the view: an 8 px stroke on a 100 px view
        // uses bounds 4 to 96.
        float half = mTrack.getStrokeWidth() / 2;
        mBounds.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawOval(mBounds, mTrack);
        // Progress 25 sweeps 360 * 25 / 100 = 90 degrees, from -90 (top) to 0 (3 o'clock).
        canvas.drawArc(mBounds, -90, 360f * mProgress / 100, false, mArc);
    }
}
