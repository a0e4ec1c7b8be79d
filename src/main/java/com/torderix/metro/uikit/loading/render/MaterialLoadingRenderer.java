/*
 * Draws one frame of a spinner arc from a progress value. The arc is centred in a square inside
 * the bounds, its length and angle follow the progress, and its colour steps through the given
 * palette.
 */
package com.torderix.metro.uikit.loading.render;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Material-style spinner: an arc that grows, shrinks and turns, cycling through the colours
 * once a turn.
 */
public class MaterialLoadingRenderer {
    private static final float STROKE_DP = 2.5f;

    private final int[] mColors;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcBounds = new RectF();

    public MaterialLoadingRenderer(Context context, int[] colors) {
        // A null or empty palette falls back to a single colour, so the modulo in draw never
        // divides by zero.
        mColors = colors == null || colors.length == 0 ? new int[]{0xff888888} : colors;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(STROKE_DP * context.getResources().getDisplayMetrics().density);
    }

    /** Draws the spinner at progress 0..1 of one cycle. */
    public void draw(Canvas canvas, Rect bounds, float progress) {
        float inset = mPaint.getStrokeWidth();
        // Insetting by a full stroke width keeps the round caps inside the bounds; for example, 48
        // px bounds with a 7.5 px stroke give a 33 px circle.
        float size = Math.min(bounds.width(), bounds.height()) - 2 * inset;
        mArcBounds.set(bounds.exactCenterX() - size / 2, bounds.exactCenterY() - size / 2,
                bounds.exactCenterX() + size / 2, bounds.exactCenterY() + size / 2);
        // The sweep is 20° at progress 0, 270° at 0.5 and back to 20° at 1.
        float sweep = 20 + 250 * (float) Math.sin(Math.PI * progress);
        // Two full turns per cycle, starting at the top (−90°); for example, progress 0.25 gives
        // 90°.
        float start = 360 * progress * 2 - 90;
        // With three colours, progress 0.5 gives index 1, and the modulo keeps progress 1.0 at
        // index 0 instead of 3.
        mPaint.setColor(mColors[(int) (progress * mColors.length) % mColors.length]);
        canvas.drawArc(mArcBounds, start, sweep, false, mPaint);
    }
}
