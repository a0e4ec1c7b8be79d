/*
 * Arranges the radio buttons in rows that wrap at the group's width, with 40 px between items and
 * 20 px between rows. onMeasure and onLayout each run the same wrap test on their own, so both
 * must keep the same gaps and starting offset. onLayout places children using the sizes that
 * measure left on them.
 */
package com.lansalix.metrolib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RadioGroup;

public class FlowRadioGroup extends RadioGroup {
    public FlowRadioGroup(Context context) {
        this(context, null);
    }

    public FlowRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        // Starting at minus the gap makes x the sum of the widths plus one 40 px gap between each
        // pair, so the first item gets no leading gap.
        int x = -40;
        int y = 0;

        int row = 0;
        int index = 0;

        int width = MeasureSpec.getSize(widthMeasureSpec);


        int marginHorizontal = 40;
        int marginVertical = 20;

        for (index = 0; index < count; index++) {
            final View child = getChildAt(index);

            if (child.getVisibility() != GONE) {
                // Zero specs are UNSPECIFIED, so each button takes its natural size whatever the
                // group's width.
                child.measure(0, 0);

                int left = child.getMeasuredWidth() + marginHorizontal;

                // Row height comes from the latest visible child, so rows are taken as equally
                // tall; with no visible children the height stays 0.
                y = (marginVertical + child.getMeasuredHeight()) * (row + 1);

                x += left;

                // With a width of 200 and 80 px items, x goes 80, then 200 (fits, since the test
                // is strict), then 320, which wraps; the third item starts row 1 with x = 80.
                if (x > width) {
                    x = child.getMeasuredWidth();
                    row++;
                    y = (marginVertical + child.getMeasuredHeight()) * (row + 1);
                }
            }

            Log.d("message", "y = " + y);
        }

        setMeasuredDimension(width, y);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        int width = r - l;
        int x = -40;
        int y = 0;
        int row = 0;
        int marginHorizontal = 40;
        int marginVertical = 20;
        int horizontal = 0;
        // vertical gap added for every wrapped row
        int offsetY = 0;


        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);

            if (child.getVisibility() != GONE) {
                int childW = child.getMeasuredWidth();
                int childH = child.getMeasuredHeight();

                // horizontal sums the widths and x sums the gaps, so their total matches x in
                // onMeasure and both wrap at the same child.
                horizontal += childW;
                x += marginHorizontal;
                y = (child.getMeasuredHeight()) * (row + 1);

                if (horizontal + x > width) {
                    offsetY += marginVertical;
                    horizontal = childW;
                    x = 0;
                    row++;
                    y = (child.getMeasuredHeight()) * (row + 1);
                }

                // In the 200 px example, the third item lands at left 0, top childH + 20.
                child.layout(horizontal - childW + x, y - childH + offsetY, horizontal + x, y + offsetY);

            }
        }

    }
}
