/*
 * An EditText that hides its text, cursor and background and instead draws maxCount outlined
 * cells, with a dot in one cell per typed character. setMaxCount sets both the cell count and a
 * length filter, so the input never has more characters than there are cells. The typed value is
 * still read through getText().
 */
package com.torderix.metro.uikit.verifydialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Password / code boxes: maxCount cells, a dot in each filled one; the text itself is not drawn.
 */
public class PayPsdInputView extends AppCompatEditText {
    private int mMaxCount = 6;
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mCell = new RectF();

    public PayPsdInputView(Context context) {
        this(context, null);
    }

    public PayPsdInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(2);
        mBorderPaint.setColor(Color.parseColor("#CCCCCC"));
        mDotPaint.setColor(Color.parseColor("#222222"));
        setCursorVisible(false);
        setTextColor(Color.TRANSPARENT);
        setBackgroundColor(Color.TRANSPARENT);
        // Installs the length filter for the default of six, replacing any filters that came from
        // XML attributes.
        setMaxCount(mMaxCount);
    }

    /**
     * Expected to be at least 1, since onDraw divides the width by it.
     */
    public void setMaxCount(int maxCount) {
        mMaxCount = maxCount;
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxCount)});
        invalidate();
    }

    /**
     * super.onDraw is not called, so the text itself is never drawn.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // For example, 300 px of width with 6 cells gives 50 px per cell.
        float cellWidth = (float) getWidth() / mMaxCount;
        float height = getHeight();
        int length = getText() == null ? 0 : getText().length();
        for (int i = 0; i < mMaxCount; i++) {
            // Each cell is inset 1 px on every side so that the borders of neighbouring cells do
            // not overlap.
            mCell.set(i * cellWidth + 1, 1, (i + 1) * cellWidth - 1, height - 1);
            canvas.drawRect(mCell, mBorderPaint);
            if (i < length) {
                // The dot radius is an eighth of the smaller cell side, for example 6.25 px for a
                // 50 × 80 px cell.
                canvas.drawCircle(mCell.centerX(), mCell.centerY(), Math.min(cellWidth, height) / 8, mDotPaint);
            }
        }
    }
}
