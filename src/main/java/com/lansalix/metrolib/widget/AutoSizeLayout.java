package com.lansalix.metrolib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

/**
 * Lays out exactly two children side by side; with any other child count the group takes the
 * default size and nothing is placed.
 */
public class AutoSizeLayout extends ViewGroup {

    public AutoSizeLayout(Context context) {
        super(context);
    }

    public AutoSizeLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoSizeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Child 1 is placed flush left and child 2 starts where child 1 ends; both take the full
        // measured height.
        if (getChildCount() == 2) {
            final View child1 = getChildAt(0);
            final View child2 = getChildAt(1);

            child1.layout(
                    0,
                    0,
                    child1.getMeasuredWidth(),
                    getMeasuredHeight()
            );

            child2.layout(
                    child1.getMeasuredWidth(),
                    0,
                    child1.getMeasuredWidth() + child2.getMeasuredWidth(),
                    getMeasuredHeight()
            );
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        // height should be set by the views within a size or
        // matching the parent's height
        int maxHeight;
        if (getChildCount() == 2) {
            final View child1 = getChildAt(0);
            final View child2 = getChildAt(1);

            // Child 2 gets first claim on the width inside the padding, and child 1 only gets what
            // is left.
            final int child2Width = maxWidth - getPaddingStart() - getPaddingEnd();
            // measure the right child first, then give the left child
            // the rest of the width
            child2.measure(
                    MeasureSpec.makeMeasureSpec(child2Width, MeasureSpec.UNSPECIFIED),
                    child2.getLayoutParams() != null
                            ? getChildMeasureSpec(
                            heightMeasureSpec, 0, child2.getLayoutParams().height)
                            : heightMeasureSpec
            );

            // Measuring child 2 first is what makes child 1 the one that gives way; swapping the
            // order changes which child gets squeezed.
            child1.measure(
                    MeasureSpec.makeMeasureSpec(
                            child2Width - child2.getMeasuredWidth(), MeasureSpec.UNSPECIFIED),
                    child1.getLayoutParams() != null
                            ? getChildMeasureSpec(
                            heightMeasureSpec, 0, child1.getLayoutParams().height)
                            : heightMeasureSpec
            );

            // The taller child sets the group height, so both children are laid out at that
            // height.
            maxHeight = Math.max(
                    child1.getMeasuredHeight(),
                    child2.getMeasuredHeight()
            );

            setMeasuredDimension(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY));
        } else {
            // With any other child count the group still takes a size, the way View measures.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
