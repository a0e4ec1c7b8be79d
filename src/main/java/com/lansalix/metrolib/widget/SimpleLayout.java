/*
 * A ViewGroup that stacks its children at the top-left corner, each offset only by the group's
 * padding and its own margins, so children overlap rather than sit side by side. onMeasure sizes
 * the group to the widest and tallest visible child plus margins, then padding, then the suggested
 * minimum, and reports whether any child was given too little room. onLayout then places children
 * using the sizes from that measure pass. The four layout-params overrides make every child hold
 * MarginLayoutParams, which both passes cast to.
 */
package com.lansalix.metrolib.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.RequiresApi;

public class SimpleLayout extends ViewGroup {

    public SimpleLayout(Context context) {
        super(context);
    }

    public SimpleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SimpleLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 1: 定义宽高
        int totalWidth = 0;
        int totalHeight = 0;
        // Collects each visible child's measured-state bits, such as MEASURED_STATE_TOO_SMALL, so
        // the group can pass them up with its own size.
        int state = 0;
        for (int index = 0; index < getChildCount(); index ++) {
            // Each visible child is measured with zero used width and height, so it gets the full
            // spec minus this group's padding and its own margins, since children overlap rather
            // than share space.
            View child = getChildAt(index);
            // 1.1: 判断是不是显示的 是则 测量
            if (child.getVisibility() != GONE) {
                // 2: 子view的测量
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
                MarginLayoutParams layoutParams = (MarginLayoutParams) child.getLayoutParams();
                // 3: 计算设置子view 宽高
                totalWidth = Math.max(totalWidth, child.getMeasuredWidth() + layoutParams.leftMargin + layoutParams.rightMargin);
                // Only the largest extent counts: children 100 and 160 wide with 8 px side margins
                // each give a total width of 176.
                totalHeight =  Math.max(totalHeight, child.getMeasuredHeight() + layoutParams.topMargin + layoutParams.bottomMargin);
                state = combineMeasuredStates(state, child.getMeasuredState());
            }

        }
        // 4: 考虑viewgroup的宽高
        totalWidth += getPaddingLeft() + getPaddingRight();
        totalHeight += getPaddingTop() + getPaddingBottom();
        // 5: suggested的值
        totalWidth = Math.max(totalWidth, getSuggestedMinimumWidth());
        totalHeight = Math.max(totalHeight, getSuggestedMinimumHeight());

        // 6: 测量最终值
        totalWidth = resolveSizeAndState(totalWidth , widthMeasureSpec, state);
        // Height state bits sit in the low half of the combined child state, so they are shifted
        // into the height result; resolveSizeAndState returns 300 for EXACTLY 300 whatever the
        // total is, and for AT_MOST 200 with a total of 250 it returns 200 with the too-small bit
        // set.
        totalHeight = resolveSizeAndState(totalHeight , heightMeasureSpec, state << MEASURED_HEIGHT_STATE_SHIFT);
        setMeasuredDimension(totalWidth, totalHeight);
    }

    // 布局
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // 1: 遍历子view
        for (int index = 0; index < getChildCount(); index = index + 1) {
            // A child's left and top are padding plus its margin, and right and bottom add its
            // measured size: paddingLeft 16, leftMargin 8 and width 100 put it from x 24 to x 124.
            View child = getChildAt(index);
            // 2: 获取子view的layoutParam
            MarginLayoutParams layoutParam = (MarginLayoutParams) child.getLayoutParams();
            // 3: 自身的padding + 子view的margin 决定子view的位置
             child.layout(
                     getPaddingLeft() + layoutParam.leftMargin,
                     getPaddingTop() + layoutParam.topMargin,
                     getPaddingLeft() + layoutParam.leftMargin + child.getMeasuredWidth(),
                     getPaddingTop() + layoutParam.topMargin + child.getMeasuredHeight()
             );
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Used for children inflated from XML, so their layout_margin attributes are read into the
        // params.
        return  new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children added without params fill the group, with zero margins.
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        // Only width and height are carried over from p into the new params.
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Any other params type fails this check, so ViewGroup converts it through
        // generateLayoutParams(p), which keeps the MarginLayoutParams casts in onMeasure and
        // onLayout from failing.
        return p instanceof MarginLayoutParams;
    }

}
