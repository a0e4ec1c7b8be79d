package com.lansalix.metrolib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * Single-line label whose font shrinks so the whole text fits the offered width, never growing
 * past the base size.
 */
public class AutoResizeTextView extends View {

    private String text = "--";
    // width offered by the parent
    private int maxWidth;
    // text baseline to center the text vertically
    private float baseline;
    // bounds of the current text, used for the baseline
    private Rect textBounds = new Rect();
    private TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    // get base font size
    private float maxFontSize = dpToPx(24);

    public AutoResizeTextView(Context context) {
        this(context, null);
    }

    public AutoResizeTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The paint starts at the base size; onMeasure overwrites it on every measure pass.
     */
    public AutoResizeTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        paint.setTextSize(maxFontSize);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
    }

    public void setText(String text) {
        this.text = text;
        // Size depends on the text, so a new layout pass is needed, which also recomputes the
        // baseline; the redraw is asked for too, as a text of the same width changes no bounds.
        requestLayout();
        invalidate();
    }

    private int dpToPx(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // setup to center text
        canvas.drawText(text, 0, baseline, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The width is split evenly per character, e.g. 300px minus 20px end padding over 7 chars
        // gives 40px per char.
        maxWidth = MeasureSpec.getSize(widthMeasureSpec);

        // calculate text size based on maximum width
        int widthPerChar = text.isEmpty()
                ? (int) maxFontSize
                : (int) ((maxWidth - getPaddingEnd()) / text.length());
        // never grow the font past the base font size
        float fontSize = Math.min(widthPerChar, maxFontSize);

        paint.setTextSize(fontSize);

        // make the width as small as it can but <= to maxWidth.
        // also calculate baseline for vertical centering
        setMeasuredDimension(
                MeasureSpec.makeMeasureSpec(((int) (paint.measureText(text) + getPaddingEnd())),
                        MeasureSpec.EXACTLY),
                heightMeasureSpec
        );

        // Bounds are taken at the shrunk size so the baseline matches what onDraw paints.
        paint.getTextBounds(text, 0, text.length(), textBounds);

        // Shifts the glyph box so its middle sits at half the view height; top is negative above
        // the baseline.
        baseline = ((MeasureSpec.getSize(heightMeasureSpec) - textBounds.height()) / 2f) - textBounds.top;
    }
}
